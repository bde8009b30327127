package com.caltelix.data.woon;

import com.caltelix.data.BaseItem;
import com.caltelix.worker.WoonWorker;

public class WoonItem extends BaseItem
{
   public boolean isEditable;
   
	public WoonItem()
	{
		super(31);
	}
	
	public static String getUrl(String serverType, String path) 
	{
		String url = "";

		WoonWorker worker = WoonWorker.getSharedWoonWorker();
		// matches takes a regular expression that must cover the whole string, so each branch
		// needs an exact scheme name; an unknown one yields an empty string.
		if (serverType.matches("woonfile")) 
		{
			url = worker.getUrlFile(path);
		} else if (serverType.matches("woonthumb")) {
			url = worker.getUrlThumbnail(path, "");
		} else if (serverType.matches("woonimage")) {
			url = worker.getUrlThumbnail(path, "iphone_bestfit");
		} else if (serverType.matches("woontranscode:")) {
			url = worker.getUrlStream(path, serverType.substring(14));
		}

		return url;
	}
	@Override 
	public String getDynamicMediaUrl(String protocol, String remainingPath) 
	{ 
		int index = 0;
		String url = protocol;
		
		if (!url.isEmpty()) 
		{
			// An empty protocol leaves index at 0, which the next check treats like a missing
			// "://" and returns null.
			index = url.indexOf("://");
		}
		
		if (index > 0)
		{
			String type = url.substring(0, index);
			url = url.substring(index + 3);

			return getUrl(type, url);
		}
		return null;
	} 
	
	public static String getDynamicThumbnailUrl(String protocol, String remainingPath) 
	{ 
		int index = protocol.indexOf("://");
	
		// Unlike the media method, index 0 is accepted here, and the scheme is ignored in favour
		// of the thumbnail lookup.
		if (index >= 0)
		{
			String url = protocol.substring(index + 3);
			return getUrl("woonthumb", url);
		}

		return null;
	}
	public String getDynamicMediaTranscodingUrl(String protocol, String remainingPath)
	{
		int index = protocol.indexOf("://");
		
		if (index > 0)
		{
			String url = protocol.substring(index + 3);
			return getUrl("woontranscode:", url);
		}
		
		return null;
	}
}
