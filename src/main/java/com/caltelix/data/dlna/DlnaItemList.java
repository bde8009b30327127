/*
 * Browses one DLNA media server's containers through the app's DmcService. getList opens a
 * directory handle for a container id, reads the item count and notifies listeners; getItem then
 * reads entries by index from that handle and converts them into DlnaItem objects. Browse
 * responses from the service can update the count later, and destoryList closes the handle and
 * unregisters the listener.
 */
package com.caltelix.data.dlna;

import com.pelvezo.mxlib.dlna.DMC;
import com.pelvezo.mxlib.dlna.data.dmc.CDS_DATA;
import com.pelvezo.mxlib.dlna.data.dmc.event.BrowseResponseParam;
import com.caltelix.App;
import com.caltelix.data.BaseItemList;
import com.caltelix.data.BaseList;
import com.caltelix.data.BaseObject;
import com.caltelix.dlna.DmcService;

public class DlnaItemList extends BaseItemList implements DMC.EventBrowseResponse {
	protected String serverID;
	/**
	 * 0 means no directory is open; closeHandle resets it to 0 after closing.
	 */
	protected int handle = 0;
	protected DmcService dmcService;

	public DlnaItemList() {
		super(BaseList.listTypeItemDLNA);
	}

	public DlnaItemList(String serverUdn) {
		super(BaseList.listTypeItemDLNA);
		this.serverID = serverUdn;
		this.dmcService = App.common.dmcService;
		// Registers for browse responses; destoryList must be called to remove the registration.
		dmcService.setCurrentServer(serverUdn);
		addHandlerByDlnaService();
	}

	@Override
	public BaseObject getItem(int index) {
		CDS_DATA item = dmcService.getItem(handle, index);

		if (item != null) {
			DlnaItem webItem = new DlnaItem();
			webItem.ID = item.ID;
			webItem.name = item.Title;
			webItem.serverType = 2;
			webItem.size = item.Size;
			webItem.extension = item.extension;

			if (item.isAvailable == 1) {
				webItem.playable = true;
				if (App.common.dlnaStatus.isLocalPlay) {
				}
			} else if (item.isAvailable == 0) {
				webItem.playable = false;
			}

			// Folders override the availability result, staying playable with type 16 and getting
			// no media URLs.
			if (item.FolderType > 0) {
				webItem.itemType = 16;
				webItem.playable = true;
			} else {
				webItem.mediaUrl = item.media_uri;
				webItem.thumbnailUrl = item.media_thumbnail;

				// media class: 6 audio, 5 video, 7 image
				if (item.MediaClass == 6) {
					webItem.itemType = 18;
					webItem.duration = item.duration;
					webItem.artist = item.Artist;
					webItem.album = item.AlbumTitle;
				} else if (item.MediaClass == 5) {
					webItem.itemType = 17;
					webItem.duration = item.duration;
					webItem.resolution = item.resolution;
				} else if (item.MediaClass == 7) {
					webItem.itemType = 19;
					webItem.resolution = item.resolution;
				} else {
					webItem.itemType = 31;
				}
			}
			return webItem;
		} else {
			return null;
		}
	}

	@Override
	protected void getList(String id) {
		// Closing the previous handle first keeps at most one open directory per list.
		closeHandle();
		handle = dmcService.openDirectoryHandle(id);
		mCount = dmcService.getItemCount(handle);
		// A negative count is treated as failure and sends no notification.
		if (mCount >= 0) {
			invokeEventListChanged(0);
		}
	}

	@Override
	public void destoryList() {
		closeHandle();
		removeHandlerByDlnaService();
	}

	private void closeHandle() {
		if (handle != 0) {
			dmcService.closeHandle(handle);
			handle = 0;
		}
	}

	public void openContainer(String id) {
		dmcService.openDirectoryHandle(id);
	}

	@Override
	public String getRootID() {
		// "0" is the container id that browsing starts from.
		return "0";
	}

	@Override
	public void onBrowseResponse(BrowseResponseParam param) {
		mCount = param.TotalNumber;
		invokeEventListChanged(param.errorCode);
	}

	private void addHandlerByDlnaService() {
		DmcService.addEventBrowseResponse(this);
	}

	private void removeHandlerByDlnaService() {
		DmcService.removeEventBrowseResponse(this);
	}

	@Override
	public boolean setPlayable(String mime) {
		return false;
	}
}
