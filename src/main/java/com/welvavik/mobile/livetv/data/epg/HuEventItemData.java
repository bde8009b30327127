/*
 * Mutable record for one programme guide event, filled field by field through setters and read by
 * list and pool classes such as HuEventPoolData. The origin passed to the constructor is fixed for
 * the object's life. Every other field starts at its Java default (null, zero or false) until it
 * is set. Start time and duration are kept in one unit, which HuEventPoolData compares with the
 * current time in seconds. No setter checks its input or derives one field from another.
 */
package com.welvavik.mobile.livetv.data.epg;

import com.welvavik.hlib.dvbsi.type.HuMainGenreType;
import com.welvavik.mobile.livetv.data.HuDataItemBaseObject;

public class HuEventItemData extends HuDataItemBaseObject {
    /**
     * These are the values meant for the constructor's from argument. The constructor stores any
     * int it is given without checking it against these three.
     */
    public static final int FROM_DLNA   = 1;
    public static final int FROM_WOON   = 2;
    public static final int FROM_RP     = 3;
    /**
     * Final and set only in the constructor, so an item's origin cannot change later.
     */
    private final int mFrom;
    /**
     * Held as a plain index; nothing here ties it to a list or checks its range.
     */
    private int mServiceIndex;
    private String mEventName = null;
    private String mEventText = null;
    private String mLongDescription = null;

    private int   mOrgEvtId;
    /**
     * HuEventPoolData reads the start time as seconds. The duration must use the same unit,
     * because the two are added together.
     */
    private long  mStartTime;
    private long  mDuration;
    /**
     * Stored as the byte it is given; this class gives its values no meaning.
     */
    private byte  mRunningStatus;
    private boolean   mFreeCasMode;
    private boolean   mExistTeletext;
    /**
     * The subtitle, accessibility and audio-codec flags are independent booleans that all default
     * to false. AC3, EAC3 and AAC may all be true at once.
     */
    private boolean   mIsSubtitle;
    private boolean   mIsAudioVisualImpared;
    private boolean   mIsAudioHardOfHearing;
    private boolean   mIsAudioAC3;
    private boolean   mIsAudioEAC3;
    private boolean   mIsAudioAAC;
    
    /**
     * The service handle is a String kept apart from mServiceIndex; neither is derived from the
     * other.
     */
    private String mSvcHandle;
    
    /**
     * The Rp and reservation values are stored as the shorts they are given, with no range check.
     */
    private short   mRpAction;
    private short   mRpRepeat;
    private short   mRpResult;
    private short   mRsvType;
    private boolean   mIsRec;
    
    private int     mRating;
    private boolean   mIsLock;
    
    private long  mOffsetOfPlayTime;
    
    /**
     * Package-private, unlike the other fields, so classes in this package can set genres without
     * going through the setters.
     */
    HuMainGenreType mMainGenreType;
    String mSubGenreType;
    
    /**
     * Only the origin is set here. Callers must fill the rest through the setters, for example
     * setStartTime and setDuration before any on-air check.
     */
    public HuEventItemData(int from) {
        this.mFrom = from;
    }

    public int getServiceItemIndex() {
        return mServiceIndex;
    }

    public void setServiceItemIndex(int index) {
        mServiceIndex = index;
    }


    /**
     * Null until setEventName is called.
     */
    public String getEventName() {
        return mEventName;
    }

    public void setEventName(String name) {
        this.mEventName = name;
    }

    public int getOrgEvtId() {
        return mOrgEvtId;
    }

    public void setOrgEvtId(int orgEvtId) {
        mOrgEvtId = orgEvtId;
    }

    public long getStartTime() {
        return mStartTime;
    }
    
    /**
     * Computed on each call rather than stored, so it follows later changes to either field. Start
     * 1000 and duration 1800 give 2800. A sum past Long.MAX_VALUE wraps to a negative number.
     */
    public long getEndTime() {
        return mStartTime + mDuration;
    }

    public void setStartTime(long startTime) {
        mStartTime = startTime;
    }

    public long getDuration() {
        return mDuration;
    }

    public void setDuration(long duration) {
        mDuration = duration;
    }

    public byte getRunningStatus() {
        return mRunningStatus;
    }

    public void setRunningStatus(byte runningStatus) {
        mRunningStatus = runningStatus;
    }

    public boolean isFreeCasMode() {
        return mFreeCasMode;
    }

    public void setFreeCasMode(boolean freeCasMode) {
        mFreeCasMode = freeCasMode;
    }

    public boolean isExistTeletext() {
        return mExistTeletext;
    }

    public void setExistTeletext(boolean existTeletext) {
        mExistTeletext = existTeletext;
    }

    public boolean isbSubtitle() {
        return mIsSubtitle;
    }

    public void setSubtitle(boolean bSubtitle) {
        this.mIsSubtitle = bSubtitle;
    }

    public boolean isbAudioVisualImpared() {
        return mIsAudioVisualImpared;
    }

    public void setAudioVisualImpared(boolean bAudioVisualImpared) {
        this.mIsAudioVisualImpared = bAudioVisualImpared;
    }

    public boolean isbAudioHardOfHearing() {
        return mIsAudioHardOfHearing;
    }

    public void setAudioHardOfHearing(boolean bAudioHardOfHearing) {
        this.mIsAudioHardOfHearing = bAudioHardOfHearing;
    }

    public boolean isbAudioAC3() {
        return mIsAudioAC3;
    }

    public void setAudioAC3(boolean bAudioAC3) {
        this.mIsAudioAC3 = bAudioAC3;
    }

    public boolean isbAudioEAC3() {
        return mIsAudioEAC3;
    }

    public void setAudioEAC3(boolean bAudioEAC3) {
        this.mIsAudioEAC3 = bAudioEAC3;
    }

    public boolean isAudioAAC() {
        return mIsAudioAAC;
    }

    public void setAudioAAC(boolean bAudioAAC) {
        this.mIsAudioAAC = bAudioAAC;
    }
    
    public boolean isRec() {
        return mIsRec;
    }

    public void setRec(boolean isRec) {
        this.mIsRec = isRec;
    }
    
    /**
     * The rating is a plain int and mIsLock is a separate flag; setting one never updates the
     * other.
     */
    public int getRating() {
        return mRating;
    }

    public void setRating(int rating) {
        this.mRating = rating;
    }

    public boolean isLock() {
        return mIsLock;
    }

    public void setLock(boolean isLock) {
        this.mIsLock = isLock;
    }
    

    /**
     * Stored as given; this class neither adds the offset to the start time nor checks it against
     * the duration.
     */
    public long getOffsetOfPlayTime() {
        return mOffsetOfPlayTime;
    }

    public void setOffsetOfPlayTime(long offsetOfPlayTime) {
        this.mOffsetOfPlayTime = offsetOfPlayTime;
    }

    /**
     * The event text and the long description are separate fields. Either may stay null while the
     * other is set.
     */
    public String getEventText() {
        return mEventText;
    }

    public void setEventText(String eventText) {
        this.mEventText = eventText;
    }

    public HuMainGenreType getMainGenreType() {
        return mMainGenreType;
    }

    public void setMainGenreType(HuMainGenreType mainGenreType) {
        this.mMainGenreType = mainGenreType;
    }

    public String getSubGenreType() {
        return mSubGenreType;
    }

    public void setSubGenreType(String subGenreType) {
        this.mSubGenreType = subGenreType;
    }
    
    public short getRpRepeat() {
        return mRpRepeat;
    }

    /**
     * Writes mRpAction. This value is left out of toString, so logs built from toString do not
     * show it.
     */
    public void setRpActionType(short type) {
        this.mRpAction = type;
    }

    public short getRpActionType() {
        return mRpAction;
    }
    
    public void setRpRepeat(short mRpRepeat) {
        this.mRpRepeat = mRpRepeat;
    }

    public short getRpResult() {
        return mRpResult;
    }

    public void setRpResult(short mRpResult) {
        this.mRpResult = mRpResult;
    }
    
    public short getRsvType() {
        return mRsvType;
    }

    public void setRsvType(short mRsvType) {
        this.mRsvType = mRsvType;
    }
    
    public String getSvcHandle() {
        return mSvcHandle;
    }

    public void setSvcHandle(String mSvcHandle) {
        this.mSvcHandle = mSvcHandle;
    }

    public String getLongDescription() {
        return mLongDescription;
    }

    public void setLongDescription(String mLongDescription) {
        this.mLongDescription = mLongDescription;
    }

    /**
     * Lists every field except mFrom and mRpAction; null strings print as "null".
     */
    @Override
    public String toString() {
        return "HuEventItemData [mSvcHandle=" + mSvcHandle
                + ", mServiceIndex=" + mServiceIndex + ", mEventName="
                + mEventName + ", mEventText=" + mEventText
                + ", mLongDescription=" + mLongDescription + ", mOrgEvtId="
                + mOrgEvtId + ", mStartTime=" + mStartTime + ", mDuration="
                + mDuration + ", mRunningStatus=" + mRunningStatus
                + ", mFreeCasMode=" + mFreeCasMode + ", mExistTeletext="
                + mExistTeletext + ", mIsSubtitle=" + mIsSubtitle
                + ", mIsAudioVisualImpared=" + mIsAudioVisualImpared
                + ", mIsAudioHardOfHearing=" + mIsAudioHardOfHearing
                + ", mIsAudioAC3=" + mIsAudioAC3 + ", mIsAudioEAC3="
                + mIsAudioEAC3 + ", mIsAudioAAC=" + mIsAudioAAC
                + ", mRpRepeat=" + mRpRepeat + ", mRpResult=" + mRpResult
                + ", mRsvType=" + mRsvType + ", mIsRec=" + mIsRec + ", mRating="
                + mRating + ", mIsLock=" + mIsLock + ", mOffsetOfPlayTime="
                + mOffsetOfPlayTime + ", mMainGenreType=" + mMainGenreType
                + ", mSubGenreType=" + mSubGenreType + "]";
    }

    /**
     * Returns the same fixed multi-paragraph text on every call. It reads none of the item's
     * fields, so it does not change with mEventText or mLongDescription.
     */
    public String getDetailInfoString() {
        String detailString = "South Korea will immediately launch a retaliatory military attack against Pyongyang, the capital of North Korea, if the communist country strikes Seoul, a defense official said Monday.\n" +
                              "Defense Minister Kim Kwan-jin has instructed a tit-for-tat attack in dealing with North Korea's possible aggression against Seoul and its adjacent areas, the senior military official said in a recent meeting with reporters.\n" +
                              "He said Kim instructed the Armed Forces to \ufffd\ufffdimmediately retaliate\" against the North \"in self-defense\ufffd\ufffd in the event of a North Korean attack without elaborating on specific targets.\n" +
                              "The South has indigenous Hyunmoo-I and II ballistic missiles with a range of 180-300 kilometers and U.S.-made ATACMS ballistic missiles with a range of 165-300 kilometers. \n" +
                              "The distance between Seoul and Pyongyang is less than 200 kilometers, which makes the North\ufffd\ufffds capital city fall under the South\ufffd\ufffds ballistic missile range. The South also has cruise missiles with a range of 1,000 kilometers capable of striking any North Korean military facility, including nuclear and missile bases in northern areas. \n" +
                              "The move comes on the heels of escalating tension on the Korean Peninsula over Pyongyang's insistence in pressing ahead with a plan to launch a long-range rocket between April 12 and 16. \n" +
                              "The North claims that the launch, timed for the 100th anniversary of the birth of the country\ufffd\ufffds founder Kim Il-sung on April 15, is designed to put a satellite into orbit. \n" +
                              "However, many countries, including the South and the United States, suspect that the launch could be a cover for testing the North's ballistic missile technology, which is banned under a U.N. resolution.\n" +
                              "North Korea has threatened to launch a \"sacred war\" against South Korea in recent weeks over Seoul's defamation of the dignity of its new leader Kim Jong-un and his late father Kim Jong-il.\n" +
                              "North Korea's frontline units are \"poised for attack with their guns leveled\ufffd\ufffd at South Korea's presidential office in Seoul and Incheon, the North's official Korean Central News Agency reported last month.\n" +
                              "Seoul, the South Korean capital city of more than 10 million people, is within range of North Korea's artillery.\n" +
                              "The North has long bristled at any outside criticism of its leader and has made similar threats against the South over the past several months, although no actual attack has occurred yet.\n" +
                              "South Korea has strengthened its defense posture against North Korea and repeatedly pledged to retaliate against the communist country in the event of a North Korean attack.\n" +
                              "Tension still persists on the divided peninsula over the deadly March 2010 sinking of a South Korean warship blamed on the North and a November 2010 artillery attack on a South Korean border island. The two attacks killed 50 South Koreans, including two civilians. \n";
        
        return detailString;
    }
}
