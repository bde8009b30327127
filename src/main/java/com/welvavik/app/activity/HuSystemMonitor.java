/*
 * Receives connectivity broadcasts, turns them into this class's own integer codes for a single
 * listener, and refreshes the mobile and Wi-Fi flags kept in App.common. Each broadcast that has
 * an action first runs checkNetwork. Wi-Fi adapter changes then map to codes 0–4, Wi-Fi connection
 * changes map to codes 5–10, and a locale change posts a message to HuActivity's handler. init
 * runs the same flag refresh once, and the static getType ranks Wi-Fi over Ethernet over mobile.
 */
package com.welvavik.app.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.State;
import android.net.wifi.WifiManager;

import com.welvavik.hlib.error.HuError;
import com.welvavik.hlib.log.Log;
import com.welvavik.mobile.livetv.datatype.message.HuMessage;
import com.caltelix.App;

public class HuSystemMonitor extends BroadcastReceiver {
		
	/**
	 * Wi-Fi adapter codes given to the listener; onReceive maps each WifiManager constant to one
	 * of these case by case, so the listener never sees the platform's own numbering.
	 */
	public static final int WIFI_STATE_DISABLED = 0;
	public static final int WIFI_STATE_DISABLING = 1;
	public static final int WIFI_STATE_ENABLED = 2;
	public static final int WIFI_STATE_ENABLING = 3;
	public static final int WIFI_STATE_UNKNOWN = 4;
	
	/**
	 * Connection codes start at 5 so they never overlap the adapter codes 0–4, letting one
	 * listener method tell the two kinds apart by value alone.
	 */
	public static final int NETWORK_STATE_CONNECTED = 5;
	public static final int NETWORK_STATE_CONNECTING = 6;
	public static final int NETWORK_STATE_DISCONNECTED = 7;
	public static final int NETWORK_STATE_DISCONNECTING = 8;
	public static final int NETWORK_STATE_SUSPENDED = 9;
	public static final int NETWORK_STATE_UNKNOWN = 10;

	/**
	 * Return values of getType; TYPE_UNKNOWN also stands for "nothing connected or connecting".
	 */
	public static final int TYPE_3G_OR_LTE = 1;
	public static final int TYPE_WIFI = 2;
	public static final int TYPE_ETHERNET = 3;
	public static final int TYPE_UNKNOWN = 4;
			
	private WifiManager m_WifiManager = null;
	private ConnectivityManager m_ConnManager = null;
		
	/**
	 * Only one listener is held: setting a new one replaces the old, and null turns notifications
	 * off, which onReceive checks before every dispatch.
	 */
	private OnChangeNetworkStatusListener m_OnChangeNetworkStatusListener = null;
	
	public interface OnChangeNetworkStatusListener {
		void OnChanged( int iState );
	}
	
	public void setOnChangeNetworkStatusListener ( OnChangeNetworkStatusListener listener ) {
		m_OnChangeNetworkStatusListener = listener;		
	}
	
	/**
	 * Both managers are looked up once from the given context and reused by every onReceive call.
	 */
	public HuSystemMonitor ( Context context ) {
		m_WifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE); 
		m_ConnManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);		
	}
	
	@Override	
	public void onReceive(Context context, Intent intent) {
		
		String action = intent.getAction();
		
		// A broadcast without an action is ignored entirely, including the App.common refresh.
		if (action == null) return;
		
		// The flags are refreshed for every action, even when no listener is set, because the
		// listener checks come only after this call.
		checkNetwork();
		
		if (action.equals(WifiManager.WIFI_STATE_CHANGED_ACTION)) {
			
			if (m_OnChangeNetworkStatusListener == null) return;
			
			// The state is read from the manager rather than from the intent; a value outside the
			// five known states falls to default and no callback is made.
			int iState = m_WifiManager.getWifiState();
			
			switch (iState) {
				case WifiManager.WIFI_STATE_DISABLED:
					m_OnChangeNetworkStatusListener.OnChanged(WIFI_STATE_DISABLED);
					break;
				case WifiManager.WIFI_STATE_DISABLING:
					m_OnChangeNetworkStatusListener.OnChanged(WIFI_STATE_DISABLING);
					break;
				case WifiManager.WIFI_STATE_ENABLED:
					m_OnChangeNetworkStatusListener.OnChanged(WIFI_STATE_ENABLED);
					break;
				case WifiManager.WIFI_STATE_ENABLING:
					m_OnChangeNetworkStatusListener.OnChanged(WIFI_STATE_ENABLING);
					break;
				case WifiManager.WIFI_STATE_UNKNOWN:
					m_OnChangeNetworkStatusListener.OnChanged(WIFI_STATE_UNKNOWN);
					break;
				default:
					break;
			}
		} else if (action.equals(WifiManager.NETWORK_STATE_CHANGED_ACTION)) {

			if (m_OnChangeNetworkStatusListener == null) return;
			
			// Only the Wi-Fi network is examined here; if it is missing or not available, no
			// callback fires at all.
			NetworkInfo info = m_ConnManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI); 		
			
			if (info != null && info.isAvailable() == true) {
				if (info.getState() == State.CONNECTED) {
					m_OnChangeNetworkStatusListener.OnChanged(NETWORK_STATE_CONNECTED);
				}
				else if (info.getState() == State.CONNECTING) {
					m_OnChangeNetworkStatusListener.OnChanged(NETWORK_STATE_CONNECTING);
				}
				else if (info.getState() == State.DISCONNECTED) {
					m_OnChangeNetworkStatusListener.OnChanged(NETWORK_STATE_DISCONNECTED);
				}
				else if (info.getState() == State.DISCONNECTING) {
					m_OnChangeNetworkStatusListener.OnChanged(NETWORK_STATE_DISCONNECTING);
				}
				else if (info.getState() == State.SUSPENDED) {
					m_OnChangeNetworkStatusListener.OnChanged(NETWORK_STATE_SUSPENDED);
				}
				else if (info.getState() == State.UNKNOWN) {
					m_OnChangeNetworkStatusListener.OnChanged(NETWORK_STATE_UNKNOWN);
				}			
			}	
		} else if (action.equals(Intent.ACTION_LOCALE_CHANGED)) {
			// Sent for a locale change whether or not a listener is set, since this branch never
			// checks it.
			HuMessage.sendMessage(HuActivity.getHandler(), 301989889, 0, 0, "MSG_FINISH_ALL_ACTIVITIES");
		}
	}
		
	/**
	 * Always returns ERR_OK; if there is no current activity or App.common is null, checkNetwork
	 * returns early and the flags keep their previous values.
	 */
	public HuError init () {
		checkNetwork();
		return HuError.ERR_OK;
	}
		
	/**
	 * Uses the current HuActivity's context rather than the receiver's. Each flag becomes true
	 * when that network is connected or connecting, and both are false when the connectivity
	 * service is missing.
	 */
	private void checkNetwork() {
		HuActivity huActivity = HuActivity.getCurrentHuActivity();
		if(huActivity == null) return;
		
		if (App.common == null ) {
			Log.e(null, "App.common is null");
			return;
		}
		
		ConnectivityManager conn = (ConnectivityManager)huActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
		if(conn == null){
			App.common.is3g = false;
			App.common.isWifi = false;
		} else {
			if(conn.getNetworkInfo(conn.TYPE_MOBILE) == null)
				App.common.is3g = false;
			else
				App.common.is3g = conn.getNetworkInfo(conn.TYPE_MOBILE).isConnectedOrConnecting();

			if(conn.getNetworkInfo(conn.TYPE_WIFI) == null)
				App.common.isWifi = false;
			else
				App.common.isWifi = conn.getNetworkInfo(conn.TYPE_WIFI).isConnectedOrConnecting();
		}
	}
	
	/**
	 * Checks in a fixed priority order and returns the first network that is connected or
	 * connecting; with both Wi-Fi and mobile up the result is TYPE_WIFI (2), and a null context or
	 * missing service gives TYPE_UNKNOWN.
	 */
	public static int getType( Context context ) {
		if (context == null) {
			return TYPE_UNKNOWN;
		}

		ConnectivityManager conn = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if ( conn == null ) {
			return TYPE_UNKNOWN;
		}
		
		NetworkInfo net = conn.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		if ( net != null && 
				net.isConnectedOrConnecting() == true ) {
			return TYPE_WIFI;
		}		
		
		net = conn.getNetworkInfo(ConnectivityManager.TYPE_ETHERNET);
		if ( net != null && 
				net.isConnectedOrConnecting() == true ) {
			return TYPE_ETHERNET;
		}
		
		net = conn.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		if ( net != null && 
				net.isConnectedOrConnecting() == true ) {
			return TYPE_3G_OR_LTE;
		}

		return TYPE_UNKNOWN;
	}
}
