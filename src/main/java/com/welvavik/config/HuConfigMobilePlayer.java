/*
 * Settings model for "mobile.mediaplayer": it starts from the defaults, then disables the live TV,
 * remote and media player external apps and the channel list, RP, HLIB and HLOG features. The
 * TuneIn external app keeps the default "yes" except on the HSO-1000 device.
 */
package com.welvavik.config;

import android.app.Activity;

import java.util.Properties;

public class HuConfigMobilePlayer extends HuConfigDefaultModel {
	@Override
	public void loadSettings(Activity activity , Properties prop) {
		super.loadSettings(activity, prop);

		// not supported application list
		prop.setProperty("PELVEZO_LIVETV_EXTAPP", "no");
		prop.setProperty("PELVEZO_REMOTEAPP_EXTAPP", "no");
		prop.setProperty("PELVEZO_MEDIAPLAYER_EXTAPP", "no");
		
		// not support service list
		prop.setProperty("CONFIG_DLNA_CHLIST", "no");
		prop.setProperty("CONFIG_RP", "no");
		prop.setProperty("CONFIG_RP_CHLIST", "no");
		prop.setProperty("CONFIG_RP_EPG", "no");
		prop.setProperty("CONFIG_HLIB", "no");
		prop.setProperty("CONFIG_HLOG_SYSTEM", "no");
		
		// On the HSO-1000 device this re-applies the display and control settings the base model
		// already set, and also turns off the TuneIn external app, which the base model left on.
		if(System.getProperty("http.agent").indexOf("HSO-1000") > 0) {		
			//===== Display Size =====//
			prop.setProperty("SCREEN_WIDTH", "1280");
			prop.setProperty("SCREEN_HEIGHT", "720");			
			prop.setProperty("CONTROLMODE_RCU", "yes");
			prop.setProperty("CONTROLMODE_TOUCH", "no");
			prop.setProperty("PELVEZO_PLATFOROM", "yes");
			prop.setProperty("PELVEZO_PLATFOROMNAME", "hso-1000");
			prop.setProperty("PELVEZO_TUNEINRADIO_EXTAPP", "no");
		}		
	}

	@Override
	public String getPackageName() {
		return "mobile.mediaplayer";
	}		
}
