package com.pelvezo.mxlib.common.data.core;

import com.pelvezo.mxlib.common.data.MxBase;

/**
 * One resource (res element) of a content directory object.
 */
public class CDSRESOURCE extends MxBase {
	public String Value;		// resource URI
	public String ProtocolInfo;
	public int Next_ref;		// next resource of the object; 0 ends it

	@Override
	protected native int nativeGet(int nativePtr);
	@Override
	protected native int nativeSet(int nativePtr);
	@Override
	protected native int nativeMalloc();
	@Override
	protected native int nativeFree(int nativePtr);

	public CDSRESOURCE() {
		super();
	}
	public CDSRESOURCE(int nativePtr) {
		super(nativePtr);
	}
}
