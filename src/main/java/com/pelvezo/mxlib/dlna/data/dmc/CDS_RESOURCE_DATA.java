/*
 * Pairs a resource URI with its protocol info as public strings; the four MxBase hooks it
 * overrides are native, and the int constructor passes an existing native pointer to MxBase.
 */
package com.pelvezo.mxlib.dlna.data.dmc;

import com.pelvezo.mxlib.common.data.MxBase;

/**
 * One resource of a CDS_DATA item.
 */
public class CDS_RESOURCE_DATA extends MxBase {
	public String Value;		// resource URI
	public String ProtocolInfo;

	@Override
	protected native int nativeGet(int nativePtr);
	@Override
	protected native int nativeSet(int nativePtr);
	@Override
	protected native int nativeMalloc();
	@Override
	protected native int nativeFree(int nativePtr);

	public CDS_RESOURCE_DATA() {
		super();
	}
	public CDS_RESOURCE_DATA(int nativePtr) {
		super(nativePtr);
	}
}
