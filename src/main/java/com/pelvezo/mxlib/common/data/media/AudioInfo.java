/*
 * Holds five int fields of one audio stream. Its four overrides are native methods, and the int
 * constructor passes a native pointer to MxBase's constructor.
 */
package com.pelvezo.mxlib.common.data.media;

import com.pelvezo.mxlib.common.data.MxBase;

/**
 * Audio stream description.
 */
public class AudioInfo extends MxBase {
	public int bitrate;
	public int bitPerSample;
	public int duration;
	public int channel;
	public int frequency;

	@Override
	protected native int nativeGet(int nativePtr);
	@Override
	protected native int nativeSet(int nativePtr);
	@Override
	protected native int nativeMalloc();
	@Override
	protected native int nativeFree(int nativePtr);

	public AudioInfo() {
		super();
	}
	public AudioInfo(int nativePtr) {
		super(nativePtr);
	}
}
