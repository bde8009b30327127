/*
 * Maps each day of the week to its three-letter English abbreviation and to a number from 0 for
 * Sunday to 6 for Saturday, with UNKWON carrying an empty abbreviation.
 */
package com.welvavik.mobile.livetv.data.media;

public enum HuDayOfWeek {

    SUNDAY("Sun"),
    MONDAY("Mon"),
    TUESDAY("Tue"),
    WEDNESDAY("Wed"),
    THURSDAY("Thu"),
    FRIDAY("Fri"),
    SATURDAY("Sat"),
    UNKWON("");

    private String dayOfWeek;

    HuDayOfWeek(String dayOfWeek) {
        this.dayOfWeek = dayOfWeek;
    }

    public String getDayOfWeek() {
        return dayOfWeek;
    }

    /**
     * Matches the stored abbreviation ignoring case, and every matched branch returns, so the
     * chain acts as one if-else; UNKWON matches nothing and yields -1.
     */
    public int getDayOfWeekNum() {

        if( "Sun".equalsIgnoreCase(dayOfWeek) ) {
            return 0;
        } if( "Mon".equalsIgnoreCase(dayOfWeek) ) {
            return 1;
        } if( "Tue".equalsIgnoreCase(dayOfWeek) ) {
            return 2;
        } if( "Wed".equalsIgnoreCase(dayOfWeek) ) {
            return 3;
        } if( "Thu".equalsIgnoreCase(dayOfWeek) ) {
            return 4;
        } if( "Fri".equalsIgnoreCase(dayOfWeek) ) {
            return 5;
        } else if( "Sat".equalsIgnoreCase(dayOfWeek) ) {
            return 6;
        } else {
            return -1;
        }

    }
}
