/*
 * Wraps one instant in milliseconds, together with a time zone and a GregorianCalendar built from
 * both, and exposes calendar fields and formatted strings for display. Every constructor and
 * setter goes through one of the two private _hutime helpers, which rebuild all three fields
 * together so they stay consistent. Day and month names are looked up as string resources through
 * HuActivity. equals and hashCode both use the calendar, the millisecond value and the zone.
 */
package com.welvavik.hlib.datetime;

import com.welvavik.app.activity.HuActivity;
import com.welvavik.hlib.error.HuError;
import com.welvavik.mobile.livetv.R;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

public class HuDateTime {
    /**
     * Milliseconds per second, used to turn mTime into whole seconds.
     */
    public static final int    SECOND           = 1000;
    /**
     * 24 × 60 × 60 × 1000 milliseconds.
     */
    public static final long    MSEC_OF_A_DAY    = 86400000;

    private long mTime = 0;
    private TimeZone mTimeZone = null;
    private Calendar mCalendar = null;

    public HuDateTime() {
        this(System.currentTimeMillis(), TimeZone.getDefault());
    }

    /**
     * The month is passed straight to GregorianCalendar, which counts from 0. So 0 means January
     * here, while getMonth returns 1 for it. The fields are read in the default time zone.
     */
    public HuDateTime(final int year, final int month, final int date, final int hour, final int minute, final int second) {
        _hutime(year, month, date, hour, minute, second);
    }

    public HuDateTime(final long time) {
        this(time, TimeZone.getDefault());
    }

    public HuDateTime(final long time, final TimeZone     zone) {
        _hutime(time, zone);
    }

    public HuDateTime(final TimeZone     zone) {
        this(System.currentTimeMillis(), zone);
    }

    public void setTime(final long time) {
        _hutime(time, mTimeZone);
    }

    public long getTime() {
        return mTime;
    }

    public long getUnixTime() {
        // Integer division truncates, so 1999 ms gives 1.
        return (mTime/SECOND);
    }

    public TimeZone getTimeZone() {
        return mTimeZone;
    }

    public void setTimeZone(final TimeZone zone) {
        _hutime(mTime, zone);
    }

    /**
     * Returns the live calendar. setTime and setTimeZone replace it with a new object, so a
     * reference taken earlier keeps the old instant.
     */
    public Calendar getCalendar() {
        return mCalendar;
    }

    public static HuError init() { return HuError.ERR_OK; }

    private void
    _hutime(
        final long           time,
        final TimeZone     zone)
    {
        // Building a fresh calendar on each call means a zone change keeps the instant and only
        // alters the local fields read later.
        mTime = time;
        mTimeZone = zone;
        mCalendar = new GregorianCalendar(mTimeZone);

        mCalendar.setTimeInMillis(mTime);
    }

    private void
    _hutime(
        final int           year,
        final int           month,
        final int           day,
        final int           hour,
        final int           minute,
        final int           second)
    {
        // The calendar is created in the default zone, so the fields are taken as local wall-clock
        // time. Setting that same zone again leaves the instant unchanged, and mTime is then read
        // back from it.
        mCalendar = new GregorianCalendar(year, month, day, hour, minute, second);

        mTimeZone = TimeZone.getDefault();

        mCalendar.setTimeZone(mTimeZone);

        mTime = mCalendar.getTimeInMillis();
    }


    public String getTimeString() {
        StringBuilder sb = new StringBuilder();

        // Calendar.HOUR is the 12-hour field (0 to 11), so this string never shows 13 to 23;
        // getHourOfDay gives the 24-hour value.
        sb.append(String.format("%02d:%02d:%02d", getHour(), getMinute(), getSecond()));

        return sb.toString();
    }

    public String getDateString() {
        StringBuilder sb = new StringBuilder();

        // %02d only pads, so the year prints in full while month and day get two digits. The month
        // comes from getMonth and is therefore 1-based.
        sb.append(String.format("%02d-%02d-%02d", getYear(), getMonth(), getDate()));

        return sb.toString();
    }

    public String getDateString2() {
        StringBuilder sb = new StringBuilder();

        // Day, then month, two digits each and separated by a dot, with no year.
        sb.append(String.format("%02d.%02d", getDate(), getMonth()));

        return sb.toString();
    }

    public String getDateString3() {
        StringBuilder sb = new StringBuilder();

        sb.append(String.format("%02d.%02d.%04d", getDate(), getMonth(), getYear()));

        return sb.toString();
    }

    public long getYear() {
        return mCalendar.get(Calendar.YEAR);
    }

    public long getMonth() {
        long month    = Calendar.JANUARY;

        // Calendar.JANUARY is 0, so this is the 0-based MONTH field plus one: a MONTH of 2 gives
        // 3.
        month = month + mCalendar.get(Calendar.MONTH) + 1;

        return month;
    }

    public long getDate() {
        return mCalendar.get(Calendar.DATE                         );
    }

    public long getHour() {
        return mCalendar.get(Calendar.HOUR);
    }

    public long getHourOfDay() {
        return mCalendar.get(Calendar.HOUR_OF_DAY);
    }

    public long getMinute() {
        return mCalendar.get(Calendar.MINUTE);
    }

    public long getSecond() {
        return mCalendar.get(Calendar.SECOND);
    }

    public long getWeek() {
        return mCalendar.get(Calendar.WEEK_OF_YEAR);
    }

    public long getWeekOfMonth() {
        return mCalendar.get(Calendar.WEEK_OF_MONTH);
    }

    public String getDayOfWeek() {
        // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday). The initial value only remains if the
        // field falls outside that range.
        String day=HuActivity.getStringResource(R.string.str_mon_id);

        switch ( mCalendar.get(Calendar.DAY_OF_WEEK) ) {
        case 1:
            day = HuActivity.getStringResource(R.string.str_sun_id);
            break;
        case 2:
            day = HuActivity.getStringResource(R.string.str_mon_id);
            break;
        case 3:
            day = HuActivity.getStringResource(R.string.str_tue_id);
            break;
        case 4:
            day = HuActivity.getStringResource(R.string.str_wed_id);
            break;
        case 5:
            day = HuActivity.getStringResource(R.string.str_thu_id);
            break;
        case 6:
            day = HuActivity.getStringResource(R.string.str_fri_id);
            break;
        case 7:
            day = HuActivity.getStringResource(R.string.str_sat_id);
            break;
        }

        return day;
    }

    public String getMonthString() {
        // MONTH is 0 to 11 for a GregorianCalendar, and every one of those values has a case, so
        // the initial resource is always replaced.
        String mon=HuActivity.getStringResource(R.string.str_mon_id);

        switch ( mCalendar.get(Calendar.MONTH) ) {
        case 0:
            mon = HuActivity.getStringResource(R.string.str_jan_id);
            break;
        case 1:
            mon = HuActivity.getStringResource(R.string.str_feb_id);
            break;
        case 2:
            mon = HuActivity.getStringResource(R.string.str_mar_id);
            break;
        case 3:
            mon = HuActivity.getStringResource(R.string.str_apr_id);
            break;
        case 4:
            mon = HuActivity.getStringResource(R.string.str_may_id);
            break;
        case 5:
            mon = HuActivity.getStringResource(R.string.str_jun_id);
            break;
        case 6:
            mon = HuActivity.getStringResource(R.string.str_jul_id);
            break;
        case 7:
            mon = HuActivity.getStringResource(R.string.str_aug_id);
            break;
        case 8:
            mon = HuActivity.getStringResource(R.string.str_sep_id);
            break;
        case 9:
            mon = HuActivity.getStringResource(R.string.str_oct_id);
            break;
        case 10:
            mon = HuActivity.getStringResource(R.string.str_nov_id);
            break;
        case 11:
            mon = HuActivity.getStringResource(R.string.str_dec_id);
            break;
        }

        return mon;
    }

    @Override
    public String toString() {
        StringBuilder       sb = new StringBuilder();

        sb.append("HuDateTime");

        sb.append(" [");

        sb.append("mTime=").append(mTime).append(", ");
        // The zone must be non-null here, because toString is called on it directly.
        sb.append("mTimeZone=").append(mTimeZone.toString()).append(", ");
        sb.append("mCalendar=").append(mCalendar.toString());

        sb.append("]");

        return sb.toString();
    }

    @Override
    public int hashCode() {
        final int prime      = 31;
        int result      = 1;

        result = prime * result + ((mCalendar == null) ? 0 : mCalendar.hashCode());
        // Folds the 64-bit millisecond value into 32 bits by XOR of its high and low halves.
        result = prime * result + (int)(mTime ^ (mTime >>> 32));
        result = prime * result + ((mTimeZone == null) ? 0 : mTimeZone.hashCode());

        return result;
    }

    @Override
    public boolean equals(final Object object) {
        if ( this == object )
            return (true);

        if ( object == null )
            return (false);

        if ( getClass() != object.getClass() )
            return (false);

        final HuDateTime     temp = (HuDateTime)object;

        // The null-safe comparisons cover the same fields as hashCode, so equal objects get equal
        // hash codes.
        if ( mCalendar == null ) {
            if ( temp.mCalendar != null )
                return (false);
        }
        else if ( !mCalendar.equals(temp.mCalendar) )
            return (false);

        if ( mTime != temp.mTime )
            return (false);

        if ( mTimeZone == null ) {
            if ( temp.mTimeZone != null )
                return (false);
        }
        else if ( !mTimeZone.equals(temp.mTimeZone) )
            return (false);

        return (true);
    }
}
