package com.pelvezo.mxlib.dlna.data.dms;

import com.pelvezo.mxlib.common.data.MxBase;

/**
 * Native device record. pNext_ref is an int reference to the next record rather than a Java link.
 */
public class DEVICE_INFO extends MxBase{
	public String friendlyname;
	public String UDN;
	public String manufacturer;
	public String headerInfo;
	/**
	 * Declared long so that a time_t value fits.
	 */
	public long time_sec;			//	time_t 단위. 현재 connection하고 있는 시간 정보를 넣고 있어야 한다.
	public int connection;			//	1 : on, 0 : off
	public int deviceType; 			//	1 : MS, 2 : MR, 3 : MT 
	public int pNext_ref;			//	reference type이다.
	
	@Override
	protected native int nativeGet(int nativePtr);
    @Override
    protected native int nativeSet(int nativePtr);
    @Override
    protected native int nativeMalloc();
    @Override
    protected native int nativeFree(int nativePrt);
       
	public DEVICE_INFO() {
		super();
	}
	public DEVICE_INFO(int nativePtr){
		super(nativePtr);
	}
}
