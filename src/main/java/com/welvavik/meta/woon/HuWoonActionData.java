/*
 * Carries one queued Woon request from the manager's caller to its worker: the action to run, the
 * shared HuWoonData it updates, and the callback that receives the raw result code. The
 * action-type constants select the branch in the manager's dispatch. The state constants and
 * status field hold a separate lifecycle value that starts at ACTION_STATE_INIT.
 */
package com.welvavik.meta.woon;

public class HuWoonActionData {

    public static final int ACTION_TYPE_PAIRING                  = 1;
    public static final int ACTION_TYPE_LOGIN                     = 2;
    public static final int ACTION_TYPE_GET_TUNER_ITEM          = 3;
    public static final int ACTION_TYPE_NOTIFICATION                  = 4;
    public static final int ACTION_TYPE_PAIRING_NOT_QUERY        = 5;
    public static final int ACTION_TYPE_LOGIN_PASS        = 6;

    public static final int ACTION_STATE_INIT        = 1;
    public static final int ACTION_STATE_NOT_EXIST   = 2;
    public static final int ACTION_STATE_RECEIVED    = 3;

    /**
     * Receives the raw result code and object. It may be null, in which case the flow still runs
     * but reports nothing.
     */
    private HuWoonActionResultReceived mResultHandler = null;
    private int mActionType;
    private int mStatus;
    private HuWoonData mWoonData = null;

    /**
     * Leaves the action type and status at 0, which matches no action or state constant, and every
     * reference null; such an item falls to the dispatch default and does nothing.
     */
    protected HuWoonActionData() {
    }

    /**
     * woonData is shared, not copied: the worker writes IsLogin and the discovered server into
     * this same object.
     */
    public HuWoonActionData(HuWoonData woonData, int actionType, HuWoonActionResultReceived handler) {
        this.mWoonData = woonData;
        this.mActionType = actionType;
        this.mResultHandler = handler;
        this.mStatus = ACTION_STATE_INIT;
    }

    public HuWoonData getWoonData() {
        return mWoonData;
    }
    public void setWoonData(HuWoonData woonData) {
        this.mWoonData = woonData;
    }
    public int getActionType() {
        return mActionType;
    }
    public void setActionType(int actionType) {
        this.mActionType = actionType;
    }
    public HuWoonActionResultReceived getResultHandler() {
        return mResultHandler;
    }
    public void setResultHandler(HuWoonActionResultReceived resultHandler) {
        this.mResultHandler = resultHandler;
    }
    
    public int getStatus() {
        return mStatus;
    }

    public void setStatus(int status) {
        this.mStatus = status;
    }

    /**
     * Includes the callback's and data object's own toString output, so the log line shows which
     * listener is attached.
     */
    @Override
    public String toString() {
        return "HuWoonActionData [mStatus=" + mStatus
                + ", mActionType=" + mActionType 
                + ", mResultHandler=" + mResultHandler
                + ", mWoonData=" + mWoonData + "]";
    }
    
    
}
