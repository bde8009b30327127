package com.caltelix.data.dlna;

import com.caltelix.data.BaseItem;

/**
 * A content item of a DLNA media server.
 */
public class DlnaItem extends BaseItem {
	public String duration;
	public String artist;
	public String album;
	public String resolution;

	public DlnaItem() {
		super(TypeItemUnknown);
	}
}
