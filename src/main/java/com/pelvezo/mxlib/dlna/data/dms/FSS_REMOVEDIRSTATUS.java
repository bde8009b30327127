/*
 * Holds five int counters and flags of a directory removal as an MxBase subclass with native
 * hooks.
 */
package com.pelvezo.mxlib.dlna.data.dms;

import com.pelvezo.mxlib.common.data.MxBase;

public class FSS_REMOVEDIRSTATUS extends MxBase{
	/**
	 * No access modifier, so these fields are visible only inside this package.
	 */
	int totalCount;			
	int currentCount;		
	int isEnd;				
	int isCancel;			
	int doEvent;			
	
	@Override
	protected native int nativeGet(int nativePtr);
    @Override
    protected native int nativeSet(int nativePtr);
    @Override
    protected native int nativeMalloc();
    @Override
    protected native int nativeFree(int nativePrt);
       
	public FSS_REMOVEDIRSTATUS(){
		super();
	}
	public FSS_REMOVEDIRSTATUS(int nativePtr){
		super(nativePtr);
	}
}
