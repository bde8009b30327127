package com.pelvezo.mxlib.dlna.data.dmc;

import com.pelvezo.mxlib.common.data.MxBase;

/**
 * The arguments a browse response answers.
 */
public class BROWSEARGS extends MxBase {
	public int BrowseFlag;		// bit 2: the user data is a CDS_DATA chain
	public int UserObject_ref;		// the user object given with the browse request

	@Override
	protected native int nativeGet(int nativePtr);
	@Override
	protected native int nativeSet(int nativePtr);
	@Override
	protected native int nativeMalloc();
	@Override
	protected native int nativeFree(int nativePtr);

	public BROWSEARGS() {
		super();
	}
	public BROWSEARGS(int nativePtr) {
		super(nativePtr);
	}
}
