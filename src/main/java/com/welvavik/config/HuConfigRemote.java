/*
 * Settings model for "mobile.remote"; it applies the defaults unchanged and differs only in the
 * project name it matches.
 */
package com.welvavik.config;

import android.app.Activity;

import java.util.Properties;

public class HuConfigRemote extends HuConfigDefaultModel {
	@Override
	public void loadSettings(Activity activity , Properties prop) {
		super.loadSettings(activity, prop);
	}	

	@Override
	public String getPackageName() {
		return "mobile.remote";
	}		
}
