/*
 * Singleton client that registers itself for RAC events when constructed and unregisters when
 * finalized. queryWoonId sends a query for an ID, and onRaClientEvent passes any returned
 * connection data to the single listener set through setEventListener.
 */
package com.caltelix.data.woon;

import android.util.Log;

import com.pelvezo.mxlib.ra.RAC;
import com.pelvezo.mxlib.ra.data.rac.WID_CONNECTION_DATA;
import com.pelvezo.mxlib.ra.event.rac.RaClientEventParam;

public class WoonManager extends RAC implements RAC.EventRaClient
{
	static WoonManager manager;
	final String tag = "woonManager";
	private EventQueryListener mEventListener;
	private WID_CONNECTION_DATA mPinData;
	public String checkRegisterID = null;
	
	public interface EventQueryListener 
	{
		public void onQueryResponse(WID_CONNECTION_DATA pinData);
	}
	
	public WoonManager()
	{
		// The relay host and port are fixed here for every instance.
		super("relay.example", 80);
		
		RAC.addEventRaClient(this);
	}	
	
	@Override
	protected void finalize() throws Throwable
	{
		RAC.removeEventRaClient(this);
		
		super.finalize();
	}
	
	public static WoonManager getSharedInstance()
	{
		if (manager == null)
		{
			manager = new WoonManager();
		}
		
		return manager;
	}
	
	public void queryWoonId(String id)
	{
		invokeQueryWid(null, id, 1);
		Log.d(tag, "queryWoonId " + id);
	}
	
	@Override
	public void onRaClientEvent(RaClientEventParam param)
	{
		mPinData = param.wcd_data;

		// Events without connection data are dropped, though mPinData is still overwritten with
		// null.
		if (mPinData == null)
			return;
			
		// setEventListener must have been called before data arrives, because the listener is used
		// without a null check.
		mEventListener.onQueryResponse(mPinData);
	}
	
	public void setEventListener(EventQueryListener listener)
	{
		mEventListener = listener;
	}
}
