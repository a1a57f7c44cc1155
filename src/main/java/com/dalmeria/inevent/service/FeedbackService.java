/*
 * Connects EventBus request events to the feedback endpoints of a Retrofit API and answers with
 * result events on the same bus. Each handler runs on an EventBus background thread and reads the
 * token from the optional Person. It then enqueues the matching Calls method and turns the reply
 * into a result event. The four lookup handlers share one mapping: 401 to
 * InEvent.UnauthorizedEvent, 200 to a Got event holding the raw Response, any other status to
 * NoFeedbackAvaibleEvent, and a transport failure to GetFeedbackErrorEvent. The bus and the Calls
 * proxy are set once in the constructor and shared by all handlers, and the instance must be
 * registered on the bus for any of them to run.
 */
package com.dalmeria.inevent.service;

import android.content.Context;

import com.dalmeria.inevent.InEvent;
import com.dalmeria.inevent.content.Event;
import com.dalmeria.inevent.content.Person;
import com.dalmeria.inevent.helper.NetworkHelper;
import com.google.gson.JsonElement;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public class FeedbackService {

    /**
     * Values for the selection field of GetFeedbackBySelectionEvent. The handler forwards the
     * event's string unchanged as the selection query parameter and does not check it against
     * these.
     */
    static public final String SELECTION_EVENT = "event";
    static public final String SELECTION_PREQUALIFY = "preQualify";
    static public final String SELECTION_REGISTRATION = "registration";

    /**
     * The four lookups call the same feedback.find action with quickMode and rawValue fixed in the
     * URL, and differ only in which id parameter narrows the result. Retrofit leaves out a query
     * parameter whose value is null, so a null tokenID sends no token at all.
     */
    public interface Calls {
        @GET("?action=feedback.find&quickMode=true&rawValue=true")
        Call<JsonElement> getFeedback(@Query("tokenID") String tokenID, @Query("activityID") Integer activityId);

        @GET("?action=feedback.find&quickMode=true&rawValue=true")
        Call<JsonElement> getFeedbackBySelection(@Query("tokenID") String tokenID, @Query("eventID") String eventId, @Query("selection") String selection);

        @GET("?action=feedback.find&quickMode=true&rawValue=true")
        Call<JsonElement> getMeetingFeedback(@Query("tokenID") String tokenID, @Query("meetingID") String meetingId);

        @GET("?action=feedback.find&quickMode=true&rawValue=true")
        Call<JsonElement> getSingleFeedback(@Query("tokenID") String tokenID, @Query("feedbackID") String feedbackID);

        /**
         * Token form, used by onAnswerFeedback. The answer content goes in the form-encoded body,
         * while the token and event id stay in the query string.
         */
        @FormUrlEncoded
        @POST("?action=feedback.respond")
        Call<JsonElement> answerFeedback(@Query("tokenID") String tokenID, @Query("eventID") Integer eventID, @Field("content") String content);

        /**
         * Overload chosen by its four arguments. It authenticates with personID plus a password
         * form field instead of a token, and is used only by onAnswerFeedbackWithPassword.
         */
        @FormUrlEncoded
        @POST("?action=feedback.respond")
        Call<JsonElement> answerFeedback(@Query("eventID") Integer eventID, @Query("personID") Integer personID, @Field("password") String password, @Field("content") String content);

    }

    private EventBus bus;
    private Calls calls;

    /**
     * The relative "?action=..." paths in Calls resolve against the base URL and client of the
     * Retrofit instance NetworkHelper returns for this context.
     */
    public FeedbackService(EventBus bus, Context context) {
        this.bus = bus;

        Retrofit retrofitDefault = NetworkHelper.getRetrofit(context);

        this.calls = retrofitDefault.create(Calls.class);
    }

    /**
     * ASYNC mode runs this off the posting thread. enqueue returns at once, so the result event is
     * posted later from the callback, not from this method.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onGetFeedback(final GetFeedbackEvent event) {
        // A null person leaves tokenID null, so the request carries no token. If the server
        // answers 401, this surfaces as UnauthorizedEvent.
        String tokenID = null;
        if (event.person != null) {
            tokenID = event.person.getTokenID();
        }

        this.calls.getFeedback(tokenID, event.activityId).enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                // The 401 test comes before the 200 test. Every other status, for example 404 or
                // 500, falls through to NoFeedbackAvaibleEvent with a null selection, because this
                // lookup has none.
                if (response.code() == 401) {
                    bus.post(new InEvent.UnauthorizedEvent());
                } else if (response.code() == 200) {
                    bus.post(new GotFeedbackEvent(response));
                } else {
                    bus.post(new NoFeedbackAvaibleEvent(null));
                }
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                // Reached on network errors or when the body can't be converted. There is no
                // selection to echo here either, so it is null.
                bus.post(new GetFeedbackErrorEvent(t, null));
            }
        });
    }

    /**
     * Both the event id and the selection are strings here, and both are sent as query parameters
     * as given.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onGetActivityFeedbackBySelectionEvent(final GetFeedbackBySelectionEvent ev) {
        String tokenID = null;
        if (ev.person != null) {
            tokenID = ev.person.getTokenID();
        }

        this.calls.getFeedbackBySelection(tokenID, ev.eventId, ev.selection).enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                if (response.code() == 401) {
                    bus.post(new InEvent.UnauthorizedEvent());
                } else if (response.code() == 200) {
                    // Unlike the other lookups, the selection is echoed in the no-feedback and
                    // error events below. A screen that runs several selection lookups can then
                    // tell which one failed; the success event carries only the Response.
                    bus.post(new GotFeedbackBySelectionEvent(response));
                } else {
                    bus.post(new NoFeedbackAvaibleEvent(ev.selection));
                }
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                bus.post(new GetFeedbackErrorEvent(t, ev.selection));
            }
        });
    }

    /**
     * Same status mapping as onGetFeedback, narrowed by meetingId instead of activityId.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onGetMeetingFeedbackEvent(final GetMeetingFeedbackEvent event) {
        String tokenID = null;
        if (event.person != null) {
            tokenID = event.person.getTokenID();
        }

        this.calls.getMeetingFeedback(tokenID, event.meetingId).enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                if (response.code() == 401) {
                    bus.post(new InEvent.UnauthorizedEvent());
                } else if (response.code() == 200) {
                    bus.post(new GotMeetingFeedbackEvent(response));
                } else {
                    bus.post(new NoFeedbackAvaibleEvent(null));
                }
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                bus.post(new GetFeedbackErrorEvent(t, null));
            }
        });
    }

    /**
     * Same status mapping, fetching one feedback item by feedbackID.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onGetSingleFeedbackEvent(final GetSingleFeedbackEvent event) {
        String tokenID = null;
        if (event.person != null) {
            tokenID = event.person.getTokenID();
        }

        this.calls.getSingleFeedback(tokenID, event.feedbackID).enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                if (response.code() == 401) {
                    bus.post(new InEvent.UnauthorizedEvent());
                } else if (response.code() == 200) {
                    bus.post(new GotSingleFeedbackEvent(response));
                } else {
                    bus.post(new NoFeedbackAvaibleEvent(null));
                }
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                bus.post(new GetFeedbackErrorEvent(t, null));
            }
        });
    }

    /**
     * There is no else after the 401 test, so a 401 posts UnauthorizedEvent and then
     * AnsweredFeedbackEvent as well. Any status reaches AnsweredFeedbackEvent, so its subscribers
     * must check response.code() themselves.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onAnswerFeedback(final AnswerFeedbackEvent event) {
        String tokenID = null;
        if (event.person != null) {
            tokenID = event.person.getTokenID();
        }

        this.calls.answerFeedback(tokenID, event.eventID, event.content).enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                if (response.code() == 401) {
                    bus.post(new InEvent.UnauthorizedEvent());
                }
                bus.post(new AnsweredFeedbackEvent(response));
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                bus.post(new AnswerFeedbackErrorEvent());
            }
        });
    }

    /**
     * No Person or token here: the credentials are personID and password. A 401 is posted as
     * AnswerFeedbackErrorEvent, so this path never posts UnauthorizedEvent. Every other status,
     * 500 included, arrives as AnsweredFeedbackEvent.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onAnswerFeedbackWithPassword(final AnswerFeedbackWithPasswordEvent event) {
        this.calls.answerFeedback(event.eventID, event.personID, event.password, event.content).enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                if (response.code() == 401) {
                    bus.post(new AnswerFeedbackErrorEvent());
                } else {
                    bus.post(new AnsweredFeedbackEvent(response));
                }
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                bus.post(new AnswerFeedbackErrorEvent());
            }
        });
    }

    /**
     * The Got events carry the raw Retrofit Response, not parsed data. Subscribers read the
     * JsonElement body themselves, and it is only posted after a 200.
     */
    public static class GotFeedbackEvent {
        public final Response<JsonElement> response;
        public GotFeedbackEvent(Response<JsonElement> response) {
            this.response = response;
        }
    }

    public static class GotFeedbackBySelectionEvent {
        public final Response<JsonElement> response;
        public GotFeedbackBySelectionEvent(Response<JsonElement> response) {
            this.response = response;
        }
    }

    public static class GotMeetingFeedbackEvent {
        public final Response<JsonElement> response;
        public GotMeetingFeedbackEvent(Response<JsonElement> response) {
            this.response = response;
        }
    }

    public static class GotSingleFeedbackEvent {
        public final Response<JsonElement> response;
        public GotSingleFeedbackEvent(Response<JsonElement> response) {
            this.response = response;
        }
    }

    /**
     * t is the Throwable from onFailure. selection is the selection lookup's value, or null for
     * the other three lookups.
     */
    public static class GetFeedbackErrorEvent {
        public final Throwable t;
        public final String selection;
        public GetFeedbackErrorEvent(Throwable t, String selection) {
            this.t = t;
            this.selection = selection;
        }
    }

    /**
     * Posted for any reply status other than 200 and 401.
     */
    public static class NoFeedbackAvaibleEvent {
        public final String selection;
        public NoFeedbackAvaibleEvent(String selection) {
            this.selection = selection;
        }
    }
    
    // SEND
    public static class GetFeedbackEvent {
        /**
         * person may be null, and only its token is read from it.
         */
        public final Person person;
        public final Integer activityId;
        public GetFeedbackEvent(Person person, Integer activityId) {
            this.person = person;
            this.activityId = activityId;
        }
    }

    public static class GetFeedbackBySelectionEvent {
        public final Person person;
        public final String eventId;
        public final String selection;
        public GetFeedbackBySelectionEvent(Person person, String eventId, String selection) {
            this.person = person;
            this.eventId = eventId;
            this.selection = selection;
        }
    }

    public static class GetMeetingFeedbackEvent {
        public final Person person;
        public final String meetingId;
        public GetMeetingFeedbackEvent(Person person, String meetingId) {
            this.person = person;
            this.meetingId = meetingId;
        }
    }

    public static class GetSingleFeedbackEvent {
        public final Person person;
        public final String feedbackID;
        public GetSingleFeedbackEvent(Person person, String feedbackID) {
            this.person = person;
            this.feedbackID = feedbackID;
        }
    }

    /**
     * The Event constructor reads getEventID() at once, so it needs a non-null event. The int id
     * is boxed when it is passed to the Integer query parameter.
     */
    public static class AnswerFeedbackEvent {
        public final int eventID;
        public final Person person;
        public final String content;

        public AnswerFeedbackEvent(int eventID, Person person, String content) {
            this.eventID = eventID;
            this.person = person;
            this.content = content;
        }

        public AnswerFeedbackEvent(Event event, Person person, String content) {
            this.eventID = event.getEventID();
            this.person = person;
            this.content = content;
        }
    }

    /**
     * Unlike the other request events, these fields are not final and can be changed after
     * construction. The password travels as a form field.
     */
    public static class AnswerFeedbackWithPasswordEvent {
        public int eventID;
        public int personID;
        public String password;
        public String content;

        public AnswerFeedbackWithPasswordEvent(int eventID, int personID, String password, String content) {
            this.eventID = eventID;
            this.personID = personID;
            this.password = password;
            this.content = content;
        }
    }

    /**
     * Wraps whatever reply the server sent, so a non-2xx status can arrive here too.
     */
    public static class AnsweredFeedbackEvent {
        public Response<JsonElement> response;

        public AnsweredFeedbackEvent(Response<JsonElement> response) {
            this.response = response;
        }
    }

    /**
     * Carries nothing. It is posted on a transport failure from either answer handler, and on a
     * 401 from the password path.
     */
    public static class AnswerFeedbackErrorEvent {

    }
}
