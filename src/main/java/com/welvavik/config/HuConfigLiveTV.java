/*
 * Settings model for the "mobileapp" project: it applies all defaults, then turns on the media
 * player, remote app and TuneIn app-link flags.
 */
package com.welvavik.config;

import android.app.Activity;

import java.util.Properties;

public class HuConfigLiveTV extends HuConfigDefaultModel {
	@Override
	public void loadSettings(Activity activity , Properties prop) {
		super.loadSettings(activity, prop);
		//===== APPLINK (HUAPP ONLY)
		prop.setProperty("PELVEZO_MEDIAPLAYER_APPLINK", "yes");
		prop.setProperty("PELVEZO_REMOTEAPP_APPLINK", "yes");
		prop.setProperty("PELVEZO_TUNEIN_APPLINK", "yes");
	}
	
	@Override
	public String getPackageName() {
		return "mobileapp";
	}
}
