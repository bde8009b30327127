/*
 * Serializable record of one remembered playback position, keyed by a media ID together with a
 * server type.
 */
package com.caltelix.data.follow;

import java.io.Serializable;

public class SaveFollowData implements Serializable 
{
	private static final long serialVersionUID = 1L;
	public String mediaID;
	public int serverType;
	public int followPosition;
	
	public SaveFollowData(String mediaID, int serverType, int followPosition) 
	{
		this.mediaID = mediaID;
		this.serverType = serverType;
		this.followPosition = followPosition;
	}
}
