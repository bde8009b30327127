/*
 * Holds a system folder's type, media type and two int flags as an MxBase subclass with native
 * hooks.
 */
package com.pelvezo.mxlib.dlna.data.dms;

import com.pelvezo.mxlib.common.data.MxBase;

public class SYSTEMFOLDER_PROPERTY extends MxBase{
	public int folderType;		//eSystemFolderType
	public int mediaType;		//eObjectProtection
								//eFolderView 
	public int isSearchable;	//	GetView, GetRoot명령에서 사용한다.
	public int isRestricted;	//	upload 가능 여부	GetView, GetRoot명령에서 사용한다.
	
	/**
	 * Each native hook has no Java body; its implementation must be loaded before use, or the call
	 * throws UnsatisfiedLinkError.
	 */
	@Override
	protected native int nativeGet(int nativePtr);
    @Override
    protected native int nativeSet(int nativePtr);
    @Override
    protected native int nativeMalloc();
    @Override
    protected native int nativeFree(int nativePrt);
       
	public SYSTEMFOLDER_PROPERTY() {
		super();
	}
	public SYSTEMFOLDER_PROPERTY(int nativePtr){
		super(nativePtr);
	}
}
