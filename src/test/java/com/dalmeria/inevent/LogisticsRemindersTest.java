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

    private static ShadowAlarmManager alarms() {
        Context app = RuntimeEnvironment.getApplication();
        return Shadows.shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    }

    /** Fires an alarm as the device does and runs the service the receiver starts; returns its notification. */
    static Notification fire(ShadowAlarmManager.ScheduledAlarm alarm) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        alarm.operation.send();
        AppDriver.waitFor(() -> false, 100);
        Intent started = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertNotNull("the receiver starts the alarm service", started);
        assertEquals(InEventAlarmIntent.class.getName(), started.getComponent().getClassName());
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        int before = Shadows.shadowOf(nm).size();
        Robolectric.buildService(InEventAlarmIntent.class, started).create().startCommand(0, 1);
        assertTrue(AppDriver.waitFor(() -> Shadows.shadowOf(nm).size() > before, 10000));
        List<Notification> all = Shadows.shadowOf(nm).getAllNotifications();
        return all.get(all.size() - 1);
    }

    @Test
    public void theEventFeedbackReminderOpensTheEventsFeedbackAtItsEnd() throws Exception {
        EventActivity home = LogisticsFlow.enterEvent("ana@example.com", "ana123", "Tech Summit");
        long end = GlobalContents.getGlobalContents(home).getCurrentEvent().getDateEnd();
        assertTrue(AppDriver.waitFor(() -> alarms().getNextScheduledAlarm() != null, 10000));

        ShadowAlarmManager.ScheduledAlarm alarm = alarms().getNextScheduledAlarm();
        assertEquals(end * 1000L, alarm.triggerAtTime);
        Notification n = fire(alarm);

        assertEquals("Tech Summit", Shadows.shadowOf(n).getContentTitle().toString());
        Intent open = Shadows.shadowOf(n.contentIntent).getSavedIntent();
        FeedbackActivity form = AppDriver.start(FeedbackActivity.class, open);
        LogisticsFlow.waitShows(form, "How would you rate the event? *");
    }
}
