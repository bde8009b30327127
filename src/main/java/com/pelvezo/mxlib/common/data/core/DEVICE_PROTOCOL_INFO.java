package com.pelvezo.mxlib.common.data.core;

import com.pelvezo.mxlib.common.data.MxBase;

/**
 * The protocol infos a renderer accepts, read with Common.getRefStringArray.
 */
public class DEVICE_PROTOCOL_INFO extends MxBase {
	public int protocolInfo_ref;		// native string array of the sink protocol infos
	public int protocolInfoLength;

	@Override
	protected native int nativeGet(int nativePtr);
	@Override
	protected native int nativeSet(int nativePtr);
	@Override
	protected native int nativeMalloc();
	@Override
	protected native int nativeFree(int nativePtr);

	public DEVICE_PROTOCOL_INFO() {
		super();
	}
	public DEVICE_PROTOCOL_INFO(int nativePtr) {
		super(nativePtr);
	}
}
