/*
 * Turns check-in, check-out and attendance-stats requests posted on an EventBus into Retrofit GET
 * calls, and posts each outcome back on the same bus. Each @Subscribe handler picks a Calls
 * method, enqueues it, and posts a result event from the callback. The four check-in/out handlers
 * also post an OnRequestSuccessEvent or OnRequestFailedEvent carrying the request's iterator and
 * target pending request. Their request classes extend OfflineRequest and convert to and from
 * JsonObject with matching keys. The constructor does not register the instance, so handlers run
 * only once it is registered elsewhere.
 */
package com.dalmeria.inevent.service;

import android.content.Context;

import com.dalmeria.inevent.InEvent;
import com.dalmeria.inevent.content.JsonResponse;
import com.dalmeria.inevent.helper.NetworkHelper;
import com.google.gson.JsonObject;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.Query;

public class CheckInOutService {

    /**
     * The same bus carries incoming requests and outgoing results; every callback posts through
     * it.
     */
    private EventBus bus;
    public interface Calls {

        @GET("?action=checklog.checkIn")
        Call<JsonResponse> checkInAtEvent(@Query("tokenID") String tokenID,
                                          @Query("eventID") Integer eventID,
                                          @Query("code") Integer code,
                                          @Query("date") String date);

        @GET("?action=checklog.checkOut")
        Call<JsonResponse> checkOutAtEvent(@Query("tokenID") String tokenID,
                                           @Query("eventID") Integer eventID,
                                           @Query("code") Integer code,
                                           @Query("date") String date);

        /**
         * Uses the same action as checkInAtEvent; only the extra activityID parameter tells the
         * server the check-in is for an activity.
         */
        @GET("?action=checklog.checkIn")
        Call<JsonResponse> checkInAtActivity(@Query("tokenID") String tokenID,
                                             @Query("eventID") Integer eventID,
                                             @Query("activityID") Integer activityID,
                                             @Query("code") Integer code,
                                             @Query("date") String date);

        @GET("?action=checklog.checkOut")
        Call<JsonResponse> checkOutAtActivity(@Query("tokenID") String tokenID,
                                              @Query("eventID") Integer eventID,
                                              @Query("activityID") Integer activityID,
                                              @Query("code") Integer code,
                                              @Query("date") String date);

        @GET("?action=checklog.stats")
        Call<JsonResponse> stats(@Query("tokenID") String tokenID,
                                 @Query("eventID") Integer eventID);

        /**
         * The tiny=1 flag is fixed in the path for both stats2 and stats3; stats3 differs only by
         * also sending activityID.
         */
        @GET("?action=checklog.stats&tiny=1")
        Call<JsonResponse> stats2(@Query("tokenID") String tokenID,
                                 @Query("eventID") Integer eventID);

        @GET("?action=checklog.stats&tiny=1")
        Call<JsonResponse> stats3(@Query("tokenID") String tokenID,
                                  @Query("eventID") Integer eventID,
                                  @Query("activityID") Integer activityID);
    }

    /**
     * Built once in the constructor and reused for every request this service sends.
     */
    private Calls calls;

    public CheckInOutService(EventBus bus, Context context){
        this.bus=bus;
        // create() returns a Retrofit proxy whose methods build Call objects from the annotations
        // in Calls.
        calls = NetworkHelper.getRetrofit(context).create(Calls.class);
    }


    // The success event's value is "1" for a check-in and "0" for a check-out
    @Subscribe
    public void onCheckInAtEvent(final CheckInAtEventEvent ev) {
        // enqueue sends the request asynchronously and returns at once, so this handler finishes
        // before any result event is posted. ev is final so the anonymous callback can read its
        // fields later.
        this.calls.checkInAtEvent(ev.tokenID, ev.eventID, ev.code, ev.date).enqueue(new Callback<JsonResponse>() {
            @Override
            public void onResponse(Call<JsonResponse> call, Response<JsonResponse> response) {
                // Retrofit reports every HTTP status through onResponse. A 401 therefore posts
                // UnauthorizedEvent and then still falls through to the result events below. For a
                // non-2xx status, body() is null, so for a 401 the result event carries
                // jsonResponse null and the full response.
                if (response.code() == 401) {
                    bus.post(new InEvent.UnauthorizedEvent());
                }
                // The request's code is passed as the event's personID.
                bus.post(new CheckInOutSuccessEvent(response.body(), ev.code, "1", response));
                // Posted for any HTTP reply, including error statuses, because reaching the server
                // is what counts as success here.
                bus.post(new ApplicationSubscribers.OnRequestSuccessEvent(ev.getIterator(), ev.getTargetPendingRequest()));
            }

            @Override
            public void onFailure(Call<JsonResponse> call, Throwable t) {
                // onFailure means no HTTP response arrived, for example a network or conversion
                // error. The result event is still posted, with jsonResponse and response both
                // null, so a subscriber can spot this case by response == null.
                bus.post(new CheckInOutSuccessEvent(null, ev.code, "1", null));
                // Carries the request serialized by toJson, its fully qualified class name, and
                // its iterator and target pending request.
                bus.post(new ApplicationSubscribers.OnRequestFailedEvent(ev.toJson().toString(), ev.getClass().getName(), ev.getIterator(), ev.getTargetPendingRequest()));
            }
        });
    }

    @Subscribe
    public void onCheckOutAtEvent(final CheckOutAtEventEvent ev) {
        // Same flow as onCheckInAtEvent, but it calls checkOut and marks every result event with
        // value "0".
        this.calls.checkOutAtEvent(ev.tokenID, ev.eventID, ev.code, ev.date).enqueue(new Callback<JsonResponse>() {
            @Override
            public void onResponse(Call<JsonResponse> call, Response<JsonResponse> response) {
                if (response.code() == 401) {
                    bus.post(new InEvent.UnauthorizedEvent());
                }
                bus.post(new CheckInOutSuccessEvent(response.body(), ev.code, "0", response));
                bus.post(new ApplicationSubscribers.OnRequestSuccessEvent(ev.getIterator(), ev.getTargetPendingRequest()));
            }

            @Override
            public void onFailure(Call<JsonResponse> call, Throwable t) {
                bus.post(new CheckInOutSuccessEvent(null, ev.code, "0", null));
                bus.post(new ApplicationSubscribers.OnRequestFailedEvent(ev.toJson().toString(), ev.getClass().getName(), ev.getIterator(), ev.getTargetPendingRequest()));
            }
        });
    }



    @Subscribe
    public void onCheckInAtActivity(final CheckInAtActivityEvent ev) {
        // The request's lectureID field is sent as the activityID query parameter.
        this.calls.checkInAtActivity(ev.tokenID, ev.eventID, ev.lectureID, ev.code, ev.date).enqueue(new Callback<JsonResponse>() {
            @Override
            public void onResponse(Call<JsonResponse> call, Response<JsonResponse> response) {
                if (response.code() == 401) {
                    bus.post(new InEvent.UnauthorizedEvent());
                }
                bus.post(new CheckInOutSuccessEvent(response.body(), ev.code, "1", response));
                bus.post(new ApplicationSubscribers.OnRequestSuccessEvent(ev.getIterator(), ev.getTargetPendingRequest()));
            }

            @Override
            public void onFailure(Call<JsonResponse> call, Throwable t) {
                bus.post(new CheckInOutSuccessEvent(null, ev.code, "1", null));
                bus.post(new ApplicationSubscribers.OnRequestFailedEvent(ev.toJson().toString(), ev.getClass().getName(), ev.getIterator(), ev.getTargetPendingRequest()));
            }
        });
    }

    @Subscribe
    public void onCheckOutAtActivity(final CheckOutAtActivityEvent ev) {
        // Same flow as onCheckInAtActivity, but it calls checkOut and uses value "0".
        this.calls.checkOutAtActivity(ev.tokenID, ev.eventID, ev.lectureID, ev.code, ev.date).enqueue(new Callback<JsonResponse>() {
            @Override
            public void onResponse(Call<JsonResponse> call, Response<JsonResponse> response) {
                if (response.code() == 401) {
                    bus.post(new InEvent.UnauthorizedEvent());
                }
                bus.post(new CheckInOutSuccessEvent(response.body(), ev.code, "0", response));
                bus.post(new ApplicationSubscribers.OnRequestSuccessEvent(ev.getIterator(), ev.getTargetPendingRequest()));
            }

            @Override
            public void onFailure(Call<JsonResponse> call, Throwable t) {
                bus.post(new CheckInOutSuccessEvent(null, ev.code, "0", null));
                bus.post(new ApplicationSubscribers.OnRequestFailedEvent(ev.toJson().toString(), ev.getClass().getName(), ev.getIterator(), ev.getTargetPendingRequest()));
            }
        });
    }


    @Subscribe
    public void statsForEvent(final StatsEvent event) {
        // Unlike the check-in/out handlers, this one posts no OnRequest events, and its failure
        // event carries no error details.
        this.calls.stats(event.tokenID, event.eventID).enqueue(new Callback<JsonResponse>() {
            @Override
            public void onResponse(Call<JsonResponse> call, Response<JsonResponse> response) {
                if (response.code() == 401) {
                    bus.post(new InEvent.UnauthorizedEvent());
                }
                // On a 401 or any other non-2xx status, LoadedStatsEvent gets a null jsonResponse.
                bus.post(new LoadedStatsEvent(response.body()));
            }

            @Override
            public void onFailure(Call<JsonResponse> call, Throwable t) {
                bus.post(new LoadedStatsErrorEvent());
            }
        });
    }


    @Subscribe
    public void statsForEvent2(final LoadCheckInOutStats stats) {
        Call<JsonResponse> call;
        // A null lectureID selects the event-wide stats. For example, LoadCheckInOutStats(token,
        // 12) calls stats2 with eventID 12, while LoadCheckInOutStats(token, 12, 7) calls stats3
        // with activityID 7.
        if(stats.lectureID != null){
            call = this.calls.stats3(stats.tokenID, stats.eventID, stats.lectureID);
        } else {
            call = this.calls.stats2(stats.tokenID, stats.eventID);
        }
        call.enqueue(new Callback<JsonResponse>() {
            @Override
            public void onResponse(Call<JsonResponse> call, Response<JsonResponse> response) {
                if (response.code() == 401) {
                    bus.post(new InEvent.UnauthorizedEvent());
                }

                // The body is null for non-2xx replies, including the 401 handled just above.
                bus.post(new CheckInOutStatsEvent(response.body()));
            }

            @Override
            public void onFailure(Call<JsonResponse> call, Throwable t) {
                // This error type is shared with statsForEvent, so a subscriber cannot tell which
                // stats request failed.
                bus.post(new LoadedStatsErrorEvent());
            }
        });
    }


    /**
     * Request consumed by statsForEvent.
     */
    public static class StatsEvent {
        public String tokenID;
        public Integer eventID;
        public StatsEvent(String tokenID, Integer eventID) {
            this.tokenID = tokenID;
            this.eventID = eventID;
        }
    }

    public static class LoadedStatsEvent {
        public JsonResponse jsonResponse;
        public LoadedStatsEvent(JsonResponse jsonResponse) {
            this.jsonResponse = jsonResponse;
        }
    }

    /**
     * Result of any of the four check-in/out handlers, posted on both response and failure.
     */
    public static class CheckInOutSuccessEvent {
        public Response<JsonResponse> response;
        public JsonResponse jsonResponse;
        /**
         * Holds the request's code value, copied in by the handlers.
         */
        public Integer personID;
        /**
         * "1" for check-in, "0" for check-out, set by the handler and never taken from the server.
         */
        public String value;
        public CheckInOutSuccessEvent(JsonResponse jsonResponse, Integer personID, String value, Response<JsonResponse> response) {
            this.response = response;
            this.jsonResponse = jsonResponse;
            this.personID = personID;
            this.value = value;
        }
    }

    /**
     * Result of statsForEvent2; jsonResponse is null whenever the reply was not 2xx.
     */
    public static class CheckInOutStatsEvent {
        public JsonResponse jsonResponse;
        public CheckInOutStatsEvent(JsonResponse jsonResponse) {
            this.jsonResponse = jsonResponse;
        }
    }

    public static class LoadedStatsErrorEvent {}

    /**
     * The two-argument constructor leaves lectureID null, which routes the request to stats2.
     */
    public static class LoadCheckInOutStats {
        public LoadCheckInOutStats(String tokenID, Integer eventID){
            this.tokenID = tokenID;
            this.eventID = eventID;
        }
        public LoadCheckInOutStats(String tokenID, Integer eventID, Integer lectureID){
            this.tokenID = tokenID;
            this.eventID = eventID;
            this.lectureID = lectureID;
        }
        public String tokenID;
        public Integer eventID;
        public Integer lectureID;
    }


    public static class CheckInAtEventEvent extends OfflineRequest {
        /**
         * Leaves every field null. Since fromJson is an instance method, an empty instance can be
         * used just to call it.
         */
        public CheckInAtEventEvent(){}
        public CheckInAtEventEvent(String tokenID, Integer eventID, Integer code, String date){
            this.tokenID = tokenID;
            this.eventID = eventID;
            this.code = code;
            this.date = date;
        }
        @Override
        public JsonObject toJson() {
            JsonObject object = new JsonObject();
            object.addProperty("tokenID", tokenID);
            object.addProperty("eventID", eventID);
            object.addProperty("code", code);
            object.addProperty("date", date);
            return object;
        }

        @Override
        public CheckInAtEventEvent fromJson(JsonObject object) {
            return new CheckInAtEventEvent(
                    object.get("tokenID").getAsString(),
                    object.get("eventID").getAsInt(),
                    object.get("code").getAsInt(),
                    object.get("date").getAsString()
            );
        }

        public String tokenID;
        public Integer eventID;
        public Integer code;
        public String date;
    }

    public static class CheckOutAtEventEvent extends OfflineRequest {
        /**
         * Same shape as CheckInAtEventEvent; only the handler it triggers differs.
         */
        public CheckOutAtEventEvent(){}
        public CheckOutAtEventEvent(String tokenID, Integer eventID, Integer code, String date){
            this.tokenID = tokenID;
            this.eventID = eventID;
            this.code = code;
            this.date = date;
        }
        @Override
        public JsonObject toJson() {
            JsonObject object = new JsonObject();
            object.addProperty("tokenID", tokenID);
            object.addProperty("eventID", eventID);
            object.addProperty("code", code);
            object.addProperty("date", date);
            return object;
        }

        @Override
        public CheckOutAtEventEvent fromJson(JsonObject object) {
            return new CheckOutAtEventEvent(
                    object.get("tokenID").getAsString(),
                    object.get("eventID").getAsInt(),
                    object.get("code").getAsInt(),
                    object.get("date").getAsString()
            );
        }

        public String tokenID;
        public Integer eventID;
        public Integer code;
        public String date;
    }

    /**
     * Like CheckInAtEventEvent, but adds lectureID, which onCheckInAtActivity sends as activityID.
     */
    public static class CheckInAtActivityEvent extends OfflineRequest {
        public CheckInAtActivityEvent(){}
        public CheckInAtActivityEvent(String tokenID, Integer eventID, Integer lectureID, Integer code, String date){
            this.tokenID = tokenID;
            this.eventID = eventID;
            this.lectureID = lectureID;
            this.code = code;
            this.date = date;
        }
        @Override
        public JsonObject toJson() {
            JsonObject object = new JsonObject();
            object.addProperty("tokenID", tokenID);
            object.addProperty("eventID", eventID);
            // Written under the key "lectureID", the same key fromJson reads, not "activityID".
            object.addProperty("lectureID", lectureID);
            object.addProperty("code", code);
            object.addProperty("date", date);
            return object;
        }

        @Override
        public CheckInAtActivityEvent fromJson(JsonObject object) {
            // Needs all five keys, lectureID included, to be present and non-null.
            return new CheckInAtActivityEvent(
                    object.get("tokenID").getAsString(),
                    object.get("eventID").getAsInt(),
                    object.get("lectureID").getAsInt(),
                    object.get("code").getAsInt(),
                    object.get("date").getAsString()
            );
        }

        public String tokenID;
        public Integer eventID;
        public Integer lectureID;
        public Integer code;
        public String date;
    }


    /**
     * Same fields and JSON keys as CheckInAtActivityEvent, routed to onCheckOutAtActivity.
     */
    public static class CheckOutAtActivityEvent extends OfflineRequest {
        public CheckOutAtActivityEvent(){}
        public CheckOutAtActivityEvent(String tokenID, Integer eventID, Integer lectureID, Integer code, String date){
            this.tokenID = tokenID;
            this.eventID = eventID;
            this.lectureID = lectureID;
            this.code = code;
            this.date = date;
        }
        @Override
        public JsonObject toJson() {
            JsonObject object = new JsonObject();
            object.addProperty("tokenID", tokenID);
            object.addProperty("eventID", eventID);
            object.addProperty("lectureID", lectureID);
            object.addProperty("code", code);
            object.addProperty("date", date);
            return object;
        }

        @Override
        public CheckOutAtActivityEvent fromJson(JsonObject object) {
            // Needs the same five non-null keys as CheckInAtActivityEvent.fromJson.
            return new CheckOutAtActivityEvent(
                    object.get("tokenID").getAsString(),
                    object.get("eventID").getAsInt(),
                    object.get("lectureID").getAsInt(),
                    object.get("code").getAsInt(),
                    object.get("date").getAsString()
            );
        }

        public String tokenID;
        public Integer eventID;
        public Integer lectureID;
        public Integer code;
        public String date;
    }

}
