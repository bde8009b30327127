/*
 * Sends tuner channel-list requests to a HuDlnaTunerActionMgr and turns their asynchronous results
 * into Handler messages for the caller. Each instance builds and starts its own manager with a
 * background thread, so getInstance hands out one shared manager. The result callbacks run on the
 * thread that delivers the DMC browse response, and only the Handler message carries the outcome
 * back to the caller's thread.
 */
package com.welvavik.meta.dlna.tuner;

import android.os.Handler;
import android.os.Message;

import com.welvavik.app.activity.HuActivity;
import com.welvavik.hlib.error.HuError;
import com.welvavik.hlib.log.Log;
import com.welvavik.mobile.livetv.data.channellist.HuPullParser;
import com.welvavik.mobile.livetv.data.channellist.HuServiceData;

public class HuDlnaTuner {
	public static final String TAG = "HuDlnaTuner";
	private static HuDlnaTuner mHuDlnaTuner;

	private HuDlnaTunerActionMgr mDlnaTunerActionMgr = null;
	public static synchronized HuDlnaTuner getInstance() {
		if (mHuDlnaTuner == null) {
			mHuDlnaTuner = new HuDlnaTuner();
		}
		return mHuDlnaTuner;
	}

	public HuDlnaTuner() {
		init();
	}

	private void init() {
		mDlnaTunerActionMgr = new HuDlnaTunerActionMgr();
		mDlnaTunerActionMgr.init();
	}


	public String tunerObjectId() {
		return mDlnaTunerActionMgr.tunerObjectId();
	}


	/**
	 * Requests every child of the tuner object on the given server; the handler gets the end
	 * message only when the result is ERR_OK, so a failed or empty browse sends nothing.
	 */
	public void loadAllTunerData(String dlnaDmsUDN, final Handler loadHandler) {

		Log.i(TAG, "(+)");
		mDlnaTunerActionMgr.action(HuDlnaTunerActionData.ACTION_TYPE_REQUEST_ALL_TUNNER_DATA, dlnaDmsUDN, new HuDlnaTunerActionResultReceived() {
			@Override
			public void onActionResultReceived(HuError result, Object obj) {
				if (result == HuError.ERR_OK) {
					// The pure browse path delivers the XML string, while the invoke path reports
					// ERR_OK with null after filling the shared service data itself, so a null obj
					// is expected here.
					if (obj != null) {
						HuPullParser.loadToServiceData((String)obj, null);
						HuServiceData serviceData = HuActivity.getServiceData();
						if (serviceData != null) {
							serviceData.saveXmlToFile((String)obj); //Add xml save
						}
					}

					// MSG_INIT_DLNA_CHANNEL_END
					loadHandler.sendEmptyMessage(553648640);
				}
			}
		});
		Log.i(TAG, "(-)");
	}

	/**
	 * Browses the metadata of the single object whose id is passed as observer; unlike
	 * loadAllTunerData, a message is always sent, with arg1 holding the HuError ordinal and obj a
	 * fresh HuServiceData that stays empty on failure.
	 */
	public void loadTunerData(String dlnaDmsUDN, String observer, final Handler loadHandler) {

		Log.i(TAG, "(+)");
		mDlnaTunerActionMgr.action(HuDlnaTunerActionData.ACTION_TYPE_REQUEST_ONE_TUNNER_DATA, dlnaDmsUDN, observer, new HuDlnaTunerActionResultReceived() {
			@Override
			public void onActionResultReceived(HuError result, Object obj) {
				HuServiceData serviceData = new HuServiceData();
				// MSG_LOAD_DLNA_CHANNEL_DATA_END
				Message msg = loadHandler.obtainMessage(973078533);
				if (result == HuError.ERR_OK) {
					if (obj != null) {
						HuPullParser.loadToServiceData((String)obj, serviceData);
					}
				}

				msg.arg1 = result.ordinal();
				msg.obj = serviceData;
				loadHandler.sendMessage(msg);
			}
		});
		Log.i(TAG, "(-)");
	}

}
