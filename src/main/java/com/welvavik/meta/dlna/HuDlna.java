/*
 * Keeps one DLNA helper holding server and renderer lists, built by init and reached through
 * getInstance. updatePairedDeviceInfo polls on a background thread for the saved server UDN,
 * stores that server's IP and name in live TV settings, then starts updateRendererUdn.
 * updateRendererUdn polls for a renderer at that same IP and saves its UDN. Both report to the
 * caller's Handler with one fixed what code, and arg1 tells found from not found and DMS from DMR.
 */
package com.welvavik.meta.dlna;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.widget.Toast;

import com.pelvezo.mxlib.common.data.core.DEVICE_TINY;
import com.welvavik.app.activity.HuActivity;
import com.welvavik.hlib.iputil.HuIpUtil;
import com.welvavik.hlib.log.Log;
import com.welvavik.meta.error.HuMetaError;
import com.welvavik.mobile.livetv.settings.HuLiveTvSettings;
import com.caltelix.App;
import com.caltelix.data.dlna.DlnaRendererList;
import com.caltelix.data.dlna.DlnaServer;
import com.caltelix.data.dlna.DlnaServerList;

public class HuDlna {

	private static HuDlna mHuDlna = null;
	/**
	 * Polling budget in milliseconds; each pass adds 500.
	 */
	private final int WAITING_TIME_FOR_PAIRING_DEVICE = 5000;
	
	private DlnaServerList mDlnaServerList = null;
	private DlnaRendererList mDlnaRendererList = null;
	
	private boolean mIsConnected = false;
	/**
	 * Cached copy of the DMS_UDN setting.
	 */
	private String mSelectedDmsUdn = null;
	
	public static final int SAME_DEVICE_FOUND_DMS = 1;
	public static final int SAME_DEVICE_NOT_FOUND_DMS = 2;
	public static final int SAME_DEVICE_FOUND_DMR = 3;
	public static final int SAME_DEVICE_NOT_FOUND_DMR = 4;	
	
	public HuDlna() {
	}
	

	public static HuMetaError init(final Activity activity) {

		// AppLibData
		if (App.common == null) {
			App.common = new App();
			App.common.initialize(activity);
		}
		App.common.setCurrentActivity(activity);

		// Each call replaces the instance, so earlier lists and the connected flag are dropped.
		mHuDlna = new HuDlna();
		mHuDlna.initDlnaData();
		
		return HuMetaError.ERR_META_OK;
	}
	
	private void initDlnaData() {
		mDlnaServerList = new DlnaServerList();
		mDlnaServerList.refreshData();	
		
		mDlnaRendererList = new DlnaRendererList();
		mDlnaRendererList.reload();
	}
	
	public static HuDlna getInstance() {
		if(mHuDlna == null) {
			Log.e(null, "HuDlna is not initialized... CHECK INIT POINT");
			// Lazily initializes from the current HuActivity when init was never called.
			init(HuActivity.getCurrentHuActivity());
		}
		
		return mHuDlna;
	}

	public boolean isConnected() {
		return mIsConnected;
	}
	
	public void setIsConnected(boolean isConnected) {
		mIsConnected = isConnected;
	}

	public DlnaServerList getDlnaServerList() {
		return mDlnaServerList;
	}

	public DlnaRendererList getDlnaRendererList() {
		return mDlnaRendererList;
	}
	
	public void setSelectedDmsUdn(String udn) {
		mSelectedDmsUdn = udn;
		HuLiveTvSettings.getInstance().setValue("DMS_UDN", udn);
	}
	
	public String getSelectedDmsUdn() {
		// A null setting is re-read on every call until a value appears.
		if(mSelectedDmsUdn == null) {
			mSelectedDmsUdn = HuLiveTvSettings.getInstance().getValue("DMS_UDN");
		}
		
		return mSelectedDmsUdn;
	}
	
	public void updateRendererUdn(Context context, final Handler handler) {
		Thread dmrRefreshThread = new Thread(new Runnable() {
			public void run() {
				int nReloadTimes = 0;
				int nMaxWaitingMillisecond = WAITING_TIME_FOR_PAIRING_DEVICE;
				String dmrUdn = null;
				
				// Counts milliseconds, not tries: 5000 / 500 allows up to 10 checks, the last
				// after 4500 ms of sleeping.
				while (nReloadTimes < nMaxWaitingMillisecond) {
					dmrUdn = getRendererUdn();
					if(dmrUdn != null) {
						HuLiveTvSettings.getInstance().setValue("DMR_UDN", dmrUdn);
						break;
					}
					// Reloads before sleeping so the next check sees fresh renderers.
					mDlnaRendererList.reload();
					SystemClock.sleep(500);
					nReloadTimes = nReloadTimes + 500;
				}
				
				Log.d(null, "updateRendererUdn dmrUdn:" + dmrUdn);
				if(handler != null) {			
					Message msg = handler.obtainMessage();
					msg.what = 956301314;
					if(dmrUdn != null) {
						msg.arg1 = SAME_DEVICE_FOUND_DMR;
					} else {
						msg.arg1 = SAME_DEVICE_NOT_FOUND_DMR;
					}
					handler.sendMessage(msg);
				}
			}
		});

		dmrRefreshThread.start();
	}
	
	private String getRendererUdn() {
		String myDmsIp = HuLiveTvSettings.getInstance().getValue("DMS_IP");
		
		if(myDmsIp == null) {
			return null;
		}
				
		// The saved IP and each renderer's location URL both pass through getPureIPAddress before
		// comparison; the first match wins.
		myDmsIp= HuIpUtil.getPureIPAddress(myDmsIp);				
		for(int i = 0; i < mDlnaRendererList.getCount(); i++) {
			DEVICE_TINY device = mDlnaRendererList.getDevice(i);
			if(device != null && device.szLocationURL != null) {
				String rdrIp = HuIpUtil.getPureIPAddress(device.szLocationURL);
				if(true == myDmsIp.equals(rdrIp)) {						
					return device.szUDN;
				}
			}
		}
		return null;
	}
	
	public void updatePairedDeviceInfo(final Context context, final Handler handler) {
		Thread thread = new Thread(new Runnable() {
			public void run() {
				DlnaServerList dlist = mDlnaServerList;
				if(dlist == null) {
					Toast.makeText(context, "ERR: can't find dlna servers", Toast.LENGTH_SHORT).show();
				} else {
					int nReloadTimes = 0;
					// Twice the renderer budget: 10000 ms, up to 20 checks 500 ms apart.
					int nMaxWaitingMillisecond = WAITING_TIME_FOR_PAIRING_DEVICE*2;
					while (nReloadTimes < nMaxWaitingMillisecond) {
						String myDmsUdn = getSelectedDmsUdn();
						// With no saved UDN the loop stops at once and falls through to the
						// not-found message.
						if(myDmsUdn == null) {
							Log.e(null, "can't find last dms udn");
							break; 
						} else {
							// On a match the renderer search runs on its own thread, so the caller
							// may get both a DMS and a DMR message.
							if(renewLastDmsIp(myDmsUdn) == true) {
								updateRendererUdn(context, handler);
								mIsConnected = true;
								
								if(handler != null) {
									Message msg = handler.obtainMessage();
									msg.what = 956301314;
									msg.arg1 = SAME_DEVICE_FOUND_DMS;
									handler.sendMessage(msg);
								}
								
								// Returning here skips the not-found message below.
								return;
							}
						}
						
						mDlnaServerList.refreshData();
						SystemClock.sleep(500);
						nReloadTimes = nReloadTimes + 500;
					}
				}
				
				if(handler != null) {			
					Message msg = handler.obtainMessage();
					msg.what = 956301314;
					msg.arg1 = SAME_DEVICE_NOT_FOUND_DMS;
					handler.sendMessage(msg);
				}
			}
			
			
			// Takes the first server with non-null ip and ID whose ID equals the UDN, saving its
			// ip as DMS_IP and its name as the device name setting.
			private boolean renewLastDmsIp(String myDmsUdn) {
				for(int i = 0; i < mDlnaServerList.getCount(); i++) {
					DlnaServer server = (DlnaServer)mDlnaServerList.getItem(i);
					if(server != null && server.ip != null && server.ID != null) {
						if(true == server.ID.equals(myDmsUdn)) {
							HuLiveTvSettings.getInstance().setValue("DMS_IP", server.ip);
							HuLiveTvSettings.getInstance().setValue("SETTINGS_MYPROFILE_REGISTERED_DEVICE_NAME", server.name);
							return true;
						}
					}
				}
				return false;
			}
		});
		
		thread.start();
	}
}
