/*
 * Presents one Dropbox folder as a browsable item list. getList asks the DropboxWorker for the
 * folder's metadata asynchronously, stores the child entries with folders first and then notifies
 * listeners; getItem builds a CloudItem for a position on request. Delete and rename also go
 * through the worker and reload the folder when they succeed. Only the constructor taking a
 * DropboxWorker sets mDropboxWorker, which every remote call uses.
 */
package com.caltelix.data.cloud;

import com.caltelix.App;
import com.caltelix.data.BaseItemList;
import com.caltelix.data.BaseList;
import com.caltelix.util.dropbox.DropboxAPI;
import com.caltelix.util.dropbox.DropboxAPI.Entry;
import com.caltelix.worker.DropboxWorker;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class CloudItemList extends BaseItemList {
	/**
	 * Entries of the current folder: folders sorted by name, then files sorted by name; replaced
	 * on each metadata result and null after a failed one.
	 */
	private ArrayList<Entry> mList;
	private orderComparator mComparator = new orderComparator();

	public DropboxWorker mDropboxWorker;

	public CloudItemList(int type) {
		super(type);
	}

	public CloudItemList(DropboxWorker dropboxWorker) {
		super(BaseList.listTypeItemCloud);
		mDropboxWorker = dropboxWorker;
	}

	@Override
	public CloudItem getItem(int index) {
		if (index < 0 || index >= mList.size())
			return null;

		Entry e = mList.get(index);
		CloudItem item = new CloudItem();
		item.ID = e.path;
		item.name = e.fileName();
		item.serverType = 0;
		item.size = e.size;
		// Entries with a mime type get scheme-tagged URLs that CloudItem resolves later, and a
		// type chosen by mime prefix: "image/jpeg" gives 19, "audio/mpeg" 18, "video/mp4" 17,
		// anything else 31.
		if (e.mime_type != null) {
			String mime = e.mime_type;
			item.mimetype = mime;
			item.mediaUrl = "dropFile://" + item.ID;
			item.thumbnailUrl = "dropThumb://" + item.ID;
			item.extension = item.getExtension(item.ID);
			item.playable = setPlayable(e.mime_type);
			if (mime.startsWith("image")) {
				item.itemType = 19;
			} else if (mime.startsWith("audio")) {
				item.itemType = 18;
			} else if (mime.startsWith("video")) {
				item.itemType = 17;
			} else {
				item.itemType = 31;
			}

			// A file without an extension becomes type 31 and not playable, whatever its mime
			// type.
			if ("".equals(item.extension)) {
				item.playable = false;
				item.itemType = 31;
			}

		}
		// Folders override any values set above.
		if (e.is_dir) {
			item.extension = "";
			item.playable = true;
			item.itemType = 16;
		}
		return item;
	}

	@Override
	protected void getList(String id) {
		mDropboxWorker.metadata(id, new DropboxWorker.EventMetadataHandler() {
			@Override
			public void onMetadataResult(DropboxAPI.Entry entry, int error) {
				// Listeners get the error code whether or not loading succeeded.
				mList = null;
				if (error == 0) {
					ArrayList<Entry> tmpList = null;
					mList = new ArrayList<Entry>();
					tmpList = entry.contents;

					ArrayList<Entry> tmpFile = new ArrayList<Entry>();

					if (tmpList != null)
						mCount = tmpList.size();
					// Each group is sorted separately and case-insensitively, so children "b",
					// "A.txt", "a" (b and a being folders) end up as a, b, A.txt.
					if (tmpList != null && mCount > 0) {
						for (int i = 0; i < mCount; i++) {
							Entry e = tmpList.get(i);
							if (e.is_dir)
								mList.add(e);
							else
								tmpFile.add(e);
						}
					}
					Collections.sort(mList, mComparator);
					Collections.sort(tmpFile, mComparator);
					if (tmpFile != null) {
						mList.addAll(tmpFile);
						tmpFile.removeAll(tmpFile);
					}
				}
				invokeEventListChanged(error);
			}
		});
	}

	/**
	 * @param target
	 *            dropbox path
	 * */
	@Override
	public int deleteItem(String target) {
		// Returns 1 at once; the real outcome arrives later in onCommandResult, which reports it
		// and reloads the folder on result 0.
		mDropboxWorker.delete(target, new DropboxWorker.EventCommandHandler() {
			@Override
			public void onCommandResult(int cmd, int result) {
				invokeEventActionResult(result, cmd);
				if (result == 0) {
					refreshData();
				}
			}
		});
		return 1;
	}

	/**
	 * @param original
	 *            dropbox full path
	 * @param newName
	 *            new name of the item
	 * */
	@Override
	public int renameItem(String original, String newName) {
		// Same flow as deleteItem: immediate 1, then report and reload on success.
		mDropboxWorker.rename(original, newName, new DropboxWorker.EventCommandHandler() {
			@Override
			public void onCommandResult(int cmd, int result) {
				invokeEventActionResult(result, cmd);
				if (result == 0) {
					refreshData();
				}
			}
		});
		return 1;
	}

	@Override
	public boolean setPlayable(String mime) {
		boolean playable = false;
		// With local play, the app's mime table decides, with argument 2; otherwise the selected
		// renderer's table decides, and the item is not playable while that table is null.
		if (!App.common.dlnaStatus.isLocalPlay) {
			if (App.common.itemMediaType.rendererMimeTable != null) {
				playable = App.common.itemMediaType.getPlayerableByRendererProtocol(mime);
			} else {
				playable = false;
			}

		} else {
			playable = App.common.itemMediaType.getItemPlayableByMimeType(mime, 2);
		}
		return playable;
	}

	private void getFileSize(String v_str_vfospath) {
	}

	public class orderComparator implements Comparator<Entry> {
		@Override
		public int compare(Entry src, Entry target) {
			return src.fileName().compareToIgnoreCase(target.fileName());
		}
	}
}
