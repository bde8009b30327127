package com.pelvezo.mxlib.common.data.core;

import com.pelvezo.mxlib.common.data.MxBase;

import java.util.List;

/**
 * One content directory object of a browse result, with the chain of its resources.
 */
public class CDSOBJECT extends MxBase {
	public String ID;
	public String Title;
	public int res_ref;		// first CDSRESOURCE of the object
	public int next_ref;		// next object of a browse result; 0 ends it
	public List<CDSRESOURCE> res_list;		// built by the Java side from the res_ref chain

	@Override
	protected native int nativeGet(int nativePtr);
	@Override
	protected native int nativeSet(int nativePtr);
	@Override
	protected native int nativeMalloc();
	@Override
	protected native int nativeFree(int nativePtr);

	public CDSOBJECT() {
		super();
	}
	public CDSOBJECT(int nativePtr) {
		super(nativePtr);
	}
}
