/*
 * Turns request events posted on an EventBus into calls against the event web API, then posts the
 * outcome back on the same bus as result events. Each @Subscribe handler runs on a background
 * thread (ThreadMode.ASYNC), reads tokens and IDs from its request object, and enqueues a Retrofit
 * call built from the nested Calls interface. It then wraps the raw Response, a Throwable or a
 * null response in a result class. Four handlers also post InEvent.UnauthorizedEvent ahead of the
 * result when the server answers 401. The constructor creates and registers Event, Badge, Tag,
 * EventTool and Placeholder instances, so those objects listen on the same bus as this service.
 */
package com.dalmeria.inevent.service;

import android.content.Context;

import com.dalmeria.inevent.InEvent;
import com.dalmeria.inevent.content.Badge;
import com.dalmeria.inevent.content.Event;
import com.dalmeria.inevent.content.EventTool;
import com.dalmeria.inevent.content.JsonResponse;
import com.dalmeria.inevent.content.Person;
import com.dalmeria.inevent.content.Placeholder;
import com.dalmeria.inevent.content.Tag;
import com.dalmeria.inevent.helper.Constants;
import com.dalmeria.inevent.helper.NetworkHelper;

import java.util.List;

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

public class EventService {

    private EventBus bus;
    public Calls calls;

    /**
     * These instances exist here only to be registered on the bus; this class keeps the references
     * but reads nothing from them.
     */
    private Event event;
    private Badge badge;
    private Tag tag;
    private EventTool eventTool;
    private Placeholder placeholder;

    public EventService(EventBus bus, Context context) {
        this.bus = bus;
        Retrofit retrofit = NetworkHelper.getRetrofit(context);
        calls = retrofit.create(Calls.class);

        // Services
        this.event = new Event();
        this.badge = new Badge();
        this.tag = new Tag();
        this.eventTool = new EventTool();
        this.placeholder = new Placeholder();

        // Registering makes EventBus deliver posted events to these objects' @Subscribe methods,
        // and EventBus throws if a registered class has no such method.
        this.bus.register(this.event);
        this.bus.register(this.badge);
        this.bus.register(this.tag);
        this.bus.register(this.eventTool);
        this.bus.register(this.placeholder);
    }

    //region Load Event
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onLoadEvent(LoadEvent ev) {
        // A missing user sends no tokenID at all, because Retrofit drops @Query parameters whose
        // value is null; ev.event must still be non-null.
        String tokenID = (ev.user != null) ? ev.user.getTokenID() : null;
        Call<Event> call = calls.get(tokenID, ev.event.getEventID());
        call.enqueue(new Callback<Event>() {
            @Override
            public void onResponse(Call<Event> call, Response<Event> response) {
                // A 401 still falls through to EventLoaded, so subscribers get both events and
                // must check response.code() themselves.
                if (response.code() == 401) {
                    bus.post(new InEvent.UnauthorizedEvent());
                }
                bus.post(new EventLoaded(response));
            }

            @Override
            public void onFailure(Call<Event> call, Throwable t) {
                bus.post(new EventErrorEvent(t));
            }
        });
    }
    //endregion

    //region Load Events
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onLoadEvents(LoadEventsEvent ev) {
        String tokenID = (ev.user != null) ? ev.user.getTokenID() : null;
        // Timestamps are sent as decimal text, for example 42L becomes "42". Null dates, limit and
        // offset, which the two-argument constructor sets, are left out of the query.
        String dateBegin = (ev.dateBegin != null) ? String.valueOf(ev.dateBegin) : null;
        String dateEnd = (ev.dateEnd != null) ? String.valueOf(ev.dateEnd) : null;
        // companyID comes from Constants rather than from the request, and dateInclusive is always
        // sent as 1 and webinar as 0 here.
        Call<List<Event>> call = calls.find(
                Constants.COMPANY_ID,
                tokenID,
                ev.name,
                1,
                dateBegin,
                dateEnd,
                0,
                ev.limit,
                ev.offset
        );
        call.enqueue(new Callback<List<Event>>() {
            @Override
            public void onResponse(Call<List<Event>> call, Response<List<Event>> response) {
                if (response.code() == 401) {
                    bus.post(new InEvent.UnauthorizedEvent());
                }
                bus.post(new EventListEvent(response));
            }

            @Override
            public void onFailure(Call<List<Event>> call, Throwable t) {
                bus.post(new EventErrorEvent(t));
            }
        });
    }
    //endregion

    //region Load Badges
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onLoadBadges(LoadBadgesEvent ev) {
        // Unlike onLoadEvent, this dereferences ev.user directly, so a LoadBadgesEvent needs a
        // non-null user as well as a non-null event.
        Call<List<Badge>> call = calls.findBadges(ev.user.getTokenID(), ev.event.getEventID());
        call.enqueue(new Callback<List<Badge>>() {
            @Override
            public void onResponse(Call<List<Badge>> call, Response<List<Badge>> response) {
                if (response.code() == 401) {
                    bus.post(new InEvent.UnauthorizedEvent());
                }
                bus.post(new BadgeListEvent(response));
            }

            @Override
            public void onFailure(Call<List<Badge>> call, Throwable t) {
                bus.post(new EventErrorEvent(t));
            }
        });
    }
    //endregion

    //region Load Event Tool
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onLoadEventTool(final LoadEventTool ev) {
        // No tokenID is sent for the tool request, and the Context from the request is passed
        // through unchanged to EventToolSaveEvent.
        Call<EventTool> call = calls.getTool(ev.event.getEventID());
        call.enqueue(new Callback<EventTool>() {
            @Override
            public void onResponse(Call<EventTool> call, Response<EventTool> response) {
                if (response.code() == 401) {
                    bus.post(new InEvent.UnauthorizedEvent());
                }
                bus.post(new EventToolSaveEvent(response, ev.context));
            }

            @Override
            public void onFailure(Call<EventTool> call, Throwable t) {
                bus.post(new EventErrorEvent(t));
            }
        });
    }
    //endregion

    //region Load Tags
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onLoadTags(final LoadTagsEvent ev) {
        Call<List<Tag>> call = calls.getTags(ev.user.getTokenID(), ev.event.getEventID());
        call.enqueue(new Callback<List<Tag>>() {
            @Override
            public void onResponse(Call<List<Tag>> call, Response<List<Tag>> response) {
                // There is no 401 check here, and the context is null when the request used the
                // two-argument constructor.
                bus.post(new TagListEvent(response, ev.context));
            }

            @Override
            public void onFailure(Call<List<Tag>> call, Throwable t) {
                bus.post(new EventErrorEvent(t));
            }
        });
    }
    //endregion

    //region Enroll Person
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onEnrollPerson(EnrollPersonEvent ev) {
        // The access code goes in the form body, while tokenID and eventID stay in the query
        // string.
        Call<Person> call = calls.enroll(ev.user.getTokenID(), ev.event.getEventID(), ev.accessCode);
        call.enqueue(new Callback<Person>() {
            @Override
            public void onResponse(Call<Person> call, Response<Person> response) {
                bus.post(new PersonEnrolledEvent(response));
            }

            @Override
            public void onFailure(Call<Person> call, Throwable t) {
                bus.post(new EventErrorEvent(t));
            }
        });
    }
    //endregion

    //region Enroll Form Person
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onEnrollFormPerson(EnrollFormPersonEvent ev) {
        // Arguments are positional and must match the order of enrollForm. ev.email is passed
        // twice, once as email and once as the invite field, and the event's own password is sent
        // as accessCode. No tokenID is sent, and null fields are left out of the form body.
        Call<Person> call = calls.enrollForm(
                ev.event.getEventID(),
                ev.firstName,
                ev.lastName,
                ev.username,
                ev.email,
                ev.password,
                ev.role,
                ev.company,
                ev.email,
                ev.feedbackContent,
                ev.event.getPassword()
        );
        call.enqueue(new Callback<Person>() {
            @Override
            public void onResponse(Call<Person> call, Response<Person> response) {
                bus.post(new PersonEnrolledEvent(response));
            }
            @Override
            public void onFailure(Call<Person> call, Throwable t) {
                bus.post(new EventErrorEvent(t));
            }
        });
    }
    //endregion

    //region Load Event Printer
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onLoadPrinter(LoadEventPrinter ev) {
        // The printer data comes back as a generic JsonResponse rather than as a typed model.
        Call<JsonResponse> call = calls.getPrinter(ev.user.getTokenID(), ev.event.getEventID());
        call.enqueue(new Callback<JsonResponse>() {
            @Override
            public void onResponse(Call<JsonResponse> call, Response<JsonResponse> response) {
                bus.post(new EventPrinterLoaded(response));
            }

            @Override
            public void onFailure(Call<JsonResponse> call, Throwable t) {
                bus.post(new EventErrorEvent(t));
            }
        });
    }
    //endregion

    //region Get Printed Labels
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onGetPrintedLabels(LoadPrintedLabels ev) {
        Call<List<JsonResponse>> call = calls.getPrintedLabels(ev.user.getTokenID(), ev.event.getEventID());
        call.enqueue(new Callback<List<JsonResponse>>() {
            @Override
            public void onResponse(Call<List<JsonResponse>> call, Response<List<JsonResponse>> response) {
                bus.post(new EventPrintedLabelsLoaded(response));
            }

            // A failure posts nothing, so a listener waiting on EventPrintedLabelsLoaded hears
            // only about completed HTTP responses.
            @Override
            public void onFailure(Call<List<JsonResponse>> call, Throwable t) {

            }
        });
    }
    //endregion

    //region Load Placeholders
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onFindPlaceholders(FindPlaceholdersEvent ev) {
        // Takes the raw tokenID and eventID from the request rather than Person and Event objects.
        Call<List<JsonResponse>> call = calls.findPlaceholders(ev.tokenID, ev.eventID);
        call.enqueue(new Callback<List<JsonResponse>>() {
            @Override
            public void onResponse(Call<List<JsonResponse>> call, Response<List<JsonResponse>> response) {
                bus.post(new PlaceholdersLoadedEvent(ev.context, response));
            }

            @Override
            public void onFailure(Call<List<JsonResponse>> call, Throwable t) {
                // A failure is reported as the same event with a null response, so subscribers
                // must treat null as an error; the context travels with both outcomes.
                bus.post(new PlaceholdersLoadedEvent(ev.context, null));
            }
        });
    }
    //endregion

    //region Load Lists
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onLoadLists(final LoadLists ev) {
        Call<List<JsonResponse>> call = calls.findLists(ev.tokenID, ev.event.getEventID());
        call.enqueue(new Callback<List<JsonResponse>>() {
            @Override
            public void onResponse(Call<List<JsonResponse>> call, Response<List<JsonResponse>> response) {
                bus.post(new ListsEvent(response));
            }

            @Override
            public void onFailure(Call<List<JsonResponse>> call, Throwable t) {
                // As with placeholders, failure is signalled by a null response inside ListsEvent
                // rather than by EventErrorEvent.
                bus.post(new ListsEvent(null));
            }
        });
    }
    //endregion

    static public class LoadEvent {
        /**
         * May be null, in which case the handler sends the request without a token.
         */
        public Person user;
        public Event event;
        public LoadEvent(Person user, Event event) {
            this.user = user;
            this.event = event;
        }
    }

    /**
     * Search request whose name, optional date window and paging values feed company.event.find.
     */
    static public class LoadEventsEvent {
        public Person user;
        public String name;
        /**
         * Plain Long values that the handler sends as decimal strings; null leaves the bound open.
         */
        public Long dateBegin;
        public Long dateEnd;
        public Integer limit;
        public Integer offset;

        /**
         * Leaves dates and paging null, so the request carries only companyID, the token if there
         * is a user, name, dateInclusive and webinar.
         */
        public LoadEventsEvent(Person user, String name) {
            this.user = user;
            this.name = name;
            this.dateBegin = null;
            this.dateEnd = null;
            this.limit = null;
            this.offset = null;
        }

        public LoadEventsEvent(Person user, String name, Long dateBegin, Long dateEnd, Integer limit, Integer offset) {
            this.user = user;
            this.name = name;
            this.dateBegin = dateBegin;
            this.dateEnd = dateEnd;
            this.limit = limit;
            this.offset = offset;
        }
    }

    static public class LoadBadgesEvent {
        public Person user;
        public Event event;
        public LoadBadgesEvent(Person user, Event event) {
            this.user = user;
            this.event = event;
        }
    }

    static public class LoadEventTool {
        public Event event;
        public Context context;
        public LoadEventTool(Event event, Context context) {
            this.event = event;
            this.context = context;
        }
    }

    static public class LoadTagsEvent {
        public Person user;
        public Event event;
        /**
         * Stays null with the two-argument constructor and is copied unchanged into the resulting
         * TagListEvent.
         */
        public Context context = null;
        public LoadTagsEvent(Person user, Event event) {
            this.user = user;
            this.event = event;
        }
        public LoadTagsEvent(Person user, Event event, Context context) {
            this.user = user;
            this.event = event;
            this.context = context;
        }
    }

    static public class EnrollPersonEvent {
        public Person user;
        public Event event;
        public String accessCode;

        public EnrollPersonEvent(Person user, Event event, String accessCode) {
            this.user = user;
            this.event = event;
            this.accessCode = accessCode;
        }
    }

    /**
     * Registration data for a person without a token; the event supplies both eventID and the
     * password that is sent as accessCode.
     */
    static public class EnrollFormPersonEvent {
        public Event event;
        public String firstName;
        public String lastName;
        public String username;
        public String email;
        public String password;
        public String role;
        public String company;
        public String feedbackContent;

        public EnrollFormPersonEvent(
                Event event,
                String firstName,
                String lastName,
                String username,
                String email,
                String password,
                String role,
                String company,
                String feedbackContent
        ) {
            this.event = event;
            this.firstName = firstName;
            this.lastName = lastName;
            this.username = username;
            this.email = email;
            this.password = password;
            this.role = role;
            this.company = company;
            this.feedbackContent = feedbackContent;
        }
    }

    static public class LoadEventPrinter {
        public Person user;
        public Event event;
        public LoadEventPrinter(Person user, Event event) {
            this.user = user;
            this.event = event;
        }
    }

    static public class LoadPrintedLabels {
        public Person user;
        public Event event;
        public LoadPrintedLabels(Person user, Event event) {
            this.user = user;
            this.event = event;
        }
    }

    static public class FindPlaceholdersEvent {
        public Context context;
        public String tokenID;
        public Integer eventID;
        public FindPlaceholdersEvent(Context context, String tokenID, Integer eventID) {
            this.context = context;
            this.tokenID = tokenID;
            this.eventID = eventID;
        }
    }

    static public class LoadLists {
        public String tokenID;
        public Event event;
        public LoadLists(String tokenID, Event event) {
            this.tokenID = tokenID;
            this.event = event;
        }
    }

    // Events
    static public class EventLoaded {
        /**
         * Holds the raw Retrofit response, so receivers can read the status code and error body as
         * well as the parsed Event; body() is null for non-2xx codes.
         */
        public Response<Event> response;
        public EventLoaded(Response<Event> response) {
            this.response = response;
        }
    }

    static public class EventListEvent {
        public Response<List<Event>> response;
        public EventListEvent(Response<List<Event>> response) {
            this.response = response;
        }
    }

    static public class EventListSaveEvent {
        public Response<List<Event>> response;
        public Context context;
        public EventListSaveEvent(Response<List<Event>> response, Context context) {
            this.response = response;
            this.context = context;
        }
    }

    /**
     * Posted by several handlers without any note of its origin, so a receiver cannot tell from it
     * which request failed.
     */
    static public class EventErrorEvent {
        public Throwable throwable;
        public EventErrorEvent(Throwable throwable) {
            this.throwable = throwable;
        }
    }

    static public class PersonEnrolledEvent {
        public Response<Person> response;
        public PersonEnrolledEvent(Response<Person> response) {
            this.response = response;
        }
    }

    static public class EventToolSaveEvent {
        public Response<EventTool> response;
        public Context context;
        public EventToolSaveEvent(Response<EventTool> response, Context context) {
            this.response = response;
            this.context = context;
        }
    }

    // Badges
    static public class BadgeListEvent {
        public Response<List<Badge>> response;
        public BadgeListEvent(Response<List<Badge>> response) {
            this.response = response;
        }
    }

    static public class BadgeListSaveEvent {
        public Response<List<Badge>> response;
        public Context context;
        public BadgeListSaveEvent(Response<List<Badge>> response, Context context) {
            this.response = response;
            this.context = context;
        }
    }

    // Tags
    static public class TagListEvent {
        public Response<List<Tag>> response;
        public Context context = null;
        public TagListEvent(Response<List<Tag>> response) {
            this.response = response;
        }
        public TagListEvent(Response<List<Tag>> response, Context context) {
            this.response = response;
            this.context = context;
        }
    }

    // Printer
    static public class EventPrinterLoaded {
        public Response<JsonResponse> response;
        public EventPrinterLoaded(Response<JsonResponse> response) {
            this.response = response;
        }
    }

    // Placeholders
    static public class PlaceholdersLoadedEvent {
        public Context context;
        /**
         * Null when the request failed at the network or conversion level rather than with an HTTP
         * status.
         */
        public Response<List<JsonResponse>> response;
        public PlaceholdersLoadedEvent(Context context, Response<List<JsonResponse>> response) {
            this.context = context;
            this.response = response;
        }
    }

    // Lists
    static public class ListsEvent {
        /**
         * Null when the lists request failed before any HTTP response arrived.
         */
        public Response<List<JsonResponse>> response;
        public ListsEvent(Response<List<JsonResponse>> response) {
            this.response = response;
        }
    }

    static public class EventPrintedLabelsLoaded {
        public Response<List<JsonResponse>> response;
        public EventPrintedLabelsLoaded(Response<List<JsonResponse>> response) {
            this.response = response;
        }
    }

    static public interface Calls {
        @GET("?action=event.get")
        Call<Event> get(
                @Query("tokenID") String tokenID,
                @Query("eventID") Integer eventID
        );

        /**
         * Parameters map positionally to the onLoadEvents call: companyID, token, name,
         * dateInclusive, the date window, webinar, then limit and offset.
         */
        @GET("?action=company.event.find&selection=best-fit")
        Call<List<Event>> find(
                @Query("companyID") Integer companyID,
                @Query("tokenID") String tokenID,
                @Query("name") String name,
                @Query("dateInclusive") Integer dateInclusive,
                @Query("dateBegin") String dateBegin,
                @Query("dateEnd") String dateEnd,
                @Query("webinar") Integer webinar,
                @Query("limit") Integer limit,
                @Query("offset") Integer offset
        );

        @GET("?action=person.badge.find")
        Call<List<Badge>> findBadges(
                @Query("tokenID") String tokenID,
                @Query("eventID") Integer eventID
        );

        /**
         * Takes only eventID and no tokenID.
         */
        @GET("?action=event.tool.get")
        Call<EventTool> getTool(@Query("eventID") Integer eventID);

        @GET("?action=tag.find&selection=all")
        Call<List<Tag>> getTags(
                @Query("tokenID") String tokenID,
                @Query("eventID") Integer eventID
        );

        @FormUrlEncoded
        @POST("?action=event.person.bind")
        Call<Person> enroll(
                @Query("tokenID") String tokenID,
                @Query("eventID") Integer eventID,
                @Field("accessCode") String accessCode
        );

        /**
         * eventID stays in the query string, and all other values, including invite and
         * accessCode, are form fields.
         */
        @FormUrlEncoded
        @POST("?action=form.respondRegistration")
        Call<Person> enrollForm(
                @Query("eventID") Integer eventID,
                @Field("firstName") String firstName,
                @Field("lastName") String lastName,
                @Field("username") String username,
                @Field("email") String email,
                @Field("password") String password,
                @Field("role") String role,
                @Field("company") String company,
                @Field("invite") String invite,
                @Field("feedbackContent") String feedbackContent,
                @Field("accessCode") String accessCode
        );

        @GET("?action=event.printer.get")
        Call<JsonResponse> getPrinter(
                @Query("tokenID") String tokenID,
                @Query("eventID") Integer eventID
        );

        @GET("?action=placeholder.find")
        Call<List<JsonResponse>> findPlaceholders(
                @Query("tokenID") String tokenID,
                @Query("eventID") Integer eventID
        );

        @GET("?action=list.find")
        Call<List<JsonResponse>> findLists(
                @Query("tokenID") String tokenID,
                @Query("eventID") Integer eventID
        );

        @GET("?action=event.person.printedList")
        Call<List<JsonResponse>> getPrintedLabels(
                @Query("tokenID") String tokenID,
                @Query("eventID") Integer eventID
        );
    }
}
