/*
 * Holds two scan intervals in milliseconds as an MxBase subclass with native hooks.
 */
package com.pelvezo.mxlib.dlna.data.dms;

import com.pelvezo.mxlib.common.data.MxBase;

public class FSS_SCANOPTION extends MxBase{
	/**
	 * As an int in milliseconds it can reach at most 2147483647, about 24.8 days.
	 */
	public int rescan_interval_ms;	// 재스캔 주기. 단위 ms
	public int per_interval_ms;		// path별 검색의 interval. 단위 ms
	
	@Override
	protected native int nativeGet(int nativePtr);
    @Override
    protected native int nativeSet(int nativePtr);
    @Override
    protected native int nativeMalloc();
    @Override
    protected native int nativeFree(int nativePrt);
       
	public FSS_SCANOPTION(){
		super();
	}
	public FSS_SCANOPTION(int nativePtr){
		super(nativePtr);
	}
}
