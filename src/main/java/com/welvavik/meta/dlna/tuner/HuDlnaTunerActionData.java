/*
 * Request record that HuDlnaTunerActionMgr.action posts through a Handler message to the worker
 * that runs the browse. It carries the action type, the server UDN, an optional object id and the
 * callback that receives the result. Both public constructors start the status at
 * ACTION_STATE_INIT.
 */
package com.welvavik.meta.dlna.tuner;

public class HuDlnaTunerActionData {

	static public final int ACTION_STATE_INIT = 1;
	static public final int ACTION_STATE_NOT_EXIST = 2;
	static public final int ACTION_STATE_RECEIVED = 3;

	/**
	 * Values for mActionType; TunerInvokeActionThread runs the full child browse for 1 and a
	 * single BrowseMetadata for 2, and does nothing for any other value.
	 */
	static public final int ACTION_TYPE_REQUEST_ALL_TUNNER_DATA = 1;
	static public final int ACTION_TYPE_REQUEST_ONE_TUNNER_DATA = 2;


	private int mStatus;
	private int mActionType;
	private String mDmsUdn = null;
	/**
	 * Set only by the four-argument constructor or its setter; the single-object request uses it
	 * as the BrowseMetadata target, and it stays null for full-list requests.
	 */
	private String mObjectID = null;
	private HuDlnaTunerActionResultReceived mResultHandler = null;

	public HuDlnaTunerActionData(int actionType, String dmsUDN, HuDlnaTunerActionResultReceived cb) {
		mActionType = actionType;
		mDmsUdn = dmsUDN;
		mResultHandler = cb;

		mStatus = ACTION_STATE_INIT;
	}

	public HuDlnaTunerActionData(int actionType, String dmsUDN, String objectID, HuDlnaTunerActionResultReceived cb) {
		mActionType = actionType;
		mDmsUdn = dmsUDN;
		mObjectID = objectID;
		mResultHandler = cb;

		mStatus = ACTION_STATE_INIT;
	}

	/**
	 * Leaves every field at its default: status 0, which matches none of the ACTION_STATE
	 * constants, and a null callback.
	 */
	protected HuDlnaTunerActionData() {

	}

	public int getActionType() {
		return mActionType;
	}
	public void setActionType(int actionType) {
		mActionType = actionType;
	}
	public String getDmsUdn() {
		return mDmsUdn;
	}
	public void setDmsUdn(String dmsUDN) {
		mDmsUdn = dmsUDN;
	}
	public HuDlnaTunerActionResultReceived getResultHandler() {
		return mResultHandler;
	}
	public void setResultHandler(HuDlnaTunerActionResultReceived resultHandler) {
		mResultHandler = resultHandler;
	}
	public int getStatus() {
		return mStatus;
	}
	public void setStatus(int status) {
		mStatus = status;
	}
	public String getObjectID() {
		return mObjectID;
	}
	public void setObjectID(String objectID) {
		mObjectID = objectID;
	}
	@Override
	public String toString() {
		return "HuDlnaTunerActionData [mStatus=" + mStatus + ", " +
				"mActionType=" + mActionType + ", " +
				"mDmsUdn=" + mDmsUdn + ", " +
				"mResultHandler=" + mResultHandler + "]";
	}
	
	
	

}
