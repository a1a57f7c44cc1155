/*
 * Connects the event bus to the gamification endpoints of the REST API. Each ASYNC subscriber
 * method takes a request object posted on the bus, starts the matching Retrofit call and returns
 * at once. When the call completes, the callback posts a result object wrapping the raw Response,
 * or an empty error object if no response arrived. The Calls proxy is built once in the
 * constructor and shared by all four handlers. The instance does not register itself here, so it
 * only receives requests once registered with the same bus it posts to.
 */
package com.dalmeria.inevent.service;

import android.content.Context;

import com.dalmeria.inevent.InEvent;
import com.dalmeria.inevent.content.Event;
import com.dalmeria.inevent.content.GamificationTask;
import com.dalmeria.inevent.content.JsonResponse;
import com.dalmeria.inevent.content.Person;
import com.dalmeria.inevent.helper.NetworkHelper;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.Query;

public class GamingService {
    /**
     * Retrofit proxy created once from NetworkHelper's Retrofit instance and reused by every
     * handler.
     */
    private Calls calls;
    private EventBus bus;

    /**
     * The bus stored here is the one every result and error event is posted to.
     */
    public GamingService(EventBus bus, Context context){
        this.bus = bus;
        calls = NetworkHelper.getRetrofit(context).create(GamingService.Calls.class);
    }

    public interface Calls{
        /**
         * onLoadGaming always passes visible=true.
         */
        @GET("?action=gamification.find")
        Call<List<GamificationTask>> find(@Query("tokenID") String userToken, @Query("eventID") Integer eventId, @Query("visible") Boolean visible);

        @GET("?action=gamification.person.bind")
        Call<JsonResponse> bind(@Query("tokenID") String userToken, @Query("gamificationID") Integer gamificationId);

        @GET("?action=gamification.person.find")
        Call<List<Person>> gamificationPersonFind(@Query("tokenID") String userToken, @Query("gamificationID") Integer gamificationId, @Query("selection") String selection);

        @GET("?action=gamification.leaderboard")
        Call<List<JsonResponse>> gamificationLeaderboard(@Query("tokenID") String userToken, @Query("eventID") Integer eventId);

    }

    /**
     * Runs on an EventBus background thread and only enqueues the call, so it returns before the
     * server answers.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onLoadGaming(LoadGamingTasks event){
        calls.find(event.user.getTokenID(), event.event.getEventID(), true).enqueue(new Callback<List<GamificationTask>>() {
            @Override
            public void onResponse(Call<List<GamificationTask>> call, Response<List<GamificationTask>> response) {
                // The else pairs only with the 403 test. A 403 posts InEventerNotEnrolled instead
                // of the loaded event, while every other status, 401 included, posts
                // GamingTasksLoaded, after UnauthorizedEvent in the 401 case.
                if(response.code() == 401)
                    bus.post(new InEvent.UnauthorizedEvent());
                if (response.code() == 403)
                    bus.post(new InEvent.InEventerNotEnrolled());
                else
                    bus.post(new GamingTasksLoaded(response));
            }

            @Override
            public void onFailure(Call<List<GamificationTask>> call, Throwable t) {
                // onFailure fires only when no usable response exists, such as an I/O error or a
                // body that cannot be converted. HTTP error statuses reach onResponse instead.
                bus.post(new LoadGamingTaskError());
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onBindGamingTask(BindGamingTask event){
        calls.bind(event.user.getTokenID(), event.gamificationTask.getGamificationID()).enqueue(new Callback<JsonResponse>() {
            @Override
            public void onResponse(Call<JsonResponse> call, Response<JsonResponse> response) {
                if(response.code() == 401)
                    bus.post(new InEvent.UnauthorizedEvent());
                // The task from the request is passed along so receivers can match this answer to
                // its task. The event is posted even after a 401.
                bus.post(new GamingTaskBinded(response, event.gamificationTask));
            }

            @Override
            public void onFailure(Call<JsonResponse> call, Throwable t) {
                bus.post(new GamingTaskBindedError());
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onLoadGamingTaskPersons(LoadGamingTaskPersons event){
        // The selection string is forwarded as given, whether or not it is one of the two
        // constants.
        calls.gamificationPersonFind(event.user.getTokenID(), event.gamificationTask.getGamificationID(), event.selection).enqueue(new Callback<List<Person>>() {
            @Override
            public void onResponse(Call<List<Person>> call, Response<List<Person>> response) {
                if(response.code() == 401)
                    bus.post(new InEvent.UnauthorizedEvent());
                bus.post(new LoadTaskPersonLoaded(response));
            }

            @Override
            public void onFailure(Call<List<Person>> call, Throwable t) {
                bus.post(new LoadTaskPersonError());
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onLoadGamificationLeaderboard(LoadGamificationLeaderboard event){
        // Looks up the leaderboard by the event's ID and posts the wrapped response after any 401
        // notice.
        calls.gamificationLeaderboard(event.user.getTokenID(), event.event.getEventID()).enqueue(new Callback<List<JsonResponse>>() {
            @Override
            public void onResponse(Call<List<JsonResponse>> call, Response<List<JsonResponse>> response) {
                if(response.code() == 401)
                    bus.post(new InEvent.UnauthorizedEvent());
                bus.post(new GamificationLeaderboardLoaded(response));
            }

            @Override
            public void onFailure(Call<List<JsonResponse>> call, Throwable t) {
                bus.post(new LoadGamificationLeaderboardError());
            }
        });
    }

    public static class LoadGamingTasks{
        public final Person user;
        public final Event event;

        public LoadGamingTasks(Person user, Event event){
            this.user = user;
            this.event = event;
        }
    }

    /**
     * Holds the whole Response, so receivers must check the status before using body(), which
     * Retrofit leaves null on non-2xx codes.
     */
    public static class GamingTasksLoaded{
        public final Response<List<GamificationTask>> response;
        public GamingTasksLoaded(Response<List<GamificationTask>> response){
            this.response = response;
        }
    }

    /**
     * Carries no cause; the Throwable from onFailure is dropped.
     */
    public static class LoadGamingTaskError{

    }

    public static class BindGamingTask{
        public final Person user;
        public final GamificationTask gamificationTask;

        public BindGamingTask(Person user, GamificationTask gamificationTask){
            this.user = user;
            this.gamificationTask = gamificationTask;
        }
    }

    public static class GamingTaskBinded{
        public final Response<JsonResponse> response;
        public final GamificationTask gamificationTask;

        public GamingTaskBinded(Response<JsonResponse> response, GamificationTask gamificationTask){
            this.response = response;
            this.gamificationTask = gamificationTask;
        }
    }

    public static class GamingTaskBindedError{

    }

    public static class LoadGamingTaskPersons{
        /**
         * Values meant for the selection field. The constructor does not check them, so any string
         * reaches the server unchanged.
         */
        public static final String SELECTION_CONFIRMED = "confirmed";
        public static final String SELECTION_ALL = "all";

        public final Person user;
        public final GamificationTask gamificationTask;
        public final String selection;


        public LoadGamingTaskPersons(Person user, GamificationTask gamificationTask, String selection){
            this.user = user;
            this.gamificationTask = gamificationTask;
            this.selection = selection;
        }
    }

    public static class LoadTaskPersonLoaded{
        /**
         * The Response is kept as received, so success must be checked by the receiver.
         */
        public final Response<List<Person>> personList;

        public LoadTaskPersonLoaded(Response<List<Person>> personList){
            this.personList = personList;
        }
    }

    public static class LoadTaskPersonError{

    }

    public static class LoadGamificationLeaderboard{
        public final Person user;
        public final Event event;

        public LoadGamificationLeaderboard(Person user, Event event){
            this.user = user;
            this.event = event;
        }
    }

    public static class GamificationLeaderboardLoaded{
        /**
         * The body is a list of generic JsonResponse items, so the receiver does the parsing of
         * leaderboard entries.
         */
        public final Response<List<JsonResponse>> response;

        public GamificationLeaderboardLoaded(Response<List<JsonResponse>> response){
            this.response = response;
        }
    }

    public static class LoadGamificationLeaderboardError{

    }
}
