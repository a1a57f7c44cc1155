/*
 * Converts event timestamps into Joda DateTime, Calendar and formatted strings, checking
 * isInPerson on every call. In-person events use the TS fields and a UTC or GMT zone; others use
 * the time-zone fields and the device default zone. Each call builds new objects, so nothing is
 * shared between calls.
 */
package com.dalmeria.inevent.provider

import com.dalmeria.inevent.content.Event
import com.dalmeria.inevent.content.Tool
import com.dalmeria.inevent.helper.UTCDate
import com.dalmeria.inevent.interfaces.DateInterface
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import org.joda.time.DateTime
import org.joda.time.DateTimeZone

/**
 * It's used to provide time calculation by using calendar or joda
 * library, depending on it is virtual or in person event.
 */
class DateTimeProvider(private val event: Event, private val tool: Tool) {

    companion object {
        private const val UTC = "UTC"
        private const val GMT = "GMT"
    }

    /**
     * True only for a presential event with a non-virtual tool; a virtual tool in a presential
     * event counts as remote.
     */
    fun isInPerson(): Boolean = event.isPresential() && !tool.isVirtual()

    /**
     * Only the TS fields are read. DateTime(long) without a zone uses the Joda default zone.
     */
    fun getDateTimes(obj: DateInterface): Pair<DateTime, DateTime> {
        val dateBegin: DateTime
        val dateEnd: DateTime
        if (isInPerson()) {
            dateBegin = DateTime(obj.dateBeginTS, DateTimeZone.UTC)
            dateEnd = DateTime(obj.dateEndTS, DateTimeZone.UTC)
        } else {
            dateBegin = DateTime(obj.dateBeginTimeZoneTS)
            dateEnd = DateTime(obj.dateEndTimeZoneTS)
        }
        return Pair(dateBegin, dateEnd)
    }

    /**
     * Uses the same field choice as getDateTimes; the two Calendars are separate instances, so
     * changing one leaves the other as it was.
     */
    fun getDateTimesCal(obj: DateInterface): Pair<Calendar, Calendar> {
        val dateBegin: Calendar
        val dateEnd: Calendar
        if (isInPerson()) {
            dateBegin = Calendar.getInstance(TimeZone.getTimeZone(UTC)).apply {
                timeInMillis = obj.dateBeginTS
            }
            dateEnd = Calendar.getInstance(TimeZone.getTimeZone(UTC)).apply {
                timeInMillis = obj.dateEndTS
            }
        } else {
            dateBegin = Calendar.getInstance().apply {
                timeInMillis = obj.dateBeginTimeZoneTS
            }
            dateEnd = Calendar.getInstance().apply {
                timeInMillis = obj.dateEndTimeZoneTS
            }
        }
        return Pair(dateBegin, dateEnd)
    }

    /**
     * Receives both candidate values and returns the one matching the event kind, so callers need
     * not check isInPerson themselves.
     */
    fun getDateBeginCal(dateBeginLong: Long, dateBeginTimeZoneLong: Long): Calendar {
        return if (isInPerson())
            Calendar.getInstance(TimeZone.getTimeZone(UTC)).apply {
                timeInMillis = dateBeginLong
            }
        else
            Calendar.getInstance().apply {
                timeInMillis = dateBeginTimeZoneLong
            }
    }

    /**
     * size is a DateFormat style such as DateFormat.SHORT, applied to both date and time; only
     * in-person output is forced to GMT.
     */
    fun formatDateWithDateFormat(date: Date, size: Int): String {
        return if (isInPerson())
            DateFormat.getDateTimeInstance(size, size).apply {
                timeZone = TimeZone.getTimeZone(GMT)
            }.format(date).toString()
        else
            DateFormat.getDateTimeInstance(size, size, Locale.getDefault()).format(date).toString()
    }

    fun formatDateWithSimpleDateFormat(date: Date, pattern: String): String {
        val locale = Locale.getDefault()
        // pattern uses SimpleDateFormat syntax; an invalid pattern throws
        // IllegalArgumentException.
        return SimpleDateFormat(pattern, locale).apply{
            if (isInPerson()) timeZone = TimeZone.getTimeZone(GMT)
        }.format(date).toString()
    }

    fun getActualTime(): Calendar {
        return if (isInPerson())
            UTCDate.convert(Calendar.getInstance())
        else
            Calendar.getInstance(TimeZone.getDefault())
    }
}
