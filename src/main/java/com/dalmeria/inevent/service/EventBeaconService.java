/*
 * Connects an EventBus to a beacon web API. Posting a LoadBeaconsEvent fetches an event's beacons
 * and answers on the same bus with either BeaconsEventLoaded or BeaconsErrorEvent, and posting a
 * RegisterBeaconEvent sends a bind request. The constructor builds a Retrofit proxy for the nested
 * Calls interface from NetworkHelper's Retrofit instance. It does not register this object on the
 * bus, so that has to be done elsewhere before the @Subscribe handlers receive anything.
 */
package com.dalmeria.inevent.service;

import android.content.Context;

import com.dalmeria.inevent.content.Beacon;
import com.dalmeria.inevent.helper.NetworkHelper;

import java.util.List;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.http.GET;
import retrofit2.http.Query;

public class EventBeaconService {

    private EventBus bus;
    /**
     * Retrofit proxy built once in the constructor and shared by both handlers.
     */
    public Calls calls;

    public EventBeaconService(EventBus bus, Context context) {
        this.bus = bus;
        Retrofit retrofit = NetworkHelper.getRetrofit(context);
        calls = retrofit.create(Calls.class);
    }


    @Subscribe
    public void onLoadBeacons(LoadBeaconsEvent ev) {
        // enqueue runs the request off the calling thread and reports back through the callback,
        // so this handler returns at once.
        Call<List<Beacon>> call = calls.getBeacons(ev.tokenID, ev.eventID);
        call.enqueue(new Callback<List<Beacon>>() {
            @Override
            public void onResponse(Call<List<Beacon>> call, Response<List<Beacon>> response) {
                // Retrofit's body() is null for non-2xx responses, so a server error arrives here
                // as BeaconsEventLoaded with a null list; onFailure covers only network or
                // conversion failures.
                bus.post(new BeaconsEventLoaded(response.body()));
            }

            @Override
            public void onFailure(Call<List<Beacon>> call, Throwable t) {
                bus.post(new BeaconsErrorEvent(t));
            }
        });
    }

    @Subscribe
    public void onRegisterBeacon(RegisterBeaconEvent ev) {
        // Both callbacks are empty, so the outcome of the bind request is not reported on the bus
        // either way.
        Call<ResponseBody> call = calls.register(ev.tokenID, ev.beaconActionID);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {}

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {}
        });
    }

    /**
     * Both values go straight into the beacon query; a null value is left out of the URL.
     */
    static public class LoadBeaconsEvent {
        public String tokenID;
        public Integer eventID;

        public LoadBeaconsEvent(String tokenID, Integer eventID) {
            this.tokenID = tokenID;
            this.eventID = eventID;
        }
    }

    static public class RegisterBeaconEvent {
        public String tokenID;
        public Integer beaconActionID;

        public RegisterBeaconEvent(String tokenID, Integer beaconActionID) {
            this.tokenID = tokenID;
            this.beaconActionID = beaconActionID;
        }
    }

    static public class BeaconsEventLoaded {
        public List<Beacon> jsonResponse;
        public BeaconsEventLoaded(List<Beacon> jsonResponse) {
            this.jsonResponse = jsonResponse;
        }
    }

    static public class BeaconsErrorEvent {
        public Throwable throwable;
        public BeaconsErrorEvent(Throwable throwable) {
            this.throwable = throwable;
        }
    }

    /**
     * Paths are query strings relative to the Retrofit base URL, and the action parameter selects
     * the server operation.
     */
    static public interface Calls {
        @GET("?action=beacon.event.find&selection=has-action")
        Call<List<Beacon>> getBeacons(
                @Query("tokenID") String tokenID,
                @Query("eventID") Integer eventID
        );

        @GET("?action=beacon.log.bind")
        Call<ResponseBody> register(
                @Query("tokenID") String tokenID,
                @Query("beaconActionID") Integer beaconActionID
        );
    }
}
