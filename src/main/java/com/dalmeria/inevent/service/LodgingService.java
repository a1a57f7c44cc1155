/*
 * Serves lodging requests: each request event posted on the EventBus becomes one GET against the
 * app's API, and the reply is posted back on the bus as a result event. The Retrofit interface is
 * created once in the constructor from the context-configured client and shared by every handler.
 * Each handler runs on an EventBus background thread and only enqueues its call. Every transport
 * failure posts the same empty LodgingErrorEvent. Several request events carry a source string
 * that is copied unchanged onto the matching result event.
 */
package com.dalmeria.inevent.service;

import android.content.Context;

import com.dalmeria.inevent.InEvent;
import com.dalmeria.inevent.content.JsonResponse;
import com.dalmeria.inevent.content.Lodging;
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

public class LodgingService {

    /**
     * Built once in the constructor and reused by every handler; Retrofit creates its
     * implementation from the annotated Calls interface.
     */
    private Calls calls;
    private EventBus bus;

    public LodgingService(EventBus bus, Context context) {
        this.bus = bus;
        this.calls = NetworkHelper.getRetrofit(context)
                .create(Calls.class);
    }

    /**
     * Fetches one lodging by ID. Any HTTP reply, error statuses included, becomes a
     * LodgingResultEvent holding the raw Response, so subscribers must check response.code()
     * before reading the body.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onLodgingEvent(LodgingEvent ev) {
        calls.getLodging(ev.tokenID, ev.lodgingID).enqueue(new Callback<JsonResponse>() {
            @Override
            public void onResponse(Call<JsonResponse> call, Response<JsonResponse> response) {
                bus.post(new LodgingResultEvent(response));
            }

            @Override
            public void onFailure(Call<JsonResponse> call, Throwable t) {
                bus.post(new LodgingErrorEvent());
            }
        });
    }

    /**
     * Follows the same flow as onLodgingEvent, but for the lodging tied to one person at one
     * event, and answers with LodgingPersonResultEvent.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onLodgingEventPerson(LodgingEventPerson ev) {
        calls.getLodgingForPerson(ev.tokenID, ev.eventID, ev.personID).enqueue(new Callback<JsonResponse>() {
            @Override
            public void onResponse(Call<JsonResponse> call, Response<JsonResponse> response) {
                bus.post(new LodgingPersonResultEvent(response));
            }

            @Override
            public void onFailure(Call<JsonResponse> call, Throwable t) {
                bus.post(new LodgingErrorEvent());
            }
        });
    }

    /**
     * ev is final because the anonymous callback still reads ev.source after this method has
     * returned.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onLodgingListEvent(final LodgingListEvent ev) {
        calls.findLodgings(ev.tokenID, ev.eventID).enqueue(new Callback<List<Lodging>>() {
            @Override
            public void onResponse(Call<List<Lodging>> call, Response<List<Lodging>> response) {
                // A 401 first posts UnauthorizedEvent and then the usual result event. List
                // subscribers therefore still receive the reply and must check its status. This is
                // the only handler in this class that reacts to 401.
                if(response.code() == 401) {
                    bus.post(new InEvent.UnauthorizedEvent());
                }

                bus.post(new LodgingListResultEvent(response, ev.source));
            }

            @Override
            public void onFailure(Call<List<Lodging>> call, Throwable t) {
                bus.post(new LodgingErrorEvent());
            }
        });
    }

    /**
     * Lists the lodging invitations for the event. Here a 401 reaches subscribers only through the
     * status of the Response inside the result.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onLodgingInvitesEvent(final LodgingInvitesEvent ev) {
        calls.findInvites(ev.tokenID, ev.eventID).enqueue(new Callback<List<Lodging>>() {
            @Override
            public void onResponse(Call<List<Lodging>> call, Response<List<Lodging>> response) {
                bus.post(new LodgingInvitesResultEvent(response, ev.source));
            }

            @Override
            public void onFailure(Call<List<Lodging>> call, Throwable t) {
                bus.post(new LodgingErrorEvent());
            }
        });
    }

    /**
     * bind, inviteConfirm and dismiss share one shape: a single lodging ID, a JsonResponse reply,
     * and a success event that echoes ev.source.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onLodgingBindEvent(final LodgingBindEvent ev) {
        calls.bind(ev.tokenID, ev.lodgingID).enqueue(new Callback<JsonResponse>() {
            @Override
            public void onResponse(Call<JsonResponse> call, Response<JsonResponse> response) {
                bus.post(new LodgingBindSuccessEvent(response, ev.source));
            }

            @Override
            public void onFailure(Call<JsonResponse> call, Throwable t) {
                bus.post(new LodgingErrorEvent());
            }
        });
    }

    /**
     * The success event is posted for any HTTP reply, so its name alone does not show that the
     * server accepted the confirmation.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onLodgingInviteConfirmEvent(final LodgingInviteConfirmEvent ev) {
        calls.inviteConfirm(ev.tokenID, ev.lodgingID).enqueue(new Callback<JsonResponse>() {
            @Override
            public void onResponse(Call<JsonResponse> call, Response<JsonResponse> response) {
                bus.post(new LodgingInviteConfirmSuccessEvent(response, ev.source));
            }

            @Override
            public void onFailure(Call<JsonResponse> call, Throwable t) {
                bus.post(new LodgingErrorEvent());
            }
        });
    }

    /**
     * Also posted for every HTTP reply; subscribers read the status or the body to learn whether
     * the dismissal took effect.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onLodgingDismissEvent(final LodgingDismissEvent ev) {
        calls.dismiss(ev.tokenID, ev.lodgingID).enqueue(new Callback<JsonResponse>() {
            @Override
            public void onResponse(Call<JsonResponse> call, Response<JsonResponse> response) {
                bus.post(new LodgingDismissSuccessEvent(response, ev.source));
            }

            @Override
            public void onFailure(Call<JsonResponse> call, Throwable t) {
                bus.post(new LodgingErrorEvent());
            }
        });
    }

    /**
     * The reply is parsed into a single Lodging rather than a JsonResponse. No source is echoed,
     * so every LodgingInviteSuccessEvent subscriber sees every reply.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onLodgingInviteEvent(LodgingInviteEvent ev) {
        calls.invite(ev.tokenID, ev.eventID, ev.personID).enqueue(new Callback<Lodging>() {
            @Override
            public void onResponse(Call<Lodging> call, Response<Lodging> response) {
                bus.post(new LodgingInviteSuccessEvent(response));
            }

            @Override
            public void onFailure(Call<Lodging> call, Throwable t) {
                bus.post(new LodgingErrorEvent());
            }
        });
    }



    public interface Calls {
        @GET("?action=lodging.get")
        Call<JsonResponse> getLodging(
                @Query("tokenID") String tokenID,
                @Query("lodgingID") Integer lodgingID);

        @GET("?action=lodging.person.get")
        Call<JsonResponse> getLodgingForPerson(
                @Query("tokenID") String tokenID,
                @Query("eventID") Integer eventID,
                @Query("personID") Integer personID);

        /**
         * The two list calls have their replies parsed straight into Lodging objects, while the
         * single-item calls keep the generic JsonResponse.
         */
        @GET("?action=lodging.find")
        Call<List<Lodging>> findLodgings(
                @Query("tokenID") String tokenID,
                @Query("eventID") Integer eventID);

        @GET("?action=lodging.person.invites")
        Call<List<Lodging>> findInvites(
                @Query("tokenID") String tokenID,
                @Query("eventID") Integer eventID);

        @GET("?action=lodging.person.bind")
        Call<JsonResponse> bind(
                @Query("tokenID") String tokenID,
                @Query("lodgingID") Integer lodgingID);

        @GET("?action=lodging.person.inviteConfirm")
        Call<JsonResponse> inviteConfirm(
                @Query("tokenID") String tokenID,
                @Query("lodgingID") Integer lodgingID);

        @GET("?action=lodging.person.dismiss")
        Call<JsonResponse> dismiss(
                @Query("tokenID") String tokenID,
                @Query("lodgingID") Integer lodgingID);

        @GET("?action=lodging.person.invite")
        Call<Lodging> invite(
                @Query("tokenID") String tokenID,
                @Query("eventID") Integer eventID,
                @Query("personID") Integer personID);
    }

    /**
     * Request for onLodgingEvent. Both fields go to the server as query parameters.
     */
    public static class LodgingEvent {
        public String tokenID;
        public Integer lodgingID;

        public LodgingEvent(String tokenID, Integer lodgingID) {
            this.tokenID = tokenID;
            this.lodgingID = lodgingID;
        }
    }

    public static class LodgingEventPerson {
        public String tokenID;
        public Integer eventID;
        public Integer personID;

        public LodgingEventPerson(String tokenID, Integer eventID, Integer personID) {
            this.tokenID = tokenID;
            this.eventID = eventID;
            this.personID = personID;
        }
    }

    /**
     * source is never sent to the server. It only travels from this request to the
     * LodgingListResultEvent that answers it.
     */
    public static class LodgingListEvent {
        public String tokenID;
        public String source;
        public Integer eventID;

        public LodgingListEvent(String tokenID, Integer eventID, String source) {
            this.tokenID = tokenID;
            this.eventID = eventID;
            this.source = source;
        }
    }

    /**
     * Request for onLodgingInvitesEvent; source is echoed into LodgingInvitesResultEvent.
     */
    public static class LodgingInvitesEvent {
        public String tokenID;
        public String source;
        public Integer eventID;

        public LodgingInvitesEvent(String tokenID, Integer eventID, String source) {
            this.tokenID = tokenID;
            this.eventID = eventID;
            this.source = source;
        }
    }

    /**
     * Request for onLodgingBindEvent; source is echoed into LodgingBindSuccessEvent.
     */
    public static class LodgingBindEvent {
        public String tokenID;
        public String source;
        public Integer lodgingID;

        public LodgingBindEvent(String tokenID, Integer lodgingID, String source) {
            this.tokenID = tokenID;
            this.lodgingID = lodgingID;
            this.source = source;
        }
    }

    /**
     * Request for onLodgingInviteConfirmEvent; source is echoed into
     * LodgingInviteConfirmSuccessEvent.
     */
    public static class LodgingInviteConfirmEvent {
        public String tokenID;
        public String source;
        public Integer lodgingID;

        public LodgingInviteConfirmEvent(String tokenID, Integer lodgingID, String source) {
            this.tokenID = tokenID;
            this.lodgingID = lodgingID;
            this.source = source;
        }
    }

    /**
     * Request for onLodgingDismissEvent; source is echoed into LodgingDismissSuccessEvent.
     */
    public static class LodgingDismissEvent {
        public String tokenID;
        public String source;
        public Integer lodgingID;

        public LodgingDismissEvent(String tokenID, Integer lodgingID, String source) {
            this.tokenID = tokenID;
            this.lodgingID = lodgingID;
            this.source = source;
        }
    }

    /**
     * Request for onLodgingInviteEvent. Unlike the other request events, it identifies a person at
     * an event rather than a lodging.
     */
    public static class LodgingInviteEvent {
        public String tokenID;
        public Integer eventID;
        public Integer personID;

        public LodgingInviteEvent(String tokenID, Integer eventID, Integer personID) {
            this.tokenID = tokenID;
            this.eventID = eventID;
            this.personID = personID;
        }
    }

    /**
     * Carries neither the request type nor the Throwable, so failures from all eight handlers look
     * the same to subscribers.
     */
    public static class LodgingErrorEvent {
    }

    /**
     * Answer to LodgingEventPerson. The Response may hold an error status with a null body.
     */
    public static class LodgingPersonResultEvent {
        public Response<JsonResponse> response;

        public LodgingPersonResultEvent(Response<JsonResponse> response) {
            this.response = response;
        }
    }

    public static class LodgingResultEvent {
        public Response<JsonResponse> response;

        public LodgingResultEvent(Response<JsonResponse> response) {
            this.response = response;
        }
    }

    /**
     * source matches the originating LodgingInvitesEvent, which lets a subscriber ignore replies
     * to requests it did not send.
     */
    public static class LodgingInvitesResultEvent {
        public String source;
        public Response<List<Lodging>> response;

        public LodgingInvitesResultEvent(Response<List<Lodging>> response, String source) {
            this.response = response;
            this.source = source;
        }
    }

    /**
     * source matches the originating LodgingListEvent. The event is still posted after a 401.
     */
    public static class LodgingListResultEvent {
        public String source;
        public Response<List<Lodging>> response;

        public LodgingListResultEvent(Response<List<Lodging>> response, String source) {
            this.response = response;
            this.source = source;
        }
    }

    /**
     * Answer to LodgingInviteEvent; the body, when present, is the single parsed Lodging.
     */
    public static class LodgingInviteSuccessEvent {
        public Response<Lodging> response;

        public LodgingInviteSuccessEvent(Response<Lodging> response) {
            this.response = response;
        }
    }

    public static class LodgingDismissSuccessEvent {
        public String source;
        public Response<JsonResponse> response;

        public LodgingDismissSuccessEvent(Response<JsonResponse> response, String source) {
            this.response = response;
            this.source = source;
        }
    }

    public static class LodgingInviteConfirmSuccessEvent {
        public String source;
        public Response<JsonResponse> response;

        public LodgingInviteConfirmSuccessEvent(Response<JsonResponse> response, String source) {
            this.response = response;
            this.source = source;
        }
    }

    /**
     * Posted for any HTTP reply to bind, together with the source from LodgingBindEvent.
     */
    public static class LodgingBindSuccessEvent {
        public String source;
        public Response<JsonResponse> response;

        public LodgingBindSuccessEvent(Response<JsonResponse> response, String source) {
            this.response = response;
            this.source = source;
        }
    }
}
