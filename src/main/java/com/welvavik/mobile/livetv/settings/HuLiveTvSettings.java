/*
 * Keeps the live TV app's settings in a Java Properties file and answers feature and model
 * questions from those values. The singleton's init loads the file into a static Properties
 * object. setValue changes that object and rewrites the whole file through saveToFile only when a
 * value is new or different, while getValue reads only from memory. The comma-separated capability
 * string stored under USER_CAP drives the play limits, tuner count and CL number, and the product
 * name plus the CPU core count decide the model-specific playback rules. The class also builds
 * user-agent strings from the device build, the local IPv4 address, the network type and the
 * external playback connection.
 */
package com.welvavik.mobile.livetv.settings;

import android.os.Build;
import android.os.Environment;
import android.text.format.Formatter;

import com.welvavik.app.activity.HuActivity;
import com.welvavik.app.activity.HuSystemMonitor;
import com.welvavik.hlib.log.Log;
import com.welvavik.meta.dlna.HuDlna;
import com.welvavik.meta.woon.HuWoon;
import com.welvavik.mobile.livetv.data.channellist.HuServiceItemData;
import com.welvavik.mobile.livetv.datatype.channel.HuChannelListGroup;
import com.welvavik.mobile.livetv.main.HuLiveTvAppMainActivity;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.regex.Pattern;

import org.apache.http.conn.util.InetAddressUtils;

/**
 * Keeps the Properties object, its file, both streams and the save flag in static fields, so every
 * instance shares them. Each construction runs init, which replaces that shared state.
 */
public class HuLiveTvSettings { 
	
	public final static String CURRENT_VERSION = "20120116 rev.166"; 
	
	/**
	 * Default location, used only when the main activity has not set APP_DATA_DIR before init
	 * runs.
	 */
	private String LIVETVAPP_SETTINGS_FILE = "/mnt/sdcard/pelvezo/livetv_settings.properties";
	public final static String LIVETVAPP_SETTINGS_FILE_NAME = "livetv_settings.properties";

	public final static String ITEM_NAME_USER_CAP = "USER_CAP";
	public final static String ITEM_NAME_WIZARD_COMPLETE = "WIZARD_COMPLETE";
	
	public final static String ITEM_NAME_DMS_IP = "DMS_IP";
	public final static String ITEM_NAME_DMS_UDN = "DMS_UDN";
	public final static String ITEM_NAME_DMR_UDN = "DMR_UDN";
	public final static String ITEM_NAME_MAC = "MAC"; 
	public final static String ITEM_NAME_USER_GUIDE = "USER_GUIDE";
	public final static String ITEM_NAME_PRODUCT_NAME = "PRODUCT_NAME";

	public final static String ITEM_NAME_PAIRING_PASSWORD = "PAIRING_PASSWORD";
	public final static String ITEM_NAME_PAIRING_ID = "PAIRING_ID";
	public final static String ITEM_NAME_PAIRING_COMPLETE = "PAIRING_COMPLETE";
	public final static String ITEM_NAME_RP_LOGIN_ID = "RP_LOGIN_ID";
	public final static String ITEM_NAME_RP_LOGIN_PASSWORD = "RP_LOGIN_PASSWORD";
//LiveTV Save
	public final static String ITEM_NAME_LIVETV_LAST_CHANNEL_NUMBER = "LIVETV_LAST_CHANNEL_NUMBER";
	public final static String ITEM_NAME_LIVETV_LAST_CHANNEL_NAME = "LIVETV_LAST_CHANNEL_NAME";
	public final static String ITEM_NAME_LIVETV_LAST_CHANNEL_EVENTNAME = "LIVETV_LAST_CHANNEL_EVENTNAME";
	public final static String ITEM_NAME_LIVETV_LAST_CHANNEL_URI = "LIVETV_LAST_CHANNEL_URI";
	public final static String ITEM_NAME_LIVETV_LAST_CHANNEL_ARRAY_INDEX = "LIVETV_LAST_CHANNEL_ARRAY_INDEX";
	public final static String ITEM_NAME_LIVETV_LAST_SERVICE_GROUP = "LIVETV_LAST_CHANNEL_GROUP";
	public final static String ITEM_NAME_LIVETV_LAST_SERVICE_HANDLE = "LIVETV_LAST_SERVICE_HANDLE";
	public final static String ITEM_NAME_LIVETV_HMS_LIVE_SERVICE_HANDLE = "HMS_LIVE_SERVICE_HANDLE";
	
	public final static String ITEM_NAME_DLNA_IS_CHANNELLIST_SAVED = "DLNA_IS_CHANNELLIST_SAVED";
	
	//Helps
	public final static String ITEM_NAME_USER_GUIDE_LIVETV = "USER_GUIDE_LIVETV";
	
	// My Profile
	public final static String ITEM_NAME_SETTINGS_MYPROFILE_ACCOUNT_EMAIL = "SETTINGS_MYPROFILE_ACCOUNT_EMAIL";
	public final static String ITEM_NAME_SETTINGS_MYPROFILE_ACCOUNT_PASSWORD = "SETTINGS_MYPROFILE_ACCOUNT_PASSWORD";
	public final static String ITEM_NAME_SETTINGS_MYPROFILE_ACCOUNT_AUTO_SIGN = "SETTINGS_MYPROFILE_ACCOUNT_AUTO_SIGN";
	public final static String ITEM_NAME_SETTINGS_MYPROFILE_ACCOUNT_SHOW_PW = "SETTINGS_MYPROFILE_ACCOUNT_SHOW_PW";
	
	public final static String ITEM_NAME_SETTINGS_MYPROFILE_REGISTERED_DEVICE_NAME = "SETTINGS_MYPROFILE_REGISTERED_DEVICE_NAME";
	public final static String ITEM_NAME_SETTINGS_MYPROFILE_REGISTERED_DEVICE_IP = "SETTINGS_MYPROFILE_REGISTERED_DEVICE_IP";
	public final static String ITEM_NAME_SETTINGS_MYPROFILE_REGISTERED_DEVICE_STATE = "SETTINGS_MYPROFILE_REGISTERED_DEVICE_STATE";
	
	public final static String ITEM_NAME_SETTINGS_SYSTEM_MESSAGE_NOTIFICATION_TIME = "SETTINGS_SYSTEM_MESSAGE_NOTIFICATION_TIME";
	public final static String ITEM_NAME_SETTINGS_SYSTEM_CHANNEL_LIST_UPDATE_DATE = "SETTINGS_SYSTEM_CHANNEL_LIST_UPDATE_DATE";
	public final static String ITEM_NAME_CHANNELLIST_LAST_LIST_MODE = "ITEM_NAME_CHANNELLIST_LAST_LIST_MODE";
	public static final String CHANNELLIST_THUMBNAIL_MODE = "thumbnail_list";
	public static final String CHANNELLIST_TEXT_MODE = "text_list";
	public static String ITEM_NAME_SETTINGS_HIDDEN_MYHUMAX_SERVER = "SETTINGS_HIDDEN_MYHUMAX_SERVER";
	
	/**
	 * When set, auto channel change logging goes to a file whose name starts with the prefix
	 * below.
	 */
	public static boolean SETTINGS_HIDDEN_AUTO_CHANNEL_CHANGE_FILE_LOG = false;
	public final static String SETTINGS_HIDDEN_AUTO_CHANNEL_CHANGE_FILENAME_PREFIX = Environment.getExternalStorageDirectory().getPath()+"/pelvezo/log/livetv_auto_channel_change_log";
	/**
	 * Mutable, and starts equal to the prefix with no suffix added.
	 */
	public static String SETTINGS_HIDDEN_AUTO_CHANNEL_CHANGE_FILENAME = SETTINGS_HIDDEN_AUTO_CHANNEL_CHANGE_FILENAME_PREFIX;

	private static HuLiveTvSettings mLiveTvSettingsInstance = null;
	
	private static Properties mLiveTvProperty;
	private static File mLiveTvPropertyFile;
	private static FileInputStream mLiveTvFis;
	private static FileOutputStream mLiveTvFos;
	private static boolean mLiveTvSettingsSaveFlag = false;
	
	public final static String ITEM_CL_IN_CAP = "HX_CL";
	public final static String ITEM_TUNER_IN_CAP = "HX_TUNER";
	
	// limit definitions
	public final static String LIMIT_N_TRANS = "HX_N_TRANS"; 
	public final static String LIMIT_N_NTLS = "HX_N_NTLS";
	public final static String LIMIT_N_EPG = "HX_N_EPG";
	public final static String LIMIT_N_SATIP = "HX_N_SATIP";
	public final static String LIMIT_N_INAPP = "HX_N_INAPP";
	
	public final static String MIMETYPE_M3U8 = "video/x-mpegURL";
	public final static String MIMETYPE_TS = "video/ts";
	
	// Placeholder until init() fills in the real device values
	private static String USER_AGENT = "Android VERSION;BRAND;MODEL";
	/**
	 * Built once at class load from the placeholder. Only setUSER_AGENT_EXT replaces it, because
	 * init updates USER_AGENT alone.
	 */
	private static String USER_AGENT_EXT = USER_AGENT + ";wifi or 3g;dlna or woon";
	
	/**
	 * These capability tokens are instance fields and are matched as substrings of the upper-cased
	 * USER_CAP value by containCapString.
	 */
	public String LIMIT_ALL_PLAY = "HX_N_ALL_P";
	public String LIMIT_LIVE_PLAY = "HX_N_LIVE_P";
	public String LIMIT_WOON_PLAY = "HX_N_WOON";
	/**
	 * M3U8 is preferred until a caller switches to TS through setPriorityMimeType.
	 */
	private String priorityMimeType = MIMETYPE_M3U8;
	
	/**
	 * Product names compared case-insensitively with PRODUCT_NAME in isSupportedHdChannel. A match
	 * marks HD .ts and .hjm paths as unsupported.
	 */
	private String[] notSupportedHdchannelModel = new String[]{
		"FVP-4000T",
		"FVP4000T"
	};
	
	//HACK. Pause, Seek not supported recording
	private String[] notSupportedRecordingsSeekPauseModel = new String[]{
		"HMS-1000T"
	};
	
	/**
	 * Products listed here make isSeekByStop return true.
	 */
	private String[] seekByStopModel = new String[]{
		"HMS-1000S"
	};
	
	public String appVersion;
	/**
	 * Holds whatever service item the caller last stored. The class itself never reads it.
	 */
	private HuServiceItemData mLiveSvcData = null;
	
	public HuLiveTvSettings() {
		init();
	}
	
	public String getAppVersion() {
		return appVersion;
	}
	
	public void setAppVersion(String appVersion) {
		this.appVersion = appVersion;
	}

	/**
	 * Lazily creates the shared instance under the class lock. The first call therefore loads the
	 * settings file.
	 */
	public static synchronized HuLiveTvSettings getInstance() {
		if (null == mLiveTvSettingsInstance) {
			mLiveTvSettingsInstance = new HuLiveTvSettings();
		}
		return mLiveTvSettingsInstance;
	}
	
	/**
	 * Returns false only when DLNA is not connected and the capability string contains either the
	 * all-play or the live-play limit token. A connected DLNA session overrides both limits.
	 */
	public boolean getExternalPlayBack() {
		if(!HuDlna.getInstance().isConnected()
				&& (containCapString(LIMIT_ALL_PLAY)
				|| containCapString(LIMIT_LIVE_PLAY))) {
			return false;
		}
		return true;
	}
	
	public boolean isEnabledWOON() {
		return !containCapString(LIMIT_WOON_PLAY);
	}
	
	public boolean isDisabledIPEPG() {
		return containCapString(LIMIT_N_EPG);
	}
	
	/**
	 * Upper-cases the stored capability string and checks it for a substring. For example,
	 * "hx_n_woon,hx_cl:5" contains HX_N_WOON. A missing USER_CAP counts as no limits.
	 */
	private boolean containCapString(String cap) {
		String getCap = getValue(HuLiveTvSettings.ITEM_NAME_USER_CAP);
		if(null == getCap){
			return false;
		}
		if(getCap.toUpperCase().contains(cap)) {
			return true;
		}else {
			return false;
		}
	}
	
	public String getPriorityMimeType() {
		return priorityMimeType;
	}

	public void setPriorityMimeType(String priorityMimeType) {
		this.priorityMimeType = priorityMimeType;
	}
	
	/**
	 * Matches "video/ts" case-insensitively. Calling this after priorityMimeType has been set to
	 * null would throw.
	 */
	public boolean isPriorityMimeType_TS() {
		if(priorityMimeType.equalsIgnoreCase(MIMETYPE_TS))
			return true;
		
		return false;
	}
	
	/**
	 * Writes factory defaults through the singleton one key at a time. Each value that differs
	 * from the stored one rewrites the whole file, so on a fresh file every line here causes a
	 * save. The empty-string and "0" defaults replace any earlier stored values.
	 */
	public static synchronized void loadHardCodingDefaultValues() {
		
		HuLiveTvSettings.getInstance().setValue(HuLiveTvSettings.ITEM_NAME_USER_CAP, "");
		HuLiveTvSettings.getInstance().setValue(HuLiveTvSettings.ITEM_NAME_WIZARD_COMPLETE, false);
		
		HuLiveTvSettings.getInstance().setValue(HuLiveTvSettings.ITEM_NAME_DMS_IP, "");
		HuLiveTvSettings.getInstance().setValue(HuLiveTvSettings.ITEM_NAME_DMS_UDN, "");
		HuLiveTvSettings.getInstance().setValue(HuLiveTvSettings.ITEM_NAME_DMR_UDN, "");
		HuLiveTvSettings.getInstance().setValue(HuLiveTvSettings.ITEM_NAME_MAC, "");
		
		HuLiveTvSettings.getInstance().setValue(HuLiveTvSettings.ITEM_NAME_USER_GUIDE, false);
		HuLiveTvSettings.getInstance().setValue(HuLiveTvSettings.ITEM_NAME_PRODUCT_NAME, "");

		HuLiveTvSettings.getInstance().setValue(HuLiveTvSettings.ITEM_NAME_PAIRING_PASSWORD, "");
		HuLiveTvSettings.getInstance().setValue(HuLiveTvSettings.ITEM_NAME_PAIRING_ID, "");
		HuLiveTvSettings.getInstance().setValue(HuLiveTvSettings.ITEM_NAME_PAIRING_COMPLETE, false);
		
		//RP Login Default Value
		HuLiveTvSettings.getInstance().setValue(HuLiveTvSettings.ITEM_NAME_RP_LOGIN_ID, "");
		HuLiveTvSettings.getInstance().setValue(HuLiveTvSettings.ITEM_NAME_RP_LOGIN_PASSWORD, "");
		
		//Save LiveTV Info
		HuLiveTvSettings.getInstance().setValue(HuLiveTvSettings.ITEM_NAME_LIVETV_LAST_CHANNEL_NUMBER, "0");
		HuLiveTvSettings.getInstance().setValue(HuLiveTvSettings.ITEM_NAME_LIVETV_LAST_CHANNEL_NAME, "");
		HuLiveTvSettings.getInstance().setValue(HuLiveTvSettings.ITEM_NAME_LIVETV_LAST_CHANNEL_EVENTNAME, "");
		HuLiveTvSettings.getInstance().setValue(HuLiveTvSettings.ITEM_NAME_LIVETV_LAST_CHANNEL_URI, "");
		HuLiveTvSettings.getInstance().setValue(HuLiveTvSettings.ITEM_NAME_LIVETV_LAST_CHANNEL_ARRAY_INDEX, "0");
		HuLiveTvSettings.getInstance().setValue(HuLiveTvSettings.ITEM_NAME_LIVETV_LAST_SERVICE_GROUP, HuChannelListGroup.eChlistGroup_Tv.getTypeValue());
		HuLiveTvSettings.getInstance().setValue(HuLiveTvSettings.ITEM_NAME_LIVETV_LAST_SERVICE_HANDLE, "0");
		HuLiveTvSettings.getInstance().setValue(HuLiveTvSettings.ITEM_NAME_LIVETV_HMS_LIVE_SERVICE_HANDLE, "0");
		
		//DLNA ChannelList Save
		HuLiveTvSettings.getInstance().setValue(HuLiveTvSettings.ITEM_NAME_DLNA_IS_CHANNELLIST_SAVED, false);
		
		// My Profile
		HuLiveTvSettings.getInstance().setValue(ITEM_NAME_SETTINGS_MYPROFILE_ACCOUNT_EMAIL, "");
		HuLiveTvSettings.getInstance().setValue(ITEM_NAME_SETTINGS_MYPROFILE_ACCOUNT_PASSWORD, "");
		
		HuLiveTvSettings.getInstance().setValue(HuLiveTvSettings.ITEM_NAME_SETTINGS_MYPROFILE_ACCOUNT_AUTO_SIGN, true);
		HuLiveTvSettings.getInstance().setValue(HuLiveTvSettings.ITEM_NAME_SETTINGS_MYPROFILE_ACCOUNT_SHOW_PW, true);
		
		HuLiveTvSettings.getInstance().setValue(ITEM_NAME_SETTINGS_MYPROFILE_REGISTERED_DEVICE_NAME, "");
		HuLiveTvSettings.getInstance().setValue(ITEM_NAME_SETTINGS_MYPROFILE_REGISTERED_DEVICE_IP, "");
		HuLiveTvSettings.getInstance().setValue(ITEM_NAME_SETTINGS_MYPROFILE_REGISTERED_DEVICE_STATE, "");
		
		HuLiveTvSettings.getInstance().setValue(ITEM_NAME_SETTINGS_SYSTEM_MESSAGE_NOTIFICATION_TIME, "-1");
		HuLiveTvSettings.getInstance().setValue(ITEM_NAME_SETTINGS_SYSTEM_CHANNEL_LIST_UPDATE_DATE, "");
		
		//Helps 
		HuLiveTvSettings.getInstance().setValue(CURRENT_VERSION, "HMALG-1.x.x");
		HuLiveTvSettings.getInstance().setValue(HuLiveTvSettings.ITEM_NAME_USER_GUIDE_LIVETV, "");
		
		//ChannelList
		HuLiveTvSettings.getInstance().setValue(HuLiveTvSettings.ITEM_NAME_CHANNELLIST_LAST_LIST_MODE, CHANNELLIST_TEXT_MODE);
		
		HuLiveTvSettings.getInstance().setValue(ITEM_NAME_SETTINGS_HIDDEN_MYHUMAX_SERVER, "www");
	}
	
	/**
	 * APP_DATA_DIR must be set before the first getInstance call, or the settings go to the fixed
	 * default path.
	 */
	private void init() {
		
		if(HuLiveTvAppMainActivity.APP_DATA_DIR != null) {
			LIVETVAPP_SETTINGS_FILE = 
				HuLiveTvAppMainActivity.APP_DATA_DIR + File.separator + LIVETVAPP_SETTINGS_FILE_NAME;
		}
		
		mLiveTvPropertyFile = new File(LIVETVAPP_SETTINGS_FILE);
		mLiveTvProperty = new Properties();
		
		try {
			// Creates an empty file on first run so that the input stream below can open it.
			if(!mLiveTvPropertyFile.exists()) {
				mLiveTvPropertyFile.createNewFile();
			}
			
			mLiveTvFis = new FileInputStream(mLiveTvPropertyFile);
			// Opened in append mode. saveToFile deletes and recreates the file before every store,
			// so appending never duplicates entries.
			mLiveTvFos = new FileOutputStream(mLiveTvPropertyFile, true);
			mLiveTvProperty.load(mLiveTvFis);
		} catch (Exception e) {
			// On any failure the Properties object stays empty, and later getValue calls return
			// null.
			e.printStackTrace();
			Log.e(null, "can't create livetv settings: " + e.getMessage());
		}
		
		// Produces a string like "Android 4.0.3;brand;model" from the release, brand and model in
		// android.os.Build.
		USER_AGENT = String.format("Android %s;%s;%s", Build.VERSION.RELEASE, Build.BRAND, Build.MODEL);	
		Log.d(null, "USER_AGENT:" + USER_AGENT);
	}
	
	/**
	 * Walks the interfaces in the order the system lists them and returns the first non-loopback
	 * IPv4 address as dotted text. Returns null when there is no such address or when enumeration
	 * throws SocketException.
	 */
	public String getLocalIpAddress() {
	    try {
	        for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en != null && en.hasMoreElements();) {
	            NetworkInterface intf = en.nextElement();
	            for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements();) {
	                InetAddress inetAddress = enumIpAddr.nextElement();
	                if (!inetAddress.isLoopbackAddress() && (InetAddressUtils.isIPv4Address(inetAddress.getHostAddress()))) {
	                    // Formatter.formatIpAddress reads its int with the lowest byte first, so
	                    // the bytes are packed in that order to keep the dotted text in the usual
	                    // order.
	                    return Formatter.formatIpAddress(byteArrayToInt(inetAddress.getAddress(), 0));
	                }
	            }
	        }
	    } catch (SocketException e) {
	    	e.printStackTrace();
	    }
	    return null;
	}
	
	/**
	 * Packs four bytes starting at offset into an int, with the lowest byte first. For example,
	 * bytes 192,168,1,5 give 0x0501A8C0, which formatIpAddress prints as 192.168.1.5. Returns -1
	 * for a null array or for fewer than four bytes past offset.
	 */
	public static final int byteArrayToInt(byte [] b, int offset) {
		if(b == null || b.length - offset < 4) return -1;
	    return (b[offset + 3] & 0xFF) << 24 | (b[offset + 2] & 0xFF) << 16 | (b[offset + 1] & 0xFF) << 8 | (b[offset + 0] & 0xFF) << 0;

	} 
	
	public void setUSER_AGENT_EXT() {
		String userAgent = USER_AGENT;
		String myIp = getLocalIpAddress();
		String networkType = null;
		String externalPaybackType = null;
		
		boolean isDlnaConnected = HuDlna.getInstance().isConnected();
		boolean isWOONConnected = HuWoon.getInstance().isLogin();
		
		switch(HuSystemMonitor.getType(HuActivity.getCurrentHuActivity())) {
		case 1: // mobile network
			networkType = "3g";
			break;
		case 2: // wifi network
			networkType = "wifi";
			break;
		default:
			networkType = "none";
			break;
		}
		
		// DLNA takes precedence, so WOON is reported only when DLNA is not connected.
		if(isDlnaConnected) {
			externalPaybackType ="dlna";
		}else if(isWOONConnected) {
			externalPaybackType ="woon";
		}else {
			externalPaybackType ="none";
		}
		
		USER_AGENT_EXT = String.format("%s;%s;%s;%s", myIp, userAgent, networkType, externalPaybackType);
		Log.d(null, "USER_AGENT_EXT:" + USER_AGENT_EXT);
	}
	
	/**
	 * Returns the class-load placeholder until setUSER_AGENT_EXT has run at least once.
	 */
	public String getUSER_AGENT_EXT() {
		Log.d(null, "USER_AGENT_EXT:" + USER_AGENT_EXT);
		return USER_AGENT_EXT;
	}

	/**
	 * Ignores a null key, and treats a null value as a delete that saves only if the key existed.
	 * Any other value is put into memory, and the file is rewritten only when the value is new or
	 * changed, so setting "wifi" twice saves once.
	 */
	public void setValue(String key, String value) {		
		
		if(key == null) {
			Log.e(null, "key can't be null !!");
			return;
		}
		// a null value clears the key
		if(value == null) {
			if(mLiveTvProperty.remove(key) != null) {
				saveToFile();
			}
			return;
		}
		String beforeValue = getValue(key);
		if(beforeValue == null || ( beforeValue != null && ! beforeValue.equals(value)) ) {
			// The flag is static and is cleared right after the save, so each call decides the
			// save only from its own comparison.
			mLiveTvSettingsSaveFlag = true;
		}
		mLiveTvProperty.setProperty(key, value);
		if(mLiveTvSettingsSaveFlag) {
			saveToFile();
			mLiveTvSettingsSaveFlag = false;
		}
	}
	
	/**
	 * Stores the value as the text "true" or "false", so getValue returns that text, and it saves
	 * only when that text differs from the stored one. Unlike the String overload, this has no
	 * null-key check, and Properties rejects null keys.
	 */
	public void setValue(String key, boolean value) {
        String beforeValue = getValue(key);
        if(beforeValue == null || ( beforeValue != null && ! beforeValue.equals(Boolean.toString(value))) ) {
            mLiveTvSettingsSaveFlag = true;
        }
        mLiveTvProperty.setProperty(key, Boolean.toString(value));
        if(mLiveTvSettingsSaveFlag) {
            saveToFile();
            mLiveTvSettingsSaveFlag = false;
        }
	}
	
    public String getValue(String key) {
		String value = mLiveTvProperty.getProperty(key);
		return value;
	}

	/**
	 * Closes both streams, deletes the file and recreates it empty, then stores every property
	 * through a fresh append stream. The header comment is the current time formatted as
	 * yyyyMMddHHmmss. The input stream is reopened only so that later calls have one to close.
	 * Failures are logged and the in-memory values stay as they are.
	 */
	public synchronized void saveToFile() {
		try {
			
			Date date = new Date();			
			String stringDate = new SimpleDateFormat("yyyyMMddHHmmss").format(date.getTime());
			if(mLiveTvFis != null) mLiveTvFis.close();
			if(mLiveTvFos != null) mLiveTvFos.close();
			mLiveTvPropertyFile.delete();
			mLiveTvPropertyFile.createNewFile();
			mLiveTvFis = new FileInputStream(mLiveTvPropertyFile);
			mLiveTvFos = new FileOutputStream(mLiveTvPropertyFile, true);			
			mLiveTvProperty.store(mLiveTvFos, stringDate);
			
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(null, "fail to save settings: " + e.getMessage());
		}
	}

	public boolean isWatchbleButtonAble() {
		
		// True only for exactly one tuner. When the capability string has no tuner token, the
		// count defaults to 4, which gives false.
		if(tunerCount() == 1) {
			return true;
		}
		
		return false;
	}
	
	public int tunerCount() {
		
		return getItemNumberInCap(ITEM_TUNER_IN_CAP, 4);
	}
	
	public int clNumber() {
		return getItemNumberInCap(ITEM_CL_IN_CAP, 5);
	}

	/**
	 * Splits USER_CAP on commas and parses the digits after the first colon of each token that
	 * contains the item name, with spaces removed. For example, "HX_CL:3, HX_TUNER: 2" gives 2 for
	 * HX_TUNER. A later matching token overrides an earlier one.
	 */
	private int getItemNumberInCap(String item, int defaultNumber) {
		StringTokenizer defaultToken;	
		String cap;
		
		try {
			cap = getInstance().getValue(ITEM_NAME_USER_CAP);
			defaultToken = new StringTokenizer(cap, ",");
			
			while (defaultToken.hasMoreElements()) {	
				
				String token = defaultToken.nextToken();
				if (token.toUpperCase().contains(item)) {
					// A token with no colon or with a non-numeric part throws here. The value from
					// an earlier match, or the default, is then returned after logging.
					defaultNumber = Integer.parseInt(token.split(":")[1].replace(" ", ""));
				}
			}
		}catch(Exception e) {
			Log.e(null, "Can't get Item(" + item + ") Number In Cap, User Cap == " +
					getInstance().getValue(ITEM_NAME_USER_CAP));
		}
		
		return defaultNumber;
	}
	
	public boolean isSupportedHdChannel(String path) {
		//only .ts and .hjm paths need to be checked
		if( path == null || (! (path.toLowerCase().contains(".ts") || path.toLowerCase().contains(".hjm") ) ) ) {
			return true;
		}
		
		String productName = getInstance().getValue(ITEM_NAME_PRODUCT_NAME);

		//Not supported HD Channel Model
		for(String model : notSupportedHdchannelModel ) {
			if(model.equalsIgnoreCase(productName))
				return false;
		}
		
		int cpuCoreNumber = getNumCores();
		Log.d("HuLiveTvSettings", "processors : " + cpuCoreNumber);
		// The getNumCores fallback of 1 also lands here, so an unreadable CPU directory disables
		// HD for these paths.
		if(cpuCoreNumber < 4)
			return false;
		
		return true;
	}

	//If unsupported, Recordings Pause, Seek not working.
	public boolean isSupportedRecordingsSeekPause() {
		// The product name comes from stored settings. When it is absent, the comparison with null
		// is false and the method returns true.
		String productName = getInstance().getValue(ITEM_NAME_PRODUCT_NAME);
		
		//Not supported Recordings Seek/Pause Model
		for(String model : notSupportedRecordingsSeekPauseModel ) {
			if(model.equalsIgnoreCase(productName))
				return false;
		}
		
		return true;
	}
	
	//Play Seek by Stop and start
	public boolean isSeekByStop() {
		String productName = getInstance().getValue(ITEM_NAME_PRODUCT_NAME);
		
		for(String model : seekByStopModel ) {
			if(model.equalsIgnoreCase(productName))
				return true;
		}
		
		return false;
	}
	
	/**
	 * Counts entries named cpu followed by digits, such as cpu0 to cpu3, in the sysfs CPU
	 * directory. Entries like cpufreq are skipped because the pattern must match the whole name.
	 */
	private int getNumCores() {
	    //Private Class to display only CPU devices in the directory listing
	    class CpuFilter implements FileFilter {
	        @Override
	        public boolean accept(File pathname) {
	            //Check if filename is "cpu", followed by a number
	            if(Pattern.matches("cpu[0-9]+", pathname.getName())) 
	                return true;
	            return false;
	        }
	    }
	
	    // If listFiles returns null, the length access throws, and the catch returns 1.
	    try {
	        //Get directory containing CPU info
	        File dir = new File("/sys/devices/system/cpu/");
	        //Filter to only list the devices we care about
	        File[] files = dir.listFiles(new CpuFilter());
	        //Return the number of cores (virtual CPU devices)
	        return files.length;
	    } catch(Exception e) {
	        //Default to return 1 core
	        return 1;
	    }
	}

	public HuServiceItemData getLiveSvcData() {
		return mLiveSvcData;
	}

	public void setLiveSvcData(HuServiceItemData svcData) {
		this.mLiveSvcData = svcData;
	} 
}
