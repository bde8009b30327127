/*
 * Wraps one string, savedUri, for a remove operation, as an MxBase subclass with native hooks.
 */
package com.pelvezo.mxlib.dlna.data.dms;

import com.pelvezo.mxlib.common.data.MxBase;

public class REMOVE_PROP extends MxBase{
	public String savedUri;						// 삭제대상에 대한 정보이다.
	
	@Override
	protected native int nativeGet(int nativePtr);
    @Override
    protected native int nativeSet(int nativePtr);
    @Override
    protected native int nativeMalloc();
    @Override
    protected native int nativeFree(int nativePrt);
       
	public REMOVE_PROP(){
		super();
	}
	public REMOVE_PROP(int nativePtr){
		super(nativePtr);
	}
}
