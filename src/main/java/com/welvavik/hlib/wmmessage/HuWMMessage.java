/*
 * Enumerates message kinds, each holding a private numeric code; init gives MSG_NONE as the
 * starting value.
 */
package com.welvavik.hlib.wmmessage;

public enum HuWMMessage {
	
	MSG_NONE(0x00),
	MSG_SERVICE_SEARCH_START(0x01),
	MSG_SERVICE_SEARCH_END(0x02),
	MSG_WIZARD_START(0x10),
	MSG_WIZARD_END(0x11),
	MSG_MAX(-1) ;
	
	private int mError = 0x00;
	
	private HuWMMessage(int errorCode) {

		mError = errorCode;
	}
	
	static public HuWMMessage init() {

		return MSG_NONE;
	}
}
