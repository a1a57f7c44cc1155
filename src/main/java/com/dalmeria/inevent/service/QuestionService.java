/*
 * Lists, upvotes and downvotes questions on a lecture by answering request events from the event
 * bus with backend calls and posting the results back. Each of the three handlers reads the user's
 * token and an ID from its request event and enqueues one Retrofit call through the shared Calls
 * proxy. It then posts a result event holding the raw response, or an empty error event on
 * failure. A 401 reply is announced with InEvent.UnauthorizedEvent before the normal result event,
 * so listeners of both see them in that order.
 */
package com.dalmeria.inevent.service;

import android.content.Context;

import com.dalmeria.inevent.InEvent;
import com.dalmeria.inevent.content.JsonResponse;
import com.dalmeria.inevent.content.Lecture;
import com.dalmeria.inevent.content.Person;
import com.dalmeria.inevent.content.Question;
import com.dalmeria.inevent.helper.NetworkHelper;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.http.GET;
import retrofit2.http.Query;

public class QuestionService {
    private EventBus bus;
    private Calls calls;

    /**
     * Creates the Retrofit proxy once; the handlers run only after this instance is registered on
     * the bus.
     */
    public QuestionService(EventBus bus, Context context) {
        this.bus = bus;
        Retrofit retrofit = NetworkHelper.getRetrofit(context);
        this.calls = retrofit.create(Calls.class);
    }

    /**
     * Runs on an EventBus background thread; limit and offset are primitive ints, so they are
     * always sent, while a null selection is left out of the query by Retrofit.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onGetQuestions(final GetQuestions event) {
        Call<List<Question>> call = calls.find(event.user.getTokenID(), event.lecture.getActivityID(), event.selection, event.limit, event.offset);
        call.enqueue(new Callback<List<Question>>() {
            @Override
            public void onResponse(Call<List<Question>> call, Response<List<Question>> response) {
                // A 401 only adds an UnauthorizedEvent; the GotQuestions below is still posted for
                // the same response, so its receiver sees the 401 too.
                if (response.code() == 401) {
                    bus.post(new InEvent.UnauthorizedEvent());
                }
                bus.post(new GotQuestions(response));
            }

            @Override
            public void onFailure(Call<List<Question>> call, Throwable t) {
                // The Throwable is dropped, so receivers learn only that the request failed, not
                // why.
                bus.post(new GetQuestionsError());
            }
        });
    }

    /**
     * Same flow as onGetQuestions for the question.upvote action; event is final so the callback
     * can hand the original Question back in UpvotedEvent, letting the receiver match the reply to
     * the question it voted on.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onQuestionUpvote(final UpvoteEvent event) {
        Call<JsonResponse> call = calls.upvote(event.user.getTokenID(), event.question.getQuestionID());
        call.enqueue(new Callback<JsonResponse>() {
            @Override
            public void onResponse(Call<JsonResponse> call, Response<JsonResponse> response) {
                if (response.code() == 401) {
                    bus.post(new InEvent.UnauthorizedEvent());
                }
                bus.post(new UpvotedEvent(event.question, response));
            }

            @Override
            public void onFailure(Call<JsonResponse> call, Throwable t) {
                bus.post(new UpvoteEventError());
            }
        });
    }

    /**
     * Mirror of onQuestionUpvote, using question.downvote and posting DownvotedEvent or
     * DownvoteEventError.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onQuestionDownvote(final DownvoteEvent event) {
        Call<JsonResponse> call = calls.downvote(event.user.getTokenID(), event.question.getQuestionID());
        call.enqueue(new Callback<JsonResponse>() {
            @Override
            public void onResponse(Call<JsonResponse> call, Response<JsonResponse> response) {
                if (response.code() == 401) {
                    bus.post(new InEvent.UnauthorizedEvent());
                }
                bus.post(new DownvotedEvent(event.question, response));
            }

            @Override
            public void onFailure(Call<JsonResponse> call, Throwable t) {
                bus.post(new DownvoteEventError());
            }
        });
    }

    /**
     * Inevent's API calls
     */
    private interface Calls {
        /**
         * Every action shares the Retrofit base URL and is picked by the action query parameter;
         * all three are GET requests, the votes included.
         */
        @GET("?action=question.find")
        Call<List<Question>> find(@Query("tokenID") String tokenID, @Query("activityID") Integer activityID, @Query("selection") String selection, @Query("limit") Integer limit, @Query("offset") Integer offset);

        @GET("?action=question.upvote")
        Call<JsonResponse> upvote(@Query("tokenID") String tokenID, @Query("questionID") Integer questionID);

        @GET("?action=question.downvote")
        Call<JsonResponse> downvote(@Query("tokenID") String tokenID, @Query("questionID") Integer questionID);
    }

    public static class GetQuestions {
        public final Person user;
        public final Lecture lecture;
        public final String selection;
        public final int limit;
        public final int offset;

        public GetQuestions(Person user, Lecture lecture, String selection, int limit, int offset) {
            this.user = user;
            this.lecture = lecture;
            this.selection = selection;
            this.limit = limit;
            this.offset = offset;
        }
    }

    /**
     * Carries the unchecked Retrofit response, which may hold an error status and then has a null
     * body.
     */
    public static class GotQuestions {
        public final Response<List<Question>> response;

        public GotQuestions(Response<List<Question>> response) {
            this.response = response;
        }
    }

    public static class UpvoteEvent {
        public final Person user;
        public final Question question;

        public UpvoteEvent(Person user, Question question) {
            this.user = user;
            this.question = question;
        }
    }

    public static class UpvotedEvent {
        public final Question question;
        public final Response<JsonResponse> response;

        public UpvotedEvent(Question question, Response<JsonResponse> response) {
            this.question = question;
            this.response = response;
        }
    }

    public static class UpvoteEventError {
        public UpvoteEventError() {
        }
    }

    public static class DownvoteEvent {
        public final Person user;
        public final Question question;

        public DownvoteEvent(Person user, Question question) {
            this.user = user;
            this.question = question;
        }
    }

    public static class DownvotedEvent {
        public final Question question;
        public final Response<JsonResponse> response;

        public DownvotedEvent(Question question, Response<JsonResponse> response) {
            this.question = question;
            this.response = response;
        }
    }

    public static class DownvoteEventError {
        public DownvoteEventError () {}
    }

    public static class GetQuestionsError {
        public GetQuestionsError() {}
    }
}
