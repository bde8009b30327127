/*
 * Holds one request for the action manager: its action type, the arguments that type needs, a
 * HuRpData reference, the callback to report to, and a status. Each public constructor fills only
 * the fields for one kind of request and sets the status to ACTION_STATE_INIT. Fields a
 * constructor does not take stay at zero or null.
 */
package com.welvavik.meta.rp;

public class HuRpActionData {
	
	/**
	 * Values for mStatus; every public constructor starts at ACTION_STATE_INIT.
	 */
	public final static int ACTION_STATE_INIT = 1;
	public final static int ACTION_STATE_NOT_EXIST = 2;
	public final static int ACTION_STATE_RECEIVED = 3;
	
	/**
	 * Event type values; HuRp passes the literal 1 for on-air searches and 2 for day searches,
	 * matching these.
	 */
	public final static int EVENT_TYPE_PF = 1;
	public final static int EVENT_TYPE_SC = 2;
	
	/**
	 * Action codes HuRp hands to the manager, one for each public request method there.
	 */
	public final static int ACTION_TYPE_LOGIN = 1;
	public final static int ACTION_TYPE_LOGOUT = 2;
	public final static int ACTION_TYPE_GET_DEVICE_LIST = 3;
	public final static int ACTION_TYPE_GET_CHANNEL_LIST = 4;
	public final static int ACTION_TYPE_GET_PROGRAM_DETAIL = 5;
	public final static int ACTION_TYPE_GET_RESERVATION_LIST = 6;
	public final static int ACTION_TYPE_SET_RESERVATION = 7;
	public final static int ACTION_TYPE_DELETE_RESERVATION = 8;
	

	private int mStatus;
	private int mActionType;
	private String mEmail = null;
	private String mPassword = null;
	private int mHSVC;
	private long mStartUnixTime;

	private int mSID;
	private int mBID;
	private short mRsvType;
	private short mRPRepeat;
	private int mRsvIndex;

	private HuRpData mRpData = null;
	private HuRpActionResultReceived	mResultHandler = null;


    /**
     * Leaves mStatus at 0, which matches none of the ACTION_STATE values, and every other field at
     * its default.
     */
    protected HuRpActionData() {};
	/**
	 * Form for setting a reservation; email, password, start time and reservation index stay
	 * unset.
	 */
	public HuRpActionData(HuRpData rpData, int actionType, int sid, int bid, int hsvc, short rsvType, short rpRepeat, HuRpActionResultReceived resultHandler) {
		mRpData = rpData;
		mActionType = actionType;
		mSID = sid;
		mBID = bid;
		mHSVC = hsvc;
		mRsvType = rsvType;
		mRPRepeat = rpRepeat;
		mResultHandler = resultHandler;
		mStatus = ACTION_STATE_INIT;
	}
	
	/**
	 * Form for a program detail request: a service handle and a start time.
	 */
	public HuRpActionData(HuRpData rpData, int actionType, int hsvc, long startUnixTime, HuRpActionResultReceived resultHandler) {
		mRpData = rpData;
		mActionType = actionType;
		mHSVC = hsvc;
		mStartUnixTime = startUnixTime;
		mResultHandler = resultHandler;
		mStatus = ACTION_STATE_INIT;
	}
	
	/**
	 * Form that carries only a reservation index, as a delete request needs.
	 */
	public HuRpActionData(HuRpData rpData, int actionType, int rsvIndex, HuRpActionResultReceived resultHandler) {
		mRpData = rpData;
		mActionType = actionType;
		mRsvIndex = rsvIndex;

		mResultHandler = resultHandler;
		mStatus = ACTION_STATE_INIT;
	}	
	
	/**
	 * Form that takes an email and password; the password is stored as given.
	 */
	public HuRpActionData(HuRpData rpData, int actionType, String email, String password, HuRpActionResultReceived resultHandler) {
		mRpData = rpData;
		mActionType = actionType;
		mEmail = email;
		mPassword = password;
		mResultHandler = resultHandler;
		mStatus = ACTION_STATE_INIT;
	}
	
	public HuRpData getRpData() {
		return mRpData;
	}
	public void setRpData(HuRpData mRpData) {
		this.mRpData = mRpData;
	}
	public int getActionType() {
		return mActionType;
	}
	public void setActionType(int mActionType) {
		this.mActionType = mActionType;
	}
	public String getEmail() {
		return mEmail;
	}
	public void setEmail(String mEmail) {
		this.mEmail = mEmail;
	}
	public String getPassword() {
		return mPassword;
	}
	public void setPassword(String mPassword) {
		this.mPassword = mPassword;
	}
	public int getHSVC() {
		return mHSVC;
	}
	public void setHSVC(int mHSVC) {
		this.mHSVC = mHSVC;
	}
	public long getStartUnixTime() {
		return mStartUnixTime;
	}
	public void setStartUnixTime(long mStartUnixTime) {
		this.mStartUnixTime = mStartUnixTime;
	}
	
	public int getSID() {
		return mSID;
	}

	public void setSID(int mSID) {
		this.mSID = mSID;
	}

	public int getBID() {
		return mBID;
	}

	public void setBID(int mBID) {
		this.mBID = mBID;
	}

	public short getRsvType() {
		return mRsvType;
	}

	public void setRsvType(short mRsvType) {
		this.mRsvType = mRsvType;
	}

	public short getRPRepeat() {
		return mRPRepeat;
	}

	public void setRPRepeat(short mRPRepeat) {
		this.mRPRepeat = mRPRepeat;
	}
	
	public int getRsvIndex() {
		return mRsvIndex;
	}

	public void setRsvIndex(int mRsvIndex) {
		this.mRsvIndex = mRsvIndex;
	}

	public HuRpActionResultReceived getResultHandler() {
		return mResultHandler;
	}
	public void setResultHandler(HuRpActionResultReceived mResultHandler) {
		this.mResultHandler = mResultHandler;
	}
	
	public int getStatus() {
		return mStatus;
	}
	public void setStatus(int mStatus) {
		this.mStatus = mStatus;
	}

	@Override
	public String toString() {
		// Prints the password as **** when set and "null" otherwise, while every other field, the
		// email included, appears as is.
		return "HuRpActionData [mStatus=" + mStatus + ", mActionType="
				+ mActionType + ", mEmail=" + mEmail + ", mPassword="
				+ (mPassword == null ? "null" : "****") + ", mHSVC=" + mHSVC + ", mStartUnixTime="
				+ mStartUnixTime + ", mSID=" + mSID
				+ ", mBID=" + mBID + ", mRsvType=" + mRsvType 
				+ ", mRPRepeat=" + mRPRepeat
				+ ", mRsvIndex=" + mRsvIndex
				+ ", mRpData=" + mRpData + ", mResultHandler="
				+ mResultHandler + "]";
	}
}
