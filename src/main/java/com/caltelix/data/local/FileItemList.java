/*
 * Builds the item list for one local directory: getList reads root plus the requested id from
 * disk, turns each entry into a FileItem and hands the result to setArrayList. Directories come
 * first and files after, and each group is sorted by name ignoring case. Playability comes from
 * the shared media type tables and depends on whether playback is local or on a renderer.
 */
package com.caltelix.data.local;

import android.util.Log;

import com.caltelix.App;
import com.caltelix.data.BaseItemList;
import com.caltelix.data.BaseList;
import com.caltelix.data.BaseObject;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;

public class FileItemList extends BaseItemList
{
	String root;
	/**
	 * Scratch list for files during getList; it is emptied at the end of each call so files never
	 * carry over between listings.
	 */
	private ArrayList<BaseObject> mFileList = new ArrayList<BaseObject>();
	private orderComparator mComparator = new orderComparator();

	public class orderComparator implements Comparator<BaseObject>{
        @Override
        public int compare(BaseObject path1, BaseObject path2){
            int nCompare = 0;
            
            nCompare = path1.name.compareToIgnoreCase(path2.name);
            
            return nCompare;
        }
    }

	
	public FileItemList()
	{
		super(BaseList.listTypeItemLocal);
	}
	
	public FileItemList(String path)
	{
		super(BaseList.listTypeItemLocal);
		
		root = path;
		// Strips one trailing slash so root and an id that starts with "/" join into one path,
		// e.g. "/sdcard/" becomes "/sdcard"; path must be non-empty.
		if (root.substring(root.length()-1).equals("/"))
		{
			root = root.substring(0, root.length()-1);
		}
	}
		
	public BaseItemList createItemList()
	{
		// The new list's root is this list's ID value.
		return new FileItemList(ID);
	}
	
	@Override
	protected void getList(String id)
	{
		String path = root + id;
		
		list = new ArrayList<BaseObject>();
		
		// listFiles returns null when the path is not a readable directory; the list is then
		// published empty.
		File[] files = new File(path).listFiles();
		
		if (files != null)
		{
			// Sorting by File's natural order first matters because the later sorts are stable, so
			// names that are equal ignoring case keep this order.
			Arrays.sort(files);
			for (int i = 0; i < files.length; i++) 
			{
				FileItem item = new FileItem();
		
				item.name = files[i].getName();
				item.ID = id + item.name;
				item.serverType = 3;
				
				if (files[i].isDirectory())
				{
					// Directory IDs end in "/" so a later getList call on that ID can append child
					// names directly.
					item.ID += "/";
					item.itemType = 16;
					item.size = "";
					item.playable = true;
					item.extension = "";
					item.mediaUrl = "file://" + files[i].getAbsolutePath();
					list.add(item);
				}
				else
				{
					item.extension = item.getExtension(item.ID);
					item.mimetype = getMimeType(item.extension);
					
					// search MediaType
					if(item.mimetype != null)
						item.playable = setPlayable(item.mimetype);
					else
						Log.w("FileItemList",String.format("getMimeType(ext:%s) is null in getList", item.extension));

					item.itemType = App.common.itemMediaType.getItemTypeByExtension(item.extension);
					item.size = String.valueOf(files[i].length());
					// Files with no extension are forced to unplayable type 31 after the table
					// lookup.
					if (item.extension == "") {
						item.playable = false;
						item.itemType = 31;
					}
					item.mediaUrl = "file://" + files[i].getAbsolutePath();
					
					mFileList.add(item);
				}
			}
			
			// list holds only directories at this point; files are sorted separately and appended
			// after them.
			Collections.sort(list, mComparator);
			if(mFileList != null)
			{
				Collections.sort(mFileList, mComparator);
				list.addAll(mFileList);
				mFileList.removeAll(mFileList);
			}
		}
		
		setArrayList(list);
	}
	
	@Override
	public boolean setPlayable(String mimeType) 
	{
		if(!App.common.dlnaStatus.isLocalPlay)
		{
			if(App.common.itemMediaType.rendererMimeTable != null)
				return App.common.itemMediaType.getPlayerableByRendererProtocol(mimeType);
			else
				return false;
		}
		else
			return App.common.itemMediaType.getItemPlayableByMimeType(mimeType, 1);
	}
	
	/**
	 * Returns null when the shared media type table is absent, which getList logs instead of
	 * setting playable.
	 */
	private String getMimeType(String extension)
	{
		String mime = null;
		
		if(App.common.itemMediaType != null)
		{
			mime = App.common.itemMediaType.getItemMimeByExtension(extension);
			if(mime.length() > 0)
				return mime;
		}

		return mime;
	}
}
