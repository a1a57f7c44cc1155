/*
 * Static helpers that shift an instant by time zone offsets and return a UTC-zoned Calendar, plus
 * a factory for SimpleDateFormat fixed to UTC. The convert overloads add the device default zone's
 * offset, plus the UTC zone's offset, which is always zero. revert adds a given zone's offset and
 * subtracts the default's. Reading the result's fields in UTC therefore shows wall-clock time in
 * the other zone.
 */
package com.dalmeria.inevent.helper;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

public class UTCDate {

	/**
	 * Unboxing a null timestamp throws NullPointerException; the calendar uses the default zone.
	 */
	public static Calendar clean(Long timestamp)
	{
		Calendar cal = Calendar.getInstance();
		cal.clear(Calendar.ZONE_OFFSET);
		cal.setTimeInMillis(timestamp);

		return cal;
	}

	public static Calendar convert (Calendar givenDate)
	{
		TimeZone tzUTC = TimeZone.getTimeZone("UTC");
		Calendar timeUTC = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
		// Example: with a default zone of UTC+2, an instant T becomes T plus 7,200,000 ms, so its
		// UTC fields show the device's local wall time.
		timeUTC.setTimeInMillis(givenDate.getTimeInMillis() + tzUTC.getOffset(givenDate.getTimeInMillis()) + TimeZone.getDefault().getOffset(givenDate.getTimeInMillis()));
		timeUTC.getTime();

		return timeUTC;
	}

	public static Calendar revert (Calendar givenDate, TimeZone fromTimezone)
	{
		Calendar timeUTC = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
		// Example: with fromTimezone UTC-5 and a default of UTC+2, T becomes T minus 5 h minus 2
		// h, that is T minus 7 h.
		timeUTC.setTimeInMillis(givenDate.getTimeInMillis() + fromTimezone.getOffset(givenDate.getTimeInMillis()) - TimeZone.getDefault().getOffset(givenDate.getTimeInMillis()));
		timeUTC.getTime();

		return timeUTC;
	}

	public static Calendar convert (Date givenDate)
	{
		TimeZone tzUTC = TimeZone.getTimeZone("UTC");
		Calendar tmpTimeUTC = Calendar.getInstance(TimeZone.getDefault());
		tmpTimeUTC.setTime(givenDate);

		Calendar timeUTC = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
		timeUTC.setTimeInMillis(tmpTimeUTC.getTimeInMillis() + tzUTC.getOffset(tmpTimeUTC.getTimeInMillis()) + TimeZone.getDefault().getOffset(tmpTimeUTC.getTimeInMillis()));
		timeUTC.getTime();

		return timeUTC;
	}

	public static Calendar convert (long givenDate)
	{
		TimeZone tzUTC = TimeZone.getTimeZone("UTC");
		Calendar tmpTimeUTC = Calendar.getInstance(TimeZone.getDefault());
		tmpTimeUTC.setTimeInMillis(givenDate);

		Calendar timeUTC = new GregorianCalendar(tzUTC);
		timeUTC.setTimeInMillis(tmpTimeUTC.getTimeInMillis() + tzUTC.getOffset(tmpTimeUTC.getTimeInMillis()) + TimeZone.getDefault().getOffset(tmpTimeUTC.getTimeInMillis()));
		timeUTC.getTime();

		return timeUTC;
	}

	/**
	 * The pattern follows SimpleDateFormat rules with the default locale, an invalid pattern
	 * throws IllegalArgumentException, and formatting and parsing are done in UTC.
	 */
	public static SimpleDateFormat format(String patter)
	{
		SimpleDateFormat dt = new SimpleDateFormat(patter);
		dt.setTimeZone(TimeZone.getTimeZone("UTC"));
		return dt;
	}
}
