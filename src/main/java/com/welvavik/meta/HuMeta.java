/*
 * Holds one process-wide instance, set through setHuMeta, which then runs init. init starts the
 * DLNA helper when configuration enables it and signals the handler with a fixed message code.
 * isSameNetwork recomputes its answer from the DLNA connected flag on each call.
 */
package com.welvavik.meta;

import android.app.Activity;
import android.os.Handler;

import com.welvavik.config.HuConfig;
import com.welvavik.hlib.log.Log;
import com.welvavik.meta.dlna.HuDlna;
import com.welvavik.meta.error.HuMetaError;
import com.welvavik.meta.rp.HuRp;
import com.welvavik.meta.woon.HuWoon;

public class HuMeta {
	private static HuMeta mHuMeta = null;
	private boolean mIsSameNetwork = false;
	
	public final static int SAME_NETWORK_WITH_HMS = 1;
	public final static int DIFFERENT_NETWORK_WITH_HMS = 2;
	
	public HuMeta() {
		Log.i(null, "(+)");
		Log.i(null, "(-)");
	}

	public HuMetaError init(final Activity activity, Handler handler) {
		Log.i(null, "(+)");
		HuMetaError ret = HuMetaError.ERR_META_OK;

		//init dlna utility
		HuConfig config = HuConfig.getHuConfig();
		// A DLNA init failure is only logged; init still returns ERR_META_OK.
		if(config.getBoolean("CONFIG_DLNA") == true) {
			ret = HuDlna.init(activity);
			if(ret != HuMetaError.ERR_META_OK) {
				Log.e(null, "HuDlna init error!");
			}
		}
		
		// meta library initialized
		handler.sendEmptyMessage(553648160);
		Log.i(null, "(-)");

		return HuMetaError.ERR_META_OK;
	}
	
	public boolean isSameNetwork() {
		checkNetworkStatus();

		return mIsSameNetwork;
	}
	
	/**
	 * mIsSameNetwork is set from the DLNA connected flag alone.
	 */
	private void checkNetworkStatus() {
		boolean bNetworkConnected = false;

		bNetworkConnected = HuDlna.getInstance().isConnected();
		boolean bWoonLogin = HuWoon.getInstance().isLogin();
		boolean bRemoteMode = HuRp.getInstance().isLogin();		
			
		
		if(bNetworkConnected == true) {
			mIsSameNetwork = true;
		} else {
			mIsSameNetwork = false;
		}		
	}
	
	/**
	 * Returns null until setHuMeta has run.
	 */
	public static HuMeta getHuMeta() {
		return mHuMeta;
	}

	public static void setHuMeta(Activity activity, Handler handler,
			HuMeta huMeta) {
		Log.i(null, "(+)");
		// Stored before init, so getHuMeta already returns it while init runs.
		mHuMeta = huMeta;
		mHuMeta.init(activity, handler);
		Log.i(null, "(-)");
	}

}
