package com.pelvezo.mxlib.common.data.media;

import com.pelvezo.mxlib.common.data.MxBase;

/**
 * Tag metadata of a file as a chain of sections.
 */
public class META_INFO extends MxBase {
	public int section_ref;		// first SectionInfo; 0 ends the chain

	@Override
	protected native int nativeGet(int nativePtr);
	@Override
	protected native int nativeSet(int nativePtr);
	@Override
	protected native int nativeMalloc();
	@Override
	protected native int nativeFree(int nativePtr);

	public META_INFO() {
		super();
	}
	public META_INFO(int nativePtr) {
		super(nativePtr);
	}
}
