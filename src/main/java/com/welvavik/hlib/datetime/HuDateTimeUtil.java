/*
 * Formats instants as compact timestamp strings and builds EPG event time ranges from start times
 * and durations given in seconds. It uses HuDateTime for the calendar fields and for the day and
 * month names.
 */
package com.welvavik.hlib.datetime;

import com.welvavik.mobile.livetv.data.epg.HuEventItemData;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

public class HuDateTimeUtil {
    public static String getCurrentTimeString() {
        HuDateTime dateTime = new HuDateTime();
        // Fourteen digits from year to second, in 24-hour form, using the default zone and locale.
        return new SimpleDateFormat("yyyyMMddHHmmss").format(dateTime.getTime());
    }

    public static String getTimeString(long mtime) {
        // return UTC time
        if(mtime == 0) return getCurrentTimeString();
        else {
            HuDateTime time = new HuDateTime(mtime, TimeZone.getTimeZone("UTC"));
            Calendar c= time.getCalendar();
            return String.format(Locale.US, "%1$tY%1$tm%1$td%1$tH%1$tM%1$tS", c);
        }
    }

    public static String getEventTimeString(final DecimalFormat formatter,
                                            HuEventItemData eventItem) {
        if(formatter == null || eventItem == null) return "";

        // Event times are in seconds, so they are scaled to milliseconds, and the end is the start
        // plus the duration. Only hours and minutes go through the formatter; the day number is
        // appended as is.
        HuDateTime start = new HuDateTime(eventItem.getStartTime() * 1000L);
        HuDateTime end = new HuDateTime((eventItem.getStartTime() + eventItem.getDuration()) * 1000L);

        return ( formatter.format(start.getHourOfDay()) +":"+ formatter.format(start.getMinute()) +" ~ "+
                formatter.format(end.getHourOfDay())   +":"+ formatter.format(end.getMinute())	 +", "+
                start.getDayOfWeek()	+" "+
                start.getDate()			+" "+
                start.getMonthString());
    }

    public static String getEventTimeString(final DecimalFormat formatter, long mStartTime, long mEndTime) {

        if(formatter == null)  return "";

        // Same output layout as the event overload, but start and end arrive as seconds directly.
        HuDateTime start = new HuDateTime((long) mStartTime * 1000) ;
        HuDateTime end = new HuDateTime((long) mEndTime * 1000);

        return ( formatter.format(start.getHourOfDay()) +":"+ formatter.format(start.getMinute()) +" ~ "+
                formatter.format(end.getHourOfDay())   +":"+ formatter.format(end.getMinute())	 +", "+
                start.getDayOfWeek()	+" "+
                start.getDate()			+" "+
                start.getMonthString());
    }
}
