/*
 * Adds folder navigation and playable-item stepping on top of a list. Opening a folder pushes the
 * current ID and name onto a history stack, opening the parent pops them back, and opening root
 * clears the stack. refreshData hands the current ID to the subclass's getList. Prev and next walk
 * the loaded items by index, wait briefly for missing entries, and stop at the first item of the
 * list's media type that is playable or transcoding.
 */
package com.caltelix.data;

import android.os.SystemClock;
import android.util.Log;

import java.util.ArrayList;

public abstract class BaseItemList extends BaseList {
	/**
	 * One saved folder level: the ID and name to return to.
	 */
	class HistoryData {
		String ID;
		String name;
	}

	public static String ROOT_ID = "/";

	private ArrayList<HistoryData> historyData = null;

	public static int PLAY_MODE_ALL = 1;
	public static int PLAY_MODE_ALL_REPEAT = 0;
	public static int PLAY_MODE_ONE = 3;
	public static int PLAY_MODE_ONE_REPEAT = 2;

	public static final int ACTION_SUCCESS = 0;
	public static final int ACTION_PROGRESS = 1;
	public static final int ACTION_FAILURE = -1;

	private final int MaxWaitTime = 5; // 5sec


	public BaseItemList(int list_type) {
		super(list_type);

		// Must exist before openRootFolder runs, because that call clears the history.
		historyData = new ArrayList<HistoryData>();
		openRootFolder();
	}

	public void openRootFolder() {
		clearHistory();
		ID = getRootID();
	}

	/**
	 * With an empty stack, as at root, the ID and name stay unchanged.
	 */
	public void openParentFolder() {
		HistoryData history = popHistory();
		if (history != null) {
			ID = history.ID;
			name = history.name;
		}
	}

	/**
	 * Saves the folder being left so that openParentFolder can restore both its ID and its name.
	 */
	public void openFolder(String ID, String name) {
		String parentID = this.ID;

		HistoryData history = new HistoryData();
		history.ID = this.ID;
		history.name = this.name;

		pushHistory(history);

		this.ID = ID;
		this.name = name;
	}

	@Override
	public boolean isRoot() {
		return this.ID.equals(getRootID());
	}

	public String getRootID() {
		return ROOT_ID;
	}

	@Override
	public void refreshData() {
		getList(ID);
	}

	@Override
	public BaseObject getPrevItemByButton() {
		return getPrev(false);
	}

	@Override
	public BaseObject getNextItemByButton() {
		return getNext(false);
	}

	@Override
	public BaseObject getAutoPrevPlayItem() {
		return getPrev(true);
	}

	@Override
	public BaseObject getAutoNextPlayItem() {
		return getNext(true);
	}

	/**
	 * Walks backward from mCurrentIndex for at most mCount steps, so the walk ends even when
	 * nothing matches. Below index 0, autoPlay wraps to the last item; otherwise the walk stops.
	 * Example: mCount 3, current 0, autoPlay: it checks 2, 1 and 0, then returns null and sets
	 * eof.
	 */
	private BaseObject getPrev(boolean autoPlay) {
		int index;
		BaseItem item;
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
						
			item = (BaseItem) getItem(index);
			
			// A null item is read again once a second, up to MaxWaitTime times (about five
			// seconds), before the walk ends with eof.
			int trycount = MaxWaitTime * 1;
			for (; item == null ; --trycount) {
				if (trycount <= 0)
					break;
					
				Log.v("Playlist", "getPrev() is null " + index + "/" + mCount);
				SystemClock.sleep(1000);
				item = (BaseItem) getItem(index);
			}

			if (item == null) {
				eof = true;
				return null;
			}
			
			if (item.getType() == mListMediaType && item.playable) {
				mCurrentIndex = index;
				mCurrentObject = item;

				return mCurrentObject;
			} else if (item.getType() == mListMediaType && item.isTransCoding) {
				mCurrentIndex = index;
				mCurrentObject = item;
				
				return mCurrentObject;
			}
		}
	}
	
	/**
	 * Same walk as getPrev, but forward; with autoPlay the index wraps from the end back to 0.
	 */
	private BaseObject getNext(boolean autoPlay) {
		int index;
		BaseItem item;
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

			item = (BaseItem) getItem(index);
			int trycount = MaxWaitTime * 1;
			for (; item == null ; --trycount) {
				if (trycount <= 0)
					break;

				SystemClock.sleep(1000);
				item = (BaseItem) getItem(index);
			}

			if (item == null) {
				eof = true;
				return null;
			}
			
			if (item.getType() == mListMediaType && item.playable) {
				mCurrentIndex = index;
				mCurrentObject = item;

				return mCurrentObject;
			} else if (item.getType() == mListMediaType && item.isTransCoding) {
				mCurrentIndex = index;
				mCurrentObject = item;
				
				return mCurrentObject;
			}
		}
	}

	/**
	 * Returns the most recent entry, or null when the stack is empty.
	 */
	HistoryData popHistory() {
		if (historyData.size() > 0)
			return historyData.remove(historyData.size() - 1);
		else
			return null;
	}

	void pushHistory(HistoryData history) {
		historyData.add(history);
	}

	void clearHistory() {
		historyData.clear();
	}

	/**
	 * Returns -1 here, the same value as ACTION_FAILURE.
	 */
	public int renameItem(String ID, String name) {
		return -1;
	}

	public int deleteItem(String ID) {
		return -1;
	}

	abstract protected void getList(String ID);
	abstract public boolean setPlayable(String path);
}
