/*
 * Builds time ranges and display strings from the device clock. getStartTime picks an hour of the
 * current local day, moves it one hour later and returns epoch milliseconds. The getSdtEdt methods
 * add a two-hour or one-day span to that instant and return both ends in a TimeModel, either as
 * yyyyMMddHHmmss text or as millisecond values. The remaining methods format instants in UTC or
 * compare them with the current time.
 */
package com.welvavik.meta.rp.tvportal.mobile.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class TimeUtils {
	
	public static final byte TYPE_TAG_1 = 1;
	public static final byte TYPE_TAG_2 = 2;

	public static final long ONE_DAY = 86400000L;
	public static final long ONE_HOUR = 3600000L;
	public static final int ONE_MINUTE = 60 * 1000;
	public static final int START_HOUR = 14;
	
	// Get a two hour range (UTC strings) starting from getStartTime(presentTime).
	public static TimeModel getSdtEdt(int presentTime) {
		SimpleDateFormat simpleDataFt = new SimpleDateFormat("yyyyMMddHHmmss");
		simpleDataFt.setTimeZone(TimeZone.getTimeZone("UTC"));

		long l_current_time = getStartTime(presentTime);
		Date startTime = new Date(l_current_time);
		// End is two hours (7,200,000 ms) after start. Both ends print in UTC, although
		// getStartTime sets the hour in the device's default zone.
		Date endtime = new Date(l_current_time + (1000 * 3600 * 2));
		return new TimeModel(simpleDataFt.format(startTime),
				simpleDataFt.format(endtime));
	}

	
	// Get a one day range (UTC strings, end = start + 1day - 1ms) starting from getStartTime(14).
	public static TimeModel getSdtEdtToday() {
		SimpleDateFormat simpleDataFt = new SimpleDateFormat("yyyyMMddHHmmss");
		simpleDataFt.setTimeZone(TimeZone.getTimeZone("UTC"));
		
		long l_current_time = getStartTime(14);
		Date startTime = new Date(l_current_time);
		// ONE_DAY - 1 keeps the end inside the day. The format stops at seconds, so a start of
		// ...150000 prints an end of ...145959 on the next day.
		Date endtime = new Date(l_current_time + (ONE_DAY - 1));
		
		return new TimeModel(simpleDataFt.format(startTime),
				simpleDataFt.format(endtime));
	}
	
	// Get a one day range starting from getStartTime(14), formatted in the given timezone.
	public static TimeModel getSdtEdtToday(String timezone) {
		SimpleDateFormat simpleDataFt = new SimpleDateFormat("yyyyMMddHHmmss");
		// TimeZone.getTimeZone returns GMT for an ID it does not recognise, so a mistyped zone
		// prints GMT text rather than failing.
		simpleDataFt.setTimeZone(TimeZone.getTimeZone(timezone));

		long l_current_time = getStartTime(14);
		Date startTime = new Date(l_current_time);
		// endtime = startTime + 1day - 1ms
		Date endtime = new Date(l_current_time + (ONE_DAY - 1));

		return new TimeModel(simpleDataFt.format(startTime), 
				simpleDataFt.format(endtime));
	}
	
	
	// Get a one day range in milliseconds starting from getStartTime(presentTime + 14).
	public static TimeModel getSdtEdtToday(int presentTime) {
		SimpleDateFormat simpleDataFt = new SimpleDateFormat("yyyyMMddHHmmss");
		simpleDataFt.setTimeZone(TimeZone.getTimeZone("UTC"));

		// presentTime 2 asks getStartTime for hour 16, and presentTime 12 asks for hour 26. Date's
		// lenient setter carries hour 26 to 02:00 the next day, before the extra hour is added.
		long l_current_time = getStartTime(presentTime + 14);
		Date startTime = new Date(l_current_time);
		Date endtime = new Date(l_current_time + ONE_DAY -1);
		
		// This uses the long constructor, so the TimeModel strings hold decimal milliseconds
		// rather than formatted dates.
		return new TimeModel(startTime.getTime(), endtime.getTime());
	}


	// Get today's given hour (minutes and seconds zeroed) plus one hour, truncated to seconds.
	public static long getStartTime(int presentTime) {
		// Integer division drops minutes, seconds and milliseconds, truncating to the whole hour
		// of the epoch clock. The deprecated setters then work in the device's default zone.
		Date current_time = new Date(new Date().getTime() / (3600000) * 3600000);
		current_time.setHours(presentTime);
		current_time.setMinutes(0);
		current_time.setSeconds(0);
		long l_current_time = current_time.getTime();
		// For example, presentTime 14 gives 14:00 local today and returns the epoch millisecond of
		// 15:00 local. The /1000*1000 step leaves whole-second values unchanged.
		return ((l_current_time + (ONE_HOUR))/1000) * 1000;
	}

	// Get today's given hour at 05:59 plus one hour, truncated to seconds.
	public static long getEndTime(int presentTime) {
		Date current_time = new Date(new Date().getTime() / (3600000) * 3600000);
		current_time.setHours(presentTime);
		// presentTime 6 sets 06:05:59 local and returns 07:05:59.
		current_time.setMinutes(5);
		current_time.setSeconds(59);
		long l_current_time = current_time.getTime();
		return ((l_current_time + (ONE_HOUR))/1000) * 1000;
	}

	// Get ProgramTime(start ~ end)
	public static String getProgramTime(long startTime, long endTime) {
		SimpleDateFormat tempDate = new SimpleDateFormat("HH:mm");
		tempDate.setTimeZone(TimeZone.getTimeZone("UTC"));
		Date formatStart = new Date(startTime);
		Date formatEnd = new Date(endTime);
		// Both instants print as UTC hours, so 0 and 3,600,000 give "00:00 ~ 01:00".
		return tempDate.format(formatStart) + " ~ " + tempDate.format(formatEnd);
	}
	
    public static boolean isTimeOfDay(long milliseconds) {
        Calendar calSrc = Calendar.getInstance();
        calSrc.setTimeZone(TimeZone.getTimeZone("UTC"));
        calSrc.setTimeInMillis(milliseconds);

        Calendar calApp = Calendar.getInstance();
        calSrc.setTimeZone(TimeZone.getTimeZone("UTC"));
        calApp.setTimeInMillis(System.currentTimeMillis());

        //CompareTo
        if (calSrc.compareTo(calApp) == -1) {
            return false;
        } else if (calSrc.compareTo(calApp) == 1) {
            return false;
        } else {
            return true;
        }
    }
    
    //CompareTo
    public static int checkTimeOfDay(long milliseconds) {
        Calendar calSrc = Calendar.getInstance();
        calSrc.setTimeZone(TimeZone.getTimeZone("UTC"));
        calSrc.setTimeInMillis(milliseconds);

        Calendar calApp = Calendar.getInstance();
        calSrc.setTimeZone(TimeZone.getTimeZone("UTC"));
        calApp.setTimeInMillis(System.currentTimeMillis());

        //CompareTo 
        if (calSrc.compareTo(calApp) == -1) {
            return -1;
        } else if (calSrc.compareTo(calApp) == 1) {
        	return 1;
        } else {
        	return 0; 
        }
    }
	
	//day & date 
	public static String getDate(long sdt){
		SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy");
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
		
    	// DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so the empty slot at index 0 lets it
    	// index the array directly. Output reads like "Sunday, dd/MM/yyyy", in UTC.
    	String[] mDaysOfWeek = {"", "Sunday","Monday","Tuesday","Wednesday","Thursday","Friday","Saturday"};
		Calendar sDTCal = null;
		sDTCal = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
		sDTCal.setTimeInMillis(sdt);
		
		int dayofweek = sDTCal.get(Calendar.DAY_OF_WEEK);
		
		return mDaysOfWeek[dayofweek] + ", " + format.format(sDTCal.getTime());
	}
	
	public static String getDateToFormat(long sdt, byte type){
		String[] mDaysOfWeek = {"", "Sun","Mon","Tue","Wed","Thu","Fri","Sat"};
		String[] mMonths = {"Jan","Feb","Mar","Apr","May","June","Jul","Aug","Sep","Oct","Nov","Dec"};
		SimpleDateFormat dformat = new SimpleDateFormat("EEE, d MMM");
		dformat.setTimeZone(TimeZone.getTimeZone("UTC"));
		
		Calendar sDTCal = null;
		sDTCal = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
		sDTCal.setTimeInMillis(sdt);
		
	    Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
	    cal.setTimeInMillis(System.currentTimeMillis());
		
		int dayofweek = sDTCal.get(Calendar.DAY_OF_WEEK);
		
		// MONTH is zero-based, matching mMonths, where index 0 is Jan. The day of month is not
		// zero-padded, so output looks like "Sun, 5 Jan".
		return mDaysOfWeek[dayofweek] + ", " + sDTCal.get(Calendar.DAY_OF_MONTH) + " " + mMonths[sDTCal.get(Calendar.MONTH)];
	}
}
