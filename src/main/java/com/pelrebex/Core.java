package com.pelrebex;

import com.pelvezo.mxlib.common.data.MXDLNA_REF;

/**
 * Java side of the native core library and its PIN manager client. The native side answers a
 * query with PinmgrEvent, whose item handle reads as an MXWOON_PIN_DATA.
 */
public abstract class Core {

	static {
		System.loadLibrary("mxkernel");
		System.loadLibrary("coreJNI");
	}

	public native int start(int logLevel, String workPath) throws UnsatisfiedLinkError;
	public native int stop() throws UnsatisfiedLinkError;

	public native int mxWoonPinMgr_InitPinMgrClient(String initStr) throws UnsatisfiedLinkError;
	public native int mxWoonPinMgr_SetPinMgrServerAddress(int handle, String server, int port) throws UnsatisfiedLinkError;
	public native int mxWoonPinMgr_AddEventQueue(int handle, int userParam) throws UnsatisfiedLinkError;
	public native int mxWoonPinMgr_QueryPin(int handle, String pinCode, MXDLNA_REF ref, int userParam) throws UnsatisfiedLinkError;

	/**
	 * Called from native code with the result of a PIN manager request.
	 */
	protected abstract void PinmgrEvent(int eventId, int eventCode, int param1, int param2, int itemhandle, int param3) throws UnsatisfiedLinkError;
}
