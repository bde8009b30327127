/*
 * Ordered list of HuEventItemData for one service, exposed through the HuDataBase interface. Items
 * are appended or inserted, then read back by index or as the live list.
 */
package com.welvavik.mobile.livetv.data.epg;

import com.welvavik.hlib.error.HuError;
import com.welvavik.mobile.livetv.data.HuDataBase;
import com.welvavik.mobile.livetv.data.HuDataItemBaseObject;

import java.util.ArrayList;

public class HuEventListData extends HuDataBase {
    private final static String TAG = "HuEventListData";
    /**
     * The list is typed to HuEventItemData, so addItem and insertItem cast their argument and
     * throw ClassCastException for any other HuDataItemBaseObject.
     */
    private final ArrayList<HuEventItemData> mEventList;
    
    public HuEventListData() {
        mEventList = new ArrayList<HuEventItemData>();
    }
    
    public int size() {
        return mEventList.size();
    }
    
    @Override
    public HuError run() {
        // Does no work; the list is filled only through addItem and insertItem.
        return HuError.ERR_OK;
    }
    
    @Override
    public ArrayList<?> getList() {
        // Returns the internal list itself, so changes the caller makes show up here.
        return mEventList;
    }
    
    @Override
    public HuDataItemBaseObject getItemByIndex(int index) {
        // An index outside 0 to size()-1 throws IndexOutOfBoundsException.
        return (HuDataItemBaseObject)mEventList.get(index);
    }
    
    public HuError addItem(HuDataItemBaseObject item) {
        // ArrayList.add returns true, so this method returns ERR_OK whenever it completes.
        if (mEventList.add((HuEventItemData)item)) {
            return HuError.ERR_OK;
        }
        return HuError.ERR_FAIL;
    }
    
    public HuError insertItem(HuDataItemBaseObject item, int i) {
        // The index must be from 0 to size() inclusive; any other value throws
        // IndexOutOfBoundsException.
        mEventList.add(i, (HuEventItemData)item);
        return HuError.ERR_OK;
    }

    @Override
    public String toString() {
        return "HuEventListData [mEventList=" + mEventList + "]";
    }
}
