package com.pelvezo.mxlib.dlna.data.dms;

import com.pelvezo.mxlib.common.data.MxBase;

/**
 * One scan root. filter is a regular expression, so a literal dot must be escaped, as in
 * "\\.mp4$".
 */
public class FSS_SCANDATA extends MxBase{
	public String filter;						// path에 있는 file filter정보. regular expression이다.
	public String path;							// 스캔할 root 경로
	public String userData;						// path별로 사용자가 저장해야할 값
	
	@Override
	protected native int nativeGet(int nativePtr);
    @Override
    protected native int nativeSet(int nativePtr);
    @Override
    protected native int nativeMalloc();
    @Override
    protected native int nativeFree(int nativePrt);
       
	public FSS_SCANDATA(){
		super();
	}
	public FSS_SCANDATA(int nativePtr){
		super(nativePtr);
	}
}
