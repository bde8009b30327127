package com.pelvezo.mxlib.dlna.data.dms;

import com.pelvezo.mxlib.common.data.MxBase;

/**
 * Per-interface connection data keyed by MAC address.
 */
public class DEVICE_INFO_ETH extends MxBase{
	/**
	 * The unit differs by platform, as the note says. Do not assume seconds when comparing with
	 * DEVICE_INFO.time_sec.
	 */
	public long eth_time_sec;		//	time_t (NEXAL에서는 100msec) 단위. 현재 connection하고 있는 시간 정보를 넣고 있어야 한다.
	public long ipaddr;				//	ETH 수신된 IP
	public int eth_connection;		//	1 : on, 0 : off 현재 connection하고 있는 ETH의 상태를 넣어줍니다. 지금의 경우는 2개중 하나만 끊기면 다 끊기로 합니다.
	public String macaddr;			//	macaddress
	public int eth_access;			//	한번 access가 되었으면 1로 넣는다. 초기값은 0이다.
	public int count;				//	검색된 connection중 같은 macaddress가 몇개나 있는지를 나타냅니다.
	public int pInfo_ref;			//	reference type이다.	타 IP정보가 있을 경우 맵핑을 해야 할 수 있다.
	
	@Override
	protected native int nativeGet(int nativePtr);
    @Override
    protected native int nativeSet(int nativePtr);
    @Override
    protected native int nativeMalloc();
    @Override
    protected native int nativeFree(int nativePrt);
       
	public DEVICE_INFO_ETH() {
		super();
	}
	public DEVICE_INFO_ETH(int nativePtr){
		super(nativePtr);
	}
}
