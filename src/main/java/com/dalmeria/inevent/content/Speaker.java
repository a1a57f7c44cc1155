/*
 * Speaker maps a speaker record from either a Gson JsonObject or an org.json JSONObject into an
 * ORMLite row keyed by the server's speakerID. The activities and tags fields are kept as raw JSON
 * array text and parsed again on read. When a SaveSpeakerListEvent arrives, onSaveSpeakerList runs
 * on an EventBus background thread. For each speaker it upserts the row, then uses bindLecture and
 * bindEvent to add SpeakerLecture and SpeakerEvent link rows, and finally saves the event once.
 * The static find and get methods build HTTP requests and hand them to a DefAPI, whose delegate
 * receives the response; sortSpeakers orders lists for display.
 */
package com.dalmeria.inevent.content;

import android.content.Context;
import android.util.Log;

import com.dalmeria.inevent.network.DefAPI;
import com.dalmeria.inevent.network.HttpClientHelper;
import com.dalmeria.inevent.service.SpeakerService;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * Speaker model.
 */
public class Speaker extends TranslatableModel {

    /**
     * Holds the same text as the name of the id field below, so queries can refer to that column
     * without repeating the literal.
     */
    public static final String ID_FIELD_NAME = "speakerID";
    public static final String TAG = "Speaker";

    /**
     * The id is not generated: the speakerID from the server is the primary key, so createOrUpdate
     * replaces an existing row with the same speakerID instead of adding a duplicate.
     */
    @DatabaseField(generatedId = false, id = true)
    private int speakerID;
    @DatabaseField
    private String eventID;
    @DatabaseField
    private String name;
    @DatabaseField
    private String email;
    @DatabaseField
    private String headline;
    @DatabaseField
    private String description;
    @DatabaseField
    private String image;
    /**
     * These empty-string initial values only survive the no-argument constructor; both JSON
     * constructors overwrite them with whatever getWithEH returns.
     */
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
    private String activities = "";
    @DatabaseField
    private String tags = "";
    @DatabaseField
    private String category = "";
    @DatabaseField
    private int position = 0;
    /**
     * A value of -1 marks a speaker with no category position, and sortSpeakers relies on it.
     */
    @DatabaseField
    private int categoryPosition = -1;

    public Speaker() {
    }

    /**
     * Constructor receiving a JsonObject to map the model.
     *
     * @param object JsonObject
     */
    public Speaker(JsonObject object) {
        // The superclass constructor receives the whole object before the fields below are read.
        super(object);
        speakerID = parseInt(getWithEH(object, "speakerID"), 0);
        eventID = getWithEH(object, "eventID");
        name = getWithEH(object, "name");
        email = getWithEH(object, "email");
        headline = getWithEH(object, "headline");
        description = getWithEH(object, "description");
        image = getWithEH(object, "image");
        facebook = getWithEH(object, "facebook");
        linkedIn = getWithEH(object, "linkedIn");
        twitter = getWithEH(object, "twitter");
        instagram = getWithEH(object, "instagram");
        website = getWithEH(object, "website");
        category = getWithEH(object, "category");
        position = parseInt(getWithEH(object, "position"), 0);
        categoryPosition = parseInt(getWithEH(object, "categoryPosition"), -1);

        // activities and tags are stored as raw JSON array text and parsed again when read. Each
        // has its own try, so a missing array leaves only that field at its initial empty
        // string.
        try {
            activities = object.getAsJsonArray("activities").toString();
        } catch (Exception e) {
        }
        try {
            tags = object.getAsJsonArray("tags").toString();
        } catch (Exception e) {
        }
    }

    /**
     * Constructor receiving a JSONObject to map the model.
     *
     * @param object JSONObject
     */
    public Speaker(JSONObject object) {
        // Same mapping as the Gson constructor, so a change to one field list must be made in
        // both.
        super(object);
        speakerID = parseInt(getWithEH(object, "speakerID"), 0);
        eventID = getWithEH(object, "eventID");
        name = getWithEH(object, "name");
        email = getWithEH(object, "email");
        headline = getWithEH(object, "headline");
        description = getWithEH(object, "description");
        image = getWithEH(object, "image");
        facebook = getWithEH(object, "facebook");
        linkedIn = getWithEH(object, "linkedIn");
        twitter = getWithEH(object, "twitter");
        instagram = getWithEH(object, "instagram");
        website = getWithEH(object, "website");
        category = getWithEH(object, "category");
        position = parseInt(getWithEH(object, "position"), 0);
        categoryPosition = parseInt(getWithEH(object, "categoryPosition"), -1);

        // Same as in the Gson constructor: a missing or non-array activities or tags value leaves
        // only that field at its empty initial value.
        try {
            activities = object.getJSONArray("activities").toString();
        } catch (Exception e) {
        }
        try {
            tags = object.getJSONArray("tags").toString();
        } catch (Exception e) {
        }
    }


    /**
     * ASYNC mode runs this handler off the posting thread, which is needed because it does many
     * blocking database writes.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onSaveSpeakerList(SpeakerService.SaveSpeakerListEvent event) {
        Log.d(TAG, "onSaveSpeakerList triggered");

        Dao<Speaker, Integer> speakerDao;
        Dao<Lecture, Integer> lectureDao;
        // Both DAOs are fetched before any write; if either lookup throws, the handler returns and
        // saves nothing.
        try {
            speakerDao = ContentHelper.getDbHelper(event.context).getSpeakerDao();
            lectureDao = ContentHelper.getDbHelper(event.context).getLectureDao();
        } catch (SQLException e) {
            e.printStackTrace();
            return;
        }
        if (speakerDao == null || lectureDao == null ||
                event.response.body() == null || event.event == null || event.context == null)
            return;

        // Each speaker is upserted before its links are created, so the speaker row exists when
        // the SpeakerLecture and SpeakerEvent rows refer to it.
        for (Speaker speaker : event.response.body()) {
            try {
                speakerDao.createOrUpdate(speaker);
                JsonElement parsedActivities = new JsonParser().parse(speaker.getActivities());
                // When the activities text does not parse to an array, an empty array is used, so
                // that speaker simply gets no lecture links.
                JsonArray lectureArray = parsedActivities.isJsonArray() ? parsedActivities.getAsJsonArray() : new JsonArray();
                for (int i = 0; i < lectureArray.size(); i++) {
                    // Each element's activityID is looked up in the local lecture table;
                    // activities whose lecture has not been stored yet are skipped and get no
                    // link.
                    Lecture lecture = lectureDao.queryForId(lectureArray.get(i).getAsJsonObject().get("activityID").getAsInt());
                    if (lecture != null) {
                        speaker.bindLecture(lecture, event.context);
                    }
                }
            } catch (SQLException e) {
                e.printStackTrace();
            }
            // This call sits outside the try, so the event link is still written even when the
            // upsert or a lecture lookup failed.
            speaker.bindEvent(event.event, event.context);
        }

        // The event is saved once after all speakers are processed, not once per speaker.
        event.event.saveToBD(event.context);
    }

    /**
     * Verifies if there's an relationship between this speaker and the given event
     * and creates it if there isn't.
     *
     * @param event   Event this speaker is binded with
     * @param context Application Context to access the database helper
     */
    public void bindEvent(Event event, Context context) {
        // Creates the link row only when it is missing, so running this repeatedly for the same
        // speaker and event pair does not duplicate the link.
        try {
            Dao<SpeakerEvent, Integer> speakerEventDao = ContentHelper.getDbHelper(context).getSpeakerEventDao();

            QueryBuilder<SpeakerEvent, Integer> speakerBuilder = speakerEventDao.queryBuilder();
            speakerBuilder.setWhere(speakerBuilder.where()
                    .eq("event_id", event.getEventID())
                    .and()
                    .eq("speaker_id", this.getSpeakerID()));

            List<SpeakerEvent> speakerEvents = speakerEventDao.query(speakerBuilder.prepare());

            // If a matching row exists, the first one is reused; otherwise a new SpeakerEvent is
            // built. Either way, the row is then saved.
            SpeakerEvent speakerEvent = (speakerEvents != null) ?
                    (speakerEvents.size() > 0) ? speakerEvents.get(0) : new SpeakerEvent(this, event) :
                    new SpeakerEvent(this, event);

            // Any SQLException from the query or the save is printed and swallowed, so the caller
            // is never told the link failed.
            speakerEvent.saveToBD(context);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Verifies if there's an relationship between this speaker and the given lecture
     * and creates it if there isn't.
     *
     * @param lecture Lecture this speaker is binded with
     * @param context Application Context to access the database helper
     */
    public void bindLecture(Lecture lecture, Context context) {
        // Works the same way as bindEvent, but matches on lecture_id set to the lecture's
        // activityID and builds a SpeakerLecture.
        try {
            Dao<SpeakerLecture, Integer> speakerLectureDao = ContentHelper.getDbHelper(context).getSpeakerLectureDao();

            QueryBuilder<SpeakerLecture, Integer> speakerBuilder = speakerLectureDao.queryBuilder();
            speakerBuilder.setWhere(speakerBuilder.where()
                    .eq("lecture_id", lecture.getActivityID())
                    .and()
                    .eq("speaker_id", this.getSpeakerID()));

            List<SpeakerLecture> speakerLectures = speakerLectureDao.query(speakerBuilder.prepare());

            SpeakerLecture speakerLecture = (speakerLectures != null) ?
                    (speakerLectures.size() > 0) ? speakerLectures.get(0) : new SpeakerLecture(this, lecture) :
                    new SpeakerLecture(this, lecture);

            speakerLecture.saveToBD(context);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Find speakers of an event.
     *
     * @param tokenID TokenID of the logged person
     * @param eventID EventID of the event of which the speakers will be loaded
     * @param api     DefAPI instance binded with the desired delegate
     */
    public static void find(String tokenID, String eventID, DefAPI api) {
        // Only builds the request; the speaker list arrives later through the delegate bound to
        // the DefAPI instance.
        HttpClientHelper hch = new HttpClientHelper(DefAPI.HOST);
        hch.addParamForGet("action", "speaker.find");
        hch.addParamForGet("tokenID", tokenID);
        hch.addParamForGet("eventID", eventID);
        api.newRequest(hch, 0, api.getDelegateReceiver());
    }

    /**
     * Get a speaker.
     *
     * @param tokenID   TokenID of the logged person
     * @param speakerID SpeakerID of the speaker to be loaded
     * @param api       DefAPI instance binded with the desired delegate
     */
    public static void get(String tokenID, String speakerID, DefAPI api) {
        HttpClientHelper hch = new HttpClientHelper(DefAPI.HOST);
        hch.addParamForGet("action", "speaker.get");
        hch.addParamForGet("tokenID", tokenID);
        hch.addParamForGet("speakerID", speakerID);
        api.newRequest(hch, 0, api.getDelegateReceiver());
    }

    public int getSpeakerID() {
        return speakerID;
    }

    public void setSpeakerID(int speakerID) {
        this.speakerID = speakerID;
    }

    public String getEventID() {
        return eventID;
    }

    public void setEventID(String eventID) {
        this.eventID = eventID;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getHeadline() {
        return headline;
    }

    public void setHeadline(String headline) {
        this.headline = headline;
    }

    public String getDescription() {
        // The stored description is passed to getTranslated under the key "description" instead of
        // being returned directly.
        return getTranslated("description", description);
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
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

    public void setWebsite(String website) {
        this.website = website;
    }

    public String getLinkedIn() {
        return linkedIn;
    }

    public void setLinkedIn(String linkedIn) {
        this.linkedIn = linkedIn;
    }

    public String getFacebook() {
        return facebook;
    }

    public void setFacebook(String facebook) {
        this.facebook = facebook;
    }

    public String getActivities() {
        return activities;
    }

    public void setActivities(String activities) {
        this.activities = activities;
    }


    /**
     * Boxes the int field; the comparator in sortSpeakers unboxes it again when subtracting.
     */
    public Integer getPosition() {
        return position;
    }

    public void setPosition(Integer position) {
        this.position = position;
    }

    public int getCategoryPosition() {
        return this.categoryPosition;
    }


    public void setCategoryPosition(int categoryPosition) {
        this.categoryPosition = categoryPosition;
    }

    @Override
    public long getDate() {
        // Speakers carry no date of their own, so every speaker reports 0 here.
        return 0;
    }

    public String getTagsRaw() {
        return tags;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    /**
     * Never returns null: null or empty tags text gives an empty list. A parse failure partway
     * through returns the tags already added.
     */
    public List<Tag> getTags() {
        List<Tag> tagList = new ArrayList<>();
        if (tags != null && !tags.isEmpty()) {
            try {
                JsonArray tagsArray = new JsonParser().parse(tags).getAsJsonArray();
                for (int i = 0; i < tagsArray.size(); i++) {
                    tagList.add(new Tag(tagsArray.get(i).getAsJsonObject()));
                }
            } catch (Exception e) {
            }
        }
        return tagList;
    }

    public static void sortSpeakers(List<Speaker> speakerList) {
        // Speakers without a category position (-1) go last.
        if (speakerList == null)
            return;
        // For example, speakers with category positions 2 and 0 give 2 - 0 = 2, so the one at 0
        // comes first. Within one category position, positions 5 and 2 put the speaker at position
        // 2 first.
        Collections.sort(speakerList, new Comparator<Speaker>() {
            @Override
            public int compare(Speaker o1, Speaker o2) {
                if (o1.getCategoryPosition() >= 0 && o2.getCategoryPosition() >= 0) {
                    if (o1.getCategoryPosition() != o2.getCategoryPosition()) {
                        return o1.getCategoryPosition() - o2.getCategoryPosition();
                    } else {
                        return o1.getPosition() - o2.getPosition();
                    }
                } else if (o1.getCategoryPosition() != -1 || o2.getCategoryPosition() != -1) {
                    if (o1.getCategoryPosition() == -1) {
                        return 1;
                    } else {
                        return -1;
                    }
                } else {
                    // When both speakers have category position -1, they are ordered among
                    // themselves by position alone.
                    return o1.getPosition() - o2.getPosition();
                }
            }
        });
    }

    /**
     * Upserts this speaker only; unlike onSaveSpeakerList, it creates no lecture or event links.
     */
    public void saveToBD(Context context) {
        DatabaseHelper databaseHelper = ContentHelper.getDbHelper(context);
        try {
            databaseHelper.getSpeakerDao().createOrUpdate(this);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Speaker)) return false;

        Speaker speaker = (Speaker) o;

        // Identity is the pair of speakerID and eventID, so the same speakerID under two events
        // counts as two distinct speakers.
        if (speakerID != speaker.speakerID) return false;
        return eventID != null ? eventID.equals(speaker.eventID) : speaker.eventID == null;

    }

    @Override
    public int hashCode() {
        int result = speakerID;
        // Uses the same two fields as equals, with a null eventID contributing 0, so equal
        // speakers always hash alike.
        result = 31 * result + (eventID != null ? eventID.hashCode() : 0);
        return result;
    }
}
