/*
 * Schedules AlarmManager alarms that fire InEventAlarmReceiver broadcasts at the end of an event,
 * at the end of a lecture, and at the start and end of a meeting. Each method follows the same
 * path. It compares the stored time with the current time, both passed through UTCDate, and skips
 * anything already past. It then builds an intent whose action and extras name the item, wraps it
 * in a PendingIntent whose request code is a type constant times the item's ID, and sets an
 * RTC_WAKEUP alarm. Every failure inside the try blocks is swallowed, so callers never learn
 * whether an alarm was set.
 */
package com.dalmeria.inevent.helper;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.dalmeria.inevent.InEventAlarmReceiver;
import com.dalmeria.inevent.content.Event;
import com.dalmeria.inevent.content.GlobalContents;
import com.dalmeria.inevent.content.Lecture;
import com.dalmeria.inevent.content.Meeting;
import com.dalmeria.inevent.content.Person;

import java.util.Calendar;
import java.util.TimeZone;

public class NotificationHelper
{
	/**
	 * Multipliers for PendingIntent request codes: the request code is the constant times the item
	 * ID, so meeting 7 gives 1400 for its check-in alarm and 700 for its feedback alarm.
	 */
	public static final int
		MEETING			= 100,
		MEETING_CHECKIN	= 200,
		LECTURE			= 1000,
		EVENT			= 10;


    /**
     * SETUP ALARM SERVICES FOR EVENT
     */
	public static void setupForEvent(Event event, Context context)
    {
        // Any exception, including a null event or context, ends the method silently and sets no
        // alarm.
        try
        {
            // The event end is used as it comes, while lecture and meeting times are multiplied by
            // 1000 from seconds; the current time goes through UTCDate.convert so it is compared
            // on the same basis as the stored time.
            long
                    dateEnd = event.getDateEndTS(),
                    current = UTCDate.convert(Calendar.getInstance()).getTimeInMillis();

            // Events that have already ended get no alarm.
            if (dateEnd > current)
            {
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(dateEnd);

                // The stored end time goes back through UTCDate.revert with the UTC zone before it
                // is used as the RTC trigger time.
                long timeInMillis = UTCDate.revert(calendar, TimeZone.getTimeZone("UTC")).getTimeInMillis();

                Intent intent = new Intent(context, InEventAlarmReceiver.class);
                intent.putExtra("eventID", event.getEventID());
                intent.setAction("com.dalmeria.inevent.alarm.EVENT");

                // FLAG_CANCEL_CURRENT replaces any existing PendingIntent that matches this
                // request code and intent, so rescheduling the same event does not keep the old
                // extras.
                PendingIntent pendingIntent = PendingIntent.getBroadcast(
                        context, (EVENT * event.getEventID()), intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

                AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

                // RTC_WAKEUP wakes the device at the trigger time; set() is inexact from API 19
                // on, so delivery may be deferred.
                alarmManager.set(AlarmManager.RTC_WAKEUP, timeInMillis, pendingIntent);
            }
        }
        catch (Exception ex)    {  } //graceful exception handling
    }


    /**
     * SETUP ALARM SERVICES FOR LECTURE
     */
	public static void setupForLecture(Lecture lecture, Context context)
    {
        if (context == null)
            return;

        try
        {
            // For example, a getDateEnd of 1500 seconds becomes 1500000 milliseconds.
            long
                    dateEnd = lecture.getDateEnd() * 1000L, //seconds to milliseconds
                    current = UTCDate.convert(Calendar.getInstance()).getTimeInMillis();

            if (dateEnd > current)
            {
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(dateEnd);

                long timeInMillis = UTCDate.revert(calendar, TimeZone.getTimeZone("UTC")).getTimeInMillis();

                Intent intent = new Intent(context.getApplicationContext(), InEventAlarmReceiver.class);
                intent.putExtra("activityID", lecture.getActivityID());
                intent.setAction("com.dalmeria.inevent.alarm.LECTURE");

                PendingIntent pendingIntent = PendingIntent.getBroadcast(
                        context.getApplicationContext(), (LECTURE * lecture.getActivityID()), intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

                AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

                // Clears any alarm already set with a matching PendingIntent before setting the
                // new one.
                alarmManager.cancel(pendingIntent);

                alarmManager.set(AlarmManager.RTC_WAKEUP, timeInMillis, pendingIntent);
            }
        }
        catch (Exception ex)    {  } //graceful exception handling
    }


    /**
     * SETUP ALARM SERVICES FOR MEETINGS
     */
	public static void setupForMeeting(Meeting meeting, Context context)
    {
        try
        {
            long
                    dateBegin = meeting.getDateBegin() * 1000L, //seconds to milliseconds
                    dateEnd = meeting.getDateEnd() * 1000L,
                    current = UTCDate.convert(Calendar.getInstance()).getTimeInMillis();

            Person authUser = GlobalContents.getGlobalContents(context).getAuthenticatedUser();

            // The meeting's person ID comes from the nested Person when one is present, otherwise
            // from the meeting's own field.
            int personMeetingID = meeting.getPerson() != null ? meeting.getPerson().getPersonID() : meeting.getPersonID();

            // The check-in alarm at the start needs a future start, a logged-in user, and a
            // logged-in user who is not that meeting person.
            if (dateBegin > current && authUser != null && authUser.getPersonID() != personMeetingID)
            {
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(dateBegin);

                long timeInMillis = UTCDate.revert(calendar, TimeZone.getTimeZone("UTC")).getTimeInMillis();

                Intent intent = new Intent(context.getApplicationContext(), InEventAlarmReceiver.class);
                intent.putExtra("meetingID", meeting.getMeetingID());
                intent.setAction("com.dalmeria.inevent.alarm.MEETING_CHECKIN");

                PendingIntent pendingIntent =
                        PendingIntent.getBroadcast(
                                context.getApplicationContext(), (MEETING_CHECKIN * meeting.getMeetingID()), intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

                AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

                alarmManager.cancel(pendingIntent);

                alarmManager.set(AlarmManager.RTC_WAKEUP, timeInMillis, pendingIntent);
            }

            // The feedback alarm at the end does not depend on the user check. The forFeedback
            // extra, the intent action and the request code tell it apart from the check-in alarm.
            if (dateEnd > current)
            {
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(dateEnd);

                long timeInMillis = UTCDate.revert(calendar, TimeZone.getTimeZone("UTC")).getTimeInMillis();

                Intent intent = new Intent(context.getApplicationContext(), InEventAlarmReceiver.class);
                intent.putExtra("meetingID", meeting.getMeetingID());
                intent.putExtra("forFeedback", true);
                intent.setAction("com.dalmeria.inevent.alarm.MEETING");

                PendingIntent pendingIntent = PendingIntent.getBroadcast(
                        context.getApplicationContext(), (MEETING * meeting.getMeetingID()), intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

                AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

                alarmManager.cancel(pendingIntent);

                alarmManager.set(AlarmManager.RTC_WAKEUP, timeInMillis, pendingIntent);
            }
        }
        catch (Exception ex)    {  } //graceful exception handling
    }
}
