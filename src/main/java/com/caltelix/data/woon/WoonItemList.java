/*
 * Lists one remote folder: getList asks the WoonWorker for metadata asynchronously, and its
 * callback stores the folder's entries in mList, directories first then files, each group sorted
 * by title ignoring case. getItem turns one entry into a fresh WoonItem on each call, deriving
 * type, MIME type, extension and playability. Delete and rename are sent to the worker, report
 * through invokeEventActionResult and refresh the list on success. mList is replaced only inside
 * the callback, so it stays null until a successful response arrives.
 */
package com.caltelix.data.woon;

import com.caltelix.App;
import com.caltelix.data.BaseItemList;
import com.caltelix.data.BaseList;
import com.caltelix.util.woon.WoonAPI;
import com.caltelix.worker.WoonWorker;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class WoonItemList extends BaseItemList
{

	private WoonWorker mWoonWorker;
	private ArrayList<WoonAPI.Entry> mList;
	/**
	 * Last folder requested; a result of 1 retries with this value, so the newest request is the
	 * one retried.
	 */
	String id = "";
	
	private orderComparator mComparator = new orderComparator();

	public class orderComparator implements Comparator<WoonAPI.Entry>{
	    @Override
	    public int compare(WoonAPI.Entry path1, WoonAPI.Entry path2){
	        int nCompare = 0;
	        
	        nCompare = path1.title.compareToIgnoreCase(path2.title);
	        
	        return nCompare;
	    }
	}
	
	public WoonItemList(WoonWorker worker)
	{
		super(BaseList.listTypeItemWoon);
		
		mWoonWorker = worker;
	}
	public WoonItemList(int listType)
	{
		super(listType);
	}
		
	@Override
	public WoonItem getItem(int idx)
	{
		// mList is null before any response and after a failed one, so callers get null instead of
		// an item.
		if (mList == null)
		{
			return null;
		}
		
		if (idx < 0 || idx >= mList.size())
		{
			return null;
		}
		
		WoonAPI.Entry entry = mList.get(idx);
		// A new item is built on every call, so changes made to it are not kept in mList.
		WoonItem item = new WoonItem();
		item.ID = entry.path;
		item.name = entry.title;
		item.serverType = 1;
		item.size = entry.size;
		item.isEditable = entry.is_editable;
		item.itemType = 31;
		
		 // Directories are playable with no extension and type 16; files are classified in the
		 // branches below.
		 if(entry.is_dir)
		{
			 item.extension = "";
			 item.playable = true;
			 item.itemType = 16;
		}
		 else if(entry.mime_type != null && (entry.mime_type.length() > 0)) 
		{
			 try
			 {
				 item.mimetype = entry.mime_type;
				 
				 item.mediaUrl = "woonfile://" + entry.path;
				 item.thumbnailUrl = "woonthumb://" + entry.path;
				 
				 {
					 item.extension = item.getExtension(item.ID);
					 
					 // Extensions shorter than two characters, including none, are replaced with
					 // one looked up from the MIME type.
					 if(item.extension.length() < 2)
						 item.extension = getExtensionByMime(item.mimetype);
		
					 // search MediaType
					 item.playable = setPlayable(entry.mime_type);
					 
					 item.isTransCoding = false;
					 // The MIME prefix picks the type: audio 18, video 17, image 19, anything else
					 // 31.
					 if(entry.mime_type.startsWith("audio"))
					 {
						 item.itemType = 18;
					 }
					 else if(entry.mime_type.startsWith("video")) 
					 {
						 item.itemType = 17;     	  
						 // A video the current player cannot play is flagged for transcoding
						 // rather than dropped.
						 if(!item.playable ) 
							 item.isTransCoding = true;
						}
					 else if(entry.mime_type.startsWith("image"))
					 {
						 item.itemType = 19;
					 }
					 else
					 {
						 item.itemType = 31;
					 }
					 //Unsupport Media 
					 if(item.extension == "" && item.mimetype == "")
					 {
						 item.playable = false;
						 item.itemType = 31;
					 }
				 }
			 }
			 catch(Exception e)
			 {
				 e.printStackTrace();
			 }
		 }
		 else
		 {
			 // Without a MIME type from the server, the MIME type is looked up from the file's
			 // extension instead.
			 item.mediaUrl = "woonfile://" + entry.path;
			 item.thumbnailUrl = "woonthumb://" + entry.path;
			 
			 item.extension = item.getExtension(item.ID);
			 
			 // Entries with no extension skip this lookup and keep type 31 from above.
			 if(item.extension.length() > 0)
			 {
				 item.mimetype = App.common.itemMediaType.getItemMimeByExtension(item.extension);
				 // search MediaType
				 if(item.extension.length() > 0 && item.mimetype.length() > 0)
				 {
					 item.playable = setPlayable(item.mimetype);
				 }
				 else
					 item.playable = false;
				 
				 if(item.mimetype.startsWith("audio"))
				 {
					 item.itemType = 18;
				 }
				 else if(item.mimetype.startsWith("video"))
				 {
					 item.itemType = 17;
				 }
				 else if(item.mimetype.startsWith("image"))
				 {
					 item.itemType = 19;
				 }
				 else
					 item.itemType = 31;
			 }
			 
			 if(item.extension == "" &&  (item.mimetype == "" || item.mimetype == null))
			 {
				 item.playable = false;
				 item.itemType = 31;
			 }
		 } 
		 
		return item;
	}
		 
	@Override
	protected void getList(String id)
	{
		this.id = id;
		mWoonWorker.metadata(id, new WoonWorker.EventMetadataHandler() 
		{
			
			@Override
			public void onMetadataResult(WoonAPI.Entry entry, int result) 
			{
				// Cleared first so any result other than 0 leaves no stale entries.
				mList = null;
				if (result == 0)
				{
					if (entry.contents != null)
					{
						mList = new ArrayList<WoonAPI.Entry>();
						ArrayList<WoonAPI.Entry> mListTemp = entry.contents;
						ArrayList<WoonAPI.Entry> mFileList = new ArrayList<WoonAPI.Entry>();
						// mCount is the raw number of entries, set before the split into folders
						// and files.
						mCount = mListTemp.size();
						if (mCount > 0)
						{
							for(int i = 0 ; i < mCount ; i++)
							{
								WoonAPI.Entry Tempentry = mListTemp.get(i);
								if(Tempentry.is_dir)
									mList.add(Tempentry);
								else
									mFileList.add(Tempentry);
							}
						}
						
						Collections.sort(mList, mComparator);
						Collections.sort(mFileList, mComparator);
						if(mFileList != null)
						{
							// Files go after the sorted folders, e.g. folders B and a with files d
							// and C come out as a, B, C, d.
							mList.addAll(mFileList);
							mFileList.removeAll(mFileList);
						}
					}
				}
				else if(result == 1)
				{
					// retry with the most recently requested id
					getList(WoonItemList.this.id);
				}
				
				// Listeners hear every result, including a failed try that has just been retried.
				invokeEventListChanged(result);
			}
		});
	}

	@Override
	public int deleteItem(String path)
	{
		mWoonWorker.delete(path, new WoonWorker.EventCommandHandler() 
		{
			
			@Override
			public void onCommandResult(int result, int status) 
			{
				// Status is passed first, then result, the reverse of the callback's own order.
				invokeEventActionResult(status, result);
				
				if (status == 0)
				{
					refreshData();
				}
			}
		});
		
		// Returns 1 at once; the real outcome arrives later through the handler.
		return 1;
	}
	
	@Override
	public int renameItem(String oldPath, String newPath)
	{
		mWoonWorker.rename(oldPath, newPath, new WoonWorker.EventCommandHandler() 
		{
			
			@Override
			public void onCommandResult(int result, int status) 
			{
				invokeEventActionResult(status, result);
				
				if (status == 0)
				{
					refreshData();
				}
			}
		});
		
		return 1;
	}
	
	@Override
	public boolean setPlayable(String mimeType) 
	{
		// Renderer playback depends on the renderer's MIME table and plays nothing when it is
		// absent; local playback uses the shared table with mode 2, where the local file list uses
		// 1.
		if(!App.common.dlnaStatus.isLocalPlay)
		{
			if(App.common.itemMediaType.rendererMimeTable != null)
				return App.common.itemMediaType.getPlayerableByRendererProtocol(mimeType);
			else
				return false;
		}
		else
			return App.common.itemMediaType.getItemPlayableByMimeType(mimeType, 2);
	}
	
	private String getExtensionByMime(String mime)
	{
		return App.common.itemMediaType.getItemExtensionByMime(mime);
	}
}
