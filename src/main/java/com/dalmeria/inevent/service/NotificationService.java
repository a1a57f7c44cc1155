/*
 * Loads a page of notifications for an event in answer to a LoadNotificationListEvent on the
 * EventBus. The reply is posted back as a NotificationListEvent, or as a NotificationErrorEvent
 * when the request could not complete. Bus access and the Retrofit calls come from
 * AbstractService, which the constructor sets up with this class's Calls interface. The
 * constructor also creates a Notification and registers it on the same bus, so that object
 * receives the events it subscribes to.
 */
package com.dalmeria.inevent.service;

import android.content.Context;

import com.dalmeria.inevent.InEvent;
import com.dalmeria.inevent.content.Event;
import com.dalmeria.inevent.content.Notification;
import com.dalmeria.inevent.content.Person;
import com.dalmeria.inevent.service.abstractions.AbstractService;
import com.dalmeria.inevent.service.abstractions.ErrorEvent;
import com.dalmeria.inevent.service.abstractions.ListEvent;
import com.dalmeria.inevent.service.abstractions.NetworkListEvent;

import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.Query;

public class NotificationService extends AbstractService {

    /**
     * Kept as a field so the instance registered on the bus stays referenced by the service; this
     * class never reads it.
     */
    private Notification notification;

    public NotificationService(EventBus bus, Context context) {
        super(bus, Calls.class, context);
        this.notification = new Notification();
        bus.register(this.notification);
    }

    /**
     * user is optional: without one, tokenID stays null and Retrofit omits the parameter. event
     * must be non-null, because its ID is read directly.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onLoadNotifications(LoadNotificationListEvent event) {
        String tokenID = null;
        if (event.user != null) tokenID = event.user.getTokenID();

        Calls calls = getCalls(Calls.class);

        // Only Portuguese and English are sent to the server. Any other device language, for
        // example "es", falls back to "pt".
        String lang = Locale.getDefault().getLanguage();
        if (!lang.equals("pt") && !lang.equals("en")) {
            lang = "pt";
        }

        calls.find(
                tokenID,
                event.selection,
                event.event.getEventID(),
                event.limit,
                event.offset,
                lang).enqueue(new Callback<List<Notification>>() {
            @Override
            public void onResponse(Call<List<Notification>> call, Response<List<Notification>> response) {
                // A 401 and a 403 each post their own signal event first. NotificationListEvent
                // follows for every HTTP reply, so list subscribers still need to check the
                // status.
                if(response.code() == 401) {
                    getBus().post(new InEvent.UnauthorizedEvent());
                }
                if(response.code() == 403) {
                    getBus().post(new InEvent.InEventerNotEnrolled());
                }
                getBus().post(new NotificationListEvent(response));
            }

            @Override
            public void onFailure(Call<List<Notification>> call, Throwable t) {
                // The error event carries the Throwable, so subscribers can see why the request
                // failed.
                getBus().post(new NotificationErrorEvent(t));
            }
        });
    }

    public interface Calls {
        @GET("?action=flow.find")
        Call<List<Notification>> find(
                @Query("tokenID") String tokenID,
                @Query("selection") String selection,
                @Query("eventID") Integer eventID,
                @Query("limit") Integer limit,
                @Query("offset") Integer offset,
                @Query("lang") String lang);
    }

    /**
     * Bundles a notification reply with a Context and the offset of the page it was loaded from.
     */
    public static class NotificationListSaveEvent {
        public Response<List<Notification>> response;
        public Context context;
        public int currentOffset;

        public NotificationListSaveEvent(Response<List<Notification>> response, Context context, int currentOffset) {
            this.response = response;
            this.context = context;
            this.currentOffset = currentOffset;
        }
    }

    /**
     * limit and offset go to NetworkListEvent and are read back as event.limit and event.offset
     * when the request is built. selection is passed through unchanged as the selection query
     * parameter.
     */
    public static class LoadNotificationListEvent extends NetworkListEvent {
        public Person user;
        public Event event;
        public String selection;

        public LoadNotificationListEvent(Person user, Event event, String selection, Integer limit, Integer offset) {
            super(limit, offset);
            this.user = user;
            this.event = event;
            this.selection = selection;
        }
    }

    public static class NotificationListEvent extends ListEvent<Notification> {
        public NotificationListEvent(Response<List<Notification>> response) {
            super(response);
        }
    }

    public static class NotificationErrorEvent extends ErrorEvent {
        public NotificationErrorEvent(Throwable e) {
            super(e);
        }
    }

}
