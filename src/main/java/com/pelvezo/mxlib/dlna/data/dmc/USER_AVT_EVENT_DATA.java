/*
 * Has no fields of its own; the four MxBase hooks it overrides are native methods, and the int
 * constructor hands an existing native pointer to MxBase.
 */
package com.pelvezo.mxlib.dlna.data.dmc;

import com.pelvezo.mxlib.common.data.MxBase;

/**
 * AV transport event of a renderer.
 */
public class USER_AVT_EVENT_DATA extends MxBase {

	@Override
	protected native int nativeGet(int nativePtr);
	@Override
	protected native int nativeSet(int nativePtr);
	@Override
	protected native int nativeMalloc();
	@Override
	protected native int nativeFree(int nativePtr);

	public USER_AVT_EVENT_DATA() {
		super();
	}
	public USER_AVT_EVENT_DATA(int nativePtr) {
		super(nativePtr);
	}
}
