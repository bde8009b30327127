package com.pelvezo.mxlib.dlna.data.dmc;

import com.pelvezo.mxlib.common.data.MxBase;

import java.util.ArrayList;

/**
 * One content item as the library flattens it from the server's DIDL-Lite, with its resources.
 */
public class CDS_DATA extends MxBase {
	public String ID;
	public String Title;
	public int MediaClass;		// 5 video, 6 audio, 7 image, 0 to 3 containers
	public int FolderType;
	public String media_uri;
	public String media_thumbnail;
	public String Size;
	public String extension;
	public int isAvailable;		// 1 playable, 0 not
	public String duration;
	public String Artist;
	public String AlbumTitle;
	public String resolution;
	public int channelNumber;
	public String channelName;
	public String channelGroupName;
	public String channelId;		// "onid,tsid,svcid"
	public String channelType;
	public String channelDistriNetworkID;
	public String channelDistriNetworkName;
	public String xChannelAdditionalInfo;
	public ArrayList<CDS_RESOURCE_DATA> Resources;
	public int next_ref;		// next item of a browse result; 0 ends it

	@Override
	protected native int nativeGet(int nativePtr);
	@Override
	protected native int nativeSet(int nativePtr);
	@Override
	protected native int nativeMalloc();
	@Override
	protected native int nativeFree(int nativePtr);

	public CDS_DATA() {
		super();
	}
	public CDS_DATA(int nativePtr) {
		super(nativePtr);
	}
}
