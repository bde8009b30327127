/*
 * Carries no Java fields; the four MxBase hooks it overrides are native, and the constructor
 * taking an int hands that native pointer to MxBase.
 */
package com.pelvezo.mxlib.dlna.data.dmc;

import com.pelvezo.mxlib.common.data.MxBase;

/**
 * Renderer selection or media info of a renderer.
 */
public class USER_RENDERER_INFO extends MxBase {

	@Override
	protected native int nativeGet(int nativePtr);
	@Override
	protected native int nativeSet(int nativePtr);
	@Override
	protected native int nativeMalloc();
	@Override
	protected native int nativeFree(int nativePtr);

	public USER_RENDERER_INFO() {
		super();
	}
	public USER_RENDERER_INFO(int nativePtr) {
		super(nativePtr);
	}
}
