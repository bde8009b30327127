package com.pelvezo.mxlib.dlna.data.dmc;

import com.pelvezo.mxlib.common.data.MxBase;

/**
 * What a renderer plays, as X_GetFlingInfo reports it.
 */
public class USER_SETURI_DATA extends MxBase {
	public String contentURL;		// what the renderer plays
	public String metaData;		// its DIDL-Lite metadata

	@Override
	protected native int nativeGet(int nativePtr);
	@Override
	protected native int nativeSet(int nativePtr);
	@Override
	protected native int nativeMalloc();
	@Override
	protected native int nativeFree(int nativePtr);

	public USER_SETURI_DATA() {
		super();
	}
	public USER_SETURI_DATA(int nativePtr) {
		super(nativePtr);
	}
}
