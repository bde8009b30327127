/*
 * Wraps a native remote-access client behind an int handle and passes native events on to
 * listeners. The constructor creates the handle and starts the service, invokeQueryWid sends
 * queries through that handle, and deinit releases it. Events arrive in the static raClientEvent,
 * which wraps them and sends them to one handler list shared by every instance.
 */
package com.pelvezo.mxlib.ra;

import com.pelvezo.mxlib.common.ServiceBase;
import com.pelvezo.mxlib.ra.event.rac.RaClientEventParam;

public class RAC implements ServiceBase {
	
	static {
		// These libraries load once, when the class initializes, before any native method here can
		// be called.
		System.loadLibrary("crypto");
		System.loadLibrary("ssl");
		System.loadLibrary("mxrac");
		System.loadLibrary("racJNI");
	}

	public interface EventRaClient
	{
		void onRaClientEvent(RaClientEventParam param);
	}

	// RaClientEvent	
	private static EvtRaClientEvent evtRaClientEvent = new EvtRaClientEvent();	
	/**
	 * Skips null handlers so a stale or empty registration cannot throw during dispatch.
	 */
	private static class EvtRaClientEvent extends EventBase<EventRaClient, RaClientEventParam> {
		@Override
		public void invokeEvent(EventRaClient _handler, RaClientEventParam arg)	{
			if (_handler != null )
				_handler.onRaClientEvent(arg);
		}
	}	
	
	protected int handle = 0;
	public RAC() { }
	/**
	 * The handle returned by init must be stored before the service starts, so that later
	 * invokeQueryWid and deinit calls use it.
	 */
	public RAC(String initStr, int initNum) {
		handle = init(initStr, initNum);
		startService();
	}
	@Override
	protected void finalize() throws Throwable {
		super.finalize();
		deinit();	
	}
    
    /**
     * Zeroing the handle makes repeat calls do nothing, so an explicit deinit followed by finalize
     * releases the native side only once.
     */
    public synchronized void deinit() {
    	if ( handle != 0 ) {
    		deinit(handle);
			stopService();
    		handle = 0;
    	}
    }

    /**
     * If the no-argument constructor was used or deinit already ran, this passes handle 0 to
     * native code.
     */
    public int invokeQueryWid(String server, String wid, int timoutMs) {
    	return invokeQueryWid(handle, server, wid, timoutMs);
    }

    //// native interfaces ////
	native public int init(String initStr, int initNum) throws UnsatisfiedLinkError;
	native public void deinit(int handle) throws UnsatisfiedLinkError;
	native public int startService() throws UnsatisfiedLinkError;
	native public int stopService() throws UnsatisfiedLinkError;
	native public int invokeQueryWid(int handle, String server, String wid, int timoutMs) throws UnsatisfiedLinkError;

	////  CallBacks //////////////////////////////////////
	public static void raClientEvent(int handle, int type, int error, int data, int userParam) {
		// Turns the raw ints into a RaClientEventParam, which builds WID_CONNECTION_DATA only for
		// a nonzero data with type 0, and sends it to every handler added with addEventRaClient.
		RaClientEventParam evtparam = new RaClientEventParam(handle, type, error, data, userParam);
		evtRaClientEvent.send(evtparam);		
	}

    public static <T> void addEventRaClient(EventRaClient target) { evtRaClientEvent.addHandler(target); }
    public static <T> void removeEventRaClient(EventRaClient target) { evtRaClientEvent.removeHandler(target); }

}
