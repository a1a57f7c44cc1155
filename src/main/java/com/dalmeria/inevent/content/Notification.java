/*
 * Persists notifications as ORMLite rows. Each row is built from either an org.json JSONObject or
 * a Gson JsonObject using the same key-to-field mapping, and the source JSON is kept as text so
 * getJsonObject can rebuild it. The row key is a composite string made from timestamp, eventID,
 * activityID and text, and equals and hashCode compare that same key. Two notifications that share
 * those four values therefore replace each other on createOrUpdate. An EventBus subscriber
 * receives a fetched list, stamps each item with its position offset by the page start, and saves
 * the items one by one through saveToBD.
 */
package com.dalmeria.inevent.content;

import android.content.Context;
import android.util.Log;

import com.dalmeria.inevent.service.NotificationService;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.j256.ormlite.field.DatabaseField;

import java.sql.SQLException;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * Inherits getWithEH, parseInt and parseLong from AbstractModel; both JSON constructors rely on
 * them.
 */
public class Notification extends AbstractModel {

    public static final String TAG = "Notification";

    public static final String ID_FIELD_NAME = "newsID";

    public static final String CATEGORY_TYPE_ACTIVITY = "activity";

    /**
     * Primary key. generatedId = false means ORMLite does not create it, and useGetSet = true
     * makes ORMLite read it through getGeneratedId and write it through setGeneratedId. Because
     * getGeneratedId recomputes from the current fields, the key used by createOrUpdate follows
     * timestamp, eventID, activityID and text at save time, even if this field was never set.
     */
    @DatabaseField(generatedId = false, id = true, useGetSet = true)
    public String generatedId;

    @DatabaseField
    public int newsID;

    @DatabaseField
    public String activityID;

    @DatabaseField
    public String questionID;

    @DatabaseField
    public String senderID;

    @DatabaseField
    public String receiverID;

    @DatabaseField
    public String feedbackID;

    @DatabaseField
    public String quizID;

    @DatabaseField
    public String eventID;

    @DatabaseField
    public String message;

    @DatabaseField
    public String categoryType;

    @DatabaseField
    public String adID;

    @DatabaseField
    public String image;

    @DatabaseField
    public String text;

    @DatabaseField
    public String type;

    @DatabaseField
    public String value;

    @DatabaseField
    public String senderName;

    @DatabaseField
    public String senderRole;

    @DatabaseField
    public String personName;

    @DatabaseField
    public String spot;

    @DatabaseField
    public String photo;

    @DatabaseField
    public int meetingID;

    @DatabaseField
    public int present;

    @DatabaseField
    public int absent;

    @DatabaseField
    public boolean answered;

    @DatabaseField
    public long timestamp;

    @DatabaseField
    public int rsvp;

    /**
     * Raw JSON text of the source object, stored as a string column; getJsonObject parses it back
     * on demand.
     */
    @DatabaseField
    public String jsonObject;

    /**
     * Index of this notification in the list fetched from the server.
     */
    @DatabaseField
    public int currentIdx;

    public Notification(){}

    /**
     * Maps each org.json key to the field of the same name; numeric fields go through parseInt or
     * parseLong with 0 or 0L as the second argument. Keep this in step with the Gson constructor
     * below, which does the same mapping.
     */
    public Notification(JSONObject activityJsonObject) {
        this.newsID = parseInt(getWithEH(activityJsonObject, "newsID"), 0);
        this.activityID = getWithEH(activityJsonObject, "activityID");
        this.questionID = getWithEH(activityJsonObject, "questionID");
        this.senderID = getWithEH(activityJsonObject, "senderID");
        this.receiverID = getWithEH(activityJsonObject, "receiverID");
        this.feedbackID = getWithEH(activityJsonObject, "feedbackID");
        this.quizID = getWithEH(activityJsonObject, "quizID");
        this.eventID = getWithEH(activityJsonObject, "eventID");
        this.message = getWithEH(activityJsonObject, "message");
        this.categoryType = getWithEH(activityJsonObject, "categoryType");
        this.adID = getWithEH(activityJsonObject, "adID");
        this.image = getWithEH(activityJsonObject, "image");
        this.text = getWithEH(activityJsonObject, "text");
        this.type = getWithEH(activityJsonObject, "type");
        this.value = getWithEH(activityJsonObject, "value");
        this.senderName = getWithEH(activityJsonObject, "senderName");
        this.senderRole = getWithEH(activityJsonObject, "senderRole");
        this.personName = getWithEH(activityJsonObject, "personName");
        this.spot = getWithEH(activityJsonObject, "spot");
        this.photo = getWithEH(activityJsonObject, "photo");
        this.meetingID = parseInt(getWithEH(activityJsonObject, "meetingID"), 0);
        this.present = parseInt(getWithEH(activityJsonObject, "present"), 0);
        this.absent = parseInt(getWithEH(activityJsonObject, "absent"), 0);
        this.rsvp = parseInt(getWithEH(activityJsonObject, "rsvp"), 0);
        // answered is true only when the value reads exactly "1"; "true" or "2" give false.
        this.answered = getWithEH(activityJsonObject, "answered").equals("1");
        this.timestamp = parseLong(getWithEH(activityJsonObject, "timestamp"), 0L);
        // Must run after timestamp, eventID, activityID and text are assigned, since
        // getGeneratedId reads them; moved earlier, it would build the key from defaults, giving
        // "0___".
        this.generatedId = getGeneratedId();
        // Keeps the whole source object as text, including keys that are not mapped to fields.
        this.jsonObject = activityJsonObject.toString();
    }

    /**
     * Gson twin of the constructor above, with identical keys, defaults and placement of the id
     * step.
     */
    public Notification(JsonObject activityJsonObject) {
        this.newsID = parseInt(getWithEH(activityJsonObject, "newsID"), 0);
        this.activityID = getWithEH(activityJsonObject, "activityID");
        this.questionID = getWithEH(activityJsonObject, "questionID");
        this.senderID = getWithEH(activityJsonObject, "senderID");
        this.receiverID = getWithEH(activityJsonObject, "receiverID");
        this.feedbackID = getWithEH(activityJsonObject, "feedbackID");
        this.quizID = getWithEH(activityJsonObject, "quizID");
        this.eventID = getWithEH(activityJsonObject, "eventID");
        this.message = getWithEH(activityJsonObject, "message");
        this.categoryType = getWithEH(activityJsonObject, "categoryType");
        this.adID = getWithEH(activityJsonObject, "adID");
        this.image = getWithEH(activityJsonObject, "image");
        this.text = getWithEH(activityJsonObject, "text");
        this.type = getWithEH(activityJsonObject, "type");
        this.value = getWithEH(activityJsonObject, "value");
        this.senderName = getWithEH(activityJsonObject, "senderName");
        this.senderRole = getWithEH(activityJsonObject, "senderRole");
        this.personName = getWithEH(activityJsonObject, "personName");
        this.spot = getWithEH(activityJsonObject, "spot");
        this.photo = getWithEH(activityJsonObject, "photo");
        this.meetingID = parseInt(getWithEH(activityJsonObject, "meetingID"), 0);
        this.present = parseInt(getWithEH(activityJsonObject, "present"), 0);
        this.absent = parseInt(getWithEH(activityJsonObject, "absent"), 0);
        this.rsvp = parseInt(getWithEH(activityJsonObject, "rsvp"), 0);
        this.answered = getWithEH(activityJsonObject, "answered").equals("1");
        this.timestamp = parseLong(getWithEH(activityJsonObject, "timestamp"), 0L);
        this.generatedId = getGeneratedId();
        this.jsonObject = activityJsonObject.toString();
    }

    /**
     * Runs on an EventBus background thread (ASYNC), so the database writes below stay off the
     * posting thread. Does nothing when the response body or the event's context is null.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
        public void onNotificationListSave(NotificationService.NotificationListSaveEvent event) {
            Log.d(TAG, "onNotificationListSave triggered!");

            List<Notification> notifications = event.response.body();

            if (notifications != null && event.context != null) {
                // Position of the first item of this page; each item's currentIdx is this plus its
                // index in the page, so offset 20 gives the third item 22.
                int currentIdx = event.currentOffset;

                for (int i = 0; i < notifications.size(); i++) {
                    Notification notification = notifications.get(i);
                    notification.setCurrentIdx(currentIdx + i);
                    // Saved one at a time; a failed save is printed inside saveToBD and the loop
                    // goes on with the next item.
                    saveToBD(event.context, notification);
                }
            }
    }

    /**
     * Joins timestamp, eventID, activityID and text with underscores, turning nulls into empty
     * text: timestamp 1500, eventID "7", activityID null and text "Hi" give "1500_7__Hi". It
     * ignores the stored generatedId field, so each call reflects the current field values.
     */
    public String getGeneratedId() {
        return String.format(
                "%s_%s_%s_%s",
                timestamp,
                eventID == null ? "" : eventID,
                activityID == null ? "" : activityID,
                text == null ? "" : text
        );
    }

    /**
     * Called by ORMLite through useGetSet when it loads a row, filling the field that equals and
     * hashCode compare.
     */
    @SuppressWarnings("unused")
    public void setGeneratedId(String generatedId) {
        this.generatedId = generatedId;
    }

    public int getNewsID() {
        return newsID;
    }

    public void setNewsID(int newsID) {
        this.newsID = newsID;
    }

    public String getActivityID() {
        return activityID;
    }

    public void setActivityID(String activityID) {
        this.activityID = activityID;
    }

    public String getQuestionID() {
        return questionID;
    }

    public void setQuestionID(String questionID) {
        this.questionID = questionID;
    }

    public String getSenderID() {
        return senderID;
    }

    public void setSenderID(String senderID) {
        this.senderID = senderID;
    }

    public String getReceiverID() {
        return receiverID;
    }

    public void setReceiverID(String receiverID) {
        this.receiverID = receiverID;
    }

    public String getFeedbackID() {
        return feedbackID;
    }

    public void setFeedbackID(String feedbackID) {
        this.feedbackID = feedbackID;
    }

    public String getQuizID() {
        return quizID;
    }

    public void setQuizID(String quizID) {
        this.quizID = quizID;
    }

    public String getEventID() {
        return eventID;
    }

    public void setEventID(String eventID) {
        this.eventID = eventID;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getCategoryType() {
        return categoryType;
    }

    public void setCategoryType(String categoryType) {
        this.categoryType = categoryType;
    }

    public String getAdID() {
        return adID;
    }

    public void setAdID(String adID) {
        this.adID = adID;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getValue() { return value; }

    public void setValue(String value) { this.value = value; }

    public String getSenderName() {
        return senderName;
    }

    public void setSenderName(String senderName) {
        this.senderName = senderName;
    }

    public String getSenderRole() {
        return senderRole;
    }

    public void setSenderRole(String senderRole) {
        this.senderRole = senderRole;
    }

    public String getPersonName() {
        return personName;
    }

    public void setPersonName(String personName) {
        this.personName = personName;
    }

    public String getSpot() {
        return spot;
    }

    public void setSpot(String spot) {
        this.spot = spot;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public int getMeetingID() {
        return meetingID;
    }

    public void setMeetingID(int meetingID) {
        this.meetingID = meetingID;
    }

    public int getPresent() {
        return present;
    }

    public void setPresent(int present) {
        this.present = present;
    }

    public int getAbsent() {
        return absent;
    }

    public void setAbsent(int absent) {
        this.absent = absent;
    }

    public boolean isAnswered() {
        return answered;
    }

    public void setAnswered(boolean answered) {
        this.answered = answered;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public int getRsvp() {
        return rsvp;
    }

    public void setRsvp(int rsvp) {
        this.rsvp = rsvp;
    }

    /**
     * Parses the stored text on every call and returns a fresh object, so changes to the result do
     * not reach the stored string; setJsonObject replaces that string.
     */
    public JsonObject getJsonObject() {
        return new JsonParser().parse(jsonObject).getAsJsonObject();
    }

    public void setJsonObject(String jsonObject) {
        this.jsonObject = jsonObject;
    }

    public int getCurrentIdx() {
        return currentIdx;
    }

    public void setCurrentIdx(int currentIdx) {
        this.currentIdx = currentIdx;
    }

    /**
     * Inserts or updates by primary key through the notification DAO; an SQLException is printed
     * and swallowed, so callers get no sign of failure.
     */
    private void saveToBD(Context context, Notification notification) {
        try {
            DatabaseHelper helper = ContentHelper.getDbHelper(context);
            helper.getNotificationDao().createOrUpdate(notification);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Equality rests only on the generatedId field: two instances with null ids are equal, and all
     * other fields may differ.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Notification)) return false;

        Notification that = (Notification) o;

        return generatedId != null ? generatedId.equals(that.generatedId) : that.generatedId == null;

    }

    @Override
    public int hashCode() {
        // Matches equals: the id's hash, or 0 for a null id.
        return generatedId != null ? generatedId.hashCode() : 0;
    }
}
