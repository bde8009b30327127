/*
 * Holds a url and two int fields. Its four overrides are native methods, and the int constructor
 * passes a native pointer to MxBase's constructor.
 */
package com.pelvezo.mxlib.common.data.file;

import com.pelvezo.mxlib.common.data.MxBase;

/**
 * File description handed to the media parser.
 */
public class DESC extends MxBase {
	public String url;
	public int linear_access;
	public int cancel_op_ref;

	@Override
	protected native int nativeGet(int nativePtr);
	@Override
	protected native int nativeSet(int nativePtr);
	@Override
	protected native int nativeMalloc();
	@Override
	protected native int nativeFree(int nativePtr);

	public DESC() {
		super();
	}
	public DESC(int nativePtr) {
		super(nativePtr);
	}
}
