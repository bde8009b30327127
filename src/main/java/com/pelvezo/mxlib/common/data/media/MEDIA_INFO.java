package com.pelvezo.mxlib.common.data.media;

import com.pelvezo.mxlib.common.data.MxBase;

/**
 * What the media parser found in a file: its Common.MF_* format.
 */
public class MEDIA_INFO extends MxBase {
	public int media_format;

	@Override
	protected native int nativeGet(int nativePtr);
	@Override
	protected native int nativeSet(int nativePtr);
	@Override
	protected native int nativeMalloc();
	@Override
	protected native int nativeFree(int nativePtr);

	public MEDIA_INFO() {
		super();
	}
	public MEDIA_INFO(int nativePtr) {
		super(nativePtr);
	}
}
