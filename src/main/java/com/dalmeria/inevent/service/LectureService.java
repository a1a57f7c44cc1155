/*
 * Handles activity requests posted on the event bus. Each ASYNC subscriber turns a request object
 * into a call on the shared Retrofit Calls proxy, and posts a result or error event from the
 * callback. The constructor also creates one Lecture and registers it on the same bus, so it
 * receives events posted there. ActivityPersonOperate extends OfflineRequest. Besides its own
 * outcome, it reports delivery or failure through ApplicationSubscribers events that carry its
 * inherited iterator and pending-request values. It can be written to JSON and rebuilt from it.
 * getCalls exposes the same endpoints for direct use without the bus.
 */
package com.dalmeria.inevent.service;

import android.content.Context;

import com.dalmeria.inevent.InEvent;
import com.dalmeria.inevent.content.Event;
import com.dalmeria.inevent.content.JsonResponse;
import com.dalmeria.inevent.content.Lecture;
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

public class LectureService {
    /**
     * Not read elsewhere in this class; it serves as the bus subscriber registered in the
     * constructor.
     */
    private Lecture lecture;
    private Calls calls;
    private EventBus bus;

    public LectureService(EventBus bus, Context context){
        this.bus = bus;
        calls = NetworkHelper.getRetrofit(context).create(LectureService.Calls.class);

        lecture = new Lecture();
        // EventBus.register throws if the class has no @Subscribe methods, so Lecture must declare
        // at least one.
        this.bus.register(lecture);
    }

    /**
     * Builds a new proxy on each call instead of using the instance field, so it needs no
     * LectureService instance.
     */
    public static Calls getCalls(Context context){
        return NetworkHelper.getRetrofit(context).create(LectureService.Calls.class);
    }

    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onLoadLectures(final LoadLectureListEvent event){
        String selection;
        // Example: shouldShowMeetings true sends selection=all-meeting, and false sends
        // selection=all.
        if(event.shouldShowMeetings){
            selection = "all-meeting";
        }else{
            selection = "all";
        }
        calls.find(event.user.getTokenID(), event.event.getEventID(), event.personID, selection)
                .enqueue(new Callback<List<JsonResponse>>() {
                    @Override
                    public void onResponse(Call<List<JsonResponse>> call, Response<List<JsonResponse>> response) {
                        if(response.code() == 401)
                            bus.post(new InEvent.UnauthorizedEvent());
                        // autoSave is copied from the request so the receiver decides whether to
                        // persist the list. A 401 posts UnauthorizedEvent and then still posts
                        // this list event.
                        bus.post(new LectureMeetingListEvent(response, event.user, event.event, event.autoSave));
                    }

                    @Override
                    public void onFailure(Call<List<JsonResponse>> call, Throwable t) {
                        // Only this error event carries the Throwable; the other error events in
                        // this class are empty.
                        bus.post(new LectureErrorEvent(t));
                    }
                });
    }

    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onLoadSponsors(final LoadSponsorListEvent event){
        Call<List<JsonResponse>> call;
        // A null sponsor marks a request built with a Lecture, so that activity's sponsors are
        // fetched. Otherwise the sponsor's activities are fetched, with both going to the same
        // action.
        if(event.sponsor == null){
            call = calls.findSponsors(event.user.getTokenID(), event.lecture.getActivityID(), event.event.getEventID());
        }else{
            call = calls.findSponsorActivities(event.user.getTokenID(), event.event.getEventID(), event.sponsor.getSponsorID());
        }
        call.enqueue(new Callback<List<JsonResponse>>() {
            @Override
            public void onResponse(Call<List<JsonResponse>> call, Response<List<JsonResponse>> response) {
                // No 401 check is made. Any status is posted as loaded, with fromBD false to mark
                // a network result.
                bus.post(new SponsorListLoadedEvent(response, false));
            }

            @Override
            public void onFailure(Call<List<JsonResponse>> call, Throwable t) {
                bus.post(new LoadSponsorListErrorEvent());
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onActivityPersonOperate(final LectureService.ActivityPersonOperate event){
        // value travels in the form-encoded POST body, while the other four values go in the query
        // string.
        calls.operate(event.tokenID, event.activityID, event.personID, event.key, event.value).enqueue(new Callback<JsonResponse>() {
            @Override
            public void onResponse(Call<JsonResponse> call, Response<JsonResponse> response) {
                // Exactly one of UnauthorizedEvent and ActivityPersonOperateSuccess is posted.
                // OnRequestSuccessEvent follows for any HTTP status, since reaching onResponse
                // means the server answered, so a 500 also counts as delivered.
                if(response.code() == 401)
                    bus.post(new InEvent.UnauthorizedEvent());
                else
                    bus.post(new ActivityPersonOperateSuccess(response, event.personID, event.value));
                bus.post(new ApplicationSubscribers.OnRequestSuccessEvent(event.getIterator(), event.getTargetPendingRequest()));
            }

            @Override
            public void onFailure(Call<JsonResponse> call, Throwable t) {
                bus.post(new ActivityPersonOperateError());
                // The request is handed over as JSON text plus its class name, which with the
                // no-argument constructor and fromJson suffice to rebuild it. The inherited
                // iterator and target pending request are returned unchanged.
                bus.post(new ApplicationSubscribers.OnRequestFailedEvent(event.toJson().toString(), event.getClass().getName(), event.getIterator(), event.getTargetPendingRequest()));
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onActivityPersonFindEvent(final LectureService.LoadActivityPersonFindEvent event){
        // limit and offset page the person list.
        calls.findWithActivityIDAndSelectionAndOrderAndQuery(event.tokenID, event.activityID, event.selection, event.order, event.query,
                event.limit, event.offset).enqueue(new Callback<List<Person>>() {
            @Override
            public void onResponse(Call<List<Person>> call, Response<List<Person>> response) {
                // activityID is echoed from the request so receivers can tell which activity's
                // list arrived.
                bus.post(new GotActivityPersonFindEvent(response, event.activityID));
            }

            @Override
            public void onFailure(Call<List<Person>> call, Throwable t) {
                bus.post(new LoadActivityPersonFindEventError());
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onActivityPersonGet(final LectureService.ActivityPersonGet event){
        // The activity comes from the lecture and the person from the event's person; the caller's
        // token authorizes the lookup.
        calls.findPerson(event.user.getTokenID(), event.lecture.getActivityID(), event.person.getPersonID())
                .enqueue(new Callback<Person>() {
                    @Override
                    public void onResponse(Call<Person> call, Response<Person> response) {
                        if(response.code() == 401)
                            bus.post(new InEvent.UnauthorizedEvent());
                        bus.post(new GotPersonActivity(response));
                    }

                    @Override
                    public void onFailure(Call<Person> call, Throwable t) {
                        bus.post(new PersonActivityGetError());
                    }
                });
    }

    public interface Calls{
        @GET("?action=activity.find")
        Call<List<JsonResponse>> find(@Query("tokenID") String userToken, @Query("eventID") Integer eventId, @Query("personID") Integer personId, @Query("selection") String selection);
        @GET("?action=activity.sponsor.find")
        Call<List<JsonResponse>> findSponsors(@Query("tokenID") String userToken, @Query("activityID") Integer activityId, @Query("eventId") Integer eventId);
        @GET("?action=activity.sponsor.find")
        Call<List<JsonResponse>> findSponsorActivities(@Query("tokenID") String userToken, @Query("eventID") Integer eventId, @Query("sponsorID") Integer sponsorID);
        @GET("?action=activity.person.find")
        Call<List<Person>> findWithActivityIDAndSelectionAndOrderAndQuery(@Query("tokenID") String userToken, @Query("activityID") Integer activityID, @Query("selection") String selection, @Query("query") String order,
                                                                           @Query("query") String query, @Query("limit") Integer limit, @Query("offset") Integer offset);

        @FormUrlEncoded
        @POST("?action=activity.person.operate")
        Call<JsonResponse> operate(@Query("tokenID") String userToken, @Query("activityID") Integer activityID, @Query("personID") Integer personID,
                                   @Query("key") String key, @Field("value") String value);
        @GET("?action=activity.person.dismiss")
        Call<JsonResponse> dismiss(@Query("tokenID") String userToken, @Query("activityID") Integer activityID);
        @GET("?action=activity.person.bind")
        Call<JsonResponse> bind(@Query("tokenID") String userToken, @Query("activityID") Integer activityID);
        @GET("?action=activity.person.get")
        Call<Person> findPerson ( @Query("tokenID") String userTokenID, @Query("activityID") Integer activityId, @Query("personID") Integer personId);
    }
    public static class LoadLectureListEvent{
        public final Person user;
        public final Event event;
        public final boolean autoSave;
        public final Integer personID;
        public final boolean shouldShowMeetings;

        public LoadLectureListEvent(Person user, Event event, Integer personID, boolean shouldShowMeetings){
            this.user = user;
            this.event = event;
            this.personID = personID;
            this.shouldShowMeetings = shouldShowMeetings;
            // The shorter constructor always asks for the result to be saved.
            this.autoSave = true;
        }

        public LoadLectureListEvent(Person user, Event event, Integer personID, boolean shouldShowMeetings, boolean autoSave){
            this.user = user;
            this.event = event;
            this.personID = personID;
            this.shouldShowMeetings = shouldShowMeetings;
            this.autoSave = autoSave;
        }
    }

    /**
     * Pairs the raw response with the user and event it was requested for, since the response
     * itself holds only the list.
     */
    public static class LectureMeetingListEvent{
        public final Response<List<JsonResponse>> response;
        public final Person user;
        public final Event event;
        public final boolean autoSave;

        public LectureMeetingListEvent(Response<List<JsonResponse>> response, Person user, Event event){
            this.response = response;
            this.event = event;
            this.user = user;
            // The three-argument constructor defaults to saving, matching the shorter request
            // constructor.
            autoSave = true;
        }

        public LectureMeetingListEvent(Response<List<JsonResponse>> response, Person user, Event event, boolean autoSave){
            this.response = response;
            this.event = event;
            this.user = user;
            this.autoSave = autoSave;
        }
    }

    /**
     * Carries what a save step needs: the response, the user, the event, a Context and whether to
     * set up push notifications.
     */
    public static class LectureMeetingListSaveEvent{
        public final Response<List<JsonResponse>> response;
        public final boolean setupPushNotifications;
        public final Person user;
        public final Event event;
        public final Context context;

        public LectureMeetingListSaveEvent(Response<List<JsonResponse>> response, boolean setupPushNotifications, Person user, Event event, Context context){
            this.response = response;
            this.setupPushNotifications = setupPushNotifications;
            this.user = user;
            this.event = event;
            this.context = context;
        }
    }

    public static class LectureMeetingListSavedEvent{

    }

    public static class LectureErrorEvent{
        public final Throwable throwable;

        public LectureErrorEvent(Throwable throwable){
            this.throwable = throwable;
        }
    }

    /**
     * fromBD tells receivers where the list came from, and this class only ever posts false.
     */
    public static class SponsorListLoadedEvent{
        public final Response<List<JsonResponse>> reponse;
        public final boolean fromBD;

        public SponsorListLoadedEvent(Response<List<JsonResponse>> response, boolean fromBD){
            this.reponse = response;
            this.fromBD = fromBD;
        }
    }

    public static class LoadSponsorListErrorEvent{

    }

    /**
     * Each constructor sets exactly one of lecture and sponsor. The second needs a non-null
     * sponsor, because a null one sends onLoadSponsors down the lecture branch with lecture null.
     */
    public static class LoadSponsorListEvent{
        public final Person user;
        public final Lecture lecture;
        public final Sponsor sponsor;
        public final Event event;

        public LoadSponsorListEvent(Person user, Lecture lecture, Event event){
            this.user = user;
            this.lecture = lecture;
            this.sponsor = null;
            this.event = event;
        }

        public LoadSponsorListEvent(Person user, Sponsor sponsor, Event event){
            this.user = user;
            this.sponsor = sponsor;
            this.lecture = null;
            this.event = event;
        }
    }

    /**
     * Fields are public and mutable, unlike the other request classes, and are read directly by
     * the handler and by toJson.
     */
    public static class ActivityPersonOperate extends OfflineRequest {
        public String tokenID;
        public Integer personID;
        public Integer activityID;
        public String key;
        public String value;

        /**
         * Leaves every field null. Such an instance can still call fromJson, which returns a new
         * object rather than filling this one.
         */
        public ActivityPersonOperate(){
            this.tokenID = null;
            this.personID = null;
            this.activityID = null;
            this.key = null;
            this.value = null;
        }

        public ActivityPersonOperate(String tokenID, Integer personID, Integer activityID, String key, String value){
            this.tokenID = tokenID;
            this.personID = personID;
            this.activityID = activityID;
            this.key = key;
            this.value = value;
        }

        @Override
        public JsonObject toJson() {
            JsonObject obj = new JsonObject();
            obj.addProperty("tokenID", this.tokenID);
            obj.addProperty("personID", this.personID);
            obj.addProperty("activityID", this.activityID);
            obj.addProperty("key", this.key);
            obj.addProperty("value", this.value);
            return obj;
        }

        @Override
        public OfflineRequest fromJson(JsonObject json) {
            // personID and activityID are read as ints and boxed back to Integer for the
            // constructor.
            return new LectureService.ActivityPersonOperate(
                    json.get("tokenID").getAsString(),
                    json.get("personID").getAsInt(),
                    json.get("activityID").getAsInt(),
                    json.get("key").getAsString(),
                    json.get("value").getAsString());
        }
    }

    public static class ActivityPersonOperateError{

    }

    /**
     * personID and value come from the request, so receivers can apply the change without reading
     * the body.
     */
    public static class ActivityPersonOperateSuccess{
        public final Response<JsonResponse> response;
        public final Integer personID;
        public final String value;

        public ActivityPersonOperateSuccess(Response<JsonResponse> response, Integer personID, String value){
            this.response = response;
            this.personID = personID;
            this.value = value;
        }
    }

    /**
     * All seven values are passed to the find call unchanged.
     */
    public static class LoadActivityPersonFindEvent{
        public final String tokenID;
        public final Integer activityID;
        public final String selection;
        public final String order;
        public final String query;
        public final Integer limit;
        public final Integer offset;

        public LoadActivityPersonFindEvent(String tokenID, Integer activityID, String selection, String order, String query, Integer limit, Integer offset){
            this.tokenID = tokenID;
            this.activityID = activityID;
            this.selection = selection;
            this.order = order;
            this.query = query;
            this.limit = limit;
            this.offset = offset;
        }
    }

    public static class LoadActivityPersonFindEventError{

    }

    public static class GotActivityPersonFindEvent{
        public final Response<List<Person>> response;
        public final Integer activityId;

        public GotActivityPersonFindEvent(Response<List<Person>> response, Integer activityId){
            this.response = response;
            this.activityId = activityId;
        }
    }

    public static class ActivityPersonGet{
        public final Person user;
        public final Lecture lecture;
        public final Person person;

        public ActivityPersonGet(Person user, Lecture lecture, Person person){
            this.user = user;
            this.lecture = lecture;
            this.person = person;
        }
    }

    public static class PersonActivityGetError{

    }

    /**
     * Holds a single Person response; a 401 still reaches here after UnauthorizedEvent.
     */
    public static class GotPersonActivity{
        public final Response<Person> response;

        public GotPersonActivity(Response<Person> response){
            this.response = response;
        }
    }
}
