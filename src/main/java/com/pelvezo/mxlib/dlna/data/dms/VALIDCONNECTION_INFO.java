/*
 * Carries one connection's MAC string, numeric IP address, port and init tag as public fields, and
 * overrides MxBase's malloc, free, get and set hooks with native methods.
 */
package com.pelvezo.mxlib.dlna.data.dms;

import com.pelvezo.mxlib.common.data.MxBase;

public class VALIDCONNECTION_INFO extends MxBase{

	public String mac;
	public long ipaddr;
	public int port;
	public int initTag;
	
	public VALIDCONNECTION_INFO(){}
	public VALIDCONNECTION_INFO(int handle){
		super(handle);
	}
	@Override
	protected native int nativeMalloc();
	@Override
	protected native int nativeFree(int handle);
	@Override
	protected native int nativeGet(int handle);
	@Override
	protected native int nativeSet(int handle);
}
