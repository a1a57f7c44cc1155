/*
 * Turns sponsor and lead request events from the EventBus into Retrofit HTTP calls, and posts each
 * outcome back on the same bus as a result event. Each subscriber runs on an EventBus background
 * thread and enqueues a call built from the event's fields. The Retrofit callback then posts
 * either a result event carrying the raw Response or an error event. A 401 from the lead-adding,
 * sponsor-list or single-sponsor calls also posts an UnauthorizedEvent first. Adding a lead is an
 * OfflineRequest: its outcome carries the iterator and pending-request target, and on failure the
 * event is serialized with toJson so it can be rebuilt with fromJson.
 */
package com.dalmeria.inevent.service;

import android.content.Context;

import com.dalmeria.inevent.InEvent;
import com.dalmeria.inevent.content.Event;
import com.dalmeria.inevent.content.JsonResponse;
import com.dalmeria.inevent.content.Person;
import com.dalmeria.inevent.content.Sponsor;
import com.dalmeria.inevent.helper.NetworkHelper;
import com.google.gson.JsonObject;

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

public class SponsorService {

    /**
     * Retrofit proxy for the Calls interface, built once in the constructor and shared by every
     * handler.
     */
    private Calls calls;

    private EventBus bus;

    public SponsorService(final EventBus bus, Context context) {

        calls = NetworkHelper.getRetrofit(context).create(Calls.class);

        this.bus = bus;

    }

    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onAddLead(final AddLeadEvent ev){
        // tokenID, eventID, qrCode and source travel as query parameters, while grade and note go
        // in the form body.
        calls.addLead(ev.tokenID, ev.eventID, ev.qrCode, ev.source, ev.grade, ev.note)
             .enqueue(new Callback<JsonResponse>() {
                 @Override
                 public void onResponse(Call<JsonResponse> call, Response<JsonResponse> response) {
                     // The 401 only adds an UnauthorizedEvent; control falls through, so any HTTP
                     // response of any status is reported as a success, and only a call that got
                     // no response reaches onFailure.
                     if (response.code() == 401)
                         bus.post(new InEvent.UnauthorizedEvent());

                     bus.post(new ApplicationSubscribers.OnRequestSuccessEvent(ev.getIterator(), ev.getTargetPendingRequest()));
                 }

                 @Override
                 public void onFailure(Call<JsonResponse> call, Throwable t) {
                     // The failure event carries the serialized event and its class name together
                     // with its iterator and pending target, which is enough to rebuild the same
                     // AddLeadEvent through fromJson.
                     bus.post(new ApplicationSubscribers.OnRequestFailedEvent(ev.toJson().toString(), ev.getClass().getName(), ev.getIterator(), ev.getTargetPendingRequest()));
                 }
             });
    }

    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onLoadSponsorList(final LoadSponsorListEvent ev) {
        // The find endpoint always sends categorized=1 from its fixed path, so only the token and
        // the event ID vary.
        calls.find(ev.tokenID, ev.event.getEventID()).enqueue(new Callback<List<JsonResponse>>() {
            @Override
            public void onResponse(Call<List<JsonResponse>> call, Response<List<JsonResponse>> response) {

                if (response.code() == 401)
                    bus.post(new InEvent.UnauthorizedEvent());

                // The list event is posted for any status, carrying the raw Response and the
                // requested Event, so subscribers must check the status and body themselves.
                bus.post(new SponsorListEvent(response, ev.event));
            }

            @Override
            public void onFailure(Call<List<JsonResponse>> call, Throwable t) {
                // A transport failure posts an empty error that carries neither the cause nor the
                // requested event.
                bus.post(new SponsorErrorEvent());
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onLoadSponsor(final LoadSponsorEvent event) {
        calls.get(event.tokenID, event.sponsor.getSponsorID()).enqueue(new Callback<Sponsor>() {
            @Override
            public void onResponse(Call<Sponsor> call, Response<Sponsor> response) {

                if (response.code() == 401)
                    bus.post(new InEvent.UnauthorizedEvent());

                // As with the list, any status yields a SponsorEvent, so a 401 produces both an
                // UnauthorizedEvent and a SponsorEvent.
                bus.post(new SponsorEvent(response));
            }

            @Override
            public void onFailure(Call<Sponsor> call, Throwable t) {
                bus.post(new SponsorErrorEvent());
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onQualifyLead(final QualifyLeadEvent event) {
        // The token comes from the acting user, and the key is always "grade"; it is sent as a
        // query parameter, while the value is a form field.
        calls
                .qualifyLead(event.user.getTokenID(), event.event.getEventID(), event.lead.getPersonID(), event.key, event.value)
                .enqueue(new Callback<Person>() {
                    // Unlike the other handlers, this one never posts UnauthorizedEvent; a 401
                    // surfaces only as QualifyLeadEventError.
                    @Override
                    public void onResponse(Call<Person> call, Response<Person> response) {

                        // A refused grade (401, 404 not a lead, 406) is an error, not a success.
                        if (!response.isSuccessful())
                            bus.post(new QualifyLeadEventError());
                        else
                            bus.post(new LeadQualifiedEvent());
                    }

                    @Override
                    public void onFailure(Call<Person> call, Throwable t) {
                        bus.post(new QualifyLeadEventError());
                    }
                });
    }

    /**
     * Holds the raw Retrofit response; for a non-2xx status, Retrofit leaves body() null.
     */
    public static class SponsorEvent {
        public Response<Sponsor> response;

        public SponsorEvent(Response<Sponsor> response) {
            this.response = response;
        }
    }

    /**
     * Shared by both sponsor loads, so a subscriber cannot tell whether the list or the single
     * sponsor failed.
     */
    public static class SponsorErrorEvent {

    }

    public static class SponsorListEvent {
        public Response<List<JsonResponse>> response;
        public Event event;

        public SponsorListEvent(Response<List<JsonResponse>> response, Event event) {
            this.response = response;
            this.event = event;
        }

    }

    /**
     * Posted only for a 2xx response to qualifyLead.
     */
    public static class LeadQualifiedEvent {

    }

    /**
     * Posted both for a non-2xx status and for a call that got no response.
     */
    public static class QualifyLeadEventError {

    }

    public static class QualifyLeadEvent {
        /**
         * The key is not a constructor argument, because every instance targets the grade.
         */
        public QualifyLeadEvent(Person user, Person lead, Event event, Integer value) {
            this.user = user;
            this.lead = lead;
            this.event = event;
            this.value = value;
        }

        public final Person user;
        public final Person lead;
        public final Event event;
        /**
         * Fixed field, so this event can only set the lead's grade through
         * person.favorite.operate.
         */
        public final String key      = "grade";
        public final Integer value;
    }

    public static class LoadSponsorEvent {
        public String tokenID;
        public Sponsor sponsor;

        public LoadSponsorEvent(String tokenID, Sponsor sponsor) {
            this.tokenID = tokenID;
            this.sponsor = sponsor;
        }

    }

    public static class LoadSponsorListEvent {
        public String tokenID;
        public Event event;

        public LoadSponsorListEvent(String tokenID, Event event) {
            this.tokenID = tokenID;
            this.event = event;
        }

    }

    /**
     * Every endpoint shares the Retrofit base URL and is told apart only by its action query
     * parameter.
     */
    public interface Calls {

        @GET("?action=sponsor.find&categorized=1")
        Call<List<JsonResponse>> find(@Query("tokenID") String tokenID, @Query("eventID") Integer eventID);

        @GET("?action=sponsor.get")
        Call<Sponsor> get(@Query("tokenID") String tokenID, @Query("sponsorID") Integer sponsorID);

        @FormUrlEncoded
        @POST("?action=person.favorite.operate")
        Call<Person> qualifyLead(@Query("tokenID") String tokenID, @Query("eventID") Integer eventID, @Query("personID") Integer personID, @Query("key") String key, @Field("value") Integer value);

        @FormUrlEncoded
        @POST("?action=person.favorite.bind")
        Call<JsonResponse> addLead(@Query("tokenID") String tokenID, @Query("eventID") Integer eventID, @Query("code") String code, @Query("source") String source, @Field("grade") Integer grade, @Field("note") String note);
    }

    /**
     * The fields are public and mutable so that the serialization methods below can read them
     * directly.
     */
    public static class AddLeadEvent extends OfflineRequest {

        /**
         * Builds an instance with every field null, on which fromJson can be called to get a
         * filled copy.
         */
        public AddLeadEvent() {}

        public AddLeadEvent(String tokenID, Integer eventID, String qrCode, String source, Integer grade, String note) {
            this.tokenID = tokenID;
            this.eventID = eventID;
            this.qrCode = qrCode;
            this.source = source;
            this.grade = grade;
            this.note = note;
        }

        public String tokenID;
        public Integer eventID;
        public String qrCode;
        public String source;
        public Integer grade;
        public String note;

        @Override
        public JsonObject toJson() {
            JsonObject json = new JsonObject();
            json.addProperty("tokenID", this.tokenID);
            json.addProperty("eventID", this.eventID);
            json.addProperty("qrCode", this.qrCode);
            json.addProperty("source", this.source);
            json.addProperty("grade", this.grade);
            json.addProperty("note", this.note);

            return json;
        }

        @Override
        public OfflineRequest fromJson(JsonObject json) {
            return
                new AddLeadEvent(
                    json.get("tokenID").getAsString(),
                    json.get("eventID").getAsInt(),
                    json.get("qrCode").getAsString(),
                    json.get("source").isJsonNull() ? null : json.get("source").getAsString(),
                    json.get("grade").isJsonNull() ? null : (Integer) json.get("grade").getAsInt(),
                    json.get("note").isJsonNull() ? null : json.get("note").getAsString()
                );
        }
    }
}
