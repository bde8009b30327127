package com.pelvezo.mxlib.common.data.media;

import com.pelvezo.mxlib.common.data.MxBase;

/**
 * One tag of a file's metadata: which tag, its encoding and its text.
 */
public class SectionInfo extends MxBase {
	public int TitleCmd;
	public int EncondingType;
	public int Content_ref;		// byte array of the text
	public int nContentSize;
	public int pNext_ref;		// next section; 0 ends the chain

	@Override
	protected native int nativeGet(int nativePtr);
	@Override
	protected native int nativeSet(int nativePtr);
	@Override
	protected native int nativeMalloc();
	@Override
	protected native int nativeFree(int nativePtr);

	public SectionInfo() {
		super();
	}
	public SectionInfo(int nativePtr) {
		super(nativePtr);
	}
}
