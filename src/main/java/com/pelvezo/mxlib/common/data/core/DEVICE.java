package com.pelvezo.mxlib.common.data.core;

import com.pelvezo.mxlib.common.data.MxBase;

/**
 * Detailed description of one device, as read from its device description.
 */
public class DEVICE extends MxBase {
	public int nDeviceType;		// 5: media server
	public String LocationURL;
	public String ModelName;
	public String ManufacturerName;

	@Override
	protected native int nativeGet(int nativePtr);
	@Override
	protected native int nativeSet(int nativePtr);
	@Override
	protected native int nativeMalloc();
	@Override
	protected native int nativeFree(int nativePtr);

	public DEVICE() {
		super();
	}
	public DEVICE(int nativePtr) {
		super(nativePtr);
	}
}
