/*
 * Carries the inputs and progress of one EPG search: the services to search (either a start/end
 * handle range or an explicit handle list), a time window, an event type from the EVENT_TYPE
 * constants, and a status from the SEARCH_STATE constants. It also holds the HuRpData and result
 * callback that the search belongs to. The two argument-taking constructors differ only in how the
 * services are given. Every field except the handle list and the callback can be changed later
 * through setters.
 */
package com.welvavik.meta.rp;

import java.util.ArrayList;

public class HuRpEpgSearchData {
	
	/**
	 * These are the intended values for mEventType, but both constructors and setEventType store
	 * whatever int the caller passes without checking it.
	 */
	public final static int EVENT_TYPE_PF = 1;
	public final static int EVENT_TYPE_SC = 2;
	
	/**
	 * These are the values for mStatus. Both argument-taking constructors start at
	 * SEARCH_STATE_INIT, and only setStatus moves the status on.
	 */
	public final static int SEARCH_STATE_INIT = 1;
	public final static int SEARCH_STATE_NOT_EXIST = 2;
	public final static int SEARCH_STATE_RECEIVED = 3;
		
	/**
	 * Only the range constructor or the setters fill these two fields. They stay null when the
	 * search is built from a handle list.
	 */
	private String mStartSvcHandle = null;
	private String mEndSvcHandle = null;
	/**
	 * Only the list constructor sets this field, and it has no setter, so it stays null for range
	 * searches. The caller's list object is stored as is, so later changes to that list show
	 * through getSvcHandleList.
	 */
	private ArrayList<String> mSvcHandleList = null;  
	
	private long mSearchStartTime;
	private long mSearchEndTime;
	
	private int mStatus;
	private int mEventType;
	
	private HuRpEpgSearchResultReceived mResultHandler = null;
	private HuRpData mRpData = null;
	
	/**
	 * Leaves every reference null and mStatus and mEventType at 0, which matches none of the
	 * constants, until the setters are called.
	 */
	public HuRpEpgSearchData(){
		
	}
	
	public HuRpEpgSearchData(HuRpData pData, String pStartSvcHandle, String pEndSvcHandle, 
			                long pSearchStartTime, long pSearchEndTime, int pEventType, HuRpEpgSearchResultReceived pResultHandler) {
		this.mRpData = pData;
		
		this.mEventType = pEventType;
		
		this.mStartSvcHandle = pStartSvcHandle;
		this.mEndSvcHandle = pEndSvcHandle;
		this.mSearchStartTime = pSearchStartTime;
		this.mSearchEndTime = pSearchEndTime;
		this.mResultHandler = pResultHandler;
		this.mStatus = SEARCH_STATE_INIT;
	}
	
	public HuRpEpgSearchData(HuRpData pData, ArrayList<String> pSvcHandleList,
            long pSearchStartTime, long pSearchEndTime, int pEventType, HuRpEpgSearchResultReceived pResultHandler) {
		this.mRpData = pData;
	
		this.mEventType = pEventType;
		
		this.mSvcHandleList = pSvcHandleList;
		this.mSearchStartTime = pSearchStartTime;
		this.mSearchEndTime = pSearchEndTime;
		this.mResultHandler = pResultHandler;
		this.mStatus = SEARCH_STATE_INIT;
	}

	public HuRpData getRpData() {
		return mRpData;
	}

	public void setRpData(HuRpData aRpData) {
		this.mRpData = aRpData;
	}


	public int getEventType() {
		return mEventType;
	}
	
	public void setEventType(int pEventType){
		this.mEventType = pEventType;
	}
	
	public String getStartSvcHandle() {
		return mStartSvcHandle;
	}
	public void setStartSvcHandle(String pStartSvcHandle) {
		this.mStartSvcHandle = pStartSvcHandle;
	}
	public String getEndSvcHandle() {
		return mEndSvcHandle;
	}
	public void setEndSvcHandle(String pEndSvcHandle) {
		this.mEndSvcHandle = pEndSvcHandle;
	}
	public long getSearchStartTime() {
		return mSearchStartTime;
	}
	public void setSearchStartTime(long pSearchStartTime) {
		this.mSearchStartTime = pSearchStartTime;
	}
	public long getSearchEndTime() {
		return mSearchEndTime;
	}
	public void setSearchEndTime(long pSearchEndTime) {
		this.mSearchEndTime = pSearchEndTime;
	}
	public int getStatus() {
		return mStatus;
	}
	public void setStatus(int pStatus) {
		this.mStatus = pStatus;
	}
	
	/**
	 * Returns the same list instance the constructor received, or null for a range search.
	 */
	public ArrayList<String> getSvcHandleList() {
		return mSvcHandleList;
	}

	public HuRpEpgSearchResultReceived getResultHandler() {
		return mResultHandler;
	}

	/**
	 * Prints mResultHandler and mRpData through their own toString, so the output depends on those
	 * classes.
	 */
	@Override
	public String toString() {
		return "HuRpEpgSearchData [mStartSvcHandle=" + mStartSvcHandle
				+ ", mEndSvcHandle=" + mEndSvcHandle + ", mSvcHandleList="
				+ mSvcHandleList + ", mSearchStartTime=" + mSearchStartTime
				+ ", mSearchEndTime=" + mSearchEndTime + ", mStatus=" + mStatus
				+ ", mEventType=" + mEventType + ", mResultHandler="
				+ mResultHandler + ", mRpData=" + mRpData + "]";
	}
}
