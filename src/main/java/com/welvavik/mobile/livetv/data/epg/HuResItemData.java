/*
 * Plain holder for one reservation record, with a getter and a setter per field and no checks or
 * derived values. Fields default to null or zero until set. Nothing here ties StartDate to EndDate
 * or links this record to an HuEventItemData.
 */
package com.welvavik.mobile.livetv.data.epg;

import com.welvavik.mobile.livetv.data.HuDataItemBaseObject;

public class HuResItemData extends HuDataItemBaseObject {
    private int Rpindex;
    private String MAC_Address;
    /**
     * PID is a short while SID and BID are ints. A caller passing a larger int to setPID must cast
     * it, and values above 32767 wrap.
     */
    private short PID;
    private int SID;
    private int Series_ID;
    private String Title;
    /**
     * Start and end dates are longs while LastUpdateDate is a String, so this class neither
     * compares nor converts the two kinds of date.
     */
    private long StartDate;
    private long EndDate;
    /**
     * The rsvtype, rpRepeat, rpResult and rpAction shorts are stored exactly as given; this class
     * gives their values no meaning.
     */
    private short rsvtype;
    private short rpRepeat;
    private short rpResult;
    private String LastUpdateDate;
    private short rpAction;
    private int BID;
    private int hsvc;
    private String StationName;
    
    public int getRpindex() {
        return Rpindex;
    }
    public void setRpindex(int rpindex) {
        Rpindex = rpindex;
    }
    public String getMAC_Address() {
        return MAC_Address;
    }
    public void setMAC_Address(String mAC_Address) {
        MAC_Address = mAC_Address;
    }
    public short getPID() {
        return PID;
    }
    public void setPID(short pID) {
        PID = pID;
    }
    public int getSID() {
        return SID;
    }
    public void setSID(int sID) {
        SID = sID;
    }
    public int getBID() {
        return BID;
    }
    public void setBID(int bID) {
        BID = bID;
    }
    public int getSeries_ID() {
        return Series_ID;
    }
    public void setSeries_ID(int series_ID) {
        Series_ID = series_ID;
    }
    public long getStartDate() {
        return StartDate;
    }
    public void setStartDate(long startDate) {
        StartDate = startDate;
    }
    public long getEndDate() {
        return EndDate;
    }
    public void setEndDate(long endDate) {
        EndDate = endDate;
    }
    public short getRsvtype() {
        return rsvtype;
    }
    public void setRsvtype(short rsvtype) {
        this.rsvtype = rsvtype;
    }
    public short getRpRepeat() {
        return rpRepeat;
    }
    public void setRpRepeat(short rpRepeat) {
        this.rpRepeat = rpRepeat;
    }
    public short getRpResult() {
        return rpResult;
    }
    public void setRpResult(short rpResult) {
        this.rpResult = rpResult;
    }
    public String getLastUpdateDate() {
        return LastUpdateDate;
    }
    public void setLastUpdateDate(String lastUpdateDate) {
        LastUpdateDate = lastUpdateDate;
    }
    public short getRpAction() {
        return rpAction;
    }
    public void setRpAction(short rpAction) {
        this.rpAction = rpAction;
    }
    public int getHsvc() {
        return hsvc;
    }
    public void setHsvc(int hsvc) {
        this.hsvc = hsvc;
    }
    public String getTitle() {
        return Title;
    }
    public void setTitle(String title) {
        Title = title;
    }
    public String getStationName() {
        return StationName;
    }
    public void setStationName(String stationName) {
        StationName = stationName;
    }
}
