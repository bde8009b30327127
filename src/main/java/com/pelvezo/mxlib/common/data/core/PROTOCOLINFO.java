/*
 * Holds the fields of one parsed protocolInfo string as Java values: its MIME type, its DLNA
 * profile and version, and its seek and transfer flags. Its four overrides are native methods, and
 * the int constructor passes a native pointer to MxBase.
 */
package com.pelvezo.mxlib.common.data.core;

import com.pelvezo.mxlib.common.data.MxBase;

/**
 * A protocolInfo string parsed into its fields.
 */
public class PROTOCOLINFO extends MxBase {
	public int Protocol;
	public String MimeType;
	public String Profile;		// DLNA.ORG_PN
	public int DLNA_Major_Version;
	public int DLNA_Minor_Version;
	public int SupportsTimeBasedSeek;
	public int SupportsByteBasedSeek;
	public int RTSP_Pause;
	public int HTTP_Stalling;
	public int TM_S;
	public int TM_I;
	public int TM_B;
	public int LinkProtection;
	public int ClearText;

	@Override
	protected native int nativeGet(int nativePtr);
	@Override
	protected native int nativeSet(int nativePtr);
	@Override
	protected native int nativeMalloc();
	@Override
	protected native int nativeFree(int nativePtr);

	public PROTOCOLINFO() {
		super();
	}
	public PROTOCOLINFO(int nativePtr) {
		super(nativePtr);
	}
}
