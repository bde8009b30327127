/*
 * Describes one recording from a media server or, when item is false, a separator row in a sorted
 * list, and is Serializable so lists of it can be cached on disk. The constructor sets numbers to
 * -1, strings to empty, SD video, the recordings service type and an unknown day.
 * parseForAdditionalInfo fills duration, episode, season, channel, video type, start time with its
 * weekday, and item ID from a comma-separated key=value string.
 */
package com.welvavik.mobile.livetv.data.media;

import com.welvavik.hlib.dvbsi.type.HuServiceType;
import com.welvavik.hlib.dvbsi.type.HuVideoType;
import com.welvavik.mobile.livetv.data.HuContentItemBase;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class HuMediaItem extends HuContentItemBase implements Serializable {

    private int episodeNo = -1;

    private Date recordingDate;

    private double duration = 0.0;

    private double watchedDuration;

    /**
     * It is set together with recordingDate from rec_starttime and stays UNKWON until then.
     */
    private HuDayOfWeek dayOfWeek = HuDayOfWeek.UNKWON;

    private String metaData;

    private String programTitle;

    private int seasonNo = -1;

    private boolean watchedToEnd;

    /**
     * True for a real recording; false marks a separator row whose label is held in programTitle.
     */
    private boolean item;

    public HuMediaItem() {

        super();

        episodeNo = -1;

        seasonNo = -1;

        contentURI = "";

        contentURIM3U8 = "";

        mServiceContentThumbnail = "";

        programTitle = "";

        channelName = "";

        channelNo = -1;

        duration = 0;

        watchedDuration = 0;

        dayOfWeek = HuDayOfWeek.UNKWON;

        watchedToEnd = false;

        item = true;

        mSvcType = HuServiceType.eSvcType_Recordings;

        mVideoType = HuVideoType.eVideoType_SD;
    }

    /**
     * 콘텐츠를 끝까지 시청했는지 여부
     *
     * \return boolean 끝까지 시청했는지 여부
     * **/
    public boolean isWatchedToEnd() {
        return watchedToEnd;
    }

    /**
     * 콘텐츠를 끝까지 시청했는지 여부를 설정한다.
     *
     * \param 끝까지 시청 여부
     * **/
    public void setWatchedToEnd(boolean bWatchedToEno) {
        watchedToEnd = bWatchedToEno;
    }

    public String getProgramTitle() {
        return programTitle;
    }

    public void setProgramTitle(String programTitle) {
        this.programTitle = programTitle;
    }

    public int getEpisodeNo() {
        return episodeNo;
    }

    public void setEpisodeNo(int episodeNo) {
        this.episodeNo = episodeNo;
    }

    public int getSeasonNo() {
        return seasonNo;
    }

    public void setSeasonNo(int seasonNo) {
        this.seasonNo = seasonNo;
    }

    public int getChannelNo() {
        return channelNo;
    }

    public void setChannelNo(int channelNo) {
        this.channelNo = channelNo;
    }

    public String getChannelName() {
        return channelName;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public double getDuration() {
        return duration;
    }

    public void setDuration(double duration) {
        this.duration = duration;
    }

    public double getWatchedDuration() {
        return watchedDuration;
    }

    /**
     * Zero, negative and NaN values are all stored as 0, because none of them passes the
     * greater-than test.
     */
    public void setWatchedDuration(double watchedSeconds) {

        if(watchedSeconds > 0) {

            watchedDuration = watchedSeconds;
        } else {

            watchedDuration = 0;
        }

    }

    public Date getRecordingDate() {

        return recordingDate;
    }

    public void setRecordingDate(Date recordingDate) {

        this.recordingDate = recordingDate;
    }

    public HuDayOfWeek getDayOfWeek() {
        return dayOfWeek;
    }

    /**
     * Starts at SUNDAY, so a string matching no abbreviation yields SUNDAY rather than UNKWON;
     * matching ignores case.
     */
    public void setDayOfWeek(String day) {

        HuDayOfWeek dayOfWeek = HuDayOfWeek.SUNDAY;

        if( "Sun".equalsIgnoreCase(day) ) {

            dayOfWeek = HuDayOfWeek.SUNDAY;
        } if( "Mon".equalsIgnoreCase(day) ) {
            dayOfWeek = HuDayOfWeek.MONDAY;
        } if( "Tue".equalsIgnoreCase(day) ) {
            dayOfWeek = HuDayOfWeek.TUESDAY;
        } if( "Wed".equalsIgnoreCase(day) ) {
            dayOfWeek = HuDayOfWeek.WEDNESDAY;
        } if( "Thu".equalsIgnoreCase(day) ) {
            dayOfWeek = HuDayOfWeek.THURSDAY;
        } if( "Fri".equalsIgnoreCase(day) ) {
            dayOfWeek = HuDayOfWeek.FRIDAY;
        } else if( "Sat".equalsIgnoreCase(day) ) {
            dayOfWeek = HuDayOfWeek.SATURDAY;
        }

        this.dayOfWeek = dayOfWeek;
    }

    public boolean isItem() {
        return item;
    }

    public void setItem(boolean item) {
        this.item = item;
    }

    public String getMetaData() {
        return metaData;
    }

    public void setMetaData(String metaData) {

        this.metaData = metaData;
    }

    /**
     * Splits on commas with no trimming, so a part such as " channel_number=7" keeps its leading
     * space and matches no key. For "rec_duration=3600,channel_number=7" the duration becomes
     * 3600.0 and the channel number 7. metaData must not be null, and it is not stored in the
     * metaData field.
     */
    public void parseForAdditionalInfo(String metaData) throws ParseException {

        String[] metaDataArray = metaData.split(",");

        for( String metaDataPart : metaDataArray ) {

            insertValueInMediaItem(metaDataPart);
        }
    }

    private void insertValueInMediaItem(String attribute) throws ParseException {

        // A part without a value after '=' (or without any '=') gets an empty value.
        // Only the text between the first and second '=' is used
        // as the value. Unknown keys are ignored.
        String[] partialArr = attribute.split("=");
        String key = partialArr[0].toLowerCase();
        String value = partialArr.length > 1 ? partialArr[1] : "";

        // Quotes are stripped only for channel name, video type, start time and record ID. Numeric
        // values must be unquoted, or parsing throws NumberFormatException rather than
        // ParseException.
        if("rec_duration".equalsIgnoreCase(key)) {
            setDuration( Double.valueOf(value) );
        } else if("episode_number".equalsIgnoreCase(key)) {
            setEpisodeNo( Integer.valueOf(value) );
        } else if("season_number".equalsIgnoreCase(key)) {
            setSeasonNo(Integer.valueOf(value));
        } else if("channel_number".equalsIgnoreCase(key)) {
            setChannelNo(Integer.valueOf(value));
        } else if("channel_name".equalsIgnoreCase(key)) {
            setChannelName(value.replace("\"",""));
        } else if("video_type".equalsIgnoreCase(key)) {

            if( "HD".equalsIgnoreCase(value.replace("\"","")) ) {

                mVideoType =  HuVideoType.eVideoType_HD;
            } else {

                mVideoType =  HuVideoType.eVideoType_SD;
            }

        } else if("rec_starttime".equalsIgnoreCase(key)) {

            // Replacing "T" with a space and removing quotes turns a date and time joined by "T"
            // into the "yyyy-MM-dd HH:mm:ss" form, which is then read as UTC.
            String dateTime = value.replace("T"," ").replace("\"","");
            SimpleDateFormat isoFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            isoFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            setRecordingDate(isoFormat.parse(dateTime));
            // This formatter has no time zone set, so the weekday follows the device's default
            // zone and can differ from the UTC date near midnight.
            String dayOfWeek = new SimpleDateFormat("E", new Locale("en", "US")).format(getRecordingDate());
            setDayOfWeek(dayOfWeek);

        } else if("record_id".equalsIgnoreCase(key)) {
            setItemId(value.replace("\"", ""));
        }
    }

    /**
     * A fixed UID keeps cached list files readable as long as the serialized form of the class
     * stays compatible.
     */
    private static final long serialVersionUID = 42L;
}
