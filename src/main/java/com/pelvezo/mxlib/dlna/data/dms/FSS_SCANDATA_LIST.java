/*
 * One node of a linked list of scan entries, held as int references rather than Java objects.
 */
package com.pelvezo.mxlib.dlna.data.dms;

import com.pelvezo.mxlib.common.data.MxBase;

public class FSS_SCANDATA_LIST extends MxBase{
	public int value_ref;				//[in]	FSS_SCANDATA
	public int scanCount_ref;			//[in]	SCAN_COUNT (out)
	/**
	 * Reference to the next node, so the list is followed node by node through this field.
	 */
	public int pNext_ref;				//[in]	LIST (Independant data를 사용해서 allocation한다.)
	
	@Override
	protected native int nativeGet(int nativePtr);
    @Override
    protected native int nativeSet(int nativePtr);
    @Override
    protected native int nativeMalloc();
    @Override
    protected native int nativeFree(int nativePrt);
       
	public FSS_SCANDATA_LIST(){
		super();
	}
	public FSS_SCANDATA_LIST(int nativePtr){
		super(nativePtr);
	}
}
