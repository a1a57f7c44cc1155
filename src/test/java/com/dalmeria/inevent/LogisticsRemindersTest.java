/*
 * Checks the reminders the app schedules with AlarmManager when a user enters an event, reading
 * them back through Robolectric's shadow. alarmFor finds an alarm by the extras of its saved
 * receiver intent. fire sends it, catches the service the receiver starts, runs that service and
 * returns the notification it posts. Each test then starts the screen from the notification's
 * saved content intent and checks what it shows.
 */
package com.dalmeria.inevent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.dalmeria.inevent.content.GlobalContents;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.List;

/**
 * Reminders: the alarms set when the event opens fire InEventAlarmReceiver, which starts
 * InEventAlarmIntent, whose notification opens the feedback form.
 */
public class LogisticsRemindersTest extends AppTest {

    /**
     * The shadow of the application's AlarmManager, which records every alarm set through it.
     */
    private static ShadowAlarmManager alarms() {
        Context app = RuntimeEnvironment.getApplication();
        return Shadows.shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    }

    /** Fires an alarm as the device does and runs the service the receiver starts; returns its notification. */
    static Notification fire(ShadowAlarmManager.ScheduledAlarm alarm) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Sends the alarm's pending intent as the system would at its trigger time, which reaches
        // the receiver.
        alarm.operation.send();
        // A condition that never holds makes waitFor run its full 100 ms; the result is ignored,
        // and the pause only gives the receiver time to start the service.
        AppDriver.waitFor(() -> false, 100);
        Intent started = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertNotNull("the receiver starts the alarm service", started);
        assertEquals(InEventAlarmIntent.class.getName(), started.getComponent().getClassName());
        // Builds the service from the exact intent the receiver sent, so it sees the same extras,
        // and creates it.
        org.robolectric.android.controller.ServiceController<InEventAlarmIntent> service =
                Robolectric.buildService(InEventAlarmIntent.class, started).create();
        // the service posts with its own context; a notification may replace an earlier one
        NotificationManager nm = (NotificationManager) service.get().getSystemService(Context.NOTIFICATION_SERVICE);
        // Snapshots the notifications already shown, so posted() can single out the new one.
        List<Notification> before = Shadows.shadowOf(nm).getAllNotifications();
        // Delivers the start command with flags 0 and start id 1.
        service.startCommand(0, 1);
        assertTrue(AppDriver.waitFor(() -> posted(nm, before) != null, 10000));
        return posted(nm, before);
    }

    /**
     * Returns the first notification not in the snapshot, compared with contains, or null while
     * none has appeared.
     */
    private static Notification posted(NotificationManager nm, List<Notification> before) {
        for (Notification n : Shadows.shadowOf(nm).getAllNotifications()) {
            if (!before.contains(n)) return n;
        }
        return null;
    }

    @Test
    public void theEventFeedbackReminderOpensTheEventsFeedbackAtItsEnd() throws Exception {
        EventActivity home = SignInSteps.enterEvent("ana@example.com", "ana123", "Tech Summit");
        // The event's end is held in seconds and alarms trigger in milliseconds, so an end of 3600
        // must give a trigger of 3600000.
        long end = GlobalContents.getGlobalContents(home).getCurrentEvent().getDateEnd();
        assertTrue(AppDriver.waitFor(() -> alarmFor("eventID", 501, false) != null, 10000));

        ShadowAlarmManager.ScheduledAlarm alarm = alarmFor("eventID", 501, false);
        assertEquals(end * 1000L, alarm.triggerAtTime);
        Notification n = fire(alarm);

        assertEquals("Tech Summit", Shadows.shadowOf(n).getContentTitle().toString());
        // The content intent's saved intent is what a tap would launch; starting FeedbackActivity
        // with it must show the event's rating question.
        Intent open = Shadows.shadowOf(n.contentIntent).getSavedIntent();
        FeedbackActivity form = AppDriver.start(FeedbackActivity.class, open);
        LogisticsFlow.waitShows(form, "How would you rate the event? *");
    }

    /** The alarm set for the receiver with this extra, or null. */
    private static ShadowAlarmManager.ScheduledAlarm alarmFor(String key, int value, boolean forFeedback) {
        // Scans every scheduled alarm. A match needs a saved intent that targets
        // InEventAlarmReceiver, carries the extra with this value (a missing int reads as -1) and
        // has the given forFeedback flag (a missing flag counts as false). The first match is
        // returned.
        for (ShadowAlarmManager.ScheduledAlarm a : alarms().getScheduledAlarms()) {
            Intent i = Shadows.shadowOf(a.operation).getSavedIntent();
            if (i.getComponent() != null && i.getComponent().getClassName().equals(InEventAlarmReceiver.class.getName())
                    && i.getIntExtra(key, -1) == value && i.getBooleanExtra("forFeedback", false) == forFeedback) {
                return a;
            }
        }
        return null;
    }

    @Test
    public void theMeetingRemindersOpenTheMeetingAtItsStartAndItsFeedbackAtItsEnd() throws Exception {
        // with offline push on, the schedule sets the reminders of the meetings it stores
        synchronized (server.state()) {
            // Written under the server's lock, the same lock the other tests take to read or
            // change its state.
            server.state().region("na").find("tools", "eventID", 501).addProperty("offlinePush", "1");
        }
        EventActivity home = SignInSteps.enterEvent("helena@example.com", "helena123", "Tech Summit");
        // The meeting screen is opened and finished at once; the meeting is then read from the
        // local database for its times.
        AppDriver.finish(LogisticsMeetingTest.open(home, 1302, "Lounge"));
        com.dalmeria.inevent.content.Meeting meeting = com.dalmeria.inevent.content.ContentHelper.getDbHelper(home)
                .getMeetingDao().queryForId(1302);

        ShadowAlarmManager.ScheduledAlarm checkIn = alarmFor("meetingID", 1302, false);
        // The check-in alarm fires at the meeting's start, again seconds times 1000.
        assertEquals(meeting.getDateBegin() * 1000L, checkIn.triggerAtTime);
        Notification atStart = fire(checkIn);
        assertEquals(home.getString(R.string.text_meeting_with) + " Julia Ferraz", Shadows.shadowOf(atStart).getContentTitle().toString());
        Intent openMeeting = Shadows.shadowOf(atStart.contentIntent).getSavedIntent();
        // Tapping the start notification opens MeetingActivity for meeting 1302.
        assertEquals(com.dalmeria.inevent.ui.meeting.MeetingActivity.class.getName(), openMeeting.getComponent().getClassName());
        assertEquals(1302, openMeeting.getIntExtra("meetingID", -1));

        // The forFeedback alarm of the same meeting leads to the meeting's feedback question
        // instead.
        Notification atEnd = fire(alarmFor("meetingID", 1302, true));
        FeedbackActivity form = AppDriver.start(FeedbackActivity.class, Shadows.shadowOf(atEnd.contentIntent).getSavedIntent());
        LogisticsFlow.waitShows(form, "Was the meeting useful? *");
    }
}
