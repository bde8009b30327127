/*
 * Native-backed record with no Java fields; its four overrides are native methods, and the int
 * constructor passes a native pointer to MxBase.
 */
package com.pelvezo.mxlib.common.data.core;

import com.pelvezo.mxlib.common.data.MxBase;

/**
 * The action a device response answers.
 */
public class INVOKE extends MxBase {

	@Override
	protected native int nativeGet(int nativePtr);
	@Override
	protected native int nativeSet(int nativePtr);
	@Override
	protected native int nativeMalloc();
	@Override
	protected native int nativeFree(int nativePtr);

	public INVOKE() {
		super();
	}
	public INVOKE(int nativePtr) {
		super(nativePtr);
	}
}
