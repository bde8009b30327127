/*
 * Turns one CDS_DATA entry from the inherited dmcService browse handle into a DlnaTunerItem,
 * copying its channel fields and setting item type and playability from MediaClass and
 * isAvailable. getItem returns null when the service gives no data for the index, so callers must
 * check for null.
 */
package com.welvavik.meta.dlna.tuner;

import com.pelvezo.mxlib.dlna.data.dmc.CDS_DATA;
import com.caltelix.App;
import com.caltelix.data.BaseObject;
import com.caltelix.data.dlna.DlnaItemList;

public class DlnaTunerItemList extends DlnaItemList {
	public DlnaTunerItemList(){
		super();
	}

	public DlnaTunerItemList(String serverID) {
		super(serverID);
	}

	@Override
	public BaseObject getItem(int index) {
		// Reads the entry at index through the browse handle that the parent DlnaItemList owns.
		CDS_DATA data = dmcService.getItem(handle, index);
		if (data != null) {
			DlnaTunerItem item = new DlnaTunerItem();
			item.pelvezoCDS_channelNumber = data.channelNumber;
			item.pelvezoCDS_channelName = data.channelName;
			item.pelvezoCDS_channelGroupName = data.channelGroupName;
			item.pelvezoCDS_channelId = data.channelId;
			item.pelvezoCDS_channelType = data.channelType;
			item.pelvezoCDS_channelDistriNetworkID = data.channelDistriNetworkID;
			item.pelvezoCDS_channelDistriNetworkName = data.channelDistriNetworkName;

			item.ID = data.ID;
			item.name = data.Title;
			item.serverType = 2;
			item.size = data.Size;
			item.extension = data.extension;

			// Only isAvailable values 1 and 0 set playable; any other value leaves the
			// DlnaTunerItem default in place.
			if (data.isAvailable == 1){
				item.playable = true;
				boolean isLocalPlay = App.common.dlnaStatus.isLocalPlay;
			}else if (data.isAvailable == 0){
				item.playable = false;
			}
			item.size = data.Size;
			item.duration = data.duration;
			// MediaClass 0 to 3 count as folders and are marked playable even when isAvailable was
			// 0, overriding the branch above.
			if(data.MediaClass == 2 ||
					data.MediaClass == 3 ||
					data.MediaClass == 1 ||
					data.MediaClass == 0){
				// folder
				item.itemType = 16;
				item.playable = true;
			} else {
				item.mediaUrl = data.media_uri;
				item.thumbnailUrl = data.media_thumbnail;
				if(data.MediaClass == 6){
					// music
					item.itemType = 18;
					item.duration = data.duration;
					item.artist = data.Artist;
					item.album = data.AlbumTitle;
				} else if(data.MediaClass == 5){
					// image
					item.itemType = 17;
					item.duration = data.duration;
					item.resolution = data.resolution;
				} else if(data.MediaClass == 7){
					// video
					item.itemType = 19;
					item.resolution = data.resolution;
				} else {
					item.itemType = 31;
				}
			}
			return item;
		}
		return null;
	}
	public String getServerID(){
		return serverID;
	}
}
