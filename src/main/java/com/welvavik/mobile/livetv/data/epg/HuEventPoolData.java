/*
 * Maps a service's unique info to that service's HuEventListData and finds which event is on air
 * now. Lists enter through update or putList and leave only through clear. getOnAirItem looks up a
 * service's list and scans it for the first event whose interval covers the current time in
 * seconds. Returned lists are the stored objects, not copies.
 */
package com.welvavik.mobile.livetv.data.epg;

import com.welvavik.hlib.datetime.HuDateTime;
import com.welvavik.hlib.dvbsi.HuSvcUniqueInfo;
import com.welvavik.hlib.error.HuError;
import com.welvavik.mobile.livetv.data.HuDataBase;
import com.welvavik.mobile.livetv.data.HuDataItemBaseObject;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class HuEventPoolData extends HuDataBase {
    private final static String TAG = "HuEventPoolData";
    /**
     * Each Hashtable call is synchronized, but the loop in update is not atomic as a whole. Null
     * keys or values throw NullPointerException.
     */
    private final Hashtable<HuSvcUniqueInfo, HuEventListData> mEventPool;
    
    public HuEventPoolData() {
        mEventPool = new Hashtable<HuSvcUniqueInfo, HuEventListData>();
    }
    
    public ArrayList<HuEventItemData> getList(HuSvcUniqueInfo uniq) {
        HuEventListData listdata = mEventPool.get(uniq);
        if (listdata != null) {
            return (ArrayList<HuEventItemData>)listdata.getList();
        }
        return null;
    }

    @Override
    public ArrayList<?> getList() {
        // The untyped list and index accessors return null; callers use getList(uniq) or
        // getEventList instead.
        return null;
    }

    @Override
    public HuDataItemBaseObject getItemByIndex(int i) {
        return null;
    }

    @Override
    public HuError run() {
        return HuError.ERR_OK;
    }

    public HuEventListData getEventList(HuSvcUniqueInfo uniq) {
        return mEventPool.get(uniq);
    }
    
    public static boolean isOnAirItem(HuEventItemData item) {
        if (item == null) {
            return false;
        }
        
        // HuDateTime's millisecond value is divided by 1000, which truncates, so event times must
        // be in seconds.
        long currSec = new HuDateTime().getTime()/1000;
        long startTime = item.getStartTime();
        long endTime = startTime + item.getDuration();

        // The interval is half-open: an event starting at 1000 with duration 600 is on air from
        // 1000 through 1599 but not at 1600. An event with zero duration is never on air.
        if (startTime <= currSec && currSec < endTime) {
            return true;
        }
        
        return false;
    }
    
    public static boolean isOnAirItem(long startTime, long endTime) {
        long currSec = new HuDateTime().getTime()/1000;

        if (startTime <= currSec && currSec < endTime) {
            return true;
        }
        
        return false;
    }
    
    private ArrayList<HuEventItemData> findEventArrayList(HuSvcUniqueInfo serviceUniqueInfo) {
        // Hashtable.get throws NullPointerException on a null key, so null is caught here and
        // reported as no list.
        if (serviceUniqueInfo == null) {
            return null;
        }
        
        if (mEventPool == null) {
            return null;
        }
        
        HuEventListData listdata = mEventPool.get(serviceUniqueInfo);
        if (listdata == null) {
            return null;
        }
        
        return (ArrayList<HuEventItemData>)listdata.getList();
    }
    
    private HuEventItemData findOnAirEventItemFromList(ArrayList<HuEventItemData> listOfEventForService) {
        if (listOfEventForService == null) {
            return null;
        }
        
        long currSec = new HuDateTime().getTime()/1000;
        long startTime;
        long endTime;
        
        // Returns the first match in list order, so when events overlap, the one stored earlier
        // wins.
        for (int i=0; i<listOfEventForService.size(); ++i) {
            HuEventItemData item = listOfEventForService.get(i);
            startTime = item.getStartTime();
            endTime = startTime + item.getDuration();
            if (startTime <= currSec && currSec < endTime) {
                return item;
            }
        }
        
        return null;
    }
    
    /**
     * Returns null when the service has no list or when no event covers the current second.
     */
    public HuEventItemData getOnAirItem(HuSvcUniqueInfo serviceUniqueInfo) {
        ArrayList<HuEventItemData> listOfEventForService = findEventArrayList(serviceUniqueInfo);
        if (listOfEventForService == null) {
            return null;
        }
        return findOnAirEventItemFromList(listOfEventForService);
    }

    public void update(Hashtable<HuSvcUniqueInfo, HuEventListData> data) {
        if (data == null) {
            return;
        }
        
        int size = data.size();
        Enumeration<HuSvcUniqueInfo> keys = data.keys();
        HuSvcUniqueInfo k;
        HuEventListData d;
        
        // Merges rather than replaces. Keys already in the pool but absent from data keep their
        // lists, and keys present in both take the list from data.
        for (int i=0; i<size && keys.hasMoreElements(); ++i) {
            k = (HuSvcUniqueInfo)keys.nextElement();
            d = data.get(k);
            if (d != null) {
                mEventPool.put(k, d);
            }
        }
    }
    
    public void putList(HuSvcUniqueInfo serviceUniqueInfo, HuEventListData evtList) {
        if (mEventPool != null) {
            // A null key or list throws NullPointerException from Hashtable.put.
            mEventPool.put(serviceUniqueInfo, evtList);
        }
    }
    
    public void clear() {
        if (mEventPool != null) {
            mEventPool.clear();
        }
    }
}
