/*
 * Builds the app's configuration as a properties file and mirrors it into Java system properties,
 * which the getters then read. setHuConfig stores the singleton and calls init. init loads any
 * existing file, lets the model chosen from the activity's package write default settings over it,
 * stores the result, reloads it, copies each key into System properties and finally caches
 * selected flags in checkDefaultInfo. getBoolean, getInt and getString read System properties, so
 * they see file values only after init has copied them.
 */
package com.welvavik.config;

import android.app.Activity;
import android.util.Log;

import com.welvavik.mobile.livetv.main.HuLiveTvAppMainActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Properties;
import java.util.Set;

public class HuConfig {
	/**
	 * Returned by getString for a missing key, so callers can tell it apart from a key set to an
	 * empty value.
	 */
	private final String mDefaultErrorString = "## error ##";
	/**
	 * Default path, replaced in init when the main activity's data directory is known.
	 */
	private String PROPERTY_FILE = "/mnt/sdcard/pelvezo_config.properties";
	private final String PROPERTY_FILE_NAME = "pelvezo_config.properties";
	private File mPropertyFile = null;	
	private final Properties mProperty = new Properties();
	private FileInputStream mFIs = null;
	private FileOutputStream mFOs = null;
	
	private boolean mIsPelvezoPlatform = false;
	private boolean mIsDebugMode = false;
	private boolean mIsRequestLogMode = false;
	private boolean mIsRcuControlMode = false;
	private boolean mIsTouchControlMode = false;
	private int mSystemHeight = 0;
	private int mSystemWidth = 0;
	private boolean mIsHLIB =  false;
	private boolean mIsHLog =  false;
	private boolean mIsSupportNDK =  false;

	/**
	 * Only "yes" or "true", in any case, count as true; a missing key or any other text such as
	 * "no" or "1" gives false.
	 */
	public boolean getBoolean(String name) {
		String strResult = System.getProperty(name, null);		
		if(strResult == null) {
			return false;
		}
		if(strResult.equalsIgnoreCase("yes") || strResult.equalsIgnoreCase("true")) {
			return true;
		} else {
			return false;
		}		
	}
	
	/**
	 * A missing key gives -1; a value that is not a decimal integer makes parseInt throw
	 * NumberFormatException, which init's catch-all only logs.
	 */
	public int getInt(String name) {
		String strResult = System.getProperty(name, null);
		if(strResult == null) {
			return -1;
		}
		
		return Integer.parseInt(strResult);
	}
	
	public String getString(String name) {
		return System.getProperty(name, mDefaultErrorString);
	}
	
	/**
	 * Picks the model from the activity's class name. For example, "class
	 * com.welvavik.mobile.remote.X" becomes "mobile.remote.X" after the prefix is removed.
	 * Searching from index 8 skips the dot at index 6, so the cut happens at 13 and gives
	 * "mobile.remote". If there is no dot at or after index 8, substring throws.
	 */
	private void getDefaultSettings(Activity activity) {
		// Element 0, the default model, is the fallback when no model's name matches the project
		// name.
		ArrayList<HuConfigDefaultModel> modeList = new ArrayList<HuConfigDefaultModel>();
		modeList.add(new HuConfigDefaultModel());
		modeList.add(new HuConfigLiveTV());
		modeList.add(new HuConfigRemote());
		modeList.add(new HuConfigNetworkAudio());
		modeList.add(new HuConfigMediaPlayer());
		modeList.add(new HuConfigMobilePlayer());
		
		String packageName = "class com.welvavik.";
		String currentPackageName = activity.getClass().toString();
		
		currentPackageName = currentPackageName.substring(packageName.length());		
		packageName = currentPackageName.substring(0, currentPackageName.indexOf(".",8));

		// Stored as PELVEZO_PROJECTNAME, so it is written to the file and copied into system
		// properties with the other keys.
		mProperty.setProperty("PELVEZO_PROJECTNAME", packageName);
		
		HuConfigDefaultModel modelClass = null;
		
		if(packageName == null) {
			modelClass = modeList.get(0);
			modelClass.loadSettings(activity, mProperty);
		}
		
		// Every model is scanned and compared ignoring case, so if two matched the later one would
		// win; for example "mobile.remote" selects HuConfigRemote.
		for(int i=0; i < modeList.size(); i++) {
			HuConfigDefaultModel classItem = modeList.get(i);
			String name = classItem.getPackageName();
			if(name.equalsIgnoreCase(packageName)) {
				modelClass = classItem;
			}
		}		
		
		if(modelClass == null) {
			modelClass = modeList.get(0);
		}
		// loadSettings overwrites only the keys it sets in mProperty; other keys loaded from the
		// file are kept.
		modelClass.loadSettings(activity, mProperty);
		
		// Removes the models back to front, leaving the list empty.
		for(int i=modeList.size(); i>0; --i) {
			modeList.remove(i-1);
		}
	}
	
	/**
	 * Flags only move from false to true here, so a later init on the same object cannot clear a
	 * flag that was set earlier.
	 */
	private void checkDefaultInfo() {
		if(getBoolean("PELVEZO_PLATFOROM")) {
			mIsPelvezoPlatform = true;
		}
		if(getBoolean("CONFIG_DEBUG")) {
			mIsDebugMode = true;
		}		
		if(getBoolean("REQUEST_LOG")) {
			mIsRequestLogMode = true;
		}
		if(getBoolean("SUPPORT_PELVEZO_NDK")) {
			mIsSupportNDK = true;
		}		
		if(getBoolean("CONTROLMODE_RCU")) {
			mIsRcuControlMode = true;
		}
		if(getBoolean("CONTROLMODE_TOUCH")) {
			mIsTouchControlMode = true;
		}
		if(getBoolean("CONFIG_HLIB")) {
			mIsHLIB = true;
		}
		if(getBoolean("CONFIG_HLOG_SYSTEM")) {
			mIsHLog = true;
		}		
		
		// getInt gives -1 for each size that is not set.
		mSystemWidth = getInt("SCREEN_WIDTH");
		mSystemHeight = getInt("SCREEN_HEIGHT");
	}	
	
	public boolean isPelvezoPlatform() {
		return mIsPelvezoPlatform;
	}
	
	public boolean isDebugMode() {
		return mIsDebugMode;
	}
	
	public boolean isRequestLogMode() {
		return mIsRequestLogMode;
	}
	
	public boolean isRcuControlMode() {
		return mIsRcuControlMode;
	}
	
	public boolean isTouchControlMode() {
		return mIsTouchControlMode;
	}
	
	public int getSystemHeight() {
		return mSystemHeight;
	}
	
	public int getSystemWidth() {
		return mSystemWidth;
	}
	
	public boolean getUseHLIB() {
		return mIsHLIB;
	}
	
	public boolean getIsHLog() {
		return mIsHLog;
	}
	
	public boolean isSupportNDK() {
		return mIsSupportNDK;
	}
	
	public void init(Activity activity) {
		Log.i("HuConfig", "HuConfig init(+)");
		try {
			
    		if(HuLiveTvAppMainActivity.APP_DATA_DIR != null)
    			PROPERTY_FILE = HuLiveTvAppMainActivity.APP_DATA_DIR + File.separator + "pelvezo_config.properties";
    		
			mPropertyFile = new File(PROPERTY_FILE);
			
			// Creates an empty file on first run so the input stream below can open it; if the
			// file already exists, it does nothing.
			mPropertyFile.createNewFile();
			
			mFIs = new FileInputStream(mPropertyFile);						
			this.mProperty.load(mFIs);
			// Opening the output stream empties the file, so the load must come first; from here
			// the loaded values exist only in mProperty.
			mFOs = new FileOutputStream(mPropertyFile);
					
			getDefaultSettings(activity);
	
			this.mProperty.store(mFOs, "maximum pelvezo db");
			mFOs.flush();
			mFOs.close();
	
			// The stored file is read back into the same mProperty, and each key is copied into
			// System properties, which is where the getters read.
			if(mPropertyFile.exists()) {
				mFIs = new FileInputStream(mPropertyFile);
				mProperty.load(mFIs);
				// set system property
				Properties prop = mProperty;
				
				Set<String> keys = (Set<String>) (Set) prop.keySet();
				for(String key : keys)
				{
					Log.i("HuConfig","Property : " + key + " = " + prop.getProperty(key));
					System.setProperty(key, prop.getProperty(key));
				}
			}

			// Must run after the System properties are set, because it reads through getBoolean
			// and getInt.
			checkDefaultInfo();
	
			if (mFIs != null) mFIs.close();
			if (mFOs != null) mFOs.close();
	
		} catch(Exception e) {
			// Any failure, whether I/O or the substring in getDefaultSettings, is only logged, and
			// the flags keep whatever values they already held.
			Log.e(null, " Load or Create error " + e.getMessage());
		}
		
		Log.i("HuConfig", "HuConfig init(-)");		
	}
	
	public HuConfig() {
		Log.i("HuConfig", "HuConfig...");
	}
	
	private static HuConfig mHuConfig = null; 

	/**
	 * Returns null until setHuConfig has been called.
	 */
	public static HuConfig getHuConfig() {
		return mHuConfig;
	}

	/**
	 * The config is stored before init runs, so getHuConfig returns it even if init only logged an
	 * error.
	 */
	public static void setHuConfig(Activity activity, HuConfig config) {
		mHuConfig = config;
		mHuConfig.init(activity);
	}
}
