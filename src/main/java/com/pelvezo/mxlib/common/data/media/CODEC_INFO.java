/*
 * Holds the media field and a 64-bit file size; the four MxBase hooks it overrides are native, and
 * the int constructor hands MxBase an existing native pointer.
 */
package com.pelvezo.mxlib.common.data.media;

import com.pelvezo.mxlib.common.data.MxBase;

/**
 * Codec description of a file.
 */
public class CODEC_INFO extends MxBase {
	public int media;		// AVInfo or ImageInfo
	public long filesize;

	@Override
	protected native int nativeGet(int nativePtr);
	@Override
	protected native int nativeSet(int nativePtr);
	@Override
	protected native int nativeMalloc();
	@Override
	protected native int nativeFree(int nativePtr);

	public CODEC_INFO() {
		super();
	}
	public CODEC_INFO(int nativePtr) {
		super(nativePtr);
	}
}
