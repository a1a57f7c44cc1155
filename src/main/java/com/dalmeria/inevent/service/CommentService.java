/*
 * Fetches pages of lecture comments and edits single comment fields over Retrofit when request
 * events arrive on the bus, and posts the results back. On any HTTP reply each handler posts a
 * wrapper holding the full Response; on failure it posts an empty error event. Both handlers use
 * ThreadMode.ASYNC, so EventBus runs them on a background thread before Retrofit's enqueue sends
 * the request asynchronously.
 */
package com.dalmeria.inevent.service;

import android.content.Context;

import com.dalmeria.inevent.InEvent;
import com.dalmeria.inevent.content.Comment;
import com.dalmeria.inevent.content.Lecture;
import com.dalmeria.inevent.content.Person;
import com.dalmeria.inevent.helper.NetworkHelper;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public class CommentService {

    public interface Calls {
        @GET("?action=comment.find")
        Call<List<Comment>> find(@Query("tokenID") String tokenID, @Query("activityID") Integer lectureID, @Query("limit") Integer limit, @Query("offset") Integer offset, @Query("selection") String selection);

        /**
         * Form-encoded POST: value goes in the request body, while the token, commentID and key go
         * in the query string.
         */
        @FormUrlEncoded
        @POST("?action=comment.edit")
        Call<Comment> edit(@Query("tokenID") String tokenID, @Query("commentID") String commentID, @Query("key") String key, @Field("value") String value);
    }

    private Calls calls;
    private EventBus bus;

    public CommentService(EventBus bus, Context context) {
        this.calls = NetworkHelper.getRetrofit(context).create(Calls.class);
        this.bus = bus;
    }

    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onGetComments(final GetComments comments) {
        // user and lecture must be non-null because getTokenID and getActivityID are called on
        // them directly. limit and offset are passed through unchanged, for example limit 20 with
        // offset 40.
        calls.find(comments.user.getTokenID(),comments.lecture.getActivityID(), comments.limit, comments.offset, comments.selection).enqueue(new Callback<List<Comment>>() {
            public void onResponse(Call<List<Comment>> call, Response<List<Comment>> response) {
                if (response.code() == 401) {
                    bus.post(new InEvent.UnauthorizedEvent());
                }
                // The whole Response is passed on, so subscribers must check its status
                // themselves. A 401 posts UnauthorizedEvent and then also GotComments with a null
                // body.
                bus.post(new GotComments(response));
            }

            public void onFailure(Call<List<Comment>> call, Throwable t) {
                bus.post(new GotCommentsError());
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onEditComment(final EditComment comment) {
        calls.edit(comment.user.getTokenID(),comment.commentID,comment.key,comment.value).enqueue(new Callback<Comment>() {
            public void onResponse(Call<Comment> call, Response<Comment> response) {
                if (response.code() == 401) {
                    bus.post(new InEvent.UnauthorizedEvent());
                }
                // As with GotComments, a non-2xx reply reaches subscribers here with a null body.
                bus.post(new GotEditComments(response));
            }

            public void onFailure(Call<Comment> call, Throwable t) {
                bus.post(new GotEditCommentsError());
            }
        });
    }


    public static class GetComments {
        public GetComments(Person user, Lecture lecture, int limit, int offset, String selection) {
            this.user = user;
            this.lecture = lecture;
            this.limit = limit;
            this.offset = offset;
            this.selection = selection;
        }

        public final Person user;
        public final Lecture lecture;
        public final int limit;
        public final int offset;
        /**
         * Not final, unlike the other fields. A null selection leaves the parameter out of the
         * request.
         */
        public String selection;
    }

    /**
     * key names the comment field to change and value is its new content, sent as form data.
     */
    public static class EditComment {

        public final Person user;
        public final String commentID;
        public final String key;
        public final String value;

        public EditComment(Person user, String commentID, String key, String value) {
            this.user = user;
            this.commentID = commentID;
            this.key = key;
            this.value = value;
        }
    }

    public static class GotComments {
        public GotComments(Response<List<Comment>> response) {
            this.response = response;
        }

        public final Response<List<Comment>> response;
    }

    public static class GotCommentsError {
    }

    public static class GotEditComments {
        public GotEditComments(Response<Comment> response) {
            this.response = response;
        }

        public final Response<Comment> response;
    }

    public static class GotEditCommentsError {
    }

}
