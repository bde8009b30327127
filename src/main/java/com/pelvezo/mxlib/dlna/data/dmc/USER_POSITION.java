/*
 * Declares no fields; the four MxBase hooks it overrides are implemented natively, and the int
 * constructor gives MxBase an existing native pointer.
 */
package com.pelvezo.mxlib.dlna.data.dmc;

import com.pelvezo.mxlib.common.data.MxBase;

/**
 * Position info of a renderer.
 */
public class USER_POSITION extends MxBase {

	@Override
	protected native int nativeGet(int nativePtr);
	@Override
	protected native int nativeSet(int nativePtr);
	@Override
	protected native int nativeMalloc();
	@Override
	protected native int nativeFree(int nativePtr);

	public USER_POSITION() {
		super();
	}
	public USER_POSITION(int nativePtr) {
		super(nativePtr);
	}
}
