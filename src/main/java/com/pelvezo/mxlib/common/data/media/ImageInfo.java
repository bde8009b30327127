/*
 * Width and height of an image as public ints; the four MxBase hooks it overrides are native, and
 * the int constructor hands MxBase an existing native pointer.
 */
package com.pelvezo.mxlib.common.data.media;

import com.pelvezo.mxlib.common.data.MxBase;

/**
 * Image description.
 */
public class ImageInfo extends MxBase {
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

	public ImageInfo() {
		super();
	}
	public ImageInfo(int nativePtr) {
		super(nativePtr);
	}
}
