package com.dalmeria.inevent.helper;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.provider.CalendarContract;

import com.dalmeria.inevent.R;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

/**
 * Opens the calendar app's "new event" screen filled with an event, activity or meeting.
 */
public class SaveTheDateHelper {

    /**
     * begin and end come from DateTimeProvider. For an in-person event they are pinned to UTC and
     * their fields hold the event's wall-clock time, so the entry keeps those fields in the
     * device zone (the attendee is at the venue); otherwise they are real instants. The location
     * is only set in person and when not blank; a null description is left out.
     */
    public static void saveToCalendar(Context context, boolean inPerson, String location, DateTime begin, DateTime end, String title, String description) {
        long beginMillis = calendarMillis(begin, inPerson);
        long endMillis = calendarMillis(end, inPerson);

        Intent intent = new Intent(Intent.ACTION_INSERT)
                .setData(CalendarContract.Events.CONTENT_URI)
                .putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, beginMillis)
                .putExtra(CalendarContract.EXTRA_EVENT_END_TIME, endMillis)
                .putExtra(CalendarContract.Events.TITLE, title)
                .putExtra(CalendarContract.Events.AVAILABILITY, CalendarContract.Events.AVAILABILITY_BUSY);

        if (description != null) {
            intent.putExtra(CalendarContract.Events.DESCRIPTION, description);
        }
        if (inPerson && location != null && !location.trim().isEmpty()) {
            intent.putExtra(CalendarContract.Events.EVENT_LOCATION, location);
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ToastHelper.make(R.string.toastActivityInexistent, context);
        }
    }

    private static long calendarMillis(DateTime dateTime, boolean inPerson) {
        if (inPerson) {
            return dateTime.withZoneRetainFields(DateTimeZone.getDefault()).getMillis();
        }
        return dateTime.getMillis();
    }
}
