/*
 * Drives the Core mxWoonPinMgr calls from the constructor. It calls start, gets a client handle,
 * sets the server address and adds an event queue. It then logs 100 QueryPin results that reuse
 * one MXDLNA_REF, and finally calls stop. PinmgrEvent wraps the reported item handle in
 * MXWOON_PIN_DATA and logs its desc.
 */
package com.jaltebex;

import android.util.Log;

import com.pelrebex.Core;
import com.pelvezo.mxlib.common.data.MXDLNA_REF;
import com.pelrebex.MXWOON_PIN_DATA;

public class TestCore extends Core {

	public TestCore() {
		
		start(4, "./");

		MXDLNA_REF	ref = new MXDLNA_REF();
		int handle = mxWoonPinMgr_InitPinMgrClient(null);
		Log.i("Test", "[mxWoonPinMgr_SetPinMgrServerAddress] " + mxWoonPinMgr_SetPinMgrServerAddress(handle, "pinmgr-server.example", 9252));
		Log.i("Test", "[mxWoonPinMgr_AddEventQueue] " + mxWoonPinMgr_AddEventQueue(handle, 0));
		
		for (int i = 0; i < 100; ++i) 
			Log.i("Test", "[mxWoonPinMgr_QueryPin] " + mxWoonPinMgr_QueryPin(handle, "aaaaaa", ref, 0));
		
		stop();
	}

	@Override
	protected void PinmgrEvent(int eventId, int eventCode, int param1, int param2, int itemhandle, int param3) throws UnsatisfiedLinkError {
		Log.i("Test", "[PinmgrEvent] +");
		
		MXWOON_PIN_DATA item = new MXWOON_PIN_DATA(itemhandle);
		
		Log.i("Test", "[PIN ITEM] " + item.desc);
		
		Log.i("Test", "[PinmgrEvent] -");
	}
}
