/*
 * Base settings model: it writes default display size, control mode, platform and feature flags
 * into the given Properties. Subclasses call it first and then override chosen keys. The device
 * type is detected by looking for "HSO-1000" in the http.agent system property.
 */
package com.welvavik.config;

import android.app.Activity;

import java.util.Properties;

public class HuConfigDefaultModel {
	public void loadSettings(Activity activity , Properties prop) {
		//===== Display Size =====//
		
		// PELVEZO STB
		if(System.getProperty("http.agent").indexOf("HSO-1000") > 0) { 
			// This branch runs when http.agent contains HSO-1000 at any position after its first
			// character. That device gets a 1280x720 screen and remote-control mode; any other
			// device gets 1280x752 and touch mode.
			prop.setProperty("SCREEN_WIDTH", "1280");
			prop.setProperty("SCREEN_HEIGHT", "720");			
			prop.setProperty("CONTROLMODE_RCU", "yes");
			prop.setProperty("CONTROLMODE_TOUCH", "no");
			prop.setProperty("PELVEZO_PLATFOROM", "yes");
			prop.setProperty("PELVEZO_PLATFOROMNAME", "hso-1000");
			prop.setProperty("PELVEZO_TUNEINRADIO_EXTAPP", "yes");
		} else { // generic phone		
			prop.setProperty("SCREEN_WIDTH", "1280");
			prop.setProperty("SCREEN_HEIGHT", "752");
			prop.setProperty("CONTROLMODE_RCU", "no");
			prop.setProperty("CONTROLMODE_TOUCH", "yes");
			prop.setProperty("PELVEZO_PLATFOROM", "no");
			prop.setProperty("PELVEZO_PLATFOROMNAME", "");
		}
		
		//===== common =====//
		prop.setProperty("CONFIG_DEBUG", "no");
		
		// SUPPORT_PELVEZO_NDK is set only on i586 or i686. Otherwise it keeps whatever value the
		// file had.
		String os_arch = System.getProperty("os.arch", null);
		if(os_arch != null) {
			if(os_arch.equals("i586") || os_arch.equals("i686")) {
				prop.setProperty("SUPPORT_PELVEZO_NDK", "no");
			}
		}
		
		//===== HLIB =====//
	    prop.setProperty("CONFIG_HLIB", "yes");
	    
		//===== HLOG =====//
	    prop.setProperty("CONFIG_HLOG_SYSTEM", "yes");
	    
		//===== DLNA =====//
	    prop.setProperty("CONFIG_DLNA", "yes");
	    // Each DLNA sub-feature has its own key; the subclasses for the media players later turn
	    // CONFIG_DLNA_CHLIST off.
	    prop.setProperty("CONFIG_DLNA_DMS", "no");
	    prop.setProperty("CONFIG_DLNA_DMP", "yes");
	    prop.setProperty("CONFIG_DLNA_DMC", "no");
	    prop.setProperty("CONFIG_DLNA_CHLIST", "yes");
	    prop.setProperty("CONFIG_DLNA_EPG", "yes");
		
		//===== RP =====//
	    prop.setProperty("CONFIG_RP", "yes");
	    prop.setProperty("CONFIG_RP_CHLIST", "yes");
	    prop.setProperty("CONFIG_RP_EPG", "yes");
	    
		//===== WOON =====//
	    prop.setProperty("CONFIG_WOON", "yes");
	    
		//===== LiveTV =====//
	    prop.setProperty("CONFIG_LIVETV", "yes");
	    
	    //===== TUNE IN =====//
	    prop.setProperty("PELVEZO_TUNEINRADIO_EXTAPP", "yes");
	    
	    //===== OTHER APPS =====//
	    prop.setProperty("PELVEZO_LIVETV_EXTAPP", "no");
	    	    	    
	    // The external-app flags set here are defaults that the media-player subclasses set to
	    // "no" after calling this method.
	    prop.setProperty("PELVEZO_REMOTEAPP_EXTAPP", "yes");
	    
	    prop.setProperty("PELVEZO_MEDIAPLAYER_EXTAPP", "yes");

	    //===== CHECK FONT =====//
	    prop.setProperty("USE_FONT_HELVETICA_NEUE", "no");
}
	
	/**
	 * Compared, ignoring case, with the project name HuConfig derives from the activity class;
	 * HuConfig also falls back to this model when no name matches.
	 */
	public String getPackageName() {
		return "default";
	}
}
