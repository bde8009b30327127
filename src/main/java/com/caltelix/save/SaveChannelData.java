/*
 * One saved channel, a name and URL pair, serialized inside SaveChannelManager's vector.
 */
package com.caltelix.save;

import java.io.Serializable;

public class SaveChannelData implements Serializable{

	private static final long serialVersionUID = 1L;
	
	public String channelName;
	public String channelUrl;

	public SaveChannelData(String name, String url)
	{
		channelName = name;
		channelUrl = url;
		 
	}
}
