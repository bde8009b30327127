package com.pelvezo.mxlib.common.data.core;

import com.pelvezo.mxlib.common.data.MxBase;

/**
 * One node of the native list of discovered devices. The list is walked through pNext_ref until a
 * node reports isNull().
 */
public class DEVICE_TINY extends MxBase {
	public String szName;
	public String szUDN;
	public String szLocationURL;
	public String szManufacturerName;
	public int nDeviceType;
	public int pNext_ref;		// next node of the discovered-device chain; 0 ends it

	@Override
	protected native int nativeGet(int nativePtr);
	@Override
	protected native int nativeSet(int nativePtr);
	@Override
	protected native int nativeMalloc();
	@Override
	protected native int nativeFree(int nativePtr);

	public DEVICE_TINY() {
		super();
	}
	public DEVICE_TINY(int nativePtr) {
		super(nativePtr);
	}
}
