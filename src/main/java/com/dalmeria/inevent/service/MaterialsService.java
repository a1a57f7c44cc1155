/*
 * Loads pages of materials, either for one activity or for a whole event, in answer to request
 * events on the EventBus. Both handlers send the same material.find action and differ only in
 * whether activityID or eventID is set. Both report through the same GotMaterials and
 * GotMaterialsError events, so a subscriber cannot tell from the event which kind of request
 * produced it. The Retrofit interface is built once in the constructor and shared by both
 * handlers.
 */
package com.dalmeria.inevent.service;

import android.content.Context;

import com.dalmeria.inevent.InEvent;
import com.dalmeria.inevent.content.Event;
import com.dalmeria.inevent.content.Lecture;
import com.dalmeria.inevent.content.Material;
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

public class MaterialsService {

    /**
     * Created from the private Calls interface, so only this class can issue these requests.
     */
    private Calls calls;
    private EventBus bus;

    public MaterialsService(EventBus bus, Context context) {
        this.bus = bus;
        this.calls = NetworkHelper.getRetrofit(context)
                .create(Calls.class);
    }

    /**
     * The token and activity ID are read from the event's Person and Lecture when the handler
     * runs. A null user or lecture therefore throws on the bus thread before any request is made.
     * limit and offset are boxed from int and always sent.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onGetMaterialsForActivity(GetMaterialsForActivity e) {
        calls.findForActivity(e.user.getTokenID(), e.lecture.getActivityID(), e.limit, e.offset)
                .enqueue(new Callback<List<Material>>() {
                    @Override
                    public void onResponse(Call<List<Material>> call, Response<List<Material>> response) {
                        // A 401 posts UnauthorizedEvent and then still posts GotMaterials with the
                        // same response, so subscribers must check the status before reading the
                        // body.
                        if(response.code() == 401) {
                            bus.post(new InEvent.UnauthorizedEvent());
                        }
                        bus.post(new GotMaterials(response));
                    }

                    @Override
                    public void onFailure(Call<List<Material>> call, Throwable t) {
                        bus.post(new GotMaterialsError());
                    }
                });
    }

    /**
     * Same as onGetMaterialsForActivity, but scoped to the event through eventID; activityID is
     * absent from this query.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onGetMaterialsForEvent(GetMaterialsForEvent e) {
        calls.findForEvent(e.user.getTokenID(), e.event.getEventID(), e.limit, e.offset)
                .enqueue(new Callback<List<Material>>() {
                    @Override
                    public void onResponse(Call<List<Material>> call, Response<List<Material>> response) {
                        if(response.code() == 401) {
                            bus.post(new InEvent.UnauthorizedEvent());
                        }
                        bus.post(new GotMaterials(response));
                    }

                    @Override
                    public void onFailure(Call<List<Material>> call, Throwable t) {
                        bus.post(new GotMaterialsError());
                    }
                });
    }

    /**
     * Posted on any transport failure from either handler; it carries no cause and no request.
     */
    public static class GotMaterialsError {
        public GotMaterialsError() {
        }
    }

    /**
     * Holds the raw Response, which may carry an error status with a null body.
     */
    public static class GotMaterials {
        public final Response<List<Material>> response;

        public GotMaterials(Response<List<Material>> response) {
            this.response = response;
        }
    }

    /**
     * limit and offset are passed unchanged as query parameters. Stepping through further pages is
     * left to whoever posts this event.
     */
    public static class GetMaterialsForActivity {
        public final Person user;
        public final Lecture lecture;
        public final int limit;
        public final int offset;

        public GetMaterialsForActivity(Person user, Lecture lecture, int limit, int offset) {
            this.user = user;
            this.lecture = lecture;
            this.limit = limit;
            this.offset = offset;
        }
    }

    public static class GetMaterialsForEvent {
        public final Person user;
        public final Event event;
        public final int limit;
        public final int offset;

        public GetMaterialsForEvent(Person user, Event event, int limit, int offset) {
            this.user = user;
            this.event = event;
            this.limit = limit;
            this.offset = offset;
        }
    }

    private interface Calls {
        @GET("?action=material.find")
        Call<List<Material>> findForActivity(
                @Query("tokenID") String tokenID,
                @Query("activityID") Integer activityID,
                @Query("limit") Integer limit,
                @Query("offset") Integer offset);

        @GET("?action=material.find")
        Call<List<Material>> findForEvent(
                @Query("tokenID") String tokenID,
                @Query("eventID") Integer eventID,
                @Query("limit") Integer limit,
                @Query("offset") Integer offset);
    }

}
