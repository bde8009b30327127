package com.pelvezo.mxlib.common.data.media;

import com.pelvezo.mxlib.common.data.MxBase;

/**
 * Audio/video part of a codec description.
 */
public class AVInfo extends MxBase {
	public int audio;		// AudioInfo of the first audio stream
	public int video;		// VideoInfo of the first video stream
	public int audioCnt;
	public int videoCnt;

	@Override
	protected native int nativeGet(int nativePtr);
	@Override
	protected native int nativeSet(int nativePtr);
	@Override
	protected native int nativeMalloc();
	@Override
	protected native int nativeFree(int nativePtr);

	public AVInfo() {
		super();
	}
	public AVInfo(int nativePtr) {
		super(nativePtr);
	}
}
