/*
 * Connects the EventBus to the ad.find endpoint: an AdFindEvent triggers a request for that
 * event's ads, and the raw response comes back as an AdFoundEvent. Every response is posted
 * whatever its HTTP code, so subscribers must check the status themselves.
 */
package com.dalmeria.inevent.service;

import android.content.Context;

import com.dalmeria.inevent.content.Event;
import com.dalmeria.inevent.helper.NetworkHelper;
import com.google.gson.JsonObject;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.Query;

public class AdvertisementService {
    private EventBus bus;
    private Calls calls;

    public AdvertisementService(EventBus bus, Context context) {

        this.bus = bus;
        // Built once per service instance from the Retrofit object and reused for every request.
        calls = NetworkHelper.getRetrofit(context).create(Calls.class);
    }

    public interface Calls {
        @GET("?action=ad.find")
        Call<JsonObject> find(@Query("eventID") String eventID);
    }

    // Events
    public static class AdFindEvent {
        Event event;

        public AdFindEvent(Event e) {
            this.event = e;
        }
    }

    public static class AdFoundEvent {
        public Response<JsonObject> response;

        public AdFoundEvent(Response<JsonObject> response) {
            this.response = response;
        }
    }

    /**
     * Runs on an EventBus worker thread, and the event's ID is sent as a string query parameter.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onLoadEvent(final AdFindEvent event) {
        Call<JsonObject> c = calls.find(String.valueOf(event.event.getEventID()));
        c.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {

                bus.post(new AdFoundEvent(response));
            }

            // A network failure posts nothing, so no AdFoundEvent follows that AdFindEvent.
            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {

            }
        });
    }
}
