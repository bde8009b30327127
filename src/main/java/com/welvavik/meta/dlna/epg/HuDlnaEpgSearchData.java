/*
 * Holds one EPG search request: either a start/end service-handle range or a handle list, a
 * millisecond time window, an event type, the callback that receives results, and a retry status.
 * Both public constructors set the status to SEARCH_STATE_FIRST_TRY. Each of them fills exactly
 * one of the two handle forms and leaves the other null. Setters allow every field to be changed
 * afterwards.
 */
package com.welvavik.meta.dlna.epg;

import java.util.ArrayList;

public class HuDlnaEpgSearchData {
	
	/**
	 * Event types passed by HuDlnaEpg: PF for its on-air lookup, SC for its time-window searches.
	 */
	public static final int EVENT_TYPE_PF = 1;
	public static final int EVENT_TYPE_SC = 2;
	public static final int EVENT_TYPE_IP = 3;

    /**
     * Values for mStatus; a request built by a public constructor starts at FIRST_TRY, and
     * setStatus can move it to any value.
     */
    public static final int SEARCH_STATE_FIRST_TRY = 1;
    public static final int SEARCH_STATE_SECOND_TRY = 2;
    public static final int SEARCH_STATE_NOT_EXIST = 3;
    public static final int SEARCH_STATE_RECEIVED = 4;

    private String mStartSvcHandle;
    private String mEndSvcHandle;
    /**
     * Null unless the list constructor or setSvcHandleList sets it; the list reference is stored
     * as given, so later changes by the caller show here.
     */
    private ArrayList<String> mSvcHandleList = null;
    private long mSearchStartTime;
    private long mSearchEndTime;
    private int mEventType;
    private int mStatus;
    private HuDlnaEpgSearchResultReceived mResultHandler = null;

    /**
     * Leaves every field at its default, so mStatus is 0, which matches none of the SEARCH_STATE
     * values, and all handles and the handler are null.
     */
    protected HuDlnaEpgSearchData() {
    	
    }

    /**
     * Range form: mSvcHandleList stays null.
     */
    public HuDlnaEpgSearchData(String startSvcHandle,
                           String endSvcHandle,
                           long startTime,
                           long endTime, int eventType,
                           HuDlnaEpgSearchResultReceived handler) {

        mStartSvcHandle = startSvcHandle;
        mEndSvcHandle = endSvcHandle;
        mSearchStartTime = startTime;
        mSearchEndTime = endTime;
        mEventType = eventType;
        mResultHandler = handler;
        mStatus = HuDlnaEpgSearchData.SEARCH_STATE_FIRST_TRY;
    }
    
    /**
     * List form: mStartSvcHandle and mEndSvcHandle stay null.
     */
    public HuDlnaEpgSearchData(ArrayList<String> svcHandleList, 
    						long startTime,
    						long endTime,
    						int eventType,
    						HuDlnaEpgSearchResultReceived handler) {
    
    	mSvcHandleList = svcHandleList;
        mSearchStartTime = startTime;
        mSearchEndTime = endTime;
        mEventType = eventType;
        mResultHandler = handler;
        mStatus = HuDlnaEpgSearchData.SEARCH_STATE_FIRST_TRY;
    
    }
    
    public ArrayList<String> getSvcHandleList() {
		return mSvcHandleList;
	}

	public void setSvcHandleList(ArrayList<String> svcHandleList) {
		this.mSvcHandleList = svcHandleList;
	}

	public String getStartSvcHandle() {
        return mStartSvcHandle;
    }

    public void setStartSvcHandle(String serviceId) {
        mStartSvcHandle = serviceId;
    }

    public String getEndSvcHandle() {
        return mEndSvcHandle;
    }

    public void setEndSvcHandle(String serviceId) {
        mEndSvcHandle = serviceId;
    }

    public long getSearchStartTime() {
        return mSearchStartTime;
    }

    public void setSearchStartTime(long searchStartTime) {
        mSearchStartTime = searchStartTime;
    }

    public long getSearchEndTime() {
        return mSearchEndTime;
    }

    public void setSearchEndTime(long searchEndTime) {
        mSearchEndTime = searchEndTime;
    }

    public int getEventType() {
        return mEventType;
    }

    public void setEventType(int eventType) {
        mEventType = eventType;
    }

    public HuDlnaEpgSearchResultReceived getResultHandler() {
        return mResultHandler;
    }

    public void setResultHandler(HuDlnaEpgSearchResultReceived resultHandler) {
        mResultHandler = resultHandler;
    }

    public int getStatus() {
        return mStatus;
    }

    public void setStatus(int state) {
        mStatus = state;
    }

    /**
     * Prints every field, including the handler via its own toString; a null list, handle or
     * handler appears as "null".
     */
    @Override
    public String toString() {
        return "HuDlnaEpgSearchData [mStartSvcHandle=" + mStartSvcHandle + ", mEndSvcHandle="
                + mEndSvcHandle + ", mSvcHandleList=" + mSvcHandleList + ", mSearchStartTime=" + mSearchStartTime  + ", mSearchEndTime="
                + mSearchEndTime + ", mEventType=" + mEventType + ", mStatus=" + mStatus + ", mResultHandler=" + mResultHandler + "]";
    }
    
}
