/*
 * Settings model for "ott.mediaplayer": it starts from the defaults, then turns off all four
 * external-app flags and the channel list, RP, HLIB and HLOG features. The super call must stay
 * first, or its setProperty calls would overwrite these "no" values.
 */
package com.welvavik.config;

import android.app.Activity;

import java.util.Properties;

public class HuConfigMediaPlayer extends HuConfigDefaultModel {
	@Override
	public void loadSettings(Activity activity , Properties prop) {
		super.loadSettings(activity, prop);
		
		// not supported application list
		prop.setProperty("PELVEZO_TUNEINRADIO_EXTAPP", "no");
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
	}	

	@Override
	public String getPackageName() {
		return "ott.mediaplayer";
	}		
}
