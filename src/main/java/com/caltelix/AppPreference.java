/*
 * Keeps the info-page visibility setting. loadShared opens the "setting" preferences but always
 * sets the flag to false and copies it into App.common.IS_INFO_VISIBLE. savedShared always writes
 * false under "infoVisible" and commits it synchronously.
 */
package com.caltelix;

import android.content.Context;
import android.content.SharedPreferences;

public class AppPreference {
	
	public boolean mInfopageVisible;
	
	public Context mContext = null;
	
	public AppPreference(Context context) {
		mContext = context;
		loadShared(mContext);
	}

	public void loadShared(Context context) {
		SharedPreferences shared = context.getSharedPreferences("setting", 0);
		if( shared != null) {
			mInfopageVisible = false;
			App.common.IS_INFO_VISIBLE = mInfopageVisible;
		}
	}
	
	public void savedShared() {
		SharedPreferences shared = mContext.getSharedPreferences("setting", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = shared.edit();
		editor.remove("infoVisible");
		
		editor.putBoolean("infoVisible", false);
		
		editor.commit();
	}
}
