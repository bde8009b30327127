/*
 * Holds one shared set of app-wide objects and flags. initialize starts the DLNA service, stores
 * the given activity as the current context, then builds the font, timer, preferences, Wi-Fi
 * receiver, DLNA helpers, renderer list and follow manager. AppFont, AppPreference and AppReceiver
 * reach these through the static common field. AppReceiver and AppPreference write their results
 * back into the public flags here, and setCurrentActivity swaps the context those helpers read
 * later. The class also carries folder helpers and a builder for escaped DIDL-Lite metadata.
 */
package com.caltelix;

import android.app.Activity;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;

import com.caltelix.data.BaseList;
import com.caltelix.data.dlna.DlnaRendererList;
import com.caltelix.data.follow.SaveFollowManager;
import com.caltelix.data.woon.WoonManager;
import com.caltelix.dlna.DlnaService;
import com.caltelix.dlna.DlnaStatus;
import com.caltelix.dlna.DmcService;
import com.caltelix.dlna.PushServer;

import java.io.File;
import java.util.Calendar;

import org.apache.commons.lang.StringEscapeUtils;

public class App {
	/**
	 * AppFont, AppPreference and AppReceiver read this. AppPreference is built inside initialize
	 * and dereferences it there, so it must already hold this instance before initialize runs.
	 * AppReceiver alone checks it for null.
	 */
	public static App common = null;
	public Context mContext	= null;
	public Activity mActivity = null;
	
	public DlnaService dlnaService;
	public DlnaStatus dlnaStatus;
	public DmcService dmcService;
	public WoonManager woonManager;
	
	public PushServer pushServer;
	public AppFont mFont;
	public AppTimer mTimer;
	public AppReceiver mReceiver;
	public AppPreference mPreference;
	public DlnaRendererList mRendererList;
	public ItemMediaType itemMediaType;
	public BaseList mCurrentList;
	public SaveFollowManager mFollowMgr;
	
	public boolean is3g 				= false;
	public boolean isWifi				= false;
	public boolean isInternalNetwork	= false;
	public boolean use3g 				= false;
	public boolean isTranscoding 		= false;
	public boolean isHomeBtnLeave 		= false;
	public boolean IS_TV_RESET_BTN		= false;
	public boolean CLICK_RESET_BTN		= false;
	public boolean IS_INFO_VISIBLE		= false;
	
	public String TAG					= "woon";
	public final int MENU_HIDE_TIME 	= 7000;
	public String deviceID = null;
	public int DEVICE_SDK_VERSION = 0;
	public String defaultPath 			= null;
	public String internalPath 			= null;
	
	public Handler mThumbnailHandler 		= null;
	private Context thumbnailCtx 			= null;
	/**
	 * App 구동 시 Service 시작
     */
	public void startService() {
		DlnaService.start();
	}
	public void stopService() {
		DlnaService.stop();
	}
	
	/**
	 * Order matters here. mActivity and mContext are set before AppPreference and the receiver
	 * registration use the context. internalPath is set before the follow manager's file path is
	 * built from it, and mActivity before getDeviceID reads its content resolver.
	 */
	public void initialize(Activity activity) {
		startService();
		mActivity = activity;
		mContext = mActivity;
		internalPath = mContext.getFilesDir().getAbsolutePath() + File.separator;
		mFont = new AppFont();
		
		mTimer = new AppTimer();
		mPreference = new AppPreference(mContext);
		mPreference.loadShared(mContext);
		mReceiver = new AppReceiver();
		mContext.getApplicationContext().registerReceiver(mReceiver, new IntentFilter("android.net.wifi.WIFI_STATE_CHANGED"));
		dlnaStatus = new DlnaStatus();
		dmcService = new DmcService();
		woonManager = new WoonManager();
		pushServer = new PushServer();
		mRendererList = new DlnaRendererList();
		mRendererList.reload();
		
		startThumbnailMgr();
		startThumbnailHandler();
		
		itemMediaType = new ItemMediaType();
		
		createFolder("/mnt/sdcard/appvendor/log/");		
		
		deviceID = getDeviceID();
		DEVICE_SDK_VERSION = getDeviceSDKVersion();
		mFollowMgr = new SaveFollowManager(internalPath+"SaveRelay.ser" , 2, 10);
				
	}

	@Override
	public void finalize() throws Throwable {
		DmcService.finalized();
		dmcService = null;
		DlnaService.stop();
		
		super.finalize();
	}
	
	public void setCurrentActivity(Activity activity) {
		mActivity = activity;
		mContext = mActivity;
	}
	
	public void setThumbnailContext(Context context) {
		thumbnailCtx = context;
	}
	
	public void startThumbnailMgr() {
		Log.e(TAG, "removed");
	}
	
	public void startThumbnailHandler() {
		Log.e(TAG, "removed");
	}
	
	/**
	 * The first mkdir only succeeds if the parent exists, so an existing directory or file stops
	 * here. Otherwise the loops walk destFile up through getParent until some mkdir succeeds and
	 * then retry the target. They give up when a component is a file or no parent is left.
	 */
	private void createFolder(String downPath)
	{
		File dir = new File(downPath);
		
		if(!dir.exists())
        {
			dir.mkdir(); // 폴더 없으면 생성
        }
		
		if( dir.isDirectory() == true )
		{	
			return;
		}
		else if( dir.isFile() == true )	
		{
			return;
		}
		else
		{
			File destFile = dir;
			
			// 상위 폴더부터 차례로 생성
			while (!dir.mkdir()) 
			{
				while (!destFile.mkdir())
				{
					if (destFile.isFile()) 
					{
						return;
					}
					String tmpPath = destFile.getParent();
					if( tmpPath == null ) {
						return;
					}
					destFile = new File(tmpPath);
				}
			}
		}
	}
	
	/**
	 * Deletion is depth-first: files are removed, anything else is recursed into, and the folder
	 * goes last because a non-empty directory cannot be deleted. listFiles gives null for a
	 * non-directory or an I/O error, and then only folder.delete() runs. Failed deletes are
	 * ignored.
	 */
	public void deleteFolder(File folder)
	{		
		int filesLength = 0;
		File[] files = folder.listFiles();
		
		if( files != null )
		{
			filesLength = files.length;
		}
			
		if (filesLength > 0)
		{
			for( int i = 0; i < filesLength; i++ )
			{
				if (files[i].isFile()) //파일 인경우
				{
					files[i].delete();
				}
				else
				{
					deleteFolder(files[i]); //하위폴더는 재귀적으로 삭제
				}
			}
		}
		
		folder.delete();
	}
	
	private String getDeviceID() {
		return Settings.Secure.getString( mActivity.getContentResolver(), Settings.Secure.ANDROID_ID);
	}
	
	private int getDeviceSDKVersion() {
		return Build.VERSION.SDK_INT;
	}
	
	/**
	 * Reads the device date at call time, not anything fixed at build, and formats it as yyyyMMdd.
	 * Calendar.MONTH is zero-based, so index 2 becomes 3 and is padded to "03". A day of 5
	 * likewise becomes "05".
	 */
	public String getBuildDate() {
		
		String returnStr = null;
		
		Calendar c = Calendar.getInstance();
		returnStr = String.valueOf(c.get(Calendar.YEAR));
		
		int month = c.get(Calendar.MONTH) +1;
		
		if( month < 10)
			returnStr += "0";
		
		returnStr += String.valueOf(month);
		
		int date = c.get(Calendar.DAY_OF_MONTH);
		
		if( date < 10)
			returnStr += "0";
		
		returnStr += String.valueOf(date);
		
		return returnStr;
	}
	
	/**
	 * Builds a DIDL-Lite item whose res element carries dmrURL. Type 19, 18 or 17 picks the photo,
	 * audio or video upnp:class, and any other value keeps object.item. A null or empty dlna_pn
	 * becomes "*". The head and tail are entity-escaped with escapeHtml and also left in metaStr_1
	 * and metaStr_2, while titleName is placed between them as given.
	 */
	public String createMetaString(final String dmrURL, final String titleName, final String mime, String dlna_pn, final int type) {
		String itemType = "object.item";
		String class_name = null;
		String class_UpnpClass = "</dc:title><upnp:class>";
		String class_end ="</upnp:class><res protocolInfo=\"http-get:*:";
		String class_end2 ="\">";
		String class_end3 ="</res></item></DIDL-Lite>";
		
		if(type == 19) {
			itemType = "object.item.imageItem.photo";
		}
		else if(type == 18) {
			itemType = "object.item.audioItem";
		}
		else if(type == 17) {
			itemType = "object.item.videoItem";
		}
		
		if(dlna_pn == null || dlna_pn.equals(""))	dlna_pn="*";
		
		class_end = class_end + mime +":DLNA.ORG_PN=" +dlna_pn+";DLNA.ORG_OP=01;" +
				"DLNA.ORG_CI=1;DLNA.ORG_FLAGS=00900000000000000000000000000000";
		
		class_name = class_UpnpClass + itemType + class_end + class_end2 + dmrURL + class_end3;
		
		metaStr_1 = "<DIDL-Lite xmlns:dc=\"http://purl.org/dc/elements/1.1/\" "
				+ "xmlns:upnp=\"urn:schemas-upnp-org:metadata-1-0/upnp/\" "
				+ "xmlns=\"urn:schemas-upnp-org:metadata-1-0/DIDL-Lite/\" "
				+ "xmlns:dlna=\"urn:schemas-dlna-org:metadata-1-0/\"><item id=\"1\" parentID=\"0\" restricted=\"1\"><dc:title>";
		metaStr_1 = StringEscapeUtils.escapeHtml(metaStr_1);
		
		metaStr_2 = StringEscapeUtils.escapeHtml(class_name);
		return metaStr_1 + titleName + metaStr_2;
		
	}
	public String metaStr_1 ="";
	public String metaStr_2 ="";
}
