package com.dalmeria.inevent.content;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import com.dalmeria.inevent.helper.NetworkHelper;
import com.dalmeria.inevent.helper.UTCDate;
import com.dalmeria.inevent.interfaces.DateInterface;
import com.dalmeria.inevent.network.DefAPI;
import com.dalmeria.inevent.network.HttpClientHelper;
import com.dalmeria.inevent.service.EventService;
import com.google.gson.JsonObject;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.joda.time.DateTimeZone;
import org.joda.time.LocalDate;
import org.json.JSONObject;

import retrofit2.Response;

/**
 * Model of one event, stored by ORMLite with eventID as primary key and built from either a Gson
 * JsonObject or an org.json JSONObject. Both constructors read the same keys, so a key added to
 * one must be added to the other.
 */
public class Event extends TranslatableModel implements DateInterface {

    public static final String TAG = "Event";
    public static final String ID_FIELD_NAME = "id";

    //
    // Stored fields
    //

    @DatabaseField(id = true)
    private int eventID;

    /**
     * Name of the event.
     */
    @DatabaseField
    private String name;

    @DatabaseField
    private String cname;

    /**
     * Nickname of the event. Also used to form the URL of the enrollment form.
     */
    @DatabaseField
    private String nickname;

    @DatabaseField
    private String agreement;

    @DatabaseField
    private String email;

    /**
     * Description of the event, translated on read.
     */
    @DatabaseField
    private String description;

    @DatabaseField
    private String cover;

    /**
     * Start of the event, in seconds.
     */
    @DatabaseField
    private long dateBegin;

    /**
     * Same as {@link #dateBegin}, read from the "dateBeginTimezone" key.
     */
    @DatabaseField
    private long dateBeginTimeZone;

    /**
     * End of the event, in seconds.
     */
    @DatabaseField
    private long dateEnd;

    /**
     * Same as {@link #dateEnd}, read from the "dateEndTimezone" key.
     */
    @DatabaseField
    private long dateEndTimeZone;

    @DatabaseField
    private String enrollmentBegin;

    @DatabaseField
    private String enrollmentEnd;

    @DatabaseField
    private String timezone;

    /**
     * Latitude of the event's location.
     */
    @DatabaseField
    private String latitude;

    /**
     * Longitude of the event's location.
     */
    @DatabaseField
    private String longitude;

    /**
     * Address of the event's location.
     */
    @DatabaseField
    private String address;

    @DatabaseField
    private String city;

    @DatabaseField
    private String state;

    @DatabaseField
    private String spot;

    @DatabaseField
    private String fugleman;

    @DatabaseField
    private boolean requiresTicket;

    @DatabaseField
    private String ebEventID;

    @DatabaseField
    private String ticketURL;

    /**
     * The website of the event.
     */
    @DatabaseField
    private String website;

    /**
     * The Facebook page of the event.
     */
    @DatabaseField
    private String facebook;

    /**
     * The Twitter feed of the event.
     */
    @DatabaseField
    private String twitter;

    @DatabaseField
    private String active;

    /**
     * "1" when the event is public.
     */
    @DatabaseField
    private String isPublic;

    /**
     * Access code of the event, read from the "accessCode" key.
     */
    @DatabaseField
    private String password;

    @DatabaseField
    private String sandbox;

    /**
     * "4" marks an admin.
     */
    @DatabaseField
    private String level;

    @DatabaseField
    private String approved;

    @DatabaseField
    private String entries;

    @DatabaseField
    private boolean automaticEnrollment;

    @DatabaseField
    private String wireless;

    @DatabaseField
    private boolean filled;

    @DatabaseField
    private boolean sponsor;

    @DatabaseField
    private boolean hasTag;

    @DatabaseField
    private boolean hasForm;

    @DatabaseField
    private String accessEnd;

    @DatabaseField
    private boolean presential;

    @DatabaseField
    private int companyLevel;

    @DatabaseField
    private int systemLevel;

    /**
     * Raw JSON the event was built from; returned by {@link #toString()}.
     */
    @DatabaseField
    private String json;

    @DatabaseField
    private int pos;

    //
    // Fields not stored in the database
    //

    private Bitmap coverBm;

    private Ticket ticket;

    /**
     * Stays null until populatePeople or setPeople runs, so callers must handle null.
     */
    private List<Person> people = null;

    /**
     * Stays null until populateSpeakers or setSpeakers runs.
     */
    private List<Speaker> speakers = null;

    //
    // Methods
    //

    public Event() {

    }

    /**
     * Long.parseLong throws NumberFormatException when a date value is not a plain integer string,
     * so construction fails outright on such input. Every boolean flag is true only for the exact
     * string "1"; values like "true" or "01" give false.
     */
    public Event(JsonObject in) {
        super(in);
        this.eventID = parseInt(getWithEH(in, "eventID"), 0);
        this.name = getWithEH(in, "name");
        this.cname = getWithEH(in, "cname");
        this.nickname = getWithEH(in, "nickname");
        this.agreement = getWithEH(in, "agreement");
        this.email = getWithEH(in, "email");
        this.description = getWithEH(in, "description");
        this.cover = getWithEH(in, "cover");
        this.dateBegin = Long.parseLong(getWithEH(in, "dateBegin"));
        this.dateBeginTimeZone = Long.parseLong(getWithEH(in, "dateBeginTimezone"));
        this.dateEnd = Long.parseLong(getWithEH(in, "dateEnd"));
        this.dateEndTimeZone = Long.parseLong(getWithEH(in, "dateEndTimezone"));
        this.enrollmentBegin = getWithEH(in, "enrollmentBegin");
        this.enrollmentEnd = getWithEH(in, "enrollmentEnd");
        this.timezone = getWithEH(in, "timezone");
        this.latitude = getWithEH(in, "latitude");
        this.longitude = getWithEH(in, "longitude");
        this.address = getWithEH(in, "address");
        this.city = getWithEH(in, "city");
        this.state = getWithEH(in, "state");
        this.spot = getWithEH(in, "spot");
        this.fugleman = getWithEH(in, "fugleman");
        this.requiresTicket = getWithEH(in, "requiresTicket").equals("1");
        this.ebEventID = getWithEH(in, "ebEventID");
        this.ticketURL = getWithEH(in, "ticketURL");
        this.website = getWithEH(in, "website");
        this.facebook = getWithEH(in, "facebook");
        this.twitter = getWithEH(in, "twitter");
        this.active = getWithEH(in, "active");
        // The server key is "public", a Java reserved word, so the field is named isPublic.
        this.isPublic = getWithEH(in, "public");
        this.password = getWithEH(in, "accessCode");
        this.sandbox = getWithEH(in, "sandbox");
        this.level = getWithEH(in, "level");
        this.approved = getWithEH(in, "approved");
        this.entries = getWithEH(in, "entries");
        this.automaticEnrollment = getWithEH(in, "automaticEnrollment").equals("1");
        this.wireless = getWithEH(in, "wireless");
        this.filled = getWithEH(in, "filled").equals("1");
        this.sponsor = getWithEH(in, "sponsor").equals("1");
        this.hasTag = getWithEH(in, "hasTag").equals("1");
        this.hasForm = getWithEH(in, "hasForm").equals("1");
        this.accessEnd = getWithEH(in, "accessEnd");
        this.presential = getWithEH(in, "presential").equals("1");
        // The two levels pass 1 as the second argument, while eventID and pos pass 0.
        this.companyLevel = parseInt(getWithEH(in, "companyLevel"), 1);
        this.systemLevel = parseInt(getWithEH(in, "systemLevel"), 1);
        // Keeps the whole source object as text so toString can return it. Events made with the
        // no-argument constructor get this value only from the database column.
        this.json = in.toString();
        this.pos = parseInt(getWithEH(in, "pos"), 0);
    }

    /**
     * Mirror of the JsonObject constructor for org.json input. The same parsing rules and failures
     * apply.
     */
    public Event(final JSONObject in) {
        super(in);
        this.eventID = parseInt(getWithEH(in, "eventID"), 0);
        this.name = getWithEH(in, "name");
        this.cname = getWithEH(in, "cname");
        this.nickname = getWithEH(in, "nickname");
        this.agreement = getWithEH(in, "agreement");
        this.email = getWithEH(in, "email");
        this.description = getWithEH(in, "description");
        this.cover = getWithEH(in, "cover");
        this.dateBegin = Long.parseLong(getWithEH(in, "dateBegin"));
        this.dateBeginTimeZone = Long.parseLong(getWithEH(in, "dateBeginTimezone"));
        this.dateEnd = Long.parseLong(getWithEH(in, "dateEnd"));
        this.dateEndTimeZone = Long.parseLong(getWithEH(in, "dateEndTimezone"));
        this.enrollmentBegin = getWithEH(in, "enrollmentBegin");
        this.enrollmentEnd = getWithEH(in, "enrollmentEnd");
        this.timezone = getWithEH(in, "timezone");
        this.latitude = getWithEH(in, "latitude");
        this.longitude = getWithEH(in, "longitude");
        this.address = getWithEH(in, "address");
        this.city = getWithEH(in, "city");
        this.state = getWithEH(in, "state");
        this.spot = getWithEH(in, "spot");
        this.fugleman = getWithEH(in, "fugleman");
        this.requiresTicket = getWithEH(in, "requiresTicket").equals("1");
        this.ebEventID = getWithEH(in, "ebEventID");
        this.ticketURL = getWithEH(in, "ticketURL");
        this.website = getWithEH(in, "website");
        this.facebook = getWithEH(in, "facebook");
        this.twitter = getWithEH(in, "twitter");
        this.active = getWithEH(in, "active");
        this.isPublic = getWithEH(in, "public");
        this.password = getWithEH(in, "accessCode");
        this.sandbox = getWithEH(in, "sandbox");
        this.level = getWithEH(in, "level");
        this.approved = getWithEH(in, "approved");
        this.entries = getWithEH(in, "entries");
        this.automaticEnrollment = getWithEH(in, "automaticEnrollment").equals("1");
        this.wireless = getWithEH(in, "wireless");
        this.filled = getWithEH(in, "filled").equals("1");
        this.sponsor = getWithEH(in, "sponsor").equals("1");
        this.hasTag = getWithEH(in, "hasTag").equals("1");
        this.hasForm = getWithEH(in, "hasForm").equals("1");
        this.accessEnd = getWithEH(in, "accessEnd");
        this.presential = getWithEH(in, "presential").equals("1");
        this.companyLevel = parseInt(getWithEH(in, "companyLevel"), 1);
        this.systemLevel = parseInt(getWithEH(in, "systemLevel"), 1);
        this.json = in.toString();
        this.pos = parseInt(getWithEH(in, "pos"), 0);
    }

    /**
     * EventBus delivers this on a background thread, so the database writes stay off the main
     * thread. It runs only for an Event instance registered with the bus. Nothing is saved when
     * the context or the response body is null.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onEventListSave(final EventService.EventListSaveEvent ereq) {
        Log.d(TAG, "onEventListSave triggered");
        if (ereq.context != null) {
            if (ereq.response.body() != null) {
                // Each event is saved on its own. saveToBD catches SQLException, so one failed row
                // does not stop the loop.
                for (Event e : ereq.response.body()) {
                    e.saveToBD(ereq.context);
                }
            }
        }
    }

    @Override
    public String toString() {
        return json;
    }

    public void populatePeople(final DatabaseHelper helper) throws SQLException {
        populatePeople(helper, false);
    }

    /**
     * The query has no event filter, so it loads every stored Person, ordered by name ascending.
     * With onlyOfflineStored it keeps only rows whose "downloaded" column is true. The result
     * replaces the people list.
     */
    public void populatePeople(final DatabaseHelper helper, boolean onlyOfflineStored) throws SQLException {
        final QueryBuilder<Person, Integer> personQb = helper.getPersonDao().queryBuilder();
        if (onlyOfflineStored) personQb.where().eq("downloaded", true);
        personQb.orderBy("name", true);
        final PreparedQuery<Person> personPq = personQb.prepare();
        people = helper.getPersonDao().query(personPq);
    }

    /**
     * Speakers are selected through a join on SpeakerEvent rows whose event_id equals this
     * eventID. Sorting is skipped on a null result, and speakers is replaced either way.
     */
    public void populateSpeakers(final DatabaseHelper helper) throws SQLException {
        final QueryBuilder<SpeakerEvent, Integer> seqb = helper.getSpeakerEventDao().queryBuilder();
        seqb.where().eq("event_id", getEventID());
        final QueryBuilder<Speaker, Integer> sqb = helper.getSpeakerDao().queryBuilder();
        sqb.join(seqb);
        final PreparedQuery<Speaker> pq = sqb.prepare();
        final List<Speaker> list = helper.getSpeakerDao().query(pq);
        if (list != null) Speaker.sortSpeakers(list);
        speakers = list;
    }

    /**
     * Built from the website base and the nickname. Nickname "conf" gives the base followed by
     * "conf/form.php". A null nickname is concatenated as the text "null".
     */
    public String getEnrollmentFormUrl() {
        return NetworkHelper.baseWebsite() + getNickname() + "/form.php";
    }

    /**
     * Requests a given Event from the server ("event.get").
     *
     * @param tokenID Token ID of the Person, in String format.
     * @param eventID String format of the eventID integer from the Event object.
     * @param ds      Receives the answer.
     */
    @SuppressWarnings("unused")
    public static void get(final String tokenID,
                           final String eventID,
                           final DefAPI ds) {
        // Static, so it needs no Event instance; the eventID comes in already as a string. Calls
        // with only GET parameters pass 0 to newRequest. Calls that add a POST parameter pass 1.
        final HttpClientHelper client = new HttpClientHelper(DefAPI.HOST);
        client.addParamForGet("action", "event.get");
        client.addParamForGet("tokenID", tokenID);
        client.addParamForGet("eventID", eventID);

        ds.newRequest(client, 0, ds.getDelegateReceiver());
    }

    /**
     * Sends the values of the given fields to the server, one request per field.
     *
     * @param keysToFlush Field names of the attributes to send.
     */
    @SuppressWarnings("unused")
    public void edit(final String tokenID,
                     String[] keysToFlush,
                     final DefAPI ds) throws NoSuchFieldException, IllegalAccessException, IllegalArgumentException {
        // Sends one request per key, so an empty array sends nothing. Each key both names the
        // field read here and is sent as the server "key". The value is cast to String, so keys
        // must name String fields; boolean and int fields such as requiresTicket or pos fail the
        // cast.
        for (String key : keysToFlush) {
            final HttpClientHelper client = new HttpClientHelper(DefAPI.HOST);
            client.addParamForGet("action", "event.edit");
            client.addParamForGet("tokenID", tokenID);
            client.addParamForGet("eventID", String.valueOf(getEventID()));
            client.addParamForGet("key", key);
            // The value goes in the POST body; the key and identifiers stay in the query string.
            client.addParamForPost("value", (String) getValueOfField(key));
            ds.newRequest(client, 1, ds.getDelegateReceiver());
        }
    }

    /**
     * Links the authenticated user to an event.
     */
    @SuppressWarnings("unused")
    public void bind(final String tokenID,
                     final DefAPI ds) {
        // Uses the eventID field directly, unlike edit, which goes through getEventID; both give
        // the same value here.
        final HttpClientHelper client = new HttpClientHelper(DefAPI.HOST);
        client.addParamForGet("action", "event.person.bind");
        client.addParamForGet("tokenID", tokenID);
        client.addParamForGet("eventID", String.valueOf(eventID));

        ds.newRequest(client, 0, ds.getDelegateReceiver());
    }

    /**
     * Re-requests the Event object from the server.
     */
    @SuppressWarnings("unused")
    public void refresh(final String tokenID,
                        final DefAPI ds) {
        final HttpClientHelper client = new HttpClientHelper(DefAPI.HOST);
        client.addParamForGet("action", "event.get");
        client.addParamForGet("tokenID", tokenID);
        client.addParamForGet("eventID", String.valueOf(eventID));

        ds.newRequest(client, 0, ds.getDelegateReceiver());
    }

    /**
     * Same "event.get" request as the tokenID overload, but without a tokenID parameter.
     */
    @SuppressWarnings("unused")
    public void refresh(final DefAPI ds) {
        final HttpClientHelper client = new HttpClientHelper(DefAPI.HOST);
        client.addParamForGet("action", "event.get");
        client.addParamForGet("eventID", String.valueOf(eventID));

        ds.newRequest(client, 0, ds.getDelegateReceiver());
    }

    /**
     * Requests the approved people of this event from the server.
     */
    @SuppressWarnings("unused")
    public void getPeople(final String tokenID, final DefAPI ds) {
        final HttpClientHelper client = new HttpClientHelper(DefAPI.HOST);
        client.addParamForGet("action", "event.person.find");
        client.addParamForGet("tokenID", tokenID);
        client.addParamForGet("eventID", String.valueOf(eventID));
        // Only the "approved" selection is requested; other people of the event are not asked for.
        client.addParamForGet("selection", "approved");

        ds.newRequest(client, 0, ds.getDelegateReceiver());
    }

    /**
     * Method to retrieve the news from the event.
     */
    @SuppressWarnings("unused")
    public void news(final String authString,
                     final String tokenID,
                     final int offset,
                     final DefAPI ds) {
        // Fixed page size. The caller moves through pages with offset, for example offset 40 with
        // limit 20 for the third page of 20.
        final int limit = 20;
        final HttpClientHelper client = new HttpClientHelper(DefAPI.HOST);
        client.addParamForGet("action", "news.find");
        client.addParamForGet("tokenID", tokenID);
        client.addParamForGet("selection", authString);
        client.addParamForGet("eventID", String.valueOf(eventID));
        client.addParamForGet("limit", String.valueOf(limit));
        client.addParamForGet("offset", String.valueOf(offset));

        ds.newRequest(client, 0, ds.getDelegateReceiver());
    }

    /**
     * Sends a message (news) to the people of an event, or only to those enrolled in one activity
     * when activityID is given. The text goes in the POST body.
     */
    public static void createNews(final String tokenID,
                                  final int eventID,
                                  final Integer activityID,
                                  final String message,
                                  final DefAPI ds) {
        final HttpClientHelper client = new HttpClientHelper(DefAPI.HOST);
        client.addParamForGet("action", "news.create");
        client.addParamForGet("tokenID", tokenID);
        client.addParamForGet("eventID", String.valueOf(eventID));
        if (activityID != null) {
            client.addParamForGet("activityID", String.valueOf(activityID));
        }
        client.addParamForPost("message", message);

        ds.newRequest(client, 1, ds.getDelegateReceiver());
    }

    @SuppressWarnings("unused")
    public void getActivitiesForPerson(final String tokenID, final int personID, final DefAPI ds) {
        final HttpClientHelper client = new HttpClientHelper(DefAPI.HOST);
        client.addParamForGet("action", "activity.find");
        client.addParamForGet("tokenID", tokenID);
        client.addParamForGet("eventID", String.valueOf(eventID));
        client.addParamForGet("personID", String.valueOf(personID));
        // The "all-meeting" selection is fixed; callers cannot choose another.
        client.addParamForGet("selection", "all-meeting");

        ds.newRequest(client, 0, ds.getDelegateReceiver());
    }

    @SuppressWarnings("unused")
    public void getAds(final DefAPI ds) {
        final HttpClientHelper client = new HttpClientHelper(DefAPI.HOST);
        client.addParamForGet("action", "ad.find");
        client.addParamForGet("eventID", String.valueOf(eventID));

        ds.newRequest(client, 0, ds.getDelegateReceiver());
    }

    @SuppressWarnings("unused")
    public void getTags(final String tokenID, final DefAPI ds) {
        final HttpClientHelper client = new HttpClientHelper(DefAPI.HOST);
        client.addParamForGet("action", "tag.find");
        client.addParamForGet("tokenID", tokenID);
        client.addParamForGet("eventID", String.valueOf(eventID));
        client.addParamForGet("selection", "all");

        ds.newRequest(client, 0, ds.getDelegateReceiver());
    }

    /**
     * Method used to check if the event's access code given by the user is correct or not.
     */
    @SuppressWarnings("unused")
    public void checkAccessCode(final String tokenID,
                                final String accessCode,
                                final DefAPI ds) {
        final HttpClientHelper client = new HttpClientHelper(DefAPI.HOST);
        client.addParamForGet("action", "event.checkAccessCode");
        client.addParamForGet("tokenID", tokenID);
        client.addParamForGet("eventID", String.valueOf(eventID));
        // The access code travels in the POST body rather than the query string, so the request is
        // sent with type 1.
        client.addParamForPost("accessCode", accessCode);

        ds.newRequest(client, 1, ds.getDelegateReceiver());
    }

    @SuppressWarnings("unused")
    public static void getFeedback(final int activityID,
                                   final String tokenID,
                                   final DefAPI ds) {
        final HttpClientHelper client = new HttpClientHelper(DefAPI.HOST);
        client.addParamForGet("action", "feedback.find");
        client.addParamForGet("tokenID", tokenID);
        client.addParamForGet("activityID", String.valueOf(activityID));

        ds.newRequest(client, 0, ds.getDelegateReceiver());
    }

    /**
     * Sends an EventBrite token or code to the server ("event.person.ticket").
     *
     * @param code       `ebToken` or `ebCode`, depending of the boolean.
     * @param useEbToken When true, the code is sent as `ebToken`; otherwise as `ebCode`.
     */
    @SuppressWarnings("unused")
    public void ticket(final String tokenID,
                       final String code,
                       final boolean useEbToken,
                       final DefAPI ds) {
        final HttpClientHelper client = new HttpClientHelper(DefAPI.HOST);
        client.addParamForGet("action", "event.person.ticket");
        client.addParamForGet("tokenID", tokenID);
        client.addParamForGet("eventID", String.valueOf(eventID));
        // Exactly one of ebToken or ebCode is sent, never both.
        if (useEbToken) {
            client.addParamForPost("ebToken", code);
        } else {
            client.addParamForPost("ebCode", code);
        }

        ds.newRequest(client, 1, ds.getDelegateReceiver());
    }

    /**
     * Saves an Event object into the local database.
     *
     * @param context Context of the method call.
     */
    public void saveToBD(final Context context) {
        // createOrUpdate matches on eventID, so saving an event whose ID is already stored
        // replaces that row. A SQLException is printed and not rethrown, so callers cannot tell a
        // failed save from a successful one.
        DatabaseHelper helper = ContentHelper.getDbHelper(context);
        try {
            helper.getEventDao().createOrUpdate(this);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes all the events.
     */
    public static void deleteAllEvents(Context context) {
        // A null context does nothing. A delete builder with no where clause removes every Event
        // row. Any exception is printed and swallowed.
        if (context == null) return;
        try {
            ContentHelper.getDbHelper(context).getEventDao().deleteBuilder().delete();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public int getEventID() {
        return eventID;
    }

    public void setEventID(int eventID) {
        this.eventID = eventID;
    }

    public int getSystemLevel() {
        return systemLevel;
    }

    public void setSystemLevel(final int systemLevel) {
        this.systemLevel = systemLevel;
    }

    public int getCompanyLevel() {
        return companyLevel;
    }

    public void setCompanyLevel(final int companyLevel) {
        this.companyLevel = companyLevel;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getAgreement() {
        return agreement;
    }

    public void setAgreement(String agreement) {
        this.agreement = agreement;
    }

    public String getDescription() {
        // The stored description is passed to getTranslated under the "description" key. The
        // setter stores the raw value without translation.
        return getTranslated("description", description);
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    /**
     * dateBegin is in seconds and getDateBeginTS scales it to milliseconds, so 1500 becomes
     * 1500000. The day is taken in UTC, not the device zone.
     */
    public LocalDate getDateBeginLD() {
        return new LocalDate(getDateBeginTS(), DateTimeZone.UTC);
    }

    public LocalDate getDateEndLD() {
        return new LocalDate(getDateEndTS(), DateTimeZone.UTC);
    }

    public String getEnrollmentBegin() {
        return enrollmentBegin;
    }

    public void setEnrollmentBegin(String enrollmentBegin) {
        this.enrollmentBegin = enrollmentBegin;
    }

    public String getEnrollmentEnd() {
        return enrollmentEnd;
    }

    public void setEnrollmentEnd(String enrollmentEnd) {
        this.enrollmentEnd = enrollmentEnd;
    }

    public String getTimezone() {
        return timezone;
    }

    public void setTimezone(String timezone) {
        this.timezone = timezone;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getSpot() {
        return spot;
    }

    public void setSpot(String spot) {
        this.spot = spot;
    }

    public String getFugleman() {
        return fugleman;
    }

    public void setFugleman(String fugleman) {
        this.fugleman = fugleman;
    }

    public String getTicketURL() {
        return ticketURL;
    }

    public void setTicketURL(String ticketURL) {
        this.ticketURL = ticketURL;
    }

    public String getFacebook() {
        return facebook;
    }

    public void setFacebook(final String facebook) {
        this.facebook = facebook;
    }

    public String getTwitter() {
        return twitter;
    }

    public void setTwitter(final String twitter) {
        this.twitter = twitter;
    }

    public String getActive() {
        return active;
    }

    public void setActive(String active) {
        this.active = active;
    }

    public String getIsPublic() {
        return isPublic;
    }

    public void setIsPublic(String isPublic) {
        this.isPublic = isPublic;
    }

    /**
     * True only when isPublic is exactly "1". The field is read without a null check, unlike level
     * and approved below.
     */
    public boolean isPublic() {
        return isPublic.equals("1");
    }

    public String getSandbox() {
        return sandbox;
    }

    public void setSandbox(String sandbox) {
        this.sandbox = sandbox;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    /**
     * Only level "4" counts as admin; null or any other value gives false.
     */
    public boolean isAdmin() {
        return (level != null && level.equals("4"));
    }

    public String getApproved() {
        return approved;
    }

    /**
     * Only "1" counts as approved; null gives false.
     */
    public boolean isApproved() {
        return (approved != null && approved.equals("1"));
    }

    public void setApproved(String approved) {
        this.approved = approved;
    }

    public List<Person> getPeople() {
        return people;
    }

    public void setPeople(List<Person> people) {
        this.people = people;
    }

    public List<Speaker> getSpeakers() {
        return speakers;
    }

    public void setSpeakers(List<Speaker> presenters) {
        this.speakers = presenters;
    }

    public String getEntries() {
        return entries;
    }

    public void setEntries(String entries) {
        this.entries = entries;
    }

    public Ticket getTicket() {
        return ticket;
    }

    public void setTicket(Ticket ticket) {
        this.ticket = ticket;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public boolean isRequiresTicket() {
        return requiresTicket;
    }

    public void setRequiresTicket(boolean requiresTicket) {
        this.requiresTicket = requiresTicket;
    }

    public String getEbEventID() {
        return ebEventID;
    }

    public void setEbEventID(String ebEventID) {
        this.ebEventID = ebEventID;
    }

    public String getWebsite() {
        return website;
    }

    public void setWebsite(String website) {
        this.website = website;
    }

    public boolean isAutomaticEnrollment() {
        return automaticEnrollment;
    }

    public void setAutomaticEnrollment(boolean automaticEnrollment) {
        this.automaticEnrollment = automaticEnrollment;
    }

    public boolean isHasTag() {
        return hasTag;
    }

    public void setHasTag(boolean hasTag) {
        this.hasTag = hasTag;
    }

    public boolean isHasForm() {
        return hasForm;
    }

    public void setHasForm(boolean hasForm) {
        this.hasForm = hasForm;
    }

    public String getWireless() {
        return wireless;
    }

    public void setWireless(String wireless) {
        this.wireless = wireless;
    }

    public boolean isFilled() {
        return filled;
    }

    public void setFilled(boolean filled) {
        this.filled = filled;
    }

    public boolean isSponsor() {
        return sponsor;
    }

    public void setSponsor(boolean sponsor) {
        this.sponsor = sponsor;
    }

    public int getPos() {
        return pos;
    }

    public void setPos(int pos) {
        this.pos = pos;
    }

    public String getAccessEnd() {
        return accessEnd;
    }

    public void setAccessEnd(String accessEnd) {
        this.accessEnd = accessEnd;
    }

    /**
     * accessEnd is a seconds string, so the result is in milliseconds, e.g. "1500" gives 1500000.
     * A null or non-numeric value makes Long.parseLong throw NumberFormatException.
     */
    public Long getAccessEndTS() {
        return Long.parseLong(getAccessEnd()) * 1000;
    }

    /**
     * Same UTC day conversion as getDateBeginLD, applied to accessEnd.
     */
    public LocalDate getAccessEndLD() {
        return new LocalDate(getAccessEndTS(), DateTimeZone.UTC);
    }

    public boolean isPresential() {
        return presential;
    }

    public void setPresential(final boolean presential) {
        this.presential = presential;
    }

    public String getCname() {
        return cname;
    }

    public void setCname(String cname) {
        this.cname = cname;
    }

    @Override
    public long getDateBegin() {
        return dateBegin;
    }

    @Override
    public long getDateBeginTS() {
        // Seconds to milliseconds. The product is computed in long, so values within the seconds
        // range do not overflow.
        return getDateBegin() * 1000;
    }

    @Override
    public long getDateBeginTimeZone() {
        return dateBeginTimeZone;
    }

    @Override
    public long getDateBeginTimeZoneTS() {
        return getDateBeginTimeZone() * 1000;
    }

    @Override
    public long getDateEnd() {
        return dateEnd;
    }

    @Override
    public long getDateEndTS() {
        return getDateEnd() * 1000;
    }

    @Override
    public long getDateEndTimeZone() {
        return dateEndTimeZone;
    }

    @Override
    public long getDateEndTimeZoneTS() {
        return getDateEndTimeZone() * 1000;
    }

    /**
     * Identity is eventID alone. Two events from different JSON with the same ID are equal and
     * fall into the same hash bucket, so collections keep only one of them.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Event)) return false;
        Event e = (Event) o;
        return eventID == e.eventID;
    }

    @Override
    public int hashCode() {
        // Kept in step with equals; both depend only on eventID.
        return eventID;
    }

    /**
     * Produces "MMM dd - MMM dd, yyyy", with the year taken from the end date only; an event
     * crossing a new year shows just the later year. The Calendars only carry the instants to
     * Date, so their own zone does not affect the output.
     */
    public String getReadableDuration() {
        String title = "";
        try {
            Calendar cd = Calendar.getInstance();
            cd.setTimeInMillis(this.getDateBeginTS());
            Calendar ce = Calendar.getInstance();
            ce.setTimeInMillis(this.getDateEndTS());

            final SimpleDateFormat uf = UTCDate.format("MMM dd");

            title = uf.format(cd.getTime()) + " - " + uf.format(ce.getTime());
            title += ", " + UTCDate.format("yyyy").format(ce.getTime());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return title;
    }

    /**
     * Always 0 for an Event. The date accessors of DateInterface that carry real values are the
     * dateBegin and dateEnd ones.
     */
    @Override
    public long getDate() {
        return 0L;
    }

    /**
     * Reply to ticket(), as handed to a Delegate.Notifier; see Ticket.
     */
    public static class EventTicket extends Ticket {

        public EventTicket(boolean hasInternet, Response<String> response, JSONObject result) {
            super(hasInternet, response, result);
        }
    }

    /**
     * Plain model with no DatabaseField annotations, so ads are never stored by ORMLite.
     */
    public static class Advertisement extends AbstractModel {

        /**
         * Public flag that starts false; nothing in this class sets it to true.
         */
        public boolean alreadySeen = false;

        private int adID;

        private String exhibitorID;

        private String image;

        private int main;

        public Advertisement() {

        }

        /**
         * Reads only adID, exhibitorID and image. main is not taken from the JSON and stays 0
         * until setMain is called. adID is passed 0 as the second argument to parseInt.
         */
        public Advertisement(final JSONObject in) {
            adID = parseInt(getWithEH(in, "adID"), 0);
            exhibitorID = getWithEH(in, "exhibitorID");
            image = getWithEH(in, "image");
        }

        public int getAdID() {
            return adID;
        }

        public void setAdID(int id) {
            adID = id;
        }

        public String getExhibitorID() {
            return exhibitorID;
        }

        public void setExhibitorID(String exhibitorID) {
            this.exhibitorID = exhibitorID;
        }

        public String getImage() {
            return image;
        }

        public void setImage(String url) {
            image = url;
        }

        public int getMain() {
            return main;
        }

        public void setMain(int value) {
            main = value;
        }

    }

}
