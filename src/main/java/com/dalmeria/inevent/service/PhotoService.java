/*
 * Fetches a page of photos for an event from the backend through the event bus. A caller posts a
 * GetPhotosEvent, and onGetPhotos turns its token, event ID, limit and offset into a photo.find
 * request. The outcome comes back on the same bus as either GotPhotosEvent or GotPhotosErrorEvent.
 * The bus and the Retrofit-generated Calls proxy are set once in the constructor and shared by
 * every request.
 */
package com.dalmeria.inevent.service;

import android.content.Context;

import com.dalmeria.inevent.content.Event;
import com.dalmeria.inevent.content.Person;
import com.dalmeria.inevent.content.Photo;
import com.dalmeria.inevent.helper.NetworkHelper;
import com.dalmeria.inevent.service.abstractions.ErrorEvent;
import com.dalmeria.inevent.service.abstractions.ListEvent;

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

/**
 * The PhotoService is responsible for getting the photos from the backend
 */
public class PhotoService {
    private EventBus bus;
    private Calls calls;

    /**
     * Builds the request proxy from the Retrofit instance NetworkHelper returns for this context;
     * the service receives GetPhotosEvent only after this instance is registered on the bus, which
     * the constructor does not do.
     */
    public PhotoService (EventBus bus, Context context){
        this.bus = bus;
        Retrofit retrofit = NetworkHelper.getRetrofit(context);
        this.calls = retrofit.create(Calls.class);
    }

    /**
     * ASYNC makes EventBus run this on a background thread, and enqueue returns at once, so
     * neither the posting thread nor this one waits for the network; person and event must be
     * non-null because their IDs are read directly.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onGetPhotos(GetPhotosEvent event){
        // limit and offset are Integer objects, so a null value is left out of the query by
        // Retrofit rather than sent.
        calls.getPhotos(event.person.getTokenID(), event.event.getEventID(), event.limit, event.offset).enqueue(new Callback<List<Photo>>() {
            @Override
            public void onResponse(Call<List<Photo>> call, Response<List<Photo>> response) {
                // Retrofit calls onResponse for any HTTP reply, including error statuses, so
                // receivers must check the wrapped response themselves.
                bus.post(new GotPhotosEvent(response));
            }

            @Override
            public void onFailure(Call<List<Photo>> call, Throwable t) {
                // Reached when no usable response arrived, such as a network error or a body that
                // could not be converted.
                bus.post(new GotPhotosErrorEvent(t));
            }
        });
    }

    /**
     * Inevent's API calls
     */
    public interface Calls {
        @GET("?action=photo.find")
        Call<List<Photo>> getPhotos (@Query("tokenID") String tokenID, @Query("eventID") Integer eventID,
                                     @Query("limit") Integer limit, @Query("offset") Integer offset);
    }

    /**
     * The event posted when the photos were fetched
     */
    public static class GotPhotosEvent extends ListEvent<Photo> {
        public GotPhotosEvent(Response<List<Photo>> response) {
            super(response);
        }
    }

    /**
     * The event posted when an error occurred fetching the photos
     */
    public static class GotPhotosErrorEvent extends ErrorEvent {
        public GotPhotosErrorEvent(Throwable error) {
            super(error);
        }
    }

    /**
     * The event posted to fetch a list of photos
     */
    public static class GetPhotosEvent {
        public final Person person;
        public final Event event;
        public final Integer limit;
        public final Integer offset;

        public GetPhotosEvent(Person person, Event event, Integer limit, Integer offset) {
            this.person = person;
            this.event = event;
            this.limit = limit;
            this.offset = offset;
        }
    }
}
