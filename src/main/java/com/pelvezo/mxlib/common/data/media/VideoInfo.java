/*
 * Duration, width and height as public ints; the four MxBase hooks it overrides are native, and
 * the int constructor passes an existing native pointer to MxBase.
 */
package com.pelvezo.mxlib.common.data.media;

import com.pelvezo.mxlib.common.data.MxBase;

/**
 * Video stream description.
 */
public class VideoInfo extends MxBase {
	public int duration;
	public int width;
	public int height;

	@Override
	protected native int nativeGet(int nativePtr);
	@Override
	protected native int nativeSet(int nativePtr);
	@Override
	protected native int nativeMalloc();
	@Override
	protected native int nativeFree(int nativePtr);

	public VideoInfo() {
		super();
	}
	public VideoInfo(int nativePtr) {
		super(nativePtr);
	}
}
