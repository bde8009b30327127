package com.caltelix.data.cloud;

import com.caltelix.data.BaseItem;
import com.caltelix.worker.DropboxWorker;

public class CloudItem extends BaseItem {
	public CloudItem() {
		super(31);
	}
	/**
	 * The scheme must equal one of the five names exactly, because matches tests the whole string;
	 * any other scheme returns null.
	 */
	public static String getUrl(String protocol, String path) {
		DropboxWorker dropboxWorker = DropboxWorker.getSharedDropboxWorker();
		String mediaUrl = null;
		if (protocol.matches("dropFile")) {
			mediaUrl = dropboxWorker.getUrlFile(path);
		} else if (protocol.matches("dropStream")) {
			mediaUrl = dropboxWorker.getUrlStream(path);
		} else if (protocol.matches("dropThumb")) {
			mediaUrl = dropboxWorker.getUrlThumbnail(path, "");
		} else if (protocol.matches("dropAudio")) {
			mediaUrl = dropboxWorker.getUrlFile(path);
		} else if (protocol.matches("dropIamge")) {
			mediaUrl = dropboxWorker.getUrlThumbnail(path, "iphone_bestfit");
		}
		return mediaUrl;
	}
	@Override
	public String getDynamicMediaUrl(String mediaUrl, String itemId) {
		int index = mediaUrl.indexOf("://");
		if (index > 0) {
			String protocol = mediaUrl.substring(0, index);
			String path = mediaUrl.substring(index + 3);
			return getUrl(protocol, path);
		}
		return null;
	}

	public static String getDynamicThumbnailUrl(String thumbnailUrl, String id) {
		int index = thumbnailUrl.indexOf("://");
		if (index > 0) {
			String protocol = thumbnailUrl.substring(0, index);
			String path = thumbnailUrl.substring(index + 3);
			return getUrl(protocol, path);
		}
		return null;
	}
}
