/*
 * Receives the Wi-Fi state broadcast that App registers and updates App.common's network flags.
 */
package com.caltelix;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.util.Log;

public class AppReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
	
		Log.w("AppReceiver", "onReceive :" + action);	
		// Broadcasts are ignored until the shared App exists, since every update below writes
		// through it.
		if(App.common == null)
			return;
		
		if(action.equals("android.net.wifi.WIFI_STATE_CHANGED")) 
		{
			ConnectivityManager mgr = (ConnectivityManager)App.common.mContext
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			
			App.common.is3g = false; 
			
			WifiManager wifiMgr = (WifiManager)App.common.mContext
				.getSystemService(Context.WIFI_SERVICE);
			
			if(wifiMgr == null) {
				Log.w("AppReceiver", "wifiMgr is null in onReceive");
				return;
			}
			
			WifiInfo wInfo = wifiMgr.getConnectionInfo();
			if(wInfo == null) {
				Log.w("AppReceiver", "wInfo is null in onReceive");
				return;
			}
			
			// By operator precedence this is (enabled && SSID non-null) ? true : false. is3g was
			// cleared just before, and the early returns on a missing manager or connection info
			// leave isWifi unchanged.
			App.common.isWifi = wifiMgr.isWifiEnabled() && 
					(wInfo.getSSID() != null) ? true : false;
			
			Log.w("AppReceiver", "onReceive : " + action + " is3g( " + App.common.is3g + " )" 
					+ " isWifi( " + App.common.isWifi + " )");
		}
		
	}
}
