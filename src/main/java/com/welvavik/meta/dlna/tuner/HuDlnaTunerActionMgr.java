/*
 * Runs tuner channel-list browses against a DLNA media server off the caller's thread. action
 * wraps its arguments in HuDlnaTunerActionData and posts them to a Handler on a background
 * HandlerThread, which starts a new TunerInvokeActionThread for each request. That worker
 * registers for DMC browse events and issues the browse through App.common.dmcService, and the
 * matching DMC callback hands the result to the request's callback. For the full list,
 * onInvokeBrowseResponse also rebuilds the shared HuServiceData, saves it and updates the live TV
 * settings. init must run before any action call.
 */
package com.welvavik.meta.dlna.tuner;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Process;

import com.pelvezo.mxlib.common.data.core.CDSOBJECT;
import com.pelvezo.mxlib.dlna.DMC;
import com.pelvezo.mxlib.dlna.data.dmc.CDS_DATA;
import com.pelvezo.mxlib.dlna.data.dmc.event.BrowseResponseParam;
import com.pelvezo.mxlib.dlna.data.dmc.event.InvokeBrowseResponseParam;
import com.pelvezo.mxlib.dlna.data.dmc.event.PureBrowseResponseParam;
import com.welvavik.app.activity.HuActivity;
import com.welvavik.config.HuConfig;
import com.welvavik.hlib.datetime.HuDateTime;
import com.welvavik.hlib.error.HuError;
import com.welvavik.hlib.log.Log;
import com.welvavik.mobile.livetv.data.channellist.HuServiceData;
import com.welvavik.mobile.livetv.data.channellist.HuServiceItemData;
import com.welvavik.mobile.livetv.settings.HuLiveTvSettings;
import com.caltelix.App;

import java.util.List;

public class HuDlnaTunerActionMgr {

	private static final String TAG = "HuDlnaTunerActionMgr";

	/**
	 * Object id of the tuner container on the server; it is used both to open the directory handle
	 * and as the parent for the child browse.
	 */
	private static final String TUNER_OBJECT_ID = "tuner";

	private volatile Looper mTunerActionMgrLooper;
	private volatile HuDlnaTunerActionMgrHandler mTunerActionMgrHandler;

	public HuDlnaTunerActionMgr() {

	}

	/**
	 * Starts a new background HandlerThread on each call; getLooper blocks until that thread's
	 * looper is ready, so the handler is usable as soon as this returns.
	 */
	public HuError init() {
		HandlerThread readThread = new HandlerThread("HuDlnaTunerActionMgrStartArgs", Process.THREAD_PRIORITY_BACKGROUND);
		readThread.start();
		mTunerActionMgrLooper = readThread.getLooper();
		mTunerActionMgrHandler = new HuDlnaTunerActionMgrHandler(mTunerActionMgrLooper);
		return HuError.ERR_OK;
	}

	/**
	 * Always returns ERR_OK because the work is only queued; real success or failure arrives
	 * through cb.
	 */
	public HuError action(int actionType, String dmsUDN, HuDlnaTunerActionResultReceived cb) {
		HuDlnaTunerActionData actionData = new HuDlnaTunerActionData(actionType, dmsUDN, cb);
		requestAction(actionData);
		return HuError.ERR_OK;
	}

	public HuError action(int actionType, String dmsUDN, String observer, HuDlnaTunerActionResultReceived cb) {
		HuDlnaTunerActionData actionData = new HuDlnaTunerActionData(actionType, dmsUDN, observer, cb);
		requestAction(actionData);
		return HuError.ERR_OK;
	}


	/**
	 * Throws NullPointerException if init has not run, because the handler field is still null.
	 */
	private void requestAction(HuDlnaTunerActionData actionData) {
		Message msg = mTunerActionMgrHandler.obtainMessage();
		// MSG_DLNATUNER_ACTION_REQUEST
		msg.what = 922746881;
		msg.obj = actionData;
		mTunerActionMgrHandler.sendMessage(msg);
	}
	public String tunerObjectId() {
		return HuDlnaTunerActionMgr.TUNER_OBJECT_ID;
	}

	public class HuDlnaTunerActionMgrHandler extends Handler {

		private static final String TAG = "HuDlnaTunerActionMgrHandler";

		public HuDlnaTunerActionMgrHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			HuError result = HuError.ERR_OK;
			// check dlna Handler
			if((msg.what & 0x37000000) == 922746880 ){
				result = processMsg(msg);					// get result
			}

			// ERR_FAIL from processMsg means the code passed the mask but has no case there, so
			// the base Handler receives it.
			if(result != HuError.ERR_OK) {					// If error occured, try next handler
				super.handleMessage(msg);
			}
		}

		private HuError processMsg(Message msg) {
			HuError result = HuError.ERR_OK;
			switch(msg.what) {
			case 922746881: // MSG_DLNATUNER_ACTION_REQUEST
				HuDlnaTunerActionData actionData = (HuDlnaTunerActionData)msg.obj;
				if (actionData != null) {
					Log.i(TAG, "MSG_DLNATUNER_ACTION_REQUEST: " + actionData.toString());
					// Each request runs on its own plain thread, so the handler thread is free for
					// the next request and two requests can run at the same time.
					new Thread(new TunerInvokeActionThread(actionData)).start();
				}
				break;


			default:
				result = HuError.ERR_FAIL;
				break;
			}
			return result;
		}

	}
	private class TunerInvokeActionThread implements Runnable, DMC.EventBrowseResponse, DMC.EventInvokeBrowseResponse,
			DMC.EventPureBrowseResponse {

		private static final String TAG = "TunerInvokeActionThread";
		/**
		 * Sent as the user object when the directory is opened; onBrowseResponse and
		 * onInvokeBrowseResponse ignore any response that does not carry it.
		 */
		private final int DLNA_ORDER = 238957;
		private final HuDlnaTunerActionData mItem;
		/**
		 * A child count of -1 from getContentObjectCount makes onBrowseResponse take TotalNumber
		 * instead and start the browse itself.
		 */
		private int mHandleTunerObject;
		private int mTunerObjectIDChildCount;
		private boolean mTunerObjectOpened = false;
		private String mDlnaDmsUDN;
		private long mTestBrowseStartTime;

		/**
		 * Registration happens here on the handler thread, so the callbacks are in place before
		 * run issues any browse.
		 */
		public TunerInvokeActionThread(HuDlnaTunerActionData item) {
			mItem = item;
			registerBrowseResponseCallbacks();
		}

		private void registerBrowseResponseCallbacks() {
			DMC.addEventBrowseResponse(this);
			DMC.addEventInvokeBrowseResponse(this);
			DMC.addEventPureBrowseResponse(this);
		}

		private void removeBrowseResponseCallbacks() {
			DMC.removeEventBrowseResponse(this);
			DMC.removeEventInvokeBrowseResponse(this);
			DMC.removeEventPureBrowseResponse(this);
		}
		
		/**
		 * Called directly from onPureBrowseResponse as well as by the garbage collector, so
		 * callback removal can run more than once.
		 */
		@Override
		protected void finalize() throws Throwable {
			removeBrowseResponseCallbacks();
			super.finalize();
		}

		@Override
		public void run() {
			processTunerAction();
		}
		private void processTunerAction() {
			switch (mItem.getActionType()) {
				case HuDlnaTunerActionData.ACTION_TYPE_REQUEST_ALL_TUNNER_DATA:
					 requestAllTunerData();
					break;
				case HuDlnaTunerActionData.ACTION_TYPE_REQUEST_ONE_TUNNER_DATA:
					invokeTunerDataBrowseMetadata();
					break;
			}
		}

		private HuError requestAllTunerData() {
			Log.i(TAG, "(+)" );
			HuError result = HuError.ERR_FAIL;

			// The do/while(false) lets each failed check break to the shared exit; a null UDN or a
			// disabled CONFIG_DLNA_CHLIST leaves the result at ERR_FAIL after the callbacks are
			// removed.
			do {
				mDlnaDmsUDN = mItem.getDmsUdn();
				if (mDlnaDmsUDN == null) {
					removeBrowseResponseCallbacks();
					break;
				}

				if (HuConfig.getHuConfig().getBoolean("CONFIG_DLNA_CHLIST") == false) {
					Log.i(TAG, "not support CONFIG_DLNA_CHLIST");
					removeBrowseResponseCallbacks();
					break;
				}

				// Releases a handle still open in this object before another one is opened.
				if (mTunerObjectOpened == true) {
					App.common.dmcService.deleteObjectCache(mHandleTunerObject);
					App.common.dmcService.closeDirectoryHandle(mHandleTunerObject);
					mTunerObjectOpened = false;
				}

				// openDirectoryHandle is given no server UDN, so the current server is set first.
				App.common.dmcService.setCurrentServer(mDlnaDmsUDN);
				mHandleTunerObject = App.common.dmcService.openDirectoryHandle(TUNER_OBJECT_ID, DLNA_ORDER, 0, "*");
				mTunerObjectOpened = true;
				mTunerObjectIDChildCount = App.common.dmcService.getContentObjectCount(mHandleTunerObject);
				Log.d(TAG,"mTunerObjectIDChildCount:" + mTunerObjectIDChildCount);

				// A positive count, for example 12, starts a pure browse of 12 children and then
				// closes the handle; 0 drops the callbacks because nothing will follow; -1 keeps
				// them so onBrowseResponse can start the browse. The result is ERR_OK in all three
				// cases.
				if (mTunerObjectIDChildCount > 0) {
					Log.d(TAG,"loadDlnaChList() - invokeBrowseChildrenWithUserData(), Count = " + mTunerObjectIDChildCount);
					invokeTunerDataBrowse();
					App.common.dmcService.closeDirectoryHandle(mHandleTunerObject);
					mTunerObjectOpened = false;
				} else if (mTunerObjectIDChildCount != -1) {
					removeBrowseResponseCallbacks();
				}

				result = HuError.ERR_OK;
			} while (false);

			Log.i(TAG, "(-)" );
			return result;

		}

		private void invokeTunerDataBrowse() {
			mTestBrowseStartTime = System.currentTimeMillis();
			// Requests children 0 through count-1 in one call; the reply arrives in
			// onPureBrowseResponse.
			App.common.dmcService.invokePureBrowse(mItem.getDmsUdn(), TUNER_OBJECT_ID,"BrowseDirectChildren","*",0, mTunerObjectIDChildCount, "");
		}

		private void invokeTunerDataBrowseMetadata() {

			// Fetches only the object named by the request's object id, as one entry starting at
			// 0.
			App.common.dmcService.invokePureBrowse(mItem.getDmsUdn(), mItem.getObjectID(),"BrowseMetadata","*",0, 1,"");
		}

		@Override
		public void onPureBrowseResponse(PureBrowseResponseParam param) {
			Log.d(TAG,"onPureBrowseResponse result:"+ (param.result != null ? param.result.length() : null));

			Log.d(null, "pure response time:" + (System.currentTimeMillis() - mTestBrowseStartTime));

			HuDlnaTunerActionResultReceived resultReceivedCb = mItem.getResultHandler();
			if (resultReceivedCb != null) {
				// A numberReturned of 0 reports ERR_FAIL with null even if result holds text.
				if (param.numberReturned > 0) {
					resultReceivedCb.onActionResultReceived(HuError.ERR_OK, param.result);
				} else {
					resultReceivedCb.onActionResultReceived(HuError.ERR_FAIL, null);
				}
			}
			try {
				// Unregisters this object from all three DMC event lists, so later responses no
				// longer reach it.
				this.finalize();
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onBrowseResponse(BrowseResponseParam param) {
			Log.d(TAG,"onBrowseResponse() NumberReturned:"+param.NumberReturned+" TotalNumber:"+param.TotalNumber+" userObject:"+param.userObject+" errorCode:"+param.errorCode);

			if(param.userObject != DLNA_ORDER) {
				return;
			}

			// Only a matching response that arrives while the count is still -1 starts the browse;
			// later ones are only logged, and a TotalNumber of 0 starts nothing.
			if(mTunerObjectIDChildCount == -1) {
				mTunerObjectIDChildCount = param.TotalNumber;

				if(mTunerObjectIDChildCount > 0) {
					Log.d(TAG,"onBrowseResponse() - invokeBrowseChildrenWithUserData(), Count = " + mTunerObjectIDChildCount);
					invokeTunerDataBrowse();
				}
			} else {
				Log.d(TAG,"onBrowseResponse() already invoked - param.TotalNumber: " + param.TotalNumber );
			}
		}

		@Override
		public void onInvokeBrowseResponse(InvokeBrowseResponseParam param) {
			Log.d(TAG,"onInvokeBrowseResponse() NumberReturned:"+param.NumberReturned+" TotalNumber:"+param.TotalNumber+" errorCode:"+param.errorCode+" result:"+param.result+ " user_data:"+param.user_data );
			if(param.args.UserObject_ref != DLNA_ORDER) {
				return;
			}
			if(param.TotalNumber <= 0)
			{
				Log.e(TAG,"onInvokeBrowseResponse param.TotalNumber =< 0");
				return;
			}

			// user_data takes priority; result is used only when user_data is null.
			List<?> userDataList;
			if(param.user_data != null){
				userDataList = param.user_data;
				Log.d(TAG,"onInvokeBrowseResponse param.user_data.size():"+userDataList.size());
			} else {
				if ( param.result == null ) {
					Log.e(TAG,"onInvokeBrowseResponse() user_data == null, result == null" );
					return;
				}
				userDataList = param.result;
				Log.d(TAG,"onInvokeBrowseResponse param.result.size():"+userDataList.size());
			}

			Log.d(null, "invoke response time:" + (System.currentTimeMillis() - mTestBrowseStartTime));

			HuServiceData serviceDataList = HuActivity.getServiceData();
			if (serviceDataList == null) {
				Log.e(TAG,"onInvokeBrowseResponse serviceDataList == null");
				return;
			}
			// The shared list is cleared before parsing, so an invalid entry found later leaves it
			// holding only the items added before it, with no save, settings update or callback.
			serviceDataList.clear();
			long startTime = System.currentTimeMillis();

			for(int i = 0; i < userDataList.size(); i++) {
				HuServiceItemData item = null;

				if(userDataList.get(i) instanceof CDS_DATA) {

					CDS_DATA dlnaCdsData = (CDS_DATA)(userDataList.get(i));
					if ( (dlnaCdsData == null) || (dlnaCdsData.Title == null) || (dlnaCdsData.Title.length() <= 0) ) {
						Log.e(TAG,"onInvokeBrowseResponse() CDS_DATA faild data validity check");
						return;
					}
					item = new HuServiceItemData(dlnaCdsData, i);
					if(i == 0) {
						Log.d(TAG,item.toString());
						Log.d(TAG,dlnaCdsData.toString());
					}


				} else if(userDataList.get(i) instanceof CDSOBJECT) {
					CDSOBJECT cdsObject = (CDSOBJECT) userDataList.get(i);
					if ( (cdsObject == null) || (cdsObject.Title == null) || (cdsObject.Title.length() <= 0) ) {
						Log.e(TAG,"onInvokeBrowseResponse() CDSOBJECT faild data validity check");
						return;
					}
					item = new HuServiceItemData(cdsObject, i);
				}

				serviceDataList.putItem(item);
			}
			Log.d(TAG,"onInvokeBrowseResponse serviceDataList.size():" + serviceDataList.size());
			long endTime = System.currentTimeMillis();
			Log.d(null, "invoke parse time:" + (endTime - startTime));

			startTime = System.currentTimeMillis();
			serviceDataList.saveToJsonFile();
			endTime = System.currentTimeMillis();
			Log.d(TAG,"onInvokeBrowseResponse save time:" + (endTime - startTime));

			// The flag and the update date are written only after a complete parse and save.
			HuLiveTvSettings.getInstance().setValue("DLNA_IS_CHANNELLIST_SAVED", true);

			HuDateTime systemDateTime = new HuDateTime();
			HuLiveTvSettings.getInstance().setValue("SETTINGS_SYSTEM_CHANNEL_LIST_UPDATE_DATE", systemDateTime.getDateString());

			Log.d(TAG,"onInvokeBrowseResponse send MSG_INIT_DLNA_CHANNEL_END serviceDataList.size:" + serviceDataList.size());

			HuDlnaTunerActionResultReceived resultReceivedCb = mItem.getResultHandler();
			if (resultReceivedCb != null) {
				// The data already sits in the shared HuServiceData, so obj is null and
				// HuDlnaTuner.loadAllTunerData skips parsing and only signals its handler.
				resultReceivedCb.onActionResultReceived(HuError.ERR_OK, null);
			}
		}
	}

}
