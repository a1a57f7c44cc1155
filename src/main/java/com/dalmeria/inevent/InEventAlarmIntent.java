/*
 * Turns alarm broadcasts into user notifications on the service's worker thread. onHandleIntent
 * reads the extras and stops unless GlobalContents has an authenticated user. It then takes one
 * branch by which ID extra is set, checking eventID, then activityID, then meetingID, and loads
 * that row from the local database. It hands the row to one of the notification builders. Each
 * builder wraps an Intent to FeedbackActivity or MeetingActivity in a PendingIntent keyed by the
 * record's ID and posts the result on one shared channel. The user field is set at the start of
 * every intent and is read later by the meeting feedback builder.
 */
package com.dalmeria.inevent;

import android.app.IntentService;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.dalmeria.inevent.content.ContentHelper;
import com.dalmeria.inevent.content.DatabaseHelper;
import com.dalmeria.inevent.content.Event;
import com.dalmeria.inevent.content.GlobalContents;
import com.dalmeria.inevent.content.Lecture;
import com.dalmeria.inevent.content.Meeting;
import com.dalmeria.inevent.content.Person;
import com.dalmeria.inevent.helper.NotificationBuilderHelper;
import com.dalmeria.inevent.ui.meeting.MeetingActivity;

import java.sql.SQLException;

/**
 * An {@link IntentService} subclass for handling asynchronous task requests in
 * a service on a separate handler thread.
 */
public class InEventAlarmIntent extends IntentService {

    /**
     * Values for the "type" extra; onHandleIntent compares only against ACTIVITY_REMINDER, which
     * keeps a lecture alarm from posting a feedback notification.
     */
    public static final int ACTIVITY_REMINDER = 1;
    public static final int EVENT_FEEDBACK = 16;
    public static final int ACTIVITY_FEEDBACK = 17;
    public static final int MEETING_CHECKIN = 18;

    /**
     * Assigned at the start of each onHandleIntent call, before any builder runs, because
     * sendFeedbackNotification(Meeting) reads it through the service instance to word its message.
     */
    private Person user;

    /**
     * Passed to every NotificationBuilderHelper in this class, so all alarm notifications share
     * one channel.
     */
    private static final String CHANNEL_ID = "ALARM_INTENT_CHANNEL";

    /**
     * Android creates services through the no-argument constructor; the name passed up labels the
     * IntentService worker thread.
     */
    public InEventAlarmIntent() {
        super("InEventAlarmIntent");
    }

    public InEventAlarmIntent(String name) {
        super(name);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // getExtras can return null; the first bundle.getInt below then throws a
        // NullPointerException, which the catch at the end absorbs.
        Bundle bundle = intent.getExtras();
        DatabaseHelper dbHelper = ContentHelper.getDbHelper(getApplicationContext());

        GlobalContents gContents = GlobalContents.getGlobalContents(this);
        user = gContents.getAuthenticatedUser();
        Log.d("AlarmIntent", "New intent!");
        if(user == null) return;

        try {
            // -1 marks an absent extra. Example: extras {activityID: 42, type: 1} leave eventID
            // and meetingID at -1 and select the lecture branch, where type 1 (ACTIVITY_REMINDER)
            // posts nothing.
            int eventID = bundle.getInt("eventID", -1);
            int activityID = bundle.getInt("activityID", -1);
            int meetingID = bundle.getInt("meetingID", -1);
            int type = bundle.getInt("type", -1);

            // If several IDs are set, eventID wins, then activityID, then meetingID; only one
            // notification is posted per intent.
            if(eventID != -1){
                Event event = dbHelper.getEventDao().queryForId(eventID);
                if(event == null) return;
                if(user != null){
                    sendFeedbackNotification(event, getApplicationContext());
                }
            } else if(activityID != -1){

                Lecture lecture = dbHelper.getLectureDao().queryForId(activityID);
                if(lecture == null) return;
                // Only lectures whose approved value is the string "1" notify; a null value throws
                // here and is caught below.
                if(lecture.getApproved().equals("1")) {
                    // Every type except ACTIVITY_REMINDER posts feedback, including an absent type
                    // (-1).
                    if (user != null && type != ACTIVITY_REMINDER) {
                        sendFeedbackNotification(lecture, getApplicationContext());
                    }
                }

            } else if(meetingID != -1){
                Log.d("AlarmIntent", "For meeting!");
                Meeting meeting = dbHelper.getMeetingDao().queryForId(meetingID);
                if (meeting == null) {
                    return;
                }
                // Meetings from any event other than the current one are ignored; a null current
                // event throws and is caught below.
                if(user != null && meeting.getEventID() == gContents.getCurrentEvent().getEventID()) {
                    // The boolean defaults to false, so alarms without "forFeedback" post the
                    // check-in notice.
                    if (!bundle.getBoolean("forFeedback", false)) {
                        Log.d("AlarmIntent", "For check in!");
                        sendCheckInNotification(meeting);
                    } else {
                        Log.d("AlarmIntent", "For feedback!");
                        sendFeedbackNotification(meeting, this);
                    }
                }
            }

        } catch (SQLException e) {
            e.printStackTrace();
        } catch (NullPointerException npe){
            npe.printStackTrace();
        }
    }

    private static void sendFeedbackNotification(Event event, Context context){

        Intent intent = new Intent(context, FeedbackActivity.class);
        intent.putExtra("eventID", event.getEventID());
        intent.setAction("EVENT_FEEDBACK");
        // Using the event ID as the request code gives each event its own PendingIntent, and
        // FLAG_CANCEL_CURRENT replaces an older one for the same event. The "EVENT_FEEDBACK"
        // action keeps it distinct from a lecture PendingIntent with the same number.
        // FLAG_IMMUTABLE is required for PendingIntents on recent Android versions.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, event.getEventID(), intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        NotificationBuilderHelper notificationBuilderHelper = new NotificationBuilderHelper(CHANNEL_ID);
        Notification notification = notificationBuilderHelper.builder(context)
                .setContentTitle(event.getName())
                .setContentText(context.getString(R.string.buttonSendFeedback))
                .setSmallIcon(R.drawable.ic_stat_name)
                .setStyle(new NotificationCompat.BigTextStyle()
                        .setBigContentTitle(event.getName())
                        .bigText(context.getString(R.string.notificationFeedback))
                        .setSummaryText(context.getString(R.string.buttonSendFeedback)))
                .setSound(Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.triang_feedback))
                .setContentIntent(pendingIntent)
                .setAutoCancel(true)
                .build();
        // The tag plus the event ID identify the notification. A repeated alarm for event 5
        // replaces its notice, while an activity with ID 5 uses a different tag and does not
        // collide.
        notificationBuilderHelper.getNotificationManager(context).notify("EVENT_FEEDBACK", event.getEventID(), notification);
    }

    private static void sendFeedbackNotification(Lecture lecture, Context context){

        Intent intent = new Intent(context, FeedbackActivity.class);
        intent.putExtra("activityID", lecture.getActivityID());
        intent.setAction("ACTIVITY_FEEDBACK");
        // Keyed by activity ID with the "ACTIVITY_FEEDBACK" action, mirroring the event version.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, lecture.getActivityID(), intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        NotificationBuilderHelper notificationBuilderHelper = new NotificationBuilderHelper(CHANNEL_ID);
        Notification notification = notificationBuilderHelper.builder(context)
                .setContentTitle(lecture.getName())
                .setContentText(context.getString(R.string.buttonSendFeedback))
                .setSmallIcon(R.drawable.ic_stat_name)
                .setStyle(new NotificationCompat.BigTextStyle()
                        .setBigContentTitle(lecture.getName())
                        .bigText(context.getString(R.string.notificationFeedbackActivity))
                        .setSummaryText(context.getString(R.string.buttonSendFeedback)))
                .setSound(Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.triang_feedback))
                .setContentIntent(pendingIntent)
                .setAutoCancel(true)
                .build();
        // Tagged "ACTIVITY_FEEDBACK", so lecture notices never replace event notices that share
        // the same numeric ID.
        notificationBuilderHelper.getNotificationManager(context).notify("ACTIVITY_FEEDBACK", lecture.getActivityID(), notification);
    }

    /**
     * Takes the service itself rather than a plain Context because it needs the user field to
     * choose the message.
     */
    private static void sendFeedbackNotification(Meeting meeting, InEventAlarmIntent iIntent){

        Intent intent = new Intent(iIntent, FeedbackActivity.class);
        intent.putExtra("meetingID", meeting.getMeetingID());
        PendingIntent pendingIntent = PendingIntent.getActivity(iIntent, meeting.getMeetingID(), intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        String messageStr;
        // People are matched by person ID. When the meeting's person is the signed-in user, the
        // "you" message is used; otherwise that person's name is formatted into the "with"
        // message.
        if(meeting.getPerson().getPersonID() == iIntent.user.getPersonID()){
            messageStr = iIntent.getString(R.string.notification_message_meeting_feedback_you);
        } else {
            messageStr = String.format(iIntent.getString(R.string.notification_message_meeting_feedback_with), meeting.getPerson().getName());
        }

        NotificationBuilderHelper notificationBuilderHelper = new NotificationBuilderHelper(CHANNEL_ID);
        Notification notification = notificationBuilderHelper.builder(iIntent)
                .setContentTitle(iIntent.getString(R.string.notification_title_meeting_feedback))
                .setContentText(messageStr)
                .setSmallIcon(R.drawable.ic_stat_name)
                .setStyle(new NotificationCompat.BigTextStyle()
                        .setBigContentTitle(iIntent.getString(R.string.notification_title_meeting_feedback))
                        .bigText(messageStr)
                        .setSummaryText(iIntent.getString(R.string.buttonSendFeedback)))
                .setSound(Uri.parse("android.resource://" + iIntent.getPackageName() + "/" + R.raw.triang_feedback))
                .setContentIntent(pendingIntent)
                .setAutoCancel(true)
                .build();
        // Posted without a tag under the meeting ID. This is the same slot sendCheckInNotification
        // uses, so for meeting 7 the feedback notice replaces a still-visible check-in notice, and
        // the reverse.
        notificationBuilderHelper.getNotificationManager(iIntent).notify(meeting.getMeetingID(), notification);
    }

    /**
     * Opens MeetingActivity for this meeting. The title is text_meeting_with, a space, and the
     * other person's name.
     */
    private void sendCheckInNotification(Meeting meeting){

        Intent intent = new Intent(getApplicationContext(), MeetingActivity.class);
        intent.putExtra("meetingID", meeting.getMeetingID());
        PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), meeting.getMeetingID(), intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        NotificationBuilderHelper notificationBuilderHelper = new NotificationBuilderHelper(CHANNEL_ID);
        Notification notification = notificationBuilderHelper.builder(this)
                .setContentTitle(getString(R.string.text_meeting_with) + " " +meeting.getPerson().getName())
                .setContentText(getString(R.string.text_meeting_will_start_check_in))
                .setSmallIcon(R.drawable.ic_stat_name)
                .setSound(Uri.parse("android.resource://" + getApplicationContext().getPackageName() + "/" + R.raw.triang_feedback))
                .setContentIntent(pendingIntent)
                .setAutoCancel(true)
                .build();
        // Shares the untagged meeting-ID slot with the meeting feedback notification.
        notificationBuilderHelper.getNotificationManager(this).notify(meeting.getMeetingID(), notification);
    }
}
