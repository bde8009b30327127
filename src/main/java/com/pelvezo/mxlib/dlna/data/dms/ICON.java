/*
 * Describes one icon image, its size, colour depth, MIME type and URL, as an MxBase subclass with
 * native hooks.
 */
package com.pelvezo.mxlib.dlna.data.dms;

import com.pelvezo.mxlib.common.data.MxBase;

public class ICON  extends MxBase{
	public int width;
	public int height;
	public int depth;
	public String mimeType;
	public String url;
	
	/**
	 * Native, so calling it before its library is loaded throws UnsatisfiedLinkError.
	 */
	@Override
	protected native int nativeGet(int nativePtr);
    @Override
    protected native int nativeSet(int nativePtr);
    @Override
    protected native int nativeMalloc();
    @Override
    protected native int nativeFree(int nativePrt);
       
	public ICON() {
		super();
	}
	public ICON(int nativePtr){
		super(nativePtr);
	}
}
