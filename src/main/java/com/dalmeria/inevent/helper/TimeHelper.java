/*
 * Turns a past date into one localized "time ago" phrase in its largest whole unit, days, hours or
 * minutes, choosing singular or plural string resources.
 */
package com.dalmeria.inevent.helper;

import android.content.Context;

import com.dalmeria.inevent.R;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

public class TimeHelper {
    public static String fromNow(final Date date, final Context context)
    {
        String _datecompared = "";
        try
        {
            final TimeZone tz = TimeZone.getDefault();
            final Calendar dateToCompare = new GregorianCalendar(tz);
            dateToCompare.setTime(date);

            final GregorianCalendar currentDate = new GregorianCalendar(tz);

            final long time2 = dateToCompare.getTimeInMillis();
            final long time1 = currentDate.getTimeInMillis();
            // Positive for past dates; integer division truncates toward zero, so 30 seconds ahead
            // gives 0 minutes and reads as "0 minutes", while further ahead every part is negative
            // and "" is returned.
            final long mSeconds = (time1 - time2)/1000;
            long mMinutes = (mSeconds / 60);
            long mHours = (mSeconds / 3600);
            long mDays = (mSeconds / 86400);
            // keep only the remainder of each unit
            mMinutes -= mHours * 60;
            mHours -= mDays * 24;

            // Rounds 59 leftover minutes up: 3h 59m 30s ago gives 14370 s, 239 minutes less 180
            // leaves 59, so it becomes 4 hours.
            if(mMinutes+1 == 60)
            {
                mMinutes = 0;
                mHours += 1;
            }
            // 23 leftover hours become one more day, so 23h 10m ago reads as 1 day.
            if(mHours+1 >= 24)
            {
                mDays += 1;
                mHours = 0;
            }

            if(mDays > 0)
                _datecompared = String.format((mDays == 1)? context.getString(R.string.formatted_day) : context.getString(R.string.formatted_days), mDays);
            else if(mHours > 0)
                _datecompared = String.format((mHours == 1)? context.getString(R.string.formatted_hour) : context.getString(R.string.formatted_hours), mHours);
            else if(mMinutes >= 0)
                _datecompared = String.format((mMinutes == 1)? context.getString(R.string.formatted_minute) : context.getString(R.string.formatted_minutes), mMinutes);


        }catch(final Exception e){}
        return _datecompared;
    }
}
