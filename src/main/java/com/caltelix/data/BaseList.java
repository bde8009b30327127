/*
 * Base for server lists and item lists: it keeps the loaded objects, their count, a current
 * position and an optional listener. setArrayList installs a new object list, updates mCount and
 * calls onListChanged. Prev and next calls move mCurrentIndex to the nearest object whose itemType
 * matches mListMediaType and which is playable, and set eof when no such object is found. Each new
 * list makes itself the app's current list in its constructor.
 */
package com.caltelix.data;

import com.caltelix.App;

import android.os.SystemClock;
import android.util.Log;

import java.util.ArrayList;

public abstract class BaseList extends BaseObject {
	/**
	 * Codes 0 to 4 have zero in the 0xF0 bits and count as server lists in isServerList; codes 16
	 * to 20 set bit 0x10 and count as item lists.
	 */
	public static int listTypeServerWoon = 1;
	public static int listTypeServerDLNA = 2;
	public static int listTypeServerLocal = 3;
	public static int listTypeServerTV = 4;
	public static int listTypeServerCloud = 0;
	public static int listTypeItemWoon = 17;
	public static int listTypeItemCloud = 16;
	public static int listTypeItemDLNA = 18;
	public static int listTypeItemLocal = 19;
	public static int listTypeItemTv = 20;
	
	public static int ListCmdRename = 1;
	public static int ListCmdDelete = 0;
	
    public interface EventListener {
        void onListChanged(int count, int change_data);
		void onListActionResult(int result, int cmd);
    }

    EventListener mEventListener;

	protected int mListType;
	protected int mListMediaType;
	protected int mCount;	// create화 이후 item count

	public BaseObject mCurrentObject;
	public int mCurrentIndex;
	protected boolean eof;
	/**
	 * Null until setArrayList is called; until then getItem returns null for any index.
	 */
	protected ArrayList<BaseObject> list = null;

	private final int MaxWaitTime = 5; // 5sec
	public BaseList(int list_type) {
		super(BaseObject.TypeItemList);
		mListType = list_type;
		// The list made last is the one the app shows and works on.
		App.common.mCurrentList = this;
		
		// Only server codes (zero under the 0xF0 mask) get serverType TypeServerList.
		if (isServerList()) {
			setServerType(TypeServerList);
		}
	}

	public void setListMediaType(int list_type) {
		this.mListMediaType = list_type;
	}
	
	public int getListType() {
		return mListType;
	}
	
	public int getListMediaType() {
		return mListMediaType;
	}
	
	public int getCount() {
		return mCount;
	}
	
	public void setArrayList(ArrayList<BaseObject> list) {
		this.list = list;
		// mCount is taken from the size at install time; later changes to the same ArrayList do
		// not update it until the list is set again.
		mCount = list.size();
		
		invokeEventListChanged(0);
	}
	
	public BaseObject getItem(int index) {
		if(list != null) {
			if(index >= list.size()) {
				Log.e("error", "");
			}
			return list.get(index);
		}
		return null;
	}
	
	public boolean isServerList() {
		// Example: 18 & 0xF0 = 16, so an item list returns false; 2 & 0xF0 = 0, so a server list
		// returns true.
		if ((mListType & 0x000000F0) == 0) {
			return true;
		} else {
			return false;
		}
	}

	public void setEventListener(EventListener listener) {
		this.mEventListener = listener;
	}

	public BaseObject getItem() {
		return mCurrentObject;
	}

	public BaseObject getPrevItemByButton() {
		return getPrev(false);
	}

	public BaseObject getNextItemByButton() {
		return getNext(false);
	}

	public BaseObject getAutoPrevPlayItem() {
		return getPrev(true);
	}

	public BaseObject getAutoNextPlayItem() {
		return getNext(true);
	}

	/**
	 * Walks backward for up to mCount steps, so an empty list (mCount 0) returns null at once and
	 * sets eof.
	 */
	private BaseObject getPrev(boolean autoPlay) {
		int index;
		BaseObject item;
		int steps = 0;
		for (index = mCurrentIndex; ;) {
			if (++steps > mCount) {
				eof = true;
				return null;
			}
			if (--index < 0) {
				if (autoPlay) {
					index = mCount - 1;
				} else {
					eof = true;
					return null;
				}
			}
						
			item = getItem(index);
			// A null item is read again once a second, up to five times, before the walk ends with
			// eof.
			int trycount = MaxWaitTime * 1;
			for (; item == null ; --trycount) {
				if (trycount <= 0)
					break;
					
				Log.v("itemList", "getPrev() is null " + index + "/" + mCount);
				SystemClock.sleep(1000);
				item = getItem(index);
			}

			if (item == null) {
				eof = true;
				return null;
			}
			
			// Here only the playable flag qualifies an item; BaseItemList also accepts transcoding
			// items.
			if (item.itemType == mListMediaType && item.playable) {
				mCurrentIndex = index;
				mCurrentObject = item;
				return mCurrentObject;
			}
		}
	}
	
	/**
	 * Forward walk: past the last index, autoPlay wraps to 0; otherwise it returns null and sets
	 * eof.
	 */
	private BaseObject getNext(boolean autoPlay) {
		int index;
		BaseObject item;
		int steps = 0;
		for (index = mCurrentIndex ; ; ) {
			if (++steps > mCount) {
				eof = true;
				return null;
			}
			if (++index >= mCount) {
				if (autoPlay) {
					index = 0;
				} else {
					eof = true;
					return null;
				}
			}

			item = getItem(index);
			int trycount = MaxWaitTime * 1;
			for (; item == null ; --trycount) {
				if (trycount <= 0)
					break;

				Log.v("itemList", "getNrev() is null " + index + "/" + mCount);
				SystemClock.sleep(1000);
				item = getItem(index);
			}

			if (item == null) {
				eof = true;
				return null;
			}
			
			if (item.itemType == mListMediaType && item.playable) {
				mCurrentIndex = index;
				mCurrentObject = item;
				return mCurrentObject;
			}
		}
	}

	/**
	 * Set when a prev or next walk finds nothing; a later successful step does not clear it.
	 */
	public boolean isEndItem() {
		return eof;
	}

	/**
	 * Sends the current mCount together with change_data; setArrayList sends 0.
	 */
	protected void invokeEventListChanged(int change_data) {
		if (mEventListener != null) {
			mEventListener.onListChanged(mCount, change_data);
		}
	}

	protected void invokeEventActionResult(int result, int cmd) {
		if (mEventListener != null) {
			mEventListener.onListActionResult(result, cmd);
		}
	}

	abstract public void refreshData();

	
	/**
	 * A plain list always reports that it is at root; BaseItemList overrides this by comparing its
	 * ID with the root ID.
	 */
	public boolean isRoot() {
		return true;
	}

	public void destoryList() {
	}
}
