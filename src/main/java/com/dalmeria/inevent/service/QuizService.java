/*
 * Loads the quizzes for an activity, loads a single quiz, and submits a quiz answer by turning
 * request events from the event bus into backend calls and posting the outcomes back on the same
 * bus. Every handler swaps a null user for an empty token and enqueues one call through the Calls
 * proxy built in the constructor. It then posts a success event wrapping the response, or an error
 * event carrying the Throwable. No 401 check is made here, so authorization failures arrive only
 * inside the success events' responses.
 */
package com.dalmeria.inevent.service;

import android.content.Context;

import com.dalmeria.inevent.content.JsonResponse;
import com.dalmeria.inevent.content.Person;
import com.dalmeria.inevent.content.Quiz;
import com.dalmeria.inevent.helper.NetworkHelper;
import com.dalmeria.inevent.service.abstractions.ErrorEvent;
import com.dalmeria.inevent.service.abstractions.SimpleEntityEvent;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public class QuizService {
    private EventBus bus;
    private Calls calls;

    /**
     * Builds the shared proxy; handlers get events only once this instance is registered on the
     * bus.
     */
    public QuizService(EventBus bus, Context context) {
        this.bus = bus;
        Retrofit retrofit = NetworkHelper.getRetrofit(context);
        this.calls = retrofit.create(Calls.class);
    }

    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onGetQuiz(GetQuizEvent event) {
        // A null user is allowed: the request still goes out, with an empty tokenID in place of
        // the user's token.
        String tokenID = event.user != null ? event.user.getTokenID() : "";
        // quiz.get is typed as a JsonResponse, not a Quiz, so the reply reaches listeners in that
        // form.
        Call<JsonResponse> call = calls.getQuiz(tokenID, event.quizId);
        call.enqueue(new Callback<JsonResponse>() {
            @Override
            public void onResponse(Call<JsonResponse> call, Response<JsonResponse> response) {
                bus.post(new GotQuizEvent(response));
            }

            @Override
            public void onFailure(Call<JsonResponse> call, Throwable t) {
                bus.post(new GetQuizErrorEvent(t));
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onRespondQuiz(final RespondQuizEvent event) {
        String tokenID = event.user != null ? event.user.getTokenID() : "";
        // A null quizOptionID is omitted from the query by Retrofit rather than sent empty.
        Call<JsonResponse> call = calls.respondQuiz(tokenID, event.quiz.getQuizID(), event.quizOptionID);
        call.enqueue(new Callback<JsonResponse>() {
            @Override
            public void onResponse(Call<JsonResponse> call, Response<JsonResponse> response) {
                bus.post(new RespondedQuizEvent(response, event.quiz));
            }

            @Override
            public void onFailure(Call<JsonResponse> call, Throwable t) {
                bus.post(new RespondQuizErrorEvent(t));
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onGetQuizzes(GetQuizzesEvent event) {
        String tokenID = event.user != null ? event.user.getTokenID() : "";
        // A null activityId is likewise left out of the query rather than sent as a value.
        Call<List<Quiz>> call = calls.getQuizzes(tokenID, event.activityId);
        call.enqueue(new Callback<List<Quiz>>() {
            @Override
            public void onResponse(Call<List<Quiz>> call, Response<List<Quiz>> response) {
                bus.post(new GotQuizzesEvent(response));
            }

            @Override
            public void onFailure(Call<List<Quiz>> call, Throwable t) {
                bus.post(new GetQuizzesErrorEvent(t));
            }
        });
    }

    /**
     * Inevent's API calls
     */
    public interface Calls {
        @GET("?action=quiz.find")
        Call<List<Quiz>> getQuizzes(@Query("tokenID") String tokenID,
                                             @Query("activityID") Integer activityID);

        @GET("?action=quiz.get")
        Call<JsonResponse> getQuiz(@Query("tokenID") String tokenID,
                                          @Query("quizID") Integer quizId);

        /**
         * The answer is a POST but still carries all its values as query parameters, with no
         * request body.
         */
        @POST("?action=quiz.respond")
        Call<JsonResponse> respondQuiz(@Query("tokenID") String tokenID,
                                       @Query("quizID") Integer quizID,
                                       @Query("quizOptionID") Integer quizOptionID);
    }

    /**
     * *EVENTS*
     */

    public static class GetQuizEvent {
        public final Person user;
        public final Integer quizId;

        public GetQuizEvent(Person user, Integer quizId) {
            this.user = user;
            this.quizId = quizId;
        }
    }

    public static class GotQuizEvent extends SimpleEntityEvent<JsonResponse> {
        public GotQuizEvent (Response<JsonResponse> quizResponse) {
            super(quizResponse);
        }
    }

    public static class GetQuizErrorEvent extends ErrorEvent {
        public GetQuizErrorEvent(Throwable error) {
            super(error);
        }
    }

    public static class RespondQuizEvent {
        public final Person user;
        public final Quiz quiz;
        public final Integer quizOptionID;

        public RespondQuizEvent(Person user, Quiz quiz, Integer quizOptionID) {
            this.user = user;
            this.quiz = quiz;
            this.quizOptionID = quizOptionID;
        }
    }

    /**
     * Pairs the server reply with the Quiz that was answered, so a receiver knows which quiz the
     * reply belongs to.
     */
    public static class RespondedQuizEvent extends SimpleEntityEvent<JsonResponse> {
        public final Quiz respondedQuiz;

        public RespondedQuizEvent(Response<JsonResponse> response, Quiz respondedQuiz) {
            super(response);
            this.respondedQuiz = respondedQuiz;
        }
    }

    public static class RespondQuizErrorEvent extends ErrorEvent {
        public RespondQuizErrorEvent(Throwable error) {
            super(error);
        }
    }

    public static class GetQuizzesEvent {
        public final Person user;
        public final Integer activityId;

        public GetQuizzesEvent(Person user, Integer activityId) {
            this.user = user;
            this.activityId = activityId;
        }
    }

    /**
     * Holds the raw response directly; unlike GotQuizEvent and RespondedQuizEvent, it extends no
     * base event class.
     */
    public static class GotQuizzesEvent {
        public final Response<List<Quiz>> response;

        public GotQuizzesEvent(Response<List<Quiz>> response) {
            this.response = response;
        }
    }

    public static class GetQuizzesErrorEvent extends ErrorEvent {
        public GetQuizzesErrorEvent(Throwable error) {
            super(error);
        }
    }
}
