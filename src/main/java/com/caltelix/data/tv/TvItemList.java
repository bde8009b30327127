/*
 * Holds the user's TV channels as TvItems of type 17 on server type 4, backed by a
 * SaveChannelManager file so channels survive restarts. The no-argument constructor loads saved
 * channels into list; addChannel, renameChannel, deleteChannel and editUrlChannel change both list
 * and the saved store. Every channel is marked playable, since setPlayable returns true for any
 * input.
 */
package com.caltelix.data.tv;

import com.caltelix.App;
import com.caltelix.ItemMediaType;
import com.caltelix.data.BaseItemList;
import com.caltelix.data.BaseList;
import com.caltelix.data.BaseObject;
import com.caltelix.save.SaveChannelData;
import com.caltelix.save.SaveChannelManager;

import java.util.ArrayList;
import java.util.List;

public class TvItemList extends BaseItemList
{

	/**
	 * Parallel to mChannelList: index i holds the name for the URL at index i, so both lists must
	 * have the same length.
	 */
	private List<String> mChannelNameList;
	private List<String> mChannelList;
	SaveChannelManager mSaveManager;
	
	
	public TvItemList()
	{
		super(BaseList.listTypeItemTv);
		mChannelNameList = new ArrayList<String>();
		mChannelList = new ArrayList<String>();
		
		list = new ArrayList<BaseObject>();
		// Saved channels live in Savechannel.ser under the app's internal path.
		mSaveManager = new SaveChannelManager(App.common.internalPath + "Savechannel.ser");
		loadSavedTvChannelList();
	}
	
	public TvItemList(String path)
	{
		// This constructor leaves the channel lists, list and the save manager unset.
		super(BaseList.listTypeItemTv);
		
	}
		
	public void refreshData()
	{
		// Republishes list as it stands, without reading anything again.
		setArrayList(list);
	}
	
	/**
	 * Appends entries built from the two parallel lists to list without clearing it first.
	 */
	protected void getList(String id)
	{
		//Set Temp ChannelList , Url List
		if(mChannelList != null && mChannelNameList != null)
		{
			for (int i = 0; i < mChannelList.size(); i++) 
			{
				TvItem item = new TvItem();
				
				item.name = mChannelNameList.get(i);
				item.ID = mChannelList.get(i);
				item.itemType = 17;
				item.serverType = 4;
				item.mediaUrl = mChannelList.get(i);
				item.playable = setPlayable("m3u8");
	
				list.add(item);
			}
		}
		
		setArrayList(list);
	}
	
	public void loadSavedTvChannelList()
	{
		if(mSaveManager != null)
		{
			int size = mSaveManager.getStackSize();
			for (int i = 0; i<size; i++)
			{
				// peek reads by index, so the saved store is left as it was while the list is
				// filled.
				SaveChannelData data = mSaveManager.peek(i);
				
				if(data != null)
				{
					TvItem item = new TvItem();
					
					item.name = data.channelName;
					item.ID = data.channelUrl;
					item.itemType = 17;
					item.serverType = 4;
					item.mediaUrl = data.channelUrl;
					item.playable = setPlayable("m3u8");
					
					list.add(item);
				}
			}
			
		}
	}
	
	public void addChannel(String name, String url)
	{
		{
			TvItem item = new TvItem();
			
			item.name = name;
			item.ID = url;
			item.itemType = 17;
			item.serverType = 4;
			item.mediaUrl = url;
			item.playable = setPlayable("m3u8");
			
			list.add(item);
			// Persisting right after the in-memory add keeps list and the saved file in step.
			mSaveManager.push(item.name, item.mediaUrl);
		}
	}
	
	public void resetChannel()
	{
		if(list != null)
		{
			// After clearing, list is rebuilt from the parallel lists only, so saved channels are
			// not reloaded here.
			list.removeAll(list);
			getList("/");
		}
	}
	
	public void renameChannel(String originalname, String url, String name)
	{
		if(list != null)
		{
			for(int i = 0 ; i< list.size() ; i++)
			{
				TvItem item = (TvItem)list.get(i);
				// Matching on both name and URL lets two channels share a name; every match is
				// renamed.
				if(item.name.equals(originalname) && item.mediaUrl.equals(url))
				{
					mSaveManager.changeName(item.name, name);
					item.name = name;
					list.set(i, item);
				}
			}
		}
	}
	
	public void deleteChannel(String name)
	{
		if(list != null)
		{
			for(int i = 0 ; i< list.size() ; i++)
			{
				TvItem item = (TvItem)list.get(i);
				if(item != null)
				{
					// Matches by name alone, then removes the saved entry by name and URL.
					if(item.name.equals(name))
					{
						mSaveManager.removeObj(item.name, item.mediaUrl);
						list.remove(i);
					}
				}
			}
		}	
		
	}
	
	public void editUrlChannel(String originalname, String originalurl, String url)
	{
		if(list != null)
		{
			for(int i = 0 ; i< list.size() ; i++)
			{	
				TvItem item = (TvItem)list.get(i);
				if(item != null)
				{
					if(item.name.equals(originalname) && item.mediaUrl.equals(originalurl))
					{
						// The saved entry is updated before the item so the old name and URL can
						// still serve as its key.
						mSaveManager.changeUrl(item.name, item.mediaUrl, url);
						item.ID = url;
						item.mediaUrl = url;
						list.set(i, item);
					}
				}
			}
		}
	}
	
	@Override
	public boolean setPlayable(String mimeType) 
	{
		// Both branches return true, so every channel counts as playable whatever the playback
		// mode.
		if(!App.common.dlnaStatus.isLocalPlay)
		{
			List<ItemMediaType.RendererPlayable> list = App.common.itemMediaType.rendererMimeTable;
			return true;
		}
		else
			return true;
	}
}
