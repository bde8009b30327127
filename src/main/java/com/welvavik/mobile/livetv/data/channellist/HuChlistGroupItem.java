/*
 * One channel-list group holding two parallel arrays: position in the group mapped to an index in
 * the master service list, and position mapped to a numeric service handle. setServiceCount must
 * come first because it allocates both arrays. Callers then fill positions 0 to count-1, and the
 * find methods map an index or handle back to a position.
 */
package com.welvavik.mobile.livetv.data.channellist;

import com.welvavik.hlib.log.Log;
import com.welvavik.mobile.livetv.datatype.channel.HuChannelListGroup;

import java.util.Arrays;

public class HuChlistGroupItem {

    private static final String TAG = "HuChannelGroupItem";

    private HuChannelListGroup mGroupType;
    private String mGroupName;
    private int mServiceCount;
    private int[] mServiceIndexList;
    private int[] mServiceHandleList;

    public HuChannelListGroup getGroupType() {
        return mGroupType;
    }

    public void setGroupType(HuChannelListGroup mGroupType) {
        this.mGroupType = mGroupType;
    }

    public String getGroupName() {
        return mGroupName;
    }

    public void setGroupName(String mGroupName) {
        this.mGroupName = mGroupName;
    }

    public int getServiceCount() {
        return mServiceCount;
    }

    /**
     * A count of 0 or less leaves the arrays as they were, null on a fresh item; the finders then
     * loop zero times. A positive count allocates fresh zeroed arrays, discarding earlier entries.
     */
    public void setServiceCount(int mServiceCount) {
        this.mServiceCount = mServiceCount;

        if (mServiceCount > 0) {
            mServiceIndexList = new int[mServiceCount];
            mServiceHandleList = new int[mServiceCount];
        }
    }

    /**
     * Positions at or beyond the count are logged and ignored rather than stored.
     */
    public void setServiceIndex(int iArrayIdx, int iDataIdx) {
        if (iArrayIdx < mServiceCount) {
            mServiceIndexList[iArrayIdx] = iDataIdx;
        } else {
            Log.i(TAG, "execess array: " + iArrayIdx + ", total service count:" + mServiceCount);
        }
    }

    public int getServiceIndex(int iArrayIdx) {
        if (iArrayIdx >= 0 && iArrayIdx < mServiceCount) {
            return mServiceIndexList[iArrayIdx];
        } else {
            Log.i(TAG, "execess array: " + iArrayIdx + ", total service count:" + mServiceCount);
            // Out-of-range positions give 0, the same value a real entry pointing at master index
            // 0 would give.
            return 0;
        }
    }

    public void setServiceHandle(int iArrayIdx, String iHandle) {
        // Parsed before the bounds check, so a non-numeric handle throws NumberFormatException
        // even for an out-of-range position; "1025" stores 1025.
        int iHandleVal = Integer.parseInt(iHandle);
        if (iArrayIdx < mServiceCount) {
            mServiceHandleList[iArrayIdx] = iHandleVal;
        } else {
            Log.i(TAG, "execess array: " + iArrayIdx + ", total service count:" + mServiceCount);
        }
    }

    public int getServiceHandle(int iArrayIdx) {
        if (iArrayIdx >= 0 && iArrayIdx < mServiceCount) {
            return mServiceHandleList[iArrayIdx];
        } else {
            Log.i(TAG, "execess array: " + iArrayIdx + ", total service count:" + mServiceCount);
            return 0;
        }
    }

    /**
     * Linear scan in which the first matching position wins; -1 when absent.
     */
    public int findArrayIndex(int iDataIdx) {
        int i;

        for (i = 0; i < mServiceCount; i++) {
            if (mServiceIndexList[i] == iDataIdx)
                return i;
        }

        // Fail to find
        return -1;
    }

    public int findArrayIndexByServiceHandle(String iHandle) {
        // Handle text is parsed like setServiceHandle's, e.g. "1025" matches a stored 1025; a
        // non-numeric string throws.
        int iSvcHandle = Integer.parseInt(iHandle);
        int i;

        for (i = 0; i < mServiceCount; i++) {
            if (mServiceHandleList[i] == iSvcHandle)
                return i;
        }

        // Fail to find
        return -1;
    }

    @Override
    public String toString() {
        // Lists the index array only; the handle array is not printed.
        return "HuChannelGroupItem ["
                + "mGroupType=" + mGroupType
                + ", mGroupName=" + mGroupName
                + ", mServiceCount=" + mServiceCount
                + ", mServiceIndexList=" + Arrays.toString(mServiceIndexList)
                + "]";
    }
}
