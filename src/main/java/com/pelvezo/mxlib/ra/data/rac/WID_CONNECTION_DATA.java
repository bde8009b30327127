/*
 * Mirrors a native connection record for one wid, with local and public addresses and ports,
 * reachability, status, remaining expiry, description and network area, and binds it to native
 * memory through MxBase's native hooks.
 */
package com.pelvezo.mxlib.ra.data.rac;

import com.pelvezo.mxlib.common.data.MxBase;

public class WID_CONNECTION_DATA extends MxBase {
	public  String wid;
	public  String local_addr;
	public  String public_addr;
	public  int local_port;
	public  int public_port;
	public  int reachable;
	public  int status;
	public  int expired_remaining_date;
	public  String desc;
	public  int network_area;
	
	public WID_CONNECTION_DATA(){}
	public WID_CONNECTION_DATA(int handle){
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
