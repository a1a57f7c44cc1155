package com.dalmeria.inevent.content;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.dalmeria.inevent.FcmInstanceIDListenerService;
import com.dalmeria.inevent.helper.NetworkHelper;
import com.dalmeria.inevent.network.DefAPI;
import com.dalmeria.inevent.network.Delegate;
import com.dalmeria.inevent.network.HttpClientHelper;
import com.dalmeria.inevent.service.CheckInOutService;
import com.dalmeria.inevent.service.PersonService;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.stmt.DeleteBuilder;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * Person model: the signed-in user and every other attendee. Stored by ORMLite with personID as
 * primary key and built from either a Gson JsonObject or an org.json JSONObject; both constructors
 * read the same keys. Flags arrive as "1"/"0" strings. toString writes the same keys back, so
 * new Person(new JSONObject(p.toString())) restores the person.
 */
public class Person extends AbstractModel {

    public static final String TAG = "Person";

    /**
     * Event role that marks an admin, the same value Event.isAdmin checks.
     */
    private static final int LEVEL_ADMIN = 4;

    /**
     * Where a favorite (lead) was taken from; sent as the "source" of person.favorite.bind.
     */
    public enum FAVORITE_SOURCE {
        networking, scanner
    }

    /**
     * Retrofit calls reached through getService.
     */
    public interface Service {
        @GET("?action=event.person.get")
        Call<Person> me(@Query("tokenID") String tokenID, @Query("eventID") String eventID);
    }

    //
    // Stored fields
    //

    @DatabaseField(id = true)
    private int personID;

    @DatabaseField
    private String tokenID;

    @DatabaseField
    private String name = "";

    /**
     * ASCII-folded copies of the searchable texts (see AbstractModel.getAsAscii), queried by the
     * kiosk search.
     */
    @DatabaseField
    private String asciiName = "";

    @DatabaseField
    private String email = "";

    @DatabaseField
    private String asciiEmail = "";

    @DatabaseField
    private String username = "";

    @DatabaseField
    private String asciiUsername = "";

    @DatabaseField
    private String image = "";

    @DatabaseField
    private String headline = "";

    @DatabaseField
    private String role = "";

    @DatabaseField
    private String company = "";

    @DatabaseField
    private String city = "";

    @DatabaseField
    private String telephone = "";

    @DatabaseField
    private String facebook = "";

    @DatabaseField
    private String linkedIn = "";

    @DatabaseField
    private String twitter = "";

    @DatabaseField
    private String instagram = "";

    @DatabaseField
    private String website = "";

    @DatabaseField
    private String summary = "";

    /**
     * Itinerary text written by the organizers for this person.
     */
    @DatabaseField
    private String message = "";

    @DatabaseField
    private String nfc = "";

    /**
     * Text encoded into the person's QR code.
     */
    @DatabaseField
    private String qrCode = "";

    @DatabaseField
    private String ticketName = "";

    @DatabaseField
    private String ticketEntrance = "";

    /**
     * Form answers chosen by the badge printer settings for the title, subtitle and extra lines.
     */
    @DatabaseField
    private String feedbackTitle = "";

    @DatabaseField
    private String feedbackSubtitle = "";

    @DatabaseField
    private String feedbackExtra = "";

    /**
     * Answer used to find the person by a form question at the kiosk.
     */
    @DatabaseField
    private String feedbackAnswer = "";

    @DatabaseField
    private String asciiFeedbackAnswer = "";

    @DatabaseField
    private String position = "";

    @DatabaseField
    private String paid = "";

    @DatabaseField
    private String rating = "";

    /**
     * Null when the person has no enrollment.
     */
    @DatabaseField
    private Integer enrollmentID;

    @DatabaseField
    private int meetingQuotaAmount;

    @DatabaseField
    private int meetingQuotaRemaining;

    /**
     * Role at the current event; LEVEL_ADMIN marks an admin.
     */
    @DatabaseField
    private int level;

    @DatabaseField
    private boolean admin;

    @DatabaseField
    private boolean collector;

    @DatabaseField
    private boolean sponsor;

    @DatabaseField
    private boolean checkInController;

    @DatabaseField
    private boolean favorite;

    @DatabaseField
    private boolean ally;

    /**
     * Read from the "private" key.
     */
    @DatabaseField
    private boolean isPrivate;

    @DatabaseField
    private boolean twoFactor;

    /**
     * Checked in at the event (or activity, for presence lists).
     */
    @DatabaseField
    private boolean present;

    @DatabaseField
    private boolean approved;

    @DatabaseField
    private boolean priori;

    @DatabaseField
    private boolean lodgingRoomConfirmed;

    /**
     * True for people saved from a people list, the offline copy used when there is no network.
     */
    @DatabaseField
    private boolean downloaded;

    /**
     * Raw JSON array of tags, each as read by Tag(JSONObject).
     */
    @DatabaseField
    private String tags = "";

    /**
     * Raw JSON array of companions, each a person object.
     */
    @DatabaseField
    private String guests = "";

    /**
     * Last voucher reply (event.person.voucher), kept for offline display.
     */
    @DatabaseField
    private String voucherJson;

    //
    // Methods
    //

    public Person() {
    }

    public Person(JsonObject in) {
        this.personID = parseInt(getWithEH(in, "personID"), 0);
        this.tokenID = emptyToNull(getWithEH(in, "tokenID"));
        this.name = getWithEH(in, "name");
        this.email = getWithEH(in, "email");
        this.username = getWithEH(in, "username");
        this.image = getWithEH(in, "image");
        this.headline = getWithEH(in, "headline");
        this.role = getWithEH(in, "role");
        this.company = getWithEH(in, "company");
        this.city = getWithEH(in, "city");
        this.telephone = getWithEH(in, "telephone");
        this.facebook = getWithEH(in, "facebook");
        this.linkedIn = getWithEH(in, "linkedIn");
        this.twitter = getWithEH(in, "twitter");
        this.instagram = getWithEH(in, "instagram");
        this.website = getWithEH(in, "website");
        this.summary = getWithEH(in, "summary");
        this.message = getWithEH(in, "message");
        this.nfc = getWithEH(in, "nfc");
        this.qrCode = getWithEH(in, "qrCode");
        this.ticketName = getWithEH(in, "ticketName");
        this.ticketEntrance = getWithEH(in, "ticketEntrance");
        this.feedbackTitle = getWithEH(in, "feedbackTitle");
        this.feedbackSubtitle = getWithEH(in, "feedbackSubtitle");
        this.feedbackExtra = getWithEH(in, "feedbackExtra");
        this.feedbackAnswer = getWithEH(in, "feedbackAnswer");
        this.position = getWithEH(in, "position");
        this.paid = getWithEH(in, "paid");
        this.rating = getWithEH(in, "rating");
        this.enrollmentID = parseInteger(getWithEH(in, "enrollmentID"));
        this.meetingQuotaAmount = parseInt(getWithEH(in, "meetingQuotaAmount"), 0);
        this.meetingQuotaRemaining = parseInt(getWithEH(in, "meetingQuotaRemaining"), 0);
        this.level = parseInt(getWithEH(in, "level"), 0);
        this.admin = getWithEH(in, "admin").equals("1");
        this.collector = getWithEH(in, "collector").equals("1");
        this.sponsor = getWithEH(in, "sponsor").equals("1");
        this.checkInController = getWithEH(in, "checkInController").equals("1");
        this.favorite = getWithEH(in, "favorite").equals("1");
        this.ally = getWithEH(in, "ally").equals("1");
        this.isPrivate = getWithEH(in, "private").equals("1");
        this.twoFactor = getWithEH(in, "twoFactor").equals("1");
        this.present = getWithEH(in, "present").equals("1");
        this.approved = getWithEH(in, "approved").equals("1");
        this.priori = getWithEH(in, "priori").equals("1");
        this.lodgingRoomConfirmed = getWithEH(in, "lodgingRoomConfirmed").equals("1");
        this.voucherJson = emptyToNull(getWithEH(in, "voucherJson"));

        // Arrays are kept as raw text and parsed again when read. Each has its own try, so a
        // missing tags array does not drop the guests.
        try {
            this.tags = in.getAsJsonArray("tags").toString();
        } catch (Exception e) {
            this.tags = "";
        }
        try {
            this.guests = in.getAsJsonArray("guests").toString();
        } catch (Exception e) {
            this.guests = "";
        }

        fillAsciiFields();
    }

    /**
     * Mirror of the JsonObject constructor for org.json input. JSON nulls read as "".
     */
    public Person(JSONObject in) {
        this.personID = parseInt(read(in, "personID"), 0);
        this.tokenID = emptyToNull(read(in, "tokenID"));
        this.name = read(in, "name");
        this.email = read(in, "email");
        this.username = read(in, "username");
        this.image = read(in, "image");
        this.headline = read(in, "headline");
        this.role = read(in, "role");
        this.company = read(in, "company");
        this.city = read(in, "city");
        this.telephone = read(in, "telephone");
        this.facebook = read(in, "facebook");
        this.linkedIn = read(in, "linkedIn");
        this.twitter = read(in, "twitter");
        this.instagram = read(in, "instagram");
        this.website = read(in, "website");
        this.summary = read(in, "summary");
        this.message = read(in, "message");
        this.nfc = read(in, "nfc");
        this.qrCode = read(in, "qrCode");
        this.ticketName = read(in, "ticketName");
        this.ticketEntrance = read(in, "ticketEntrance");
        this.feedbackTitle = read(in, "feedbackTitle");
        this.feedbackSubtitle = read(in, "feedbackSubtitle");
        this.feedbackExtra = read(in, "feedbackExtra");
        this.feedbackAnswer = read(in, "feedbackAnswer");
        this.position = read(in, "position");
        this.paid = read(in, "paid");
        this.rating = read(in, "rating");
        this.enrollmentID = parseInteger(read(in, "enrollmentID"));
        this.meetingQuotaAmount = parseInt(read(in, "meetingQuotaAmount"), 0);
        this.meetingQuotaRemaining = parseInt(read(in, "meetingQuotaRemaining"), 0);
        this.level = parseInt(read(in, "level"), 0);
        this.admin = read(in, "admin").equals("1");
        this.collector = read(in, "collector").equals("1");
        this.sponsor = read(in, "sponsor").equals("1");
        this.checkInController = read(in, "checkInController").equals("1");
        this.favorite = read(in, "favorite").equals("1");
        this.ally = read(in, "ally").equals("1");
        this.isPrivate = read(in, "private").equals("1");
        this.twoFactor = read(in, "twoFactor").equals("1");
        this.present = read(in, "present").equals("1");
        this.approved = read(in, "approved").equals("1");
        this.priori = read(in, "priori").equals("1");
        this.lodgingRoomConfirmed = read(in, "lodgingRoomConfirmed").equals("1");
        this.voucherJson = emptyToNull(read(in, "voucherJson"));

        try {
            this.tags = in.getJSONArray("tags").toString();
        } catch (Exception e) {
            this.tags = "";
        }
        try {
            this.guests = in.getJSONArray("guests").toString();
        } catch (Exception e) {
            this.guests = "";
        }

        fillAsciiFields();
    }

    /**
     * Saves a page of people as the offline ("downloaded") copy. Runs only for a Person instance
     * registered with the bus (PersonService registers one).
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onPeopleListSave(final PersonService.PeopleListSaveEvent ev) {
        Log.d(TAG, "onPeopleListSave triggered");
        if (ev.context == null || ev.people == null) return;

        try {
            final Dao<Person, Integer> dao = ContentHelper.getDbHelper(ev.context).getPersonDao();
            dao.callBatchTasks(new Callable<Void>() {
                @Override
                public Void call() throws Exception {
                    for (Person p : ev.people) {
                        p.downloaded = true;
                        p.keepLocalFields(dao);
                        dao.createOrUpdate(p);
                    }
                    return null;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public String toString() {
        return toJSONObject().toString();
    }

    /**
     * Same JSON as toString, used to hand a person from one screen to the next.
     */
    public String getJson() {
        return toString();
    }

    private JSONObject toJSONObject() {
        JSONObject out = new JSONObject();
        try {
            out.put("personID", personID);
            // put with a null value leaves the key out, so it reads back as "".
            out.put("tokenID", tokenID);
            out.put("name", name);
            out.put("email", email);
            out.put("username", username);
            out.put("image", image);
            out.put("headline", headline);
            out.put("role", role);
            out.put("company", company);
            out.put("city", city);
            out.put("telephone", telephone);
            out.put("facebook", facebook);
            out.put("linkedIn", linkedIn);
            out.put("twitter", twitter);
            out.put("instagram", instagram);
            out.put("website", website);
            out.put("summary", summary);
            out.put("message", message);
            out.put("nfc", nfc);
            out.put("qrCode", qrCode);
            out.put("ticketName", ticketName);
            out.put("ticketEntrance", ticketEntrance);
            out.put("feedbackTitle", feedbackTitle);
            out.put("feedbackSubtitle", feedbackSubtitle);
            out.put("feedbackExtra", feedbackExtra);
            out.put("feedbackAnswer", feedbackAnswer);
            out.put("position", position);
            out.put("paid", paid);
            out.put("rating", rating);
            out.put("enrollmentID", enrollmentID);
            out.put("meetingQuotaAmount", meetingQuotaAmount);
            out.put("meetingQuotaRemaining", meetingQuotaRemaining);
            out.put("level", level);
            out.put("admin", flag(admin));
            out.put("collector", flag(collector));
            out.put("sponsor", flag(sponsor));
            out.put("checkInController", flag(checkInController));
            out.put("favorite", flag(favorite));
            out.put("ally", flag(ally));
            out.put("private", flag(isPrivate));
            out.put("twoFactor", flag(twoFactor));
            out.put("present", flag(present));
            out.put("approved", flag(approved));
            out.put("priori", flag(priori));
            out.put("lodgingRoomConfirmed", flag(lodgingRoomConfirmed));
            out.put("voucherJson", voucherJson);
            out.put("tags", parseArray(tags));
            out.put("guests", parseArray(guests));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return out;
    }

    //
    // Local database
    //

    /**
     * createOrUpdate inserts the person or replaces the row with the same personID. Values kept
     * only on this device (voucher, offline flag) survive when this copy lacks them.
     */
    public void saveToBD(Context context) {
        try {
            Dao<Person, Integer> dao = ContentHelper.getDbHelper(context).getPersonDao();
            keepLocalFields(dao);
            dao.createOrUpdate(this);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    private void keepLocalFields(Dao<Person, Integer> dao) throws SQLException {
        Person stored = dao.queryForId(personID);
        if (stored == null) return;

        if ((voucherJson == null || voucherJson.isEmpty()) && stored.voucherJson != null)
            voucherJson = stored.voucherJson;
        if (stored.downloaded)
            downloaded = true;
    }

    /**
     * Null when the id is unknown or the database cannot be read.
     */
    public static Person getPersonById(Integer personID, Context context) {
        if (personID == null || context == null) return null;
        try {
            return ContentHelper.getDbHelper(context).getPersonDao().queryForId(personID);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Removes the stored people of the event being left. The signed-in user's own row stays.
     */
    public static void cleanPeople(Activity activity) {
        if (activity == null) return;
        try {
            Dao<Person, Integer> dao = ContentHelper.getDbHelper(activity).getPersonDao();
            DeleteBuilder<Person, Integer> db = dao.deleteBuilder();
            Person user = GlobalContents.getGlobalContents(activity).getAuthenticatedUser();
            if (user != null) {
                db.where().ne("personID", user.getPersonID());
            }
            db.delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores a meeting guest ({personID, name, image, ...}). A person already stored keeps its
     * data and only takes the guest's name and image when present.
     */
    public static void saveFromMeeting(JsonObject guest, Context context) {
        if (guest == null || context == null) return;
        Person person = new Person(guest);
        if (person.getPersonID() == 0) return;
        try {
            Dao<Person, Integer> dao = ContentHelper.getDbHelper(context).getPersonDao();
            Person stored = dao.queryForId(person.getPersonID());
            if (stored == null) {
                dao.create(person);
            } else {
                if (!person.getName().isEmpty()) stored.setName(person.getName());
                if (!person.getImage().isEmpty()) stored.setImage(person.getImage());
                dao.update(stored);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    //
    // Server requests
    //

    /**
     * Retrofit calls for people ("me" = the signed-in person at an event).
     */
    public static Service getService(Context context) {
        return NetworkHelper.getRetrofit(context).create(Service.class);
    }

    /**
     * The signed-in person (tokenID) at an event ("event.person.get"); the reply holds it at
     * data[0].
     */
    public static void get(String eventID, String tokenID, DefAPI api) {
        HttpClientHelper client = new HttpClientHelper(DefAPI.HOST);
        client.addParamForGet("action", "event.person.get");
        client.addParamForGet("tokenID", tokenID);
        client.addParamForGet("eventID", eventID);
        api.newRequest(client, 0, api.getDelegateReceiver());
    }

    /**
     * Another person of an event, by id ("event.person.get" with personID).
     */
    public static void find(String eventID, String personID, String tokenID, DefAPI api) {
        HttpClientHelper client = new HttpClientHelper(DefAPI.HOST);
        client.addParamForGet("action", "event.person.get");
        client.addParamForGet("tokenID", tokenID);
        client.addParamForGet("eventID", eventID);
        client.addParamForGet("personID", personID);
        api.newRequest(client, 0, api.getDelegateReceiver());
    }

    /**
     * Reloads this person's data for the given event; the reply holds it, with its tags, at
     * data[0], and an empty data array means not enrolled.
     */
    public void refresh(String eventID, DefAPI api) {
        get(eventID, getTokenID(), api);
    }

    /**
     * Reloads the signed-in person's data for the event. PersonService stores the reply as the
     * authenticated user.
     */
    public void refresh(Event event, Activity activity) {
        if (event == null || activity == null) return;
        EventBus.getDefault().post(new PersonService.RefreshAuthenticatedEventPersonEvent(this, event, activity));
    }

    /**
     * Unbinds this device from push notifications on sign-out ("person.device.dismiss").
     */
    public void dismissThisDevice(Context context, DefAPI api) {
        String registrationId = "";
        try {
            registrationId = FcmInstanceIDListenerService.getRegistrationId(context);
        } catch (Exception e) {
            // no push registration on this device
        }

        HttpClientHelper client = new HttpClientHelper(DefAPI.HOST);
        client.addParamForGet("action", "person.device.dismiss");
        client.addParamForGet("tokenID", getTokenID());
        client.addParamForGet("model", FcmInstanceIDListenerService.MODEL_ANDROID);
        client.addParamForGet("registrationId", registrationId);
        api.newRequest(client, 0, api.getDelegateReceiver());
    }

    /**
     * Loads the privacy flag at an event; the reply holds "private" (1 = private) at data[0].
     */
    public void loadPrivacy(int eventID, DefAPI api) {
        get(String.valueOf(eventID), getTokenID(), api);
    }

    public void updatePrivacy(int eventID, boolean isPrivate, DefAPI api) {
        this.isPrivate = isPrivate;

        HttpClientHelper client = new HttpClientHelper(DefAPI.HOST);
        client.addParamForGet("action", "event.person.edit");
        client.addParamForGet("tokenID", getTokenID());
        client.addParamForGet("eventID", String.valueOf(eventID));
        client.addParamForGet("key", "private");
        client.addParamForPost("value", flag(isPrivate));
        api.newRequest(client, 1, api.getDelegateReceiver());
    }

    /**
     * Marks or unmarks this person as a favorite of the user, here and on the server. The caller
     * saves the person.
     */
    public void setFavorite(boolean favorite, Person user, Event event) {
        this.favorite = favorite;
        if (user == null || event == null) return;

        HttpClientHelper client = new HttpClientHelper(DefAPI.HOST);
        client.addParamForGet("action", favorite ? "person.favorite.bind" : "person.favorite.dismiss");
        client.addParamForGet("tokenID", user.getTokenID());
        client.addParamForGet("eventID", String.valueOf(event.getEventID()));
        client.addParamForGet("personID", String.valueOf(personID));
        if (favorite) {
            client.addParamForGet("source", String.valueOf(FAVORITE_SOURCE.networking));
        }
        DefAPI api = new DefAPI(new IgnoreResult());
        api.newRequest(client, 0, api.getDelegateReceiver());
    }

    /**
     * Checks this person in (or out) at the event through CheckInOutService, which queues the
     * request when offline, and stores the new state.
     */
    public void setPresent(Person user, Event event, boolean present, Context context) {
        this.present = present;
        saveToBD(context);
        if (user == null || event == null) return;

        String date = String.valueOf(System.currentTimeMillis() / 1000);
        if (present) {
            EventBus.getDefault().post(new CheckInOutService.CheckInAtEventEvent(
                    user.getTokenID(), event.getEventID(), personID, date));
        } else {
            EventBus.getDefault().post(new CheckInOutService.CheckOutAtEventEvent(
                    user.getTokenID(), event.getEventID(), personID, date));
        }
    }

    //
    // Tags
    //

    public List<Tag> getTags() {
        List<Tag> tagList = new ArrayList<>();
        if (tags == null || tags.isEmpty()) return tagList;

        try {
            JSONArray array = new JSONArray(tags);
            for (int i = 0; i < array.length(); i++) {
                try {
                    JSONObject tagJSON = array.getJSONObject(i);
                    // Tags inside a person may come without their event; 0 marks that.
                    if (tagJSON.isNull("eventID")) tagJSON.put("eventID", 0);
                    tagList.add(new Tag(tagJSON));
                } catch (Exception e) {
                    // skip a malformed tag
                }
            }
        } catch (JSONException e) {
            // unreadable tags give an empty list
        }
        return tagList;
    }

    /**
     * Tags of the given event, plus tags that carry no event. A null event gives all tags.
     */
    public List<Tag> getTags(Event event) {
        List<Tag> all = getTags();
        if (event == null) return all;

        List<Tag> tagList = new ArrayList<>();
        for (Tag tag : all) {
            if (tag.getEventID() == event.getEventID() || tag.getEventID() == 0) {
                tagList.add(tag);
            }
        }
        return tagList;
    }

    /**
     * Tags of the session's current event.
     */
    public List<Tag> getTags(Context context) {
        Event event = context != null ? GlobalContents.getGlobalContents(context).getCurrentEvent() : null;
        return getTags(event);
    }

    public void setTags(List<Tag> tagList) {
        JSONArray array = new JSONArray();
        if (tagList != null) {
            for (Tag tag : tagList) {
                array.put(tagToJSON(tag));
            }
        }
        this.tags = array.toString();
    }

    /**
     * Links the tag to this person locally and saves the person.
     */
    public void bindTag(Tag tag, Context context) {
        if (tag == null) return;
        List<Tag> tagList = getTags();
        if (!tagList.contains(tag)) {
            tagList.add(tag);
            setTags(tagList);
        }
        saveToBD(context);
    }

    /**
     * Removes the tag from this person locally and saves the person.
     */
    public void dismissTag(Tag tag, Context context) {
        if (tag == null) return;
        List<Tag> tagList = getTags();
        if (tagList.remove(tag)) {
            setTags(tagList);
        }
        saveToBD(context);
    }

    public boolean hasAnyOfTags(List<Tag> tagList, Context context) {
        if (tagList == null) return false;
        for (Tag tag : getTags(context)) {
            if (tagList.contains(tag)) return true;
        }
        return false;
    }

    private static JSONObject tagToJSON(Tag tag) {
        JSONObject json = new JSONObject();
        try {
            json.put("tagID", tag.getId());
            json.put("eventID", tag.getEventID());
            json.put("name", tag.getName());
            json.put("color", tag.getColor());
            json.put("type", tag.getType() != null ? tag.getType().name() : Tag.TYPE.person.name());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    //
    // Behaviour
    //

    /**
     * True when the (accent- and case-insensitive) query appears in the name, email, username,
     * headline, role, company or in one of the person's tags at the event.
     */
    public boolean isSimilar(String query, Event event) {
        if (query == null) return true;
        String text = normalize(query.trim());
        if (text.isEmpty()) return true;

        String[] fields = {name, email, username, headline, role, company};
        for (String field : fields) {
            if (field != null && normalize(field).contains(text)) return true;
        }
        for (Tag tag : getTags(event)) {
            if (tag.getName() != null && normalize(tag.getName()).contains(text)) return true;
        }
        return false;
    }

    /**
     * Fills the person placeholders of a push or news text: {name}, {firstName}, {email},
     * {company} and {role}. Other text is left as is.
     */
    public String tokenizeMessage(String text) {
        if (text == null) return null;
        String fullName = name != null ? name.trim() : "";
        String firstName = fullName.contains(" ") ? fullName.substring(0, fullName.indexOf(' ')) : fullName;
        return text.replace("{name}", fullName)
                .replace("{firstName}", firstName)
                .replace("{email}", email != null ? email : "")
                .replace("{company}", company != null ? company : "")
                .replace("{role}", role != null ? role : "");
    }

    /**
     * The text to show as this person's QR code: the person's own code, else the one kept from the
     * last voucher, else the one stored on this device. Empty when none is known.
     */
    public String getQRCode(Context context) {
        if (qrCode != null && !qrCode.isEmpty()) return qrCode;

        if (voucherJson != null && !voucherJson.isEmpty()) {
            try {
                JsonElement element = new JsonParser().parse(voucherJson).getAsJsonObject().get("qrCode");
                if (element != null && !element.isJsonNull() && !element.getAsString().isEmpty()) {
                    return element.getAsString();
                }
            } catch (Exception e) {
                // unreadable voucher
            }
        }

        Person stored = getPersonById(personID, context);
        if (stored != null && stored.qrCode != null) return stored.qrCode;

        return "";
    }

    /**
     * Bit test on a level mask: checkLevel(12, 4) is true, checkLevel(8, 4) is false.
     */
    public static boolean checkLevel(int level, int bit) {
        return (level & bit) == bit;
    }

    //
    // Helpers
    //

    private void fillAsciiFields() {
        this.asciiName = ascii(name);
        this.asciiEmail = ascii(email);
        this.asciiUsername = ascii(username);
        this.asciiFeedbackAnswer = ascii(feedbackAnswer);
    }

    private static String ascii(String text) {
        if (text == null) return "";
        String r = getAsAscii(text);
        return r != null ? r : "";
    }

    private String read(JSONObject json, String key) {
        return json.isNull(key) ? "" : getWithEH(json, key);
    }

    private static String emptyToNull(String value) {
        return (value == null || value.isEmpty()) ? null : value;
    }

    private static Integer parseInteger(String value) {
        try {
            return Integer.valueOf(value);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static String flag(boolean value) {
        return value ? "1" : "0";
    }

    private static JSONArray parseArray(String raw) {
        if (raw == null || raw.isEmpty()) return new JSONArray();
        try {
            return new JSONArray(raw);
        } catch (JSONException e) {
            return new JSONArray();
        }
    }

    /**
     * Delegate for requests whose reply nobody reads.
     */
    private static class IgnoreResult extends Delegate {
        @Override
        public Context getContext() {
            return null;
        }

        @Override
        public void requestResults(boolean hasInternet, Response<String> response, JSONObject result, String value) {
        }
    }

    //
    // Getters and setters
    //

    public int getPersonID() {
        return personID;
    }

    public void setPersonID(int personID) {
        this.personID = personID;
    }

    public void setPersonID(Integer personID) {
        this.personID = personID != null ? personID : 0;
    }

    public String getTokenID() {
        return tokenID;
    }

    public void setTokenID(String tokenID) {
        this.tokenID = tokenID;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
        this.asciiName = ascii(name);
    }

    public String getEmail() {
        return email;
    }

    public String getUsername() {
        return username;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getHeadline() {
        return headline;
    }

    public void setHeadline(String headline) {
        this.headline = headline;
    }

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getTelephone() {
        return telephone;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public String getFacebook() {
        return facebook;
    }

    public void setFacebook(String facebook) {
        this.facebook = facebook;
    }

    public String getLinkedIn() {
        return linkedIn;
    }

    public void setLinkedIn(String linkedIn) {
        this.linkedIn = linkedIn;
    }

    public String getTwitter() {
        return twitter;
    }

    public void setTwitter(String twitter) {
        this.twitter = twitter;
    }

    public String getInstagram() {
        return instagram;
    }

    public void setInstagram(String instagram) {
        this.instagram = instagram;
    }

    public String getWebsite() {
        return website;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getMessage() {
        return message;
    }

    public String getNfc() {
        return nfc;
    }

    public void setNfc(String nfc) {
        this.nfc = nfc;
    }

    public String getQrCode() {
        return qrCode;
    }

    public void setQrCode(String qrCode) {
        this.qrCode = qrCode;
    }

    public String getTicketName() {
        return ticketName;
    }

    public String getTicketEntrance() {
        return ticketEntrance;
    }

    public String getFeedbackTitle() {
        return feedbackTitle;
    }

    public String getFeedbackSubtitle() {
        return feedbackSubtitle;
    }

    public String getFeedbackExtra() {
        return feedbackExtra;
    }

    public String getPosition() {
        return position;
    }

    public String getPaid() {
        return paid;
    }

    public String getRating() {
        return rating;
    }

    public Integer getEnrollmentID() {
        return enrollmentID;
    }

    public int getMeetingQuotaAmount() {
        return meetingQuotaAmount;
    }

    public int getMeetingQuotaRemaining() {
        return meetingQuotaRemaining;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public boolean isAdmin() {
        return admin || level == LEVEL_ADMIN;
    }

    public boolean isCollector() {
        return collector;
    }

    public boolean isSponsor() {
        return sponsor;
    }

    public boolean isCheckInController() {
        return checkInController;
    }

    public boolean isFavorite() {
        return favorite;
    }

    public boolean isAlly() {
        return ally;
    }

    public boolean isPrivate() {
        return isPrivate;
    }

    public void setPrivate(boolean isPrivate) {
        this.isPrivate = isPrivate;
    }

    public boolean isTwoFactor() {
        return twoFactor;
    }

    public boolean isPresent() {
        return present;
    }

    public void setPresent(boolean present) {
        this.present = present;
    }

    /**
     * Same flag as isPresent, as shown by presence lists.
     */
    public boolean isCheckedIn() {
        return present;
    }

    public void setCheckedIn(boolean checkedIn) {
        this.present = checkedIn;
    }

    public boolean isApproved() {
        return approved;
    }

    public boolean isPriori() {
        return priori;
    }

    public boolean isLodgingRoomConfirmed() {
        return lodgingRoomConfirmed;
    }

    /**
     * Companions of this person; malformed entries are skipped.
     */
    public List<Person> getGuests() {
        List<Person> list = new ArrayList<>();
        if (guests == null || guests.isEmpty()) return list;
        try {
            JSONArray array = new JSONArray(guests);
            for (int i = 0; i < array.length(); i++) {
                try {
                    list.add(new Person(array.getJSONObject(i)));
                } catch (Exception e) {
                    // skip a malformed guest
                }
            }
        } catch (JSONException e) {
            // unreadable guests give an empty list
        }
        return list;
    }

    public String getVoucherJson() {
        return voucherJson;
    }

    public void setVoucherJson(String voucherJson) {
        this.voucherJson = voucherJson;
    }
}
