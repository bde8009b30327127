/*
 * Maps extensions and MIME types to a media type code (17 video, 18 audio, 19 image, 31 other) and
 * to local or network playability, using the static mimeTable. It also records which content
 * subtypes a renderer accepts: getMimeTypeByProtocolInfo fills rendererMimeTable, and
 * getPlayerableByRendererProtocol checks strings against it. Every mimeTable lookup returns the
 * first matching row, so row order decides ties.
 */
package com.caltelix;

import java.util.LinkedList;
import java.util.List;

public class ItemMediaType {
	/**
	 * Selector values for the playable lookups; any other value yields false.
	 */
	public static final int I_LOCAL		= 0x01;
	public static final int I_NETWORK	= 0x02;
	
	public static class ItemPlayable {
		public int type;
		public String mime;
		public String extension;
		public boolean localPlayable;
		public boolean networkPlayable;
		
		ItemPlayable(int t, String m, String e, boolean l, boolean n) {
			type = t;
			mime = m;
			extension = e;
			localPlayable = l;
			networkPlayable = n;
		}
	}
	
	// type: 17 = video, 18 = audio, 19 = image, 31 = etc
	static ItemPlayable [] mimeTable = new ItemPlayable [] {
		new ItemPlayable(17, "video/mp4", "mp4", true, true),
		new ItemPlayable(17, "video/mp4", "mp4v", true, true),
		new ItemPlayable(17, "video/quicktime", "mov", false, false),
		new ItemPlayable(17, "video/3gpp", "3gp", true, true),
		new ItemPlayable(17, "video/3gpp", "3gpp", true, true),
		new ItemPlayable(17, "video/mpeg", "mpg", false, false),
		new ItemPlayable(17, "video/mpeg", "mpeg", false, false),
		new ItemPlayable(17, "video/mpeg", "ts", false, false),
		new ItemPlayable(17, "video/mpeg", "ps", false, false),
		new ItemPlayable(17, "video/mpeg", "tp", false, false),
		new ItemPlayable(17, "video/divx", "divx", false, false),
		new ItemPlayable(17, "video/mpeg2", "mpg", false, false),
		new ItemPlayable(17, "video/x-flv", "flv", false, false),
		new ItemPlayable(17, "video/x-ms-wmv", "wmv", true, false),
		new ItemPlayable(17, "video/x-ms-asf", "asf", false, false),
		new ItemPlayable(17, "video/x-msvideo", "avi", true, false),
		new ItemPlayable(17, "video/x-matroska", "mkv", true, false),
		new ItemPlayable(18, "audio/mpeg", "mp3", true, true),
		new ItemPlayable(18, "audio/aac", "aac", true, true),
		new ItemPlayable(18, "audio/aac", "adts", false, false),
		new ItemPlayable(18, "audio/ogg", "ogg", true, true),
		new ItemPlayable(18, "audio/x-wav", "wav", false, false),
		new ItemPlayable(18, "audio/m4a", "m4a", true, true),
		new ItemPlayable(18, "audio/m4r", "m4r", true, true),
		new ItemPlayable(18, "audio/m4b", "m4b", false, true),
		new ItemPlayable(18, "audio/x-m4a", "m4a", true, true),
		new ItemPlayable(18, "audio/x-m4r", "m4r", true, true),
		new ItemPlayable(18, "audio/x-m4b", "m4b", false, true),
		new ItemPlayable(18, "audio/x-flac", "flac", false, false),
		new ItemPlayable(19, "image/jpeg", "jpeg", true, true),
		new ItemPlayable(19, "image/jpeg", "jpg", true, true),
		new ItemPlayable(19, "image/gif", "gif", true, true),
		new ItemPlayable(19, "image/png", "png", true, true),
		new ItemPlayable(19, "image/bmp", "bmp", true, false),
		new ItemPlayable(19, "image/x-ms-bmp", "bmp", true, false),
		new ItemPlayable(19, "image/tiff", "tif", false, false),
		new ItemPlayable(19, "image/tiff", "tiff", false, false),
		new ItemPlayable(31, "application/ogg", "ogg", false, false),
		new ItemPlayable(31, null, null, true, true)
	};
	
	
	public static class RendererPlayable {
		public int type;
		public String mime;
		
		public RendererPlayable(int t, String m) {
			type = t;
			mime = m;
		}
	}
	
	/**
	 * Starts empty for each instance and grows only through getMimeTypeByProtocolInfo.
	 */
	public List<RendererPlayable> rendererMimeTable;
	
	public ItemMediaType() {
		rendererMimeTable = new LinkedList<RendererPlayable> ();
		
	}

	/**
	 * The argument is spliced into a case-insensitive regex, so it matches any extension that
	 * contains it, and regex characters in it act as syntax. The loop stops before the last row,
	 * whose null fields would throw in matches. For example, "pg" first hits "mpg" and returns 17,
	 * not the image row "jpg". A null argument becomes the text "null" and falls through to 31.
	 */
	public int getItemTypeByExtension(String extension) {
		String pattern = "(?i).*" + extension + ".*";
		
		for (int i = 0; i < mimeTable.length - 1 ; ++i) {
			if (mimeTable[i].extension.matches(pattern))
				return mimeTable[i].type;
		}
		
		return 31;
	}
	
	/**
	 * A matched row that is not locally playable reports 31. "image/jpeg" gives 19, while
	 * "video/mpeg" hits a row with localPlayable false and gives 31. An empty argument matches the
	 * first row.
	 */
	public int getItemTypeByMime(String mimeType) {
		String pattern = "(?i).*" + mimeType + ".*";
		
		for (int i = 0; i < mimeTable.length - 1 ; ++i) {
			if (mimeTable[i].mime.matches(pattern))
				return mimeTable[i].localPlayable ?
						mimeTable[i].type : 31;
		}
		
		return 31;
	}
	
	/**
	 * Returns an empty string rather than null when nothing matches. "pg" gives "video/mpeg" for
	 * the same first-match reason.
	 */
	public String getItemMimeByExtension(String extension) {
		String pattern = "(?i).*" + extension + ".*";
		
		for (int i = 0; i < mimeTable.length - 1 ; ++i) {
			if (mimeTable[i].extension.matches(pattern))
				return mimeTable[i].mime;
		}
		
		return "";
	}
	
	/**
	 * Returns the first row's extension, so "video/mp4" gives "mp4" and never "mp4v".
	 */
	public String getItemExtensionByMime(String mime) {
		String pattern = "(?i).*" + mime + ".*";
		
		for (int i = 0; i < mimeTable.length - 1 ; ++i) {
			if (mimeTable[i].mime.matches(pattern))
				return mimeTable[i].extension;
		}
		
		return "";
	}
	
	/**
	 * Only the first matching row decides, and a type other than I_LOCAL or I_NETWORK returns
	 * false for it. "wmv" is true with I_LOCAL and false with I_NETWORK.
	 */
	public boolean getItemPlayableByExtension(String extension, int type) {
		String pattern = "(?i).*" + extension + ".*";
		boolean result = false;
		
		for (int i = 0; i < mimeTable.length - 1 ; ++i) {
			if (mimeTable[i].extension.matches(pattern)) {
				if (type == I_LOCAL)
					result = mimeTable[i].localPlayable;
				else if (type == I_NETWORK)
					result = mimeTable[i].networkPlayable;
				return result;
			}
		}
		
		return false;
	}
	
	/**
	 * Unlike the extension variant, an unknown type keeps scanning later rows, but the result
	 * still ends as false.
	 */
	public boolean getItemPlayableByMimeType(String mime, int type) {
		String pattern = "(?i).*" + mime + ".*";
		
		for (int i = 0; i < mimeTable.length - 1 ; ++i) {
			if (mimeTable[i].mime.matches(pattern)) {
				if (type == I_LOCAL)
					return mimeTable[i].localPlayable;
				else if (type == I_NETWORK)
					return mimeTable[i].networkPlayable;
			}
		}
		
		return false;
	}
	
	/**
	 * Each entry is read as UPnP protocolInfo, with the content format as the third
	 * colon-separated field. For example, "http-get:*:audio/mpeg:*" stores type 18 with "mpeg". An
	 * entry with fewer fields throws ArrayIndexOutOfBoundsException, and an entry whose content
	 * format has no subtype after a slash is skipped. Results are
	 * appended, so repeated calls add duplicates.
	 */
	public void getMimeTypeByProtocolInfo(String[] protocolInfo) {
		if (protocolInfo == null) return;
		int type = 0;
		
		for (int i = 0; i < protocolInfo.length; ++i) {
			String protocol = protocolInfo[i].split(":")[2];
			String[] format = protocol.split("/");
			if (format.length < 2)
				continue;
			protocol = format[1];
			
			// Classification looks only at the major type before the slash, by substring; anything
			// other than audio, video, photo or image is stored as 0.
			// "http-get:*:video/x-matroska:*" stores 17 with "x-matroska".
			if (protocolInfo[i].split(":")[2].split("/")[0].contains("audio"))
				type = 18;
			else if (protocolInfo[i].split(":")[2].split("/")[0].contains("video"))
				type = 17;
			else if (protocolInfo[i].split(":")[2].split("/")[0].contains("photo") ||
					 protocolInfo[i].split(":")[2].split("/")[0].contains("image"))
				type = 19;
			else
				type = 0;
			
			rendererMimeTable.add(new RendererPlayable(type, protocol));
		}
	}
	
	/**
	 * Substring test against the stored subtypes, ignoring their type codes, so a stored "mpeg"
	 * also accepts "video/mpeg2". An empty table gives false.
	 */
	public boolean getPlayerableByRendererProtocol(String protocolInfo) {
		for (int i = 0; i < rendererMimeTable.size(); ++i) {
			if (protocolInfo.contains(rendererMimeTable.get(i).mime))
				return true;
		}
		
		return false;
	}
}
