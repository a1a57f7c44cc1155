/*
 * Models one scheduled activity as a row of the lecture table, built from either a Gson or an
 * org.json object. onLectureMeetingListSave keeps the local tables in step with a server list in a
 * fixed order. It first deletes local lectures and meetings the list no longer holds, then clears
 * the tag and speaker links of the incoming lectures, saves lectures, meetings, tags and speakers,
 * and finally re-creates the speaker and tag links. Other members send activity requests through
 * DefAPI, load speakers, sponsors and tags through join tables, and expose the stored second-based
 * dates in the DateInterface forms.
 */
package com.dalmeria.inevent.content;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;
import android.util.Log;
import android.util.SparseArray;

import com.dalmeria.inevent.helper.NotificationHelper;
import com.dalmeria.inevent.interfaces.DateInterface;
import com.dalmeria.inevent.network.DefAPI;
import com.dalmeria.inevent.network.HttpClientHelper;
import com.dalmeria.inevent.service.LectureService;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * Identity rests on activityID alone (see equals and hashCode), so two instances with the same ID
 * but different field values count as the same lecture in lists and hashed collections.
 */
public class Lecture extends TranslatableModel implements DateInterface {
    public static final String TAG = "Lecture";
    public static final String ID_FIELD_NAME = "activityID";
    /**
     * DAO shared by every instance. saveToBD, deleteFromBD and deleteAllFromBD reassign it before
     * each use, so nothing relies on a value left by an earlier call. The sync handler declares a
     * local variable of the same name that hides it.
     */
    private static Dao<Lecture, Integer> lectureDao;

    /**
     * The key comes from the server, not from the database, so createOrUpdate finds an existing
     * row by this value and updates it instead of inserting a duplicate.
     */
    @DatabaseField(id = true, generatedId = false)
    private int activityID;
    @DatabaseField
    private String name;
    @DatabaseField
    private String eventID;
    @DatabaseField
    private String groupID;
    @DatabaseField
    private int placeID;
    @DatabaseField
    private String description;
    /**
     * The begin and end values and their timezone variants are kept in seconds. Every Cal and TS
     * getter multiplies them by 1000 to get milliseconds.
     */
    @DatabaseField
    private long dateBegin;
    @DatabaseField
    private long dateBeginTimeZone;
    @DatabaseField
    private long dateEnd;
    @DatabaseField
    private long dateEndTimeZone;

    @DatabaseField
    private String latitude;
    @DatabaseField
    private String longitude;
    @DatabaseField
    private String location;
    @DatabaseField
    private String placeName;

    @DatabaseField
    private int capacity;
    @DatabaseField
    private int oversize;
    @DatabaseField
    private String general;
    @DatabaseField
    private String highlight;
    @DatabaseField
    private String personID;
    @DatabaseField
    private String priori;
    @DatabaseField
    private String approved;
    @DatabaseField
    private String stream;
    @DatabaseField
    private int entries;
    @DatabaseField
    private boolean hasFeedback;
    @DatabaseField
    private boolean hasMaterial;
    @DatabaseField
    private boolean hasQuiz;
    @DatabaseField
    private boolean mayEnroll;
    @DatabaseField
    private boolean lockOperations;
    /**
     * These references are not database columns. tags is filled lazily by getTags, speakers and
     * sponsors by the populate methods, and holder and questions only through their setters.
     */
    private List<Tag> tags;
    private Event holder = null;
    private List<Question> questions = null;
    private List<Speaker> speakers = null;
    private List<Sponsor> sponsors = null;

    /**
     * ORMLite builds rows read from the database through this no-argument constructor, then sets
     * the annotated fields itself.
     */
    public Lecture() {
    }

    /**
     * Used by the sync handler for each server entry that carries activityID. Every field is read
     * as a string through getWithEH and converted here.
     */
    public Lecture(JsonObject json) {
        super(json);

        // Integer.parseInt throws NumberFormatException on a non-numeric ID and aborts
        // construction; unlike placeID below, no default is passed.
        activityID = Integer.parseInt(getWithEH(json, "activityID"));
        eventID = getWithEH(json, "eventID");
        groupID = getWithEH(json, "groupID");

        // placeID passes 0 as the second argument of the two-argument parseInt helper.
        // getNumberOfOnlineLectures counts rows whose placeID is 0.
        placeID = parseInt(getWithEH(json, "placeID"), 0);
        name = getWithEH(json, "name");
        description = getWithEH(json, "description");

        latitude = getWithEH(json, "latitude");
        longitude = getWithEH(json, "longitude");
        location = getWithEH(json, "location");
        placeName = getWithEH(json, "placeName");

        dateBegin = Long.parseLong(getWithEH(json, "dateBegin"));
        // The JSON keys spell "Timezone" with a lower-case z, while the fields use TimeZone; the
        // key strings must keep that spelling.
        dateBeginTimeZone = Long.parseLong(getWithEH(json, "dateBeginTimezone"));
        dateEnd = Long.parseLong(getWithEH(json, "dateEnd"));
        dateEndTimeZone = Long.parseLong(getWithEH(json, "dateEndTimezone"));

        // capacity and oversize pass 1000, and entries passes 0, as the second argument of the
        // two-argument parseInt helper, while the date fields use Long.parseLong with no such
        // argument.
        capacity = parseInt(getWithEH(json, "capacity"), 1000);
        entries = parseInt(getWithEH(json, "entries"), 0);
        oversize = parseInt(getWithEH(json, "oversize"), 1000);

        general = getWithEH(json, "general");
        highlight = getWithEH(json, "highlight");
        personID = getWithEH(json, "personID");
        approved = getWithEH(json, "approved");

        priori = getWithEH(json, "priori");
        stream = getWithEH(json, "stream");

        // A flag is true only when the value is exactly the string "1"; "true", "2" or "01" all
        // give false.
        hasFeedback = getWithEH(json, "hasFeedback").equals("1");
        hasMaterial = getWithEH(json, "hasMaterial").equals("1");
        hasQuiz = getWithEH(json, "hasQuiz").equals("1");

        mayEnroll = getWithEH(json, "mayEnroll").equals("1");
        lockOperations = getWithEH(json, "lockOperations").equals("1");
    }

    /**
     * Same mapping as the Gson constructor, except that placeID goes through Integer.parseInt. A
     * non-numeric placeID therefore throws NumberFormatException here.
     */
    public Lecture(JSONObject json) {
        super(json);

        activityID = Integer.parseInt(getWithEH(json, "activityID"));
        eventID = getWithEH(json, "eventID");
        groupID = getWithEH(json, "groupID");

        placeID = Integer.parseInt(getWithEH(json, "placeID"));
        name = getWithEH(json, "name");
        description = getWithEH(json, "description");

        latitude = getWithEH(json, "latitude");
        longitude = getWithEH(json, "longitude");
        location = getWithEH(json, "location");
        placeName = getWithEH(json, "placeName");

        dateBegin = Long.parseLong(getWithEH(json, "dateBegin"));
        dateBeginTimeZone = Long.parseLong(getWithEH(json, "dateBeginTimezone"));
        dateEnd = Long.parseLong(getWithEH(json, "dateEnd"));
        dateEndTimeZone = Long.parseLong(getWithEH(json, "dateEndTimezone"));

        capacity = parseInt(getWithEH(json, "capacity"), 1000);
        entries = parseInt(getWithEH(json, "entries"), 0);
        oversize = parseInt(getWithEH(json, "oversize"), 1000);

        general = getWithEH(json, "general");
        highlight = getWithEH(json, "highlight");
        personID = getWithEH(json, "personID");
        approved = getWithEH(json, "approved");

        priori = getWithEH(json, "priori");
        stream = getWithEH(json, "stream");

        hasFeedback = getWithEH(json, "hasFeedback").equals("1");
        hasMaterial = getWithEH(json, "hasMaterial").equals("1");
        hasQuiz = getWithEH(json, "hasQuiz").equals("1");

        mayEnroll = getWithEH(json, "mayEnroll").equals("1");
        lockOperations = getWithEH(json, "lockOperations").equals("1");
    }

    /**
     * EventBus runs this in ASYNC mode on one of its background threads, so the database work
     * stays off the posting thread. As an instance method it is invoked only on a Lecture object
     * registered with EventBus.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onLectureMeetingListSave(final LectureService.LectureMeetingListSaveEvent event) {
        Log.d(TAG, "onLectureMeetingListSave triggered");

        // Without a context no database helper can be reached. This return, and the two below,
        // exit without posting LectureMeetingListSavedEvent.
        if (event.context == null) {
            return;
        }

        // Both DAOs are fetched up front; an SQLException from either aborts the whole sync before
        // any row is touched.
        final Dao<Lecture, Integer> lectureDao;
        Dao<Meeting, Integer> meetingDao;
        try {
            lectureDao = ContentHelper.getDbHelper(event.context).getLectureDao();
            meetingDao = ContentHelper.getDbHelper(event.context).getMeetingDao();
        } catch (SQLException e) {
            e.printStackTrace();
            return;
        }

        if (lectureDao == null || meetingDao == null) {
            return;
        }

        // The response body holds lecture and meeting entries mixed together. A null body skips
        // every database step, but the saved event is still posted at the end.
        List<JsonResponse> jsonResponse = event.response.body();

        SystemClock.elapsedRealtime();

        // Remove un-synced items

        if (jsonResponse != null) {
            // The tool settings are read once here and passed to persistLecture and
            // persistMeeting, which check its offline-push flag.
            Tool tool = GlobalContents.getTool(event.context);

            // Check missing lectures

            long dbLectureRows = 0;

            try {
                dbLectureRows = lectureDao.countOf();
            } catch (SQLException e) {
                e.printStackTrace();
            }

            // countOf failing leaves the count at 0, which skips this deletion pass rather than
            // deleting against an unknown state.
            if (dbLectureRows > 0) {
                List<Lecture> dbRecords = null;

                try {
                    dbRecords = lectureDao.queryBuilder().query();
                } catch (SQLException e) {
                    e.printStackTrace();
                }

                List<Integer> incomingActivityIDs = new ArrayList<>();

                for (JsonResponse jsonResp : jsonResponse) {
                    // Entries without activityID, such as meetings, are left out, so they never
                    // protect a lecture row from deletion.
                    if (!jsonResp.self.has("activityID")) {
                        continue;
                    }

                    incomingActivityIDs.add(jsonResp.self.get("activityID").getAsInt());
                }

                if (dbRecords != null) {
                    for (Lecture dbRecord : dbRecords) {
                        // List.contains scans the whole list, so this pass costs local rows times
                        // incoming entries.
                        if (!incomingActivityIDs.contains(dbRecord.getActivityID())) {
                            try {
                                lectureDao.delete(dbRecord);
                            } catch (SQLException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }

            // Check missing meetings

            long dbMeetRows = 0;

            try {
                dbMeetRows = meetingDao.countOf();
            } catch (SQLException e) {
                e.printStackTrace();
            }

            if (dbMeetRows > 0) {
                List<Meeting> dbRecords = null;

                try {
                    dbRecords = meetingDao.queryBuilder().query();
                } catch (SQLException e) {
                    e.printStackTrace();
                }

                List<Integer> incomingActivityIDs = new ArrayList<>();

                for (JsonResponse jsonResp : jsonResponse) {
                    if (!jsonResp.self.has("meetingID")) {
                        continue;
                    }

                    incomingActivityIDs.add(jsonResp.self.get("meetingID").getAsInt());
                }

                if (dbRecords != null) {
                    for (Meeting dbRecord : dbRecords) {
                        if (!incomingActivityIDs.contains(dbRecord.getMeetingID())) {
                            try {
                                meetingDao.delete(dbRecord);
                            } catch (SQLException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }

            // Builds all objects first and persists them afterwards in separate batches. The
            // SparseArrays remember, per activityID or meetingID, which tags, speakers or guests
            // belong to which record for the later binding steps.
            final List<Lecture> lecturesToSave = new ArrayList<>();
            final List<Integer> lectureActivityIDsToSave = new ArrayList<>();
            final List<Meeting> meetingsToSave = new ArrayList<>();
            // SparseArray.append with a key not above the last one falls back to put, so a
            // repeated activityID replaces the earlier list while the flat tagsToSave and
            // speakersToSave lists keep both.
            final SparseArray<List<Tag>> lectureTagsMap = new SparseArray<>();
            final SparseArray<List<Speaker>> lectureSpeakersMap = new SparseArray<>();
            final SparseArray<List<JsonObject>> meetingGuestMap = new SparseArray<>();

            final List<Tag> tagsToSave = new ArrayList<>();
            final List<Speaker> speakersToSave = new ArrayList<>();

            for (JsonResponse jsonResp : jsonResponse) {
                // An entry carrying activityID is handled as a lecture even if it also has
                // meetingID; it becomes a meeting only when activityID is absent.
                if (jsonResp.self.has("activityID")) {
                    Lecture lectureToSave = new Lecture(jsonResp.self);
                    lecturesToSave.add(lectureToSave);
                    lectureActivityIDsToSave.add(lectureToSave.getActivityID());

                    // Every tag object becomes a Tag, kept both per lecture for binding and in the
                    // flat save list. A tag shared by two lectures is written twice by
                    // createOrUpdate, which just updates the same row again.
                    JsonArray tagsJson = jsonResp.self.getAsJsonArray("tags");
                    final List<Tag> lectureTags = new ArrayList<>();

                    for (int i = 0; i < tagsJson.size(); i++) {
                        JsonObject resp = tagsJson.get(i).getAsJsonObject();

                        Tag tagToSave = new Tag(resp);
                        lectureTags.add(tagToSave);
                    }

                    lectureTagsMap.append(lectureToSave.getActivityID(), lectureTags);
                    tagsToSave.addAll(lectureTags);

                    JsonArray speakersJson = jsonResp.self.getAsJsonArray("speakers");
                    final List<Speaker> lectureSpeakers = new ArrayList<>();

                    for (int i = 0; i < speakersJson.size(); i++) {
                        JsonObject resp = speakersJson.get(i).getAsJsonObject();

                        Speaker speakerToSave = new Speaker(resp);
                        lectureSpeakers.add(speakerToSave);
                    }

                    lectureSpeakersMap.append(lectureToSave.getActivityID(), lectureSpeakers);
                    speakersToSave.addAll(lectureSpeakers);
                } else if (jsonResp.self.has("meetingID")) {
                    // The meeting's guests are kept as raw JSON here and turned into Person rows
                    // inside persistMeeting.
                    Meeting meetingToSave = new Meeting(jsonResp.self, event.context);

                    JsonArray guestsJson = jsonResp.self.get("guests").getAsJsonArray();
                    List<JsonObject> guestsArray = new ArrayList<>();

                    for (int i = 0; i < guestsJson.size(); i++) {
                        JsonObject guestObj = guestsJson.get(i).getAsJsonObject();
                        guestsArray.add(guestObj);
                    }

                    meetingGuestMap.append(meetingToSave.getMeetingID(), guestsArray);

                    meetingsToSave.add(meetingToSave);
                }
            }

            // Deleting the join rows of every incoming lecture lets links dropped on the server
            // disappear. This must run before the binding batches below, or it would delete the
            // links they just created.
            dismissTags(lectureActivityIDsToSave, event.context);
            dismissSpeakers(lectureActivityIDsToSave, event.context);

            // First pass over the lectures: the callback receives each lecture with the Lecture
            // DAO and hands it to persistLecture, which saves it and may schedule a notification.
            // The null return carries no data.
            try {
                ContentHelper.batch(event.context, lecturesToSave, Lecture.class, new ContentHelper.BatchOps<Lecture>() {
                    @Override
                    public Lecture operations(Lecture obj, Dao<Lecture, Integer> dao) throws SQLException {
                        persistLecture(event, dao, tool, obj);
                        return null;
                    }
                });
            } catch (SQLException e) {
                e.printStackTrace();
            }

            try {
                // The guest list for each meeting is looked up by its meetingID. A meeting absent
                // from the map yields null, which persistMeeting skips.
                ContentHelper.batch(event.context, meetingsToSave, Meeting.class, new ContentHelper.BatchOps<Meeting>() {
                    @Override
                    public Meeting operations(Meeting obj, Dao<Meeting, Integer> dao) throws SQLException {
                        persistMeeting(event, dao, tool, meetingGuestMap.get(obj.getMeetingID()), obj);
                        return null;
                    }
                });
            } catch (SQLException e) {
                e.printStackTrace();
            }

            // Tags and speakers are stored before the binding passes because the join rows created
            // there refer to them.
            try {
                ContentHelper.batch(event.context, tagsToSave, Tag.class, new ContentHelper.BatchOps<Tag>() {
                    @Override
                    public Tag operations(Tag obj, Dao<Tag, Integer> dao) throws SQLException {
                        dao.createOrUpdate(obj);
                        return null;
                    }
                });
            } catch (SQLException e) {
                e.printStackTrace();
            }

            try {
                ContentHelper.batch(event.context, speakersToSave, Speaker.class, new ContentHelper.BatchOps<Speaker>() {
                    @Override
                    public Speaker operations(Speaker obj, Dao<Speaker, Integer> dao) throws SQLException {
                        dao.createOrUpdate(obj);
                        return null;
                    }
                });
            } catch (SQLException e) {
                e.printStackTrace();
            }

            try {
                // Second pass over the same lectures. Each lecture's speakers are bound to the
                // lecture and to event.event; these bindings run after both lectures and speakers
                // are saved.
                ContentHelper.batch(event.context, lecturesToSave, Lecture.class, new ContentHelper.BatchOps<Lecture>() {
                    @Override
                    public Lecture operations(Lecture obj, Dao<Lecture, Integer> dao) throws SQLException {
                        List<Speaker> lectureSpeakers = lectureSpeakersMap.get(obj.getActivityID());

                        if (lectureSpeakers != null) {
                            for (Speaker lectureSpeaker : lectureSpeakers) {
                                lectureSpeaker.bindLecture(obj, event.context);
                                lectureSpeaker.bindEvent(event.event, event.context);
                            }
                        }

                        return null;
                    }
                });
            } catch (SQLException e) {
                e.printStackTrace();
            }

            try {
                // Third pass over the lectures re-creates the lecture–tag links through bindTag,
                // after the earlier dismissTags call removed the old ones.
                ContentHelper.batch(event.context, lecturesToSave, Lecture.class, new ContentHelper.BatchOps<Lecture>() {
                    @Override
                    public Lecture operations(Lecture obj, Dao<Lecture, Integer> dao) throws SQLException {
                        List<Tag> lectureTags = lectureTagsMap.get(obj.getActivityID());

                        if (lectureTags != null) {
                            for (Tag lectureTag : lectureTags) {
                                obj.bindTag(lectureTag, event.context);
                            }
                        }

                        return null;
                    }
                });

                ContentHelper.getDbHelper(event.context).getTagDao();
                ContentHelper.getDbHelper(event.context).getLectureTagDao();
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }

        // Posted after a full sync and also when the body was null. It is not posted on the early
        // returns for a missing context or DAO.
        EventBus.getDefault().post(new LectureService.LectureMeetingListSavedEvent());
    }

    /**
     * A failed createOrUpdate is only logged; the guests are still saved and the notification is
     * still set up.
     */
    private void persistMeeting(LectureService.LectureMeetingListSaveEvent event, Dao<Meeting, Integer> dao, Tool tool, List<JsonObject> guestArray, Meeting obj) {
        try {
            dao.createOrUpdate(obj);
        } catch (SQLException e) {
            e.printStackTrace();
        }

        // Each guest JSON object is saved through Person.saveFromMeeting; a null list means no
        // guests were recorded for this meeting.
        if (guestArray != null) {
            for (JsonObject guestObj : guestArray) {
                Person.saveFromMeeting(guestObj, event.context);
            }
        }

        // Notifications are set up for every meeting whenever the tool has offline push on; the
        // event's setupPushNotifications flag is not consulted here.
        if (tool.isOfflinePush()) {
            NotificationHelper.setupForMeeting(obj, event.context);
        }
    }

    /**
     * Saves the lecture by its activityID and schedules a notification only when all three
     * conditions hold. The approved value must be exactly "1", the event must request push setup,
     * and the tool must allow offline push.
     */
    private void persistLecture(LectureService.LectureMeetingListSaveEvent event, Dao<Lecture, Integer> dao, Tool tool, Lecture obj) {
        try {
            dao.createOrUpdate(obj);
        } catch (SQLException e) {
            e.printStackTrace();
        }

        if (obj.getApproved().equals("1") && event.setupPushNotifications && tool.isOfflinePush()) {
            NotificationHelper.setupForLecture(obj, event.context);
        }
    }

    /**
     * Loads the speakers whose SpeakerLecture row has this lecture's ID by joining the two query
     * builders, then replaces the speakers field. SQLExceptions go to the caller.
     */
    public void populateSpeakers(final DatabaseHelper dbHelper) throws SQLException {
        QueryBuilder<SpeakerLecture, Integer> speakerLectures = dbHelper.getSpeakerLectureDao().queryBuilder();
        speakerLectures.where().eq("lecture_id", this.getActivityID());

        QueryBuilder<Speaker, Integer> speakerQueryBuilder = dbHelper.getSpeakerDao().queryBuilder();
        speakerQueryBuilder.join(speakerLectures);
        PreparedQuery<Speaker> speakerPreparedQuery = speakerQueryBuilder.prepare();

        speakers = dbHelper.getSpeakerDao().query(speakerPreparedQuery);
    }

    /**
     * Deletes every SpeakerLecture link for this lecture. The Speaker rows themselves and the
     * speakers field are left unchanged.
     */
    public void dismissSpeakers(Context context) {
        try {
            Dao<SpeakerLecture, Integer> speakerLectures = ContentHelper.getDbHelper(context).getSpeakerLectureDao();
            DeleteBuilder<SpeakerLecture, Integer> db = speakerLectures.deleteBuilder();
            db.setWhere(db.where().eq("lecture_id", this.getActivityID()));
            speakerLectures.delete(db.prepare());
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Bulk form used by the sync handler: a single DELETE removes the links of all listed lectures
     * through an IN clause.
     */
    private void dismissSpeakers(List<Integer> activityIDs, Context context) {
        try {
            Dao<SpeakerLecture, Integer> speakerLectures = ContentHelper.getDbHelper(context).getSpeakerLectureDao();
            DeleteBuilder<SpeakerLecture, Integer> db = speakerLectures.deleteBuilder();
            db.setWhere(db.where().in("lecture_id", activityIDs));
            speakerLectures.delete(db.prepare());
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads this lecture's sponsors through the SponsorLecture join. Each sponsor's category
     * reference is then replaced by the full category row fetched by its ID; queryForId gives null
     * when that row no longer exists.
     */
    public void populateSponsors(final DatabaseHelper dbHelper) throws SQLException {
        QueryBuilder<SponsorLecture, Integer> sponsorLectures = dbHelper.getSponsorLectureDao().queryBuilder();
        sponsorLectures.where().eq("lecture_id", this.getActivityID());

        QueryBuilder<Sponsor, Integer> sponsorQueryBuilder = dbHelper.getSponsorDao().queryBuilder();
        sponsorQueryBuilder.join(sponsorLectures);
        PreparedQuery<Sponsor> sponsorPreparedQuery = sponsorQueryBuilder.prepare();

        sponsors = dbHelper.getSponsorDao().query(sponsorPreparedQuery);

        for (Sponsor s : sponsors) {
            s.setCategory(dbHelper.getCategoryDao().queryForId(s.getCategory().getId()));
        }
    }

    /**
     * Deletes every SponsorLecture link for this lecture; the Sponsor rows stay.
     */
    public void dismissSponsors(Context context) {
        try {
            Dao<SponsorLecture, Integer> sponsorLectures = ContentHelper.getDbHelper(context).getSponsorLectureDao();
            DeleteBuilder<SponsorLecture, Integer> db = sponsorLectures.deleteBuilder();
            db.setWhere(db.where().eq("lecture_id", this.getActivityID()));
            sponsorLectures.delete(db.prepare());
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reuses the first existing LectureTag row for this tag and lecture pair, or creates a new one
     * when none exists. Either way the row is saved through saveToBD, so calling this twice does
     * not add a second link.
     */
    private void bindTag(Tag tag, Context context) {
        try {
            Dao<LectureTag, Integer> lectureTags = ContentHelper.getDbHelper(context).getLectureTagDao();
            QueryBuilder<LectureTag, Integer> lectureTagsQueryBuilder = lectureTags.queryBuilder();
            lectureTagsQueryBuilder.setWhere(lectureTagsQueryBuilder.where().eq("tag_id", tag.getId()).and().eq("lecture_id", this.getActivityID()));
            PreparedQuery<LectureTag> pq = lectureTagsQueryBuilder.prepare();
            List<LectureTag> lectureTagResults = lectureTags.query(pq);

            LectureTag lectureTag;

            // A null result and an empty result both lead to a new LectureTag.
            if (lectureTagResults == null) {
                lectureTag = new LectureTag(this, tag);
            } else if (lectureTagResults.size() > 0) {
                lectureTag = lectureTagResults.get(0);
            } else {
                lectureTag = new LectureTag(this, tag);
            }

            lectureTag.saveToBD(context);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes every lecture–tag link of the listed lectures in one DELETE, leaving the Tag rows in
     * place.
     */
    private void dismissTags(List<Integer> activityIDs, Context context) {
        try {
            Dao<LectureTag, Integer> lectureTags = ContentHelper.getDbHelper(context).getLectureTagDao();
            DeleteBuilder<LectureTag, Integer> db = lectureTags.deleteBuilder();
            db.setWhere(db.where().in("lecture_id", activityIDs));
            lectureTags.delete(db.prepare());
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Static because no lecture exists yet on the server. The name goes in the POST body, and the
     * reply arrives at the API's delegate receiver. The second argument of newRequest is 1 in the
     * three requests that add a POST parameter (create, feedback, edit) and 0 in all others.
     */
    public static void create(String tokenID, String eventID, String name, DefAPI api) {
        HttpClientHelper httpClientHelper = new HttpClientHelper(DefAPI.HOST);
        httpClientHelper.addParamForGet("action", "activity.create");
        httpClientHelper.addParamForGet("tokenID", tokenID);
        httpClientHelper.addParamForGet("eventID", eventID);
        httpClientHelper.addParamForPost("name", name);
        api.newRequest(httpClientHelper, 1, api.getDelegateReceiver());
    }

    /**
     * Fetches this lecture by ID with the given token. The overload below sends the same action
     * without a tokenID parameter.
     */
    public void get(String tokenID, DefAPI api) {
        HttpClientHelper httpClientHelper = new HttpClientHelper(DefAPI.HOST);
        httpClientHelper.addParamForGet("action", "activity.get");
        httpClientHelper.addParamForGet("tokenID", tokenID);
        httpClientHelper.addParamForGet("activityID", String.valueOf(getActivityID()));
        api.newRequest(httpClientHelper, 0, api.getDelegateReceiver());
    }

    public void get(DefAPI api) {
        HttpClientHelper httpClientHelper = new HttpClientHelper(DefAPI.HOST);
        httpClientHelper.addParamForGet("action", "activity.get");
        httpClientHelper.addParamForGet("activityID", String.valueOf(getActivityID()));
        api.newRequest(httpClientHelper, 0, api.getDelegateReceiver());
    }

    /**
     * Enrolls the token's own user in this lecture. The overload below adds personID to enroll
     * another person.
     */
    public void bind(String tokenID, DefAPI api) {
        HttpClientHelper httpClientHelper = new HttpClientHelper(DefAPI.HOST);
        httpClientHelper.addParamForGet("action", "activity.person.bind");
        httpClientHelper.addParamForGet("tokenID", tokenID);
        httpClientHelper.addParamForGet("activityID", String.valueOf(getActivityID()));
        api.newRequest(httpClientHelper, 0, api.getDelegateReceiver());
    }

    public void bind(String tokenID, Person person, DefAPI api) {
        HttpClientHelper httpClientHelper = new HttpClientHelper(DefAPI.HOST);
        httpClientHelper.addParamForGet("action", "activity.person.bind");
        httpClientHelper.addParamForGet("tokenID", tokenID);
        httpClientHelper.addParamForGet("activityID", String.valueOf(getActivityID()));
        httpClientHelper.addParamForGet("personID", String.valueOf(person.getPersonID()));
        api.newRequest(httpClientHelper, 0, api.getDelegateReceiver());
    }

    /**
     * Reverses bind. The overload below adds personID to remove a specific person.
     */
    public void dismiss(String tokenID, DefAPI api) {
        HttpClientHelper httpClientHelper = new HttpClientHelper(DefAPI.HOST);
        httpClientHelper.addParamForGet("action", "activity.person.dismiss");
        httpClientHelper.addParamForGet("tokenID", tokenID);
        httpClientHelper.addParamForGet("activityID", String.valueOf(getActivityID()));
        api.newRequest(httpClientHelper, 0, api.getDelegateReceiver());
    }

    public void dismiss(String tokenID, Person person, DefAPI api) {
        HttpClientHelper httpClientHelper = new HttpClientHelper(DefAPI.HOST);
        httpClientHelper.addParamForGet("action", "activity.person.dismiss");
        httpClientHelper.addParamForGet("tokenID", tokenID);
        httpClientHelper.addParamForGet("activityID", String.valueOf(getActivityID()));
        httpClientHelper.addParamForGet("personID", String.valueOf(person.getPersonID()));
        api.newRequest(httpClientHelper, 0, api.getDelegateReceiver());
    }

    /**
     * Requests the people of this lecture, with selection set to "all".
     */
    public void presence(String tokenID, DefAPI api) {
        HttpClientHelper httpClientHelper = new HttpClientHelper(DefAPI.HOST);
        httpClientHelper.addParamForGet("action", "activity.person.find");
        httpClientHelper.addParamForGet("tokenID", tokenID);
        httpClientHelper.addParamForGet("activityID", String.valueOf(getActivityID()));
        httpClientHelper.addParamForGet("selection", "all");
        api.newRequest(httpClientHelper, 0, api.getDelegateReceiver());
    }

     public void remove(String tokenID, DefAPI api) {
        HttpClientHelper httpClientHelper = new HttpClientHelper(DefAPI.HOST);
        httpClientHelper.addParamForGet("action", "activity.remove");
        httpClientHelper.addParamForGet("tokenID", tokenID);
        httpClientHelper.addParamForGet("activityID", String.valueOf(getActivityID()));
        api.newRequest(httpClientHelper, 0, api.getDelegateReceiver());
    }

    /**
     * subsequent is sent as 1 when pushFoward is true and 0 otherwise, alongside the delay in
     * minutes.
     */
    public void delay(String tokenID, int minutes, boolean pushFoward, DefAPI api) {
        HttpClientHelper httpClientHelper = new HttpClientHelper(DefAPI.HOST);
        httpClientHelper.addParamForGet("action", "activity.delay");
        httpClientHelper.addParamForGet("tokenID", tokenID);
        httpClientHelper.addParamForGet("activityID", String.valueOf(getActivityID()));
        httpClientHelper.addParamForGet("minutes", String.valueOf(minutes));
        httpClientHelper.addParamForGet("subsequent", String.valueOf(pushFoward ? 1 : 0));
        api.newRequest(httpClientHelper, 0, api.getDelegateReceiver());
    }

    /**
     * Sends the rating text in the POST body under the key "rating".
     */
    public void feedback(String tokenID, String feedback, DefAPI api) {
        HttpClientHelper hch = new HttpClientHelper(DefAPI.HOST);
        hch.addParamForGet("action", "activity.person.operate");
        hch.addParamForGet("tokenID", tokenID);
        hch.addParamForGet("activityID", String.valueOf(getActivityID()));
        hch.addParamForGet("key", "rating");
        hch.addParamForPost("value", feedback);
        api.newRequest(hch, 1, api.getDelegateReceiver());
    }

    /**
     * Sends one separate remove request per ID; an empty array sends none.
     */
    public static void remove(String tokenID, String[] activityID, DefAPI api) {
        for (String anActivityID : activityID) {
            HttpClientHelper httpClientHelper = new HttpClientHelper(DefAPI.HOST);
            httpClientHelper.addParamForGet("action", "activity.remove");
            httpClientHelper.addParamForGet("tokenID", tokenID);
            httpClientHelper.addParamForGet("activityID", anActivityID);
            api.newRequest(httpClientHelper, 0, api.getDelegateReceiver());
        }
    }

    /**
     * Sends one edit request per field name, with the value from getValueOfField turned to text by
     * String.valueOf, which yields "null" for a null value. If getValueOfField throws for a name,
     * the requests for earlier fields have already been sent.
     */
    public void edit(String tokenID, String[] fields, DefAPI api) throws NoSuchFieldException, IllegalAccessException, IllegalArgumentException {
        for(String field : fields) {
            HttpClientHelper httpClientHelper = new HttpClientHelper(DefAPI.HOST);
            httpClientHelper.addParamForGet("action", "activity.edit");
            httpClientHelper.addParamForGet("tokenID", tokenID);
            httpClientHelper.addParamForGet("activityID", String.valueOf(getActivityID()));
            httpClientHelper.addParamForGet("key", field);
            httpClientHelper.addParamForPost("value", String.valueOf(this.getValueOfField(field)));
            api.newRequest(httpClientHelper, 1, api.getDelegateReceiver());
        }
    }

    public void stream(String tokenID, DefAPI api) {
        HttpClientHelper httpClientHelper = new HttpClientHelper(DefAPI.HOST);
        httpClientHelper.addParamForGet("action", "activity.stream.get");
        httpClientHelper.addParamForGet("tokenID", tokenID);
        httpClientHelper.addParamForGet("activityID", String.valueOf(getActivityID()));
        api.newRequest(httpClientHelper, 0, api.getDelegateReceiver());
    }

    /**
     * Inserts or updates this lecture's row by activityID; an SQLException is only logged.
     */
    public void saveToBD(Activity activity) {
        DatabaseHelper dbHelper = ContentHelper.getDbHelper(activity);

        try {
            Lecture.lectureDao = dbHelper.getLectureDao();
            Lecture.lectureDao.createOrUpdate(this);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes the row with this ID if one exists; a missing ID does nothing. Tag, speaker and
     * sponsor links of the lecture are not touched.
     */
    public static void deleteFromBD(Activity activity, int activityID) {
        DatabaseHelper dbHelper = ContentHelper.getDbHelper(activity);

        try {
            Lecture.lectureDao = dbHelper.getLectureDao();
            Lecture obj = Lecture.lectureDao.queryForId(activityID);
            if (obj != null) {
                Lecture.lectureDao.delete(obj);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes every lecture whose eventID column equals the given value in one call; links in the
     * join tables stay.
     */
    public static void deleteAllFromBD(Activity activity, int eventID) {
        DatabaseHelper dbHelper = ContentHelper.getDbHelper(activity);

        try {
            Lecture.lectureDao = dbHelper.getLectureDao();
            List<Lecture> objs = Lecture.lectureDao.queryForEq("eventID", eventID);
            Lecture.lectureDao.delete(objs);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public int getActivityID() {
        return activityID;
    }

    public void setActivityID(int activityID) {
        this.activityID = activityID;
    }

    /**
     * The stored name is passed to the inherited getTranslated together with the key "name";
     * description works the same way below.
     */
    public String getName() {
        return getTranslated("name", name);
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEventID() {
        return eventID;
    }

    public void setEventID(String eventID) {
        this.eventID = eventID;
    }

    public String getGroupID() {
        return groupID;
    }

    public void setGroupID(String groupID) {
        this.groupID = groupID;
    }

    public String getDescription() {
        return getTranslated("description", description);
    }

    public void setDescription(String description) {
        this.description = description;
    }

    @Override
    public long getDateBegin() {
        return dateBegin;
    }

    public void setDateBegin(long dateBegin) {
        this.dateBegin = dateBegin;
    }

    public void setDateEnd(long dateEnd) {
        this.dateEnd = dateEnd;
    }

    /**
     * Converts seconds to milliseconds before building the calendar. Example: a dateBegin of 1000
     * gives 1000000 ms, placed in the device's default time zone by GregorianCalendar.
     */
    public Calendar getDateBeginCal() {
        Calendar dateBegin = new GregorianCalendar();
        dateBegin.setTime(new Timestamp(getDateBegin() * 1000));
        return dateBegin;
    }

    public Calendar getDateEndCal() {
        Calendar dateEnd = new GregorianCalendar();
        dateEnd.setTime(new Timestamp(getDateEnd() * 1000));
        return dateEnd;
    }

    /**
     * Same seconds-to-milliseconds conversion as getDateBeginCal, without building a Calendar.
     */
    @Override
    public long getDateBeginTS() {
        return getDateBegin() * 1000;
    }

    /**
     * Returns the begin time in seconds, the same value as getDateBegin.
     */
    @Override
    public long getDate() {
        return this.dateBegin;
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

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public int getCapacity() {
        return capacity;
    }

    public void setCapacity(int capacity) {
        this.capacity = capacity;
    }

    public int getEntries() {
        return entries;
    }

    public void setEntries(int entries) {
        this.entries = entries;
    }

    public int getOversize() {
        return oversize;
    }

    public void setOversize(int oversize) {
        this.oversize = oversize;
    }

    @Override
    public long getDateEnd() {
        return dateEnd;
    }

    @Override
    public long getDateEndTS() {
        return getDateEnd() * 1000;
    }

    public String getGeneral() {
        return general;
    }

    public void setGeneral(String general) {
        this.general = general;
    }

    public String getHighlight() {
        return highlight;
    }

    public void setHighlight(String highlight) {
        this.highlight = highlight;
    }

    public String getPersonID() {
        return personID;
    }

    public void setPersonID(String personID) {
        this.personID = personID;
    }

    public String getPriori() {
        return priori;
    }

    public void setPriori(String priori) {
        this.priori = priori;
    }

    public String getApproved() {
        return approved;
    }

    public void setApproved(String approved) {
        this.approved = approved;
    }

    public Event getHolder() {
        return holder;
    }

    public void setHolder(Event holder) {
        this.holder = holder;
    }

    public List<Question> getQuestions() {
        return questions;
    }

    public void setQuestions(List<Question> questions) {
        this.questions = questions;
    }

    public List<Speaker> getSpeakers() {
        return speakers;
    }

    public void setSpeakers(List<Speaker> speakers) {
        this.speakers = speakers;
    }

    public boolean isHasFeedback() {
        return hasFeedback;
    }

    public void setHasFeedback(boolean hasFeedback) {
        this.hasFeedback = hasFeedback;
    }

    public boolean isHasMaterial() {
        return hasMaterial;
    }

    public void setHasMaterial(boolean hasMaterial) {
        this.hasMaterial = hasMaterial;
    }

    public boolean isHasQuiz() {
        return hasQuiz;
    }

    public void setHasQuiz(boolean hasQuiz) {
        this.hasQuiz = hasQuiz;
    }

    public String getStream() {
        return stream;
    }

    public void setStream(String stream) {
        this.stream = stream;
    }

    /**
     * The timezone variants follow the same rule: stored seconds times 1000.
     */
    @Override
    public long getDateBeginTimeZoneTS() {
        return getDateBeginTimeZone() * 1000;
    }

    @Override
    public long getDateBeginTimeZone() {
        return dateBeginTimeZone;
    }

    @Override
    public long getDateEndTimeZoneTS() {
        return getDateEndTimeZone() * 1000;
    }

    @Override
    public long getDateEndTimeZone() {
        return dateEndTimeZone;
    }

    public int getPlaceID() {
        return placeID;
    }

    public void setPlaceID(int placeID) {
        this.placeID = placeID;
    }

    public String getPlaceName() {
        return placeName;
    }

    public void setPlaceName(String placeName) {
        this.placeName = placeName;
    }

    public boolean isMayEnroll() {
        return mayEnroll;
    }

    public void setMayEnroll(boolean mayEnroll) {
        this.mayEnroll = mayEnroll;
    }

    public boolean isLockOperations() {
        return lockOperations;
    }

    public void setLockOperations(boolean lockOperations) {
        this.lockOperations = lockOperations;
    }

    /**
     * Maps each placeID to its name, skipping empty names. If one placeID appears with two names,
     * the later row overwrites the earlier one. Any exception, including a non-numeric ID, stops
     * the loop and returns what was collected so far.
     */
    public static SparseArray<String> getPlaces(Context context) {
        SparseArray<String> places = new SparseArray<>();

        try {
            Dao<Lecture, Integer> dao = ContentHelper.getDbHelper(context).getLectureDao();
            List<String[]> results = dao.queryRaw("SELECT DISTINCT placeID, placeName FROM lecture WHERE placeName <> ''").getResults();

            for (String[] resultColumns : results) {
                String placeID = resultColumns[0];
                String placeName = resultColumns[1];
                places.put(Integer.parseInt(placeID), placeName);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return places;
    }

    /**
     * Counts lectures with placeID 0. -1 signals that the query failed, so callers can tell it
     * apart from a real count of zero.
     */
    public static long getNumberOfOnlineLectures(Context context) {
        long result = -1;

        try {
            Dao<Lecture, Integer> dao = ContentHelper.getDbHelper(context).getLectureDao();

            result = dao.queryRawValue("SELECT COUNT(*) FROM lecture WHERE placeID = 0");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Unlike getPlaces, only names are selected, so one name used by two place IDs appears once.
     */
    public static List<String> getPlacesList(Context context) {
        List<String> places = new ArrayList<>();

        try {
            Dao<Lecture, Integer> dao = ContentHelper.getDbHelper(context).getLectureDao();
            List<String[]> results = dao.queryRaw("SELECT DISTINCT placeName FROM lecture WHERE placeName <> ''").getResults();

            for (String[] resultColumns : results) {
                String placeName = resultColumns[0];
                places.add(placeName);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return places;
    }

    /**
     * Matches the normalized search text as a substring of the normalized name or description, and
     * then of any tag name. The tag lookup, which may query the database, runs only when neither
     * text matches.
     */
    public boolean isSimilar(String text) {
        String normalizedText = normalize(text);

        if (normalize(this.getName()).contains(normalizedText) ||
                normalize(this.getDescription()).contains(normalizedText) ||
                this.isSimilarTag(normalizedText)) {
            return true;
        }

        return false;
    }

    private boolean isSimilarTag(String text) {
        for (Tag tag : getTags()) {
            if (normalize(tag.getName()).contains(text)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Loads the tags linked to this lecture, ordered by name, through a subquery on the tag_id
     * column of the join table. An empty list counts as not loaded, so a lecture without tags
     * queries again on each call. On SQLException the previous value, possibly null, is returned.
     */
    public List<Tag> getTags() {
        if (tags == null || tags.size() <= 0) {
            try {
                DatabaseHelper dbHelper = ContentHelper.getDbHelper(activity);
                QueryBuilder<LectureTag, Integer> lectureTags = dbHelper.getLectureTagDao().queryBuilder();
                lectureTags.selectColumns("tag_id");
                lectureTags.where().eq("lecture_id", this.getActivityID());

                QueryBuilder<Tag, Integer> tagQueryBuilder = dbHelper.getTagDao().queryBuilder();
                tagQueryBuilder.where().in("id", lectureTags);
                tagQueryBuilder.orderBy("name", true);
                PreparedQuery<Tag> tagPreparedQuery = tagQueryBuilder.prepare();

                tags = dbHelper.getTagDao().query(tagPreparedQuery);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }

        return tags;
    }

    /**
     * Returns every tag that is linked to at least one lecture and belongs to the holder's event.
     * No single lecture restricts the result.
     */
    public static List<Tag> getTags(Event holder, Context context) {
        List<Tag> tags = new ArrayList<>();

        try {
            DatabaseHelper dbHelper = ContentHelper.getDbHelper(context);
            QueryBuilder<LectureTag, Integer> lectureTags = dbHelper.getLectureTagDao().queryBuilder();
            lectureTags.selectColumns("tag_id");

            QueryBuilder<Tag, Integer> tagQueryBuilder = dbHelper.getTagDao().queryBuilder();
            tagQueryBuilder.where().in("id", lectureTags)
                    .and().eq("eventID", holder.getEventID());
            PreparedQuery<Tag> tagPreparedQuery = tagQueryBuilder.prepare();

            tags = dbHelper.getTagDao().query(tagPreparedQuery);
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return tags;
    }

    /**
     * True as soon as any given tag shares an ID with one of this lecture's tags. An empty input
     * list gives false without comparing anything.
     */
    public boolean hasAnyOfTags(List<Tag> tags) {
        List<Tag> ownTags = getTags();

        for (Tag tg : tags) {
            for (Tag tag : ownTags) {
                if (tg.getId() == tag.getId()) {
                    return true;
                }
            }
        }

        return false;
    }

    public List<Sponsor> getSponsors() {
        return sponsors;
    }

    public void setSponsors(List<Sponsor> sponsors) {
        this.sponsors = sponsors;
    }

    /**
     * Unlike getApproved().equals("1"), this returns false for a null value instead of throwing.
     */
    public boolean isApproved() {
        return approved != null && approved.equals("1");
    }

    /**
     * Only activityID is compared, consistent with hashCode returning that same ID.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Lecture)) return false;

        Lecture lecture = (Lecture) o;

        return activityID == lecture.activityID;
    }

    @Override
    public int hashCode() {
        return activityID;
    }

    /**
     * Reads the tags field directly, so it shows null when no tags are loaded and never triggers
     * the getTags query.
     */
    @Override
    public String toString() {
        return "Lecture{" +
                "activityID=" + activityID +
                ", name='" + name + '\'' +
                ", eventID='" + eventID + '\'' +
                ", groupID='" + groupID + '\'' +
                ", placeID=" + placeID +
                ", description='" + description + '\'' +
                ", dateBegin='" + dateBegin + '\'' +
                ", dateEnd='" + dateEnd + '\'' +
                ", latitude='" + latitude + '\'' +
                ", longitude='" + longitude + '\'' +
                ", location='" + location + '\'' +
                ", placeName='" + placeName + '\'' +
                ", capacity=" + capacity +
                ", oversize=" + oversize +
                ", general='" + general + '\'' +
                ", highlight='" + highlight + '\'' +
                ", personID='" + personID + '\'' +
                ", priori='" + priori + '\'' +
                ", approved='" + approved + '\'' +
                ", stream='" + stream + '\'' +
                ", entries=" + entries +
                ", hasFeedback=" + hasFeedback +
                ", hasMaterial=" + hasMaterial +
                ", hasQuiz=" + hasQuiz +
                ", mayEnroll=" + mayEnroll +
                ", lockOperations=" + lockOperations +
                ", tags=" + tags +
                ", holder=" + holder +
                ", questions=" + questions +
                ", speakers=" + speakers +
                ", sponsors=" + sponsors +
                '}';
    }
}
