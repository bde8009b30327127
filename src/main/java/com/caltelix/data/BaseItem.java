/*
 * Holds per-file media fields for one browsable item and splits a filename at its last dot into a
 * base name and an extension.
 */
package com.caltelix.data;

public class BaseItem extends BaseObject {
	public String size;
	public String extension;
	public String mimetype;
	public String mediaUrl;
	public boolean isTransCoding = false;
	
	public BaseItem(int kind) {
		super(kind);
	}

	/**
	 * Cuts at the last dot, so "a.b.mp4" gives "a.b"; a name with no dot comes back whole.
	 */
	public String getName(String filename) {
		String name = "";
		int nExtension = filename.lastIndexOf(".");
		if (nExtension >= 0) {
			name = filename.substring(0, nExtension);
		} else {
			name = filename;
		}
		
		return name;
	}
	
	/**
	 * Takes the text after the last dot, so "a.b.mp4" gives "mp4"; a name with no dot gives an
	 * empty string.
	 */
	public String getExtension(String filename) {
		String extension = "";
		int nExtension = filename.lastIndexOf(".");
		if (nExtension >= 0) {
			extension = filename.substring(nExtension+1);
		}
		
		return extension;
	}

	public String getDynamicMediaUrl(String session, String play_type) {
		return session;
	}
}
