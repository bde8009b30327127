/*
 * Keeps an in-memory list of saved playback positions, one record per server type and media ID
 * pair as long as records are added through push. push, peek and pop hold the object's lock while
 * they use the list. push removes any earlier record for the same key before appending, so the
 * newest record is always last. isFollow looks a key up through peek and reports the type given to
 * the constructor when a record exists.
 */
package com.caltelix.data.follow;

import android.util.Log;

import java.util.Vector;

public class SaveFollowManager 
{
	public int mTotalCnt = 10;
	public int FLAG_YES = 0;
	public int FLAG_NO = 1;
	public int FLAG_QUESTION = 2;
	public int mType = FLAG_QUESTION;
	
	private Vector<SaveFollowData>	mFollowStack;
	public String mFilePath;
	public boolean mFlag = true;
	private FollowEvent mFollowEvent;
	
	public interface FollowEvent 
	{
			public void onFollowEvnet(boolean registerOk);
	}
	
	public SaveFollowManager(String filePath, int type, int totalCnt)
	{
		mFilePath = filePath;
		mFollowStack = new Vector<SaveFollowData>();
		
		if(type == FLAG_YES && type == FLAG_QUESTION)
			mFlag = true;
		else 
			mFlag = false;
		mType = type;
		mTotalCnt = totalCnt;
	}
	
	synchronized public SaveFollowData push(String mediaID, int serverType, int followPosition)
	{
		SaveFollowData followData = new SaveFollowData(mediaID, serverType, followPosition);
		// Removing first means re-pushing a key moves it to the end with the new position instead
		// of adding a second record for it.
		removeData(serverType, mediaID);
		mFollowStack.add(followData);
		
		return followData;
	}
	
	synchronized public SaveFollowData peek(int serverType, String mediaID)
	{
		for (int i = 0; i < mFollowStack.size(); i++)
		{
			SaveFollowData saveData = mFollowStack.get(i);
			
			if (saveData.serverType == serverType && saveData.mediaID.equals(mediaID))
			{
				return saveData;
			}
		}
		
		return null;
	}
	
	synchronized public SaveFollowData pop(int serverType, String mediaID)
	{
		for (int i = 0; i < mFollowStack.size(); i++)
		{
			SaveFollowData saveData = mFollowStack.get(i);
			
			if (saveData.serverType == serverType && saveData.mediaID.equals(mediaID))
			{
				// Removing by index inside the loop is fine because the method returns at once.
				mFollowStack.remove(i);
				return saveData;
			}
		}
		
		return null;
	}
	
	public void removeData(int service_type, String media_id)
	{
		for (int i = 0; i < mFollowStack.size(); i++) 
		{
			SaveFollowData savedata = mFollowStack.get(i);
			if (savedata.mediaID != null && savedata.mediaID.equals(media_id) && savedata.serverType == service_type) 
			{
				mFollowStack.remove(i);
				// Stops after the first match; push keeps one record per key, so one removal is
				// enough.
				break;
			}
		}
	}
	
	public int isFollow(int service_type, String mediaID) 
	{
		SaveFollowData data = peek(service_type, mediaID);
		if(data != null)
		{
			// Both arms yield mType, so a found record reports the type given to the constructor
			// and a missing one reports FLAG_NO.
			return (mType == FLAG_QUESTION) ? FLAG_QUESTION : mType;
		}
		else
			return FLAG_NO;
	}
	
	public void setFollowEvent(FollowEvent followEvent)
	{
		mFollowEvent = followEvent;
	}
	
	public void FollowDialog()
	{
		
	}
	
	/**
	 * A position is worth saving only past the first 5 units and, when the total is known, before
	 * the last 5: with total 100, current 10 gives true and 97 gives false; a total of 0 or less
	 * skips the end check.
	 */
	public boolean canSavePosition(long current, long total)
	{
		//General Setting
		if(current > 5 && (total <= 0 || current < total - 5))
		{
			return true;
		} 
		return false;
	}
	
	public void Print()
	{
		int size =  mFollowStack.size();
		
		for (int i = 0; i < size; i++) 
		{
			Log.i("Debug : ", "relayData "+mFollowStack.get(i).mediaID);
 		}
	}
}
