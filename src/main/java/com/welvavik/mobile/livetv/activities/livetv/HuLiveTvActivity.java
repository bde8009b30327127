/*
 * Plays live channels and recordings in a full-screen video view, under an overlay that holds
 * channel info, a channel strip (the DCN view) and action-bar buttons, and that hides itself after
 * three seconds. Every play request goes through preparePlayVideo. It picks a path from the
 * connection state: a DLNA check of the tuner object, a Woon URL lookup, or direct play for
 * recordings. Each step posts the next message to mHandler until MSG_LIVETV_PLAY_VIDEO starts the
 * player or MSG_LIVETV_FAILED_PLAY_VIDEO shows a toast. DMC device responses drive the fling-info
 * exchange with a renderer, and their handling depends on mInvokeXGetFlingInfoMode, which is set
 * just before each request. Lifecycle callbacks and screen broadcasts stop playback and record
 * whether it should resume.
 */
package com.welvavik.mobile.livetv.activities.livetv;

import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvezo.mxlib.common.data.core.CDSOBJECT;
import com.pelvezo.mxlib.dlna.DMC;
import com.pelvezo.mxlib.dlna.data.dmc.CDS_DATA;
import com.pelvezo.mxlib.dlna.data.dmc.CDS_RESOURCE_DATA;
import com.pelvezo.mxlib.dlna.data.dmc.event.DeviceResponseParam;
import com.pelvezo.mxlib.dlna.data.dmc.event.InvokeBrowseResponseParam;
import com.welvavik.app.activity.HuActivity;
import com.welvavik.app.activity.HuSystemMonitor;
import com.welvavik.dialogs.messagebox.HuFinishMessageBox;
import com.welvavik.dialogs.messagebox.HuFlingDialog;
import com.welvavik.hlib.datetime.HuDateTime;
import com.welvavik.hlib.dvbsi.HuSvcUniqueInfo;
import com.welvavik.hlib.dvbsi.type.HuServiceType;
import com.welvavik.hlib.dvbsi.type.HuVideoType;
import com.welvavik.hlib.error.HuError;
import com.welvavik.hlib.log.Log;
import com.welvavik.hlib.spec.HuPelvezoSpec;
import com.welvavik.meta.dlna.HuDlna;
import com.welvavik.meta.dlna.tuner.HuDlnaTuner;
import com.welvavik.meta.rp.HuRp;
import com.welvavik.meta.woon.HuWoon;
import com.welvavik.mobile.livetv.R;
import com.welvavik.mobile.livetv.activities.infohub.HuInfoHubChannelList;
import com.welvavik.mobile.livetv.activities.infohub.HuInfoHubIplate;
import com.welvavik.mobile.livetv.activities.tvguide.HuTvGuideProgrammeDetailActivity;
import com.welvavik.mobile.livetv.data.HuContentItemBase;
import com.welvavik.mobile.livetv.data.channellist.HuChlistMgr;
import com.welvavik.mobile.livetv.data.channellist.HuServiceData;
import com.welvavik.mobile.livetv.data.channellist.HuServiceItemData;
import com.welvavik.mobile.livetv.data.epg.HuEventItemData;
import com.welvavik.mobile.livetv.data.epg.HuEventPoolData;
import com.welvavik.mobile.livetv.data.media.HuMediaContentsMgr;
import com.welvavik.mobile.livetv.data.media.HuMediaItem;
import com.welvavik.mobile.livetv.datatype.channel.HuChannelListGroup;
import com.welvavik.mobile.livetv.datatype.message.HuMessage;
import com.welvavik.mobile.livetv.settings.HuLiveTvSettings;
import com.welvavik.widget.HuLiveTvAppActionBar;
import com.caltelix.App;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Locale;

public class HuLiveTvActivity extends HuActivity implements DMC.EventDeviceResponse, DMC.EventInvokeBrowseResponse {

	/**
	 * Error codes passed to HuPelvezoSpec.getErrorMessage to get user-facing text. Each specific
	 * code is ERROR_LIVETV plus one through eight, so codes in this activity stay within one
	 * contiguous block.
	 */
	public static final int ERROR_LIVETV = 268435456;
	public static final int ERROR_LIVETV_NOT_VALID_URI_1 = 268435457;
	public static final int ERROR_LIVETV_NOT_VALID_URI_2 = 268435458;
	public static final int ERROR_LIVETV_ON_DEVICE_RESPONSE = 268435459;
	public static final int ERROR_LIVETV_ON_INVOKE_BROWSE_RESPONSE = 268435460;
	public static final int ERROR_LIVETV_BRING_IN_NOT_SUPPORTED = 268435461;
	public static final int ERROR_LIVETV_WIFI_3G_DISABLED = 268435462;
	public static final int ERROR_LIVETV_DLNA_WOON_DISABLED = 268435463;
	public static final int ERROR_LIVETV_UNKNOWN = 268435464;

	/**
	 * Tells onDeviceResponse how to treat the next fling-info reply (device code 3039). IDLE does
	 * nothing. FLING offers to bring the renderer's content to this device. CHECK_AND_PLAY feeds
	 * the tuning-conflict check before playback. UPDATE_ONLY refreshes the stored handle of the
	 * service the renderer is on.
	 */
	private static final int INVOKE_X_GET_FLING_INFO_MODE_IDLE = 0;
	private static final int INVOKE_X_GET_FLING_INFO_MODE_FLING = 1;
	private static final int INVOKE_X_GET_FLING_INFO_MODE_CHECK_AND_PLAY = 2;
	private static final int INVOKE_X_GET_FLING_INFO_MODE_UPDATE_ONLY = 3;
	private static final String TAG = "HuLiveTvActivity";
	
	// LiveTv UI
	private static View			  mBGView;
	/**
	 * Progress bar shown while a stream is being prepared; it advances one step per second up to
	 * MAX_WAITING_TIME.
	 */
	public ProgressBar			  mProgressBar;
	private View				  mProgressBar_Layout;
	private TextView 			  mProgressBarTextView;
	private HuDCNView 			  mDCNView;
	private View 				  mDCNLongClickView;
	private View 				  mInfoHubLy;
	private RelativeLayout 		  mLiveTv_UI_Layout;
	private HuMediaController 	  mMediaController;
	private HuVideoView 		  mVideoView;
	FrameLayout 				  mVideoViewLayout;
	private View 				  mScreenLockView;
	GestureDetector				  mGestureDetector;

	// LiveTv InfoHub View
	private TextView 			  mNowBringInTextV;
	private TextView 			  mChNumTextV;
	private TextView 			  mChNameTextV;
	private Button 				  changeIplateBtn;
	private TextView 			  mEventNameTextV;
	private Button 				  changeChlistBtn;

	private HuLiveTvAppActionBar  mHuLiveTvAppActionBar;
	private Button 				  mBtnSendToHms;
	private Button 				  mBtnBringInClient;
	private Button 				  mBtnAddToFavourite;
	private Button 				  mBtnSearch;

	// LiveTv value
	private HuChlistMgr           mChlistMgr;
	/**
	 * Starts as the TV group and is replaced by the stored LIVETV_LAST_CHANNEL_GROUP value in
	 * getLastChannelInfo; it is forwarded to the iPlate screen.
	 */
	private HuChannelListGroup    mCurGroupType = HuChannelListGroup.eChlistGroup_Tv;
	private String                mChannelName;
	private String                mChannelNumber;
	private String                mChanneleventName;
	private String                mRecordingsTitle;
	private String                mDlnaObjectID;
	private HuServiceType         mServiceType;
	private String                mContentURI;
	/**
	 * Current on-air EPG event for mContentID, or null when neither event pool has one;
	 * generateView and the info-hub detail click read it.
	 */
	private HuEventItemData       mCurOnAirEvtItem = null;
	/**
	 * Service the renderer is currently tuned to, or null when it is on nothing known.
	 * checkPlayable compares a target channel against it to detect tuning conflicts before a local
	 * play.
	 */
	private HuServiceItemData     mHmsLiveSvcItem = null;
	private BroadcastReceiver 	  mBR_ScreenOnOff;
	private String                mContentID;

	/**
	 * mIsM3U8DownloadThreadRunning is set when a segment check thread starts and is cleared when
	 * PLAY_VIDEO or FAILED_PLAY_VIDEO is handled. mCancelDownload is read by that thread at the
	 * top of each loop pass.
	 */
	boolean mIsM3U8DownloadThreadRunning = false;
	boolean mCancelDownload = false;
	boolean mIsPreparing = false;
	boolean mIsPreparingCancelRequest = false;
	/**
	 * True while content pulled from the renderer (bring-in) is playing; generateView and
	 * setProgressBarText then show the bring-in title instead of channel data.
	 */
	boolean mIsNowBringIn = false;
	/**
	 * onPause sets mIsPlayingOnPause, onStop turns it into mResumePlay, and onStart consumes
	 * mResumePlay to restart or re-prepare playback.
	 */
	boolean mIsPlayingOnPause = false;
	boolean mResumePlay = false;
	private boolean mIsStopped = false;
	/**
	 * Set when a running segment check is cancelled by a newer request, so the failure that the
	 * cancelled thread posts replays the current content instead of only showing an error.
	 */
	private boolean mIsNextPlayRequset = false;

	/**
	 * Screen rectangles of the long-click area, the channel strip and the info hub. They are
	 * filled once when the gesture detector is created and are not refreshed after that.
	 */
	Rect mRectDCNLongClickLayout = new Rect();
	Rect mRectDCN = new Rect();
	Rect mRectInfoHub = new Rect();
	private boolean mScreenLocked = false;

	/**
	 * Bring-in state captured from the last fling-info reply in FLING mode and used when the user
	 * confirms the dialog.
	 */
	private CDS_DATA mBringIn_CDS_DATA;
	private String mBringIn_ContentURI;
	private String mSendTo_ContentURI;
	/**
	 * Guards updateTunerInfo so only one tuner refresh runs; cleared when the 973078532 result
	 * arrives in wmMessageProc.
	 */
	private boolean mIsUpdatingTunerInfo = false;
	private HuServiceItemData mOldServiceItemData;

	/**
	 * Only one mode is held, so if a second fling-info request is issued before the first reply,
	 * both replies are read with the later mode.
	 */
	private int mInvokeXGetFlingInfoMode = INVOKE_X_GET_FLING_INFO_MODE_IDLE;

	/**
	 * Message codes for mHandler. They are small integers, so they sit apart from the large codes
	 * that the handler checks before the switch.
	 */
	private static final int MSG_LIVETV_HIDE_UI_LAYOUT = 0;
	private static final int MSG_LIVETV_PLAY_DELAYED = 1;
	private static final int MSG_LIVETV_PLAY_CHEACK_URI = 2;
	private static final int MSG_LIVETV_PLAY_VIDEO = 3;
	private static final int MSG_LIVETV_PLAY_VIDEO_USING_WOON = 4;
	private static final int MSG_LIVETV_FAILED_PLAY_VIDEO = 5;
	private static final int MSG_LIVETV_GET_WOON_URI = 6;
	private static final int MSG_LIVETV_CHECK_DLNA_URI = 7;
	private static final int MSG_LIVETV_CHECK_TS_DOWNLOAD = 8;
	private static final int MSG_LIVETV_CHECK_TUNING_CONFLICT = 9;
	private static final int MSG_LIVETV_SCREEN_LOCK_ICON_3SEC_HIDE = 10;
	private static final int MSG_LIVETV_HIDE_INFOHUB = 11;
	private static final int MSG_LIVETV_HIDE_DCN = 12;
	private static final int MSG_LIVETV_PROGRESSBAR_PROGESS = 13;

	private static final int DELAY_MSG_LIVETV_HIDE_UI_LAYOUT = 3 * 1000;
	/**
	 * 100 ms delay for MSG_LIVETV_PLAY_DELAYED.
	 */
	private static final int DELAY_MSG_LIVETV_PLAY_DELAYED = 1 * 100;
	@SuppressWarnings("unused")
	private static final int DELAY_MSG_LIVETV_SCREEN_LOCK_ICON_3SEC_HIDE = 3 * 1000;
	/**
	 * Tick interval of the progress bar. With MAX_WAITING_TIME of 60, a bar shown at zero fills
	 * after about 60 seconds.
	 */
	private static final int DELAY_MSG_LIVETV_PROGRESSBAR_PROGESS = 1 * 1000;
	private static final int MAX_WAITING_TIME = 60;

	private boolean mDlnaConnected;
	private boolean mWoonConnected;
	/**
	 * Numeric service handle of the channel under DLNA check; browse responses whose
	 * UserObject_ref differs are ignored.
	 */
	private int mDlnaUserObject;
	
	private String mProgressBarMsg_forBringIn;
	long mDownloadStartTime;


	/**
	 * Main message loop of the play pipeline. Messages from the download thread, DMC callbacks and
	 * the tuner loaders all run here in order, so fields such as mContentURI are only changed on
	 * this handler's thread.
	 */
	private final Handler mHandler = new Handler() {

		public void handleMessage(Message msg) {
			// Event data notifications: refresh the info hub while it is shown
			if (msg.what == 855638024 || msg.what == 905969666) {
				if (mLiveTv_UI_Layout.getVisibility() == View.VISIBLE) {
					mCurOnAirEvtItem = getCurOnAirEvtItem();
					generateView();
				}
				return;
			}
			// 973078533 is dropped on this handler; the tuner-data replies with that code are
			// handled by the separate handlers given to loadTunerData.
			if (msg.what == 973078533) {
				return;
			}
			switch (msg.what) {
			// Hides every overlay part at once, unlike MSG_LIVETV_HIDE_INFOHUB and
			// MSG_LIVETV_HIDE_DCN, which each keep the layout while the other part is still
			// visible.
			case MSG_LIVETV_HIDE_UI_LAYOUT: {
				mLiveTv_UI_Layout.setVisibility(View.INVISIBLE);
				mInfoHubLy.setVisibility(View.INVISIBLE);
				mDCNView.setVisibility(View.INVISIBLE);
				mMediaController.setVisibility(View.INVISIBLE);
				mMediaController.hide();
				hideSystemBar();
				break;
			}
			case MSG_LIVETV_PLAY_DELAYED: {
				Intent intent = (Intent) msg.obj;
				onNewIntent(intent);
				break;
			}
			// These two codes are accepted and ignored.
			case MSG_LIVETV_PLAY_CHEACK_URI:
			case MSG_LIVETV_PLAY_VIDEO_USING_WOON:
			{
				break;
			}
			case MSG_LIVETV_PLAY_VIDEO: {
				// Drops stale requests: if mContentURI changed while an earlier check was in
				// flight, for example the user switched channel, the posted URI no longer matches
				// and playback is abandoned. The comparison ignores case, so ".M3U8" and ".m3u8"
				// forms of one URI match.
				if(mContentURI.equalsIgnoreCase((String)(msg.obj)) == true)
				{
					setProgressBarText("play request...");
					// A new HuVideoView is built before every play, so listeners and the media
					// controller are attached again each time.
					makeHuVideoView_setListener();
					playVideo(mContentURI, 0);

					if (HuLiveTvSettings.SETTINGS_HIDDEN_AUTO_CHANNEL_CHANGE_FILE_LOG)
						Log.logToFile(HuLiveTvSettings.SETTINGS_HIDDEN_AUTO_CHANNEL_CHANGE_FILENAME,
								"MSG_LIVETV_PLAY_VIDEO","[" + mChannelNumber + "][" + mChannelName + "]" + (String)(msg.obj));
				}
				else
				{
					setBackground_n_ProgressBarVisibility(View.INVISIBLE, false);
					HuActivity.showDebugToast(null, "changed current uri... retry");
				}
				// Cleared on both branches so that a later MSG_LIVETV_CHECK_TS_DOWNLOAD starts a
				// new thread instead of cancelling.
				mIsM3U8DownloadThreadRunning = false;
				
			
				break;
			}
			case MSG_LIVETV_FAILED_PLAY_VIDEO: {
				setBackground_n_ProgressBarVisibility(View.GONE, false);
				
				// Callers that post null get the ERROR_LIVETV_UNKNOWN text, so the specific error
				// codes they compute are only written to the log.
				if (((String) msg.obj) != null)
					HuActivity.showToast(null, (String) msg.obj);
				else
					HuActivity.showToast(null,
						HuPelvezoSpec.getErrorMessage(HuActivity.getCurrentHuActivity(), ERROR_LIVETV_UNKNOWN, null));

				if (HuLiveTvSettings.SETTINGS_HIDDEN_AUTO_CHANNEL_CHANGE_FILE_LOG)
					Log.logToFile(HuLiveTvSettings.SETTINGS_HIDDEN_AUTO_CHANNEL_CHANGE_FILENAME,
							"MSG_LIVETV_FAILED_PLAY_VIDEO", (String)msg.obj);

				mIsM3U8DownloadThreadRunning = false;
				
				// The flag is cleared before replaying, so a second failure of the replay only
				// shows a toast and does not loop.
				if(mIsNextPlayRequset == true)
				{
					mIsNextPlayRequset = false;
					preparePlayVideo(mContentURI, mContentID, true);
				}
				break;
			}
			// The Woon lookup runs on this handler's thread. The result is stored as mContentURI
			// so that the stale check in MSG_LIVETV_PLAY_VIDEO passes.
			case MSG_LIVETV_GET_WOON_URI: {
				setProgressBarText("check woon url...");
				String path = HuWoon.getInstance().getWoonURL((String) msg.obj);
				mContentURI = path;
				msg = mHandler.obtainMessage(MSG_LIVETV_PLAY_VIDEO, path);
				mHandler.sendMessage(msg);
				break;
			}
			// Only reached when DLNA is connected and the content is not a recording; see
			// preparePlayVideo.
			case MSG_LIVETV_CHECK_DLNA_URI: {
				setProgressBarText("check dlna url...");
				String path = (String) msg.obj;
				checkContentURI_TunerObject(path);
				break;
			}
			case MSG_LIVETV_CHECK_TS_DOWNLOAD: {

				// A second request while a thread is running cancels that thread instead of
				// starting another. The new msg.obj is not used; the cancelled thread's failure
				// message replays mContentURI through mIsNextPlayRequset.
				if (mIsM3U8DownloadThreadRunning == true)
				{
					HuActivity.showToast(null, "cancel checking ts download");
					setProgressBarText("cancel checking ts file download...");
					mCancelDownload = true;
					mIsNextPlayRequset = true;
				}
				else
				{
					setProgressBarText("check ts file download...");
					mDownloadStartTime = System.currentTimeMillis();
					String url = (String) msg.obj;
					M3U8DownloadThread m3u8DownloadThread = new M3U8DownloadThread(url);
					m3u8DownloadThread.start();	
					mIsM3U8DownloadThreadRunning = true;
				}

				break;
			}
			case MSG_LIVETV_CHECK_TUNING_CONFLICT: {
				// msg.obj is null when the renderer is not on a tuner object, in which case
				// checkPlayable receives null. An errCode of 0 means the target can be played, and
				// it then goes on to MSG_LIVETV_PLAY_VIDEO with the service's own content URI.
				mHmsLiveSvcItem = (HuServiceItemData) msg.obj;
				HuServiceItemData serviceItem = mChlistMgr.getServiceItemByHandle(mContentID);
				int errCode = serviceItem.checkPlayable(mHmsLiveSvcItem);
				if (errCode == 0) {
					msg = mHandler.obtainMessage(MSG_LIVETV_PLAY_VIDEO, serviceItem.getContentUri());
					mHandler.sendMessage(msg);
				} else {
					String msgStr = HuPelvezoSpec.getErrorMessage(HuActivity.getCurrentHuActivity(), errCode, serviceItem);
					msg = mHandler.obtainMessage(MSG_LIVETV_FAILED_PLAY_VIDEO, msgStr);
					mHandler.sendMessage(msg);
				}
				break;
			}
			case MSG_LIVETV_SCREEN_LOCK_ICON_3SEC_HIDE: {
				mScreenLockView.setVisibility(View.GONE);
				break;
			}
			case MSG_LIVETV_HIDE_INFOHUB: {
				mInfoHubLy.setVisibility(View.INVISIBLE);
				mMediaController.setVisibility(View.INVISIBLE);
				mMediaController.hide();
				if (mDCNView.getVisibility() == View.INVISIBLE)
					mLiveTv_UI_Layout.setVisibility(View.INVISIBLE);
				hideSystemBar();
				break;
			}
			case MSG_LIVETV_HIDE_DCN: {
				mDCNView.setVisibility(View.INVISIBLE);
				if (mInfoHubLy.getVisibility() == View.INVISIBLE)
					mLiveTv_UI_Layout.setVisibility(View.INVISIBLE);
				break;
			}
			case MSG_LIVETV_PROGRESSBAR_PROGESS: {
				// Removing pending ticks first keeps a single tick chain even if the bar is shown
				// again before the previous tick fires. The chain stops on its own once the bar is
				// hidden.
				mHandler.removeMessages(MSG_LIVETV_PROGRESSBAR_PROGESS);
				
				if(mProgressBar.getVisibility() == View.VISIBLE)
				{
					setProgressBarProgress();
					mHandler.sendEmptyMessageDelayed(MSG_LIVETV_PROGRESSBAR_PROGESS, DELAY_MSG_LIVETV_PROGRESSBAR_PROGESS);
				}
				break;
			}
			default:
				super.handleMessage(msg);
				break;
			}
		}
	};

	private void setContentID(String contentID) {
		mContentID = contentID;
	}

	/**
	 * VISIBLE shows the blank background and progress bar and starts the one-second tick. Any
	 * other value hides the bar; isVideoShowing then chooses between revealing the video and
	 * keeping the blank background. The three views are null before onCreate finds them, and
	 * nothing happens in that case.
	 */
	public void setBackground_n_ProgressBarVisibility(int visibility, boolean isVideoShowing) {
		
		if(mBGView != null && mProgressBar != null && mProgressBar_Layout != null)
		{
			if(visibility == View.VISIBLE)
			{
				mBGView.setBackgroundResource(R.drawable.ltapp_livetv_bg_blank);
				mProgressBar.setVisibility(visibility);
				mProgressBar_Layout.setVisibility(visibility);
				
				setProgressBarMax(MAX_WAITING_TIME);
				setProgressBarProgress(0);
				mHandler.sendEmptyMessageDelayed(MSG_LIVETV_PROGRESSBAR_PROGESS, DELAY_MSG_LIVETV_PROGRESSBAR_PROGESS);
			}
			else
			{
				if (isVideoShowing) {
					// Radio services have no picture, so a full-screen radio image stays behind
					// the player instead of a transparent background.
					boolean isPlayingRadio = ((mServiceType == HuServiceType.eSvcType_Radio) ? true : false);
					if (isPlayingRadio)
						mBGView.setBackgroundResource(R.drawable.ltapp_tv_video_default_radio_full);
					else
						mBGView.setBackgroundColor(Color.TRANSPARENT);
					mProgressBar.setVisibility(View.GONE);
					mProgressBar_Layout.setVisibility(View.GONE);
					setProgress(0);
					// Restores full volume on both channels once the video is on screen.
					mVideoView.setVolume(1, 1);
				} else {
					mBGView.setBackgroundResource(R.drawable.ltapp_livetv_bg_blank);
					mProgressBar.setVisibility(View.GONE);
					mProgressBar_Layout.setVisibility(View.GONE);
					setProgress(0);
				}
			}
		}
	}
	
	void setProgressBarText(String msg)
	{
		String displayMsg;
		if (mIsNowBringIn)
			displayMsg = mProgressBarMsg_forBringIn;
		else {
			if (HuServiceType.eSvcType_Recordings == mServiceType)
				displayMsg = mRecordingsTitle;
			else
				displayMsg = mChannelNumber + " " + mChannelName;
		}
		mProgressBarTextView.setText(displayMsg);
	}

	public void setProgressBarMax(int max) {
		mProgressBar.setMax(max);
	}
	
	public void setProgressBarProgress(int progress) {
		mProgressBar.setProgress(progress);
	}

	public void setProgressBarProgress() {
		// Advances the bar by one step; called once per MSG_LIVETV_PROGRESSBAR_PROGESS tick.
		int progress = mProgressBar.getProgress();
		mProgressBar.setProgress(progress + 1);
	}

	public static String replaceURI_Ts_toM3U8(String path) {
		String m3u8Path = path.replace(".ts", ".M3U8");
		String dmsAddress = m3u8Path.replace("web/tuner", "web/transcoding");
		return dmsAddress;
	}

	private void hideSystemBar() {	
		Log.d(null, "Build.VERSION.SDK_INT:" + Build.VERSION.SDK_INT);
	}

	private void showSystemBar() {
		Log.d(null, "");
		getWindow().getDecorView().getSystemUiVisibility();
	}

	private void showIplate() {
		// Passes the current service handle and group value to the iPlate screen and hides the
		// overlay behind it.
		Intent intent = new Intent(this, HuInfoHubIplate.class);
		intent.putExtra("SERVICE_HANDLE", mContentID);
		intent.putExtra("curGroupType", mCurGroupType.getTypeValue());

		startActivity(intent);
		mLiveTv_UI_Layout.setVisibility(View.INVISIBLE);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Setup order matters: views must exist before the listeners are set, the channel list
		// manager must be loaded before getLastChannelInfo looks up handles, and both must be
		// ready before onNewIntent starts the first play.
		setContentView(R.layout.mobileapp_livetv_layout);

		getDisplayMetrics();
		setOnSystemUiVisibilityChangeListener();

		registerReceiver_ScreenOnOff();

		addLiveTvView();
		setOnClickListener();
		getChannelListMgr();
		addDMCEventResponse();
		getLastChannelInfo();
		// The launch intent goes through the same path as later intents; without SERVICE_HANDLE it
		// falls back to the last channel restored just above.
		onNewIntent(getIntent());
		showInfoHub();

		String settingValue = HuLiveTvSettings.getInstance().getValue("USER_GUIDE_LIVETV");

		// Unless the setting holds "do_not_display_again" (case ignored), a user-guide request is
		// posted to the shared HuActivity handler on every creation.
		if (settingValue == null || settingValue.equalsIgnoreCase("do_not_display_again") == false) {
			HuMessage.sendMessage(HuActivity.getHandler(), 285213184, 0, 0, "userguide");
		}

		Log.d(null, "");
	}

	@Override
	protected void onResume() {
		Log.d(null, "");
		// Only hides the system bar when video is already playing, posted so that it runs after
		// the resume completes.
		if(mVideoView != null && mVideoView.isPlaying())
		{
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					hideSystemBar();
				}
			});
		}

		super.onResume();
	}



	/**
	 * The screen states come from the receiver in registerReceiver_ScreenOnOff: 0 screen on, 1
	 * screen off, 2 user present. Screen on and user present call onStart directly, unless the
	 * activity is already stopped, so playback can resume after unlock.
	 */
	public void onScreenStateChanged(int screenState) {
		switch (screenState) {
		case 0: // ON
		case 2: { // USER PRESENT.
			if (!mIsStopped)
				onStart();
			break;
		}
		case 1: { // OFF
			if (mVideoView != null) {
				// Playback stops when the screen turns off, but mResumePlay is not set here; only
				// onStop sets it.
				mVideoView.stopPlayback();
			}
			break;
		}
		default:
			break;
		}
	}
	
	@Override
	protected void onStart() {
		Log.d(null, "");
		super.onStart();
		mIsStopped = false;
		checkDlnaAndWoonConnection();
		HuLiveTvSettings.getInstance().setUSER_AGENT_EXT();

		// While the keyguard is restricting input, resumption is postponed and the resume flags
		// are left set, so the USER_PRESENT broadcast can resume playback later through
		// onScreenStateChanged.
		KeyguardManager km = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
		if (!km.inKeyguardRestrictedInputMode()) {
			Log.d(null, "mResumePlay:" + mResumePlay + " mVideoView:" + mVideoView);
			if (mResumePlay == true && (mVideoView != null)) {
				// A view that can still play back is restarted in place; otherwise the whole
				// prepare chain runs again from the stored URI and handle.
				if(mVideoView.canPlayback())
				{
					Log.d(null, "start");
					mVideoView.start();

				}
				else
				{
					Log.d(null, "prepare");
					preparePlayVideo(mContentURI, mContentID, false);
				}
			}

			mResumePlay = false;
			mIsPlayingOnPause = false;
		}
	}

	@Override
	protected void onPause() {

		// Remember whether playback was running so onStop can mark it for resuming.

		if (mVideoView != null && mVideoView.isPlaying()) {
			mIsPlayingOnPause = true;
		}
		Log.d(null, "mIsPlayingOnPause:" + mIsPlayingOnPause);
		super.onPause();
	}

	@Override
	protected void onStop() {
		// Playback counts as running if onPause saw it playing or it is playing now. In that case
		// mResumePlay is set so that onStart brings it back. Playback is always stopped and the
		// progress bar hidden.
		boolean isPlaying = false;
		if (mVideoView != null) {
			if (mIsPlayingOnPause == true || mVideoView.isPlaying()) {
				isPlaying = true;
				mResumePlay = true;
				mIsPlayingOnPause = false;
				
			}
			mVideoView.stopPlayback();
		}
		setBackground_n_ProgressBarVisibility(View.GONE, false);
		mIsStopped = true;
		
		Log.d(null, "isPlaying:" + isPlaying);
		super.onStop();
	}


	@Override
	protected void onDestroy() {
		Log.d(null, "");
		
		// Receivers and DMC listeners are removed here because the DMC registrations hold this
		// activity.
		unregisterReceiver_ScreenOnOff();
		DMC.removeEventDeviceResponse(this);
		DMC.removeEventInvokeBrowseResponse(this);
		super.onDestroy();
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		Log.d(null, "keyCode:" + event.getKeyCode());

		return super.dispatchKeyEvent(event);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Log.d(null, "keyCode:" + keyCode);
		// BACK is always consumed: it hides a visible overlay, otherwise it asks to finish. POWER
		// and DPAD_CENTER still fall through to the superclass call below.
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK: {
			if (mLiveTv_UI_Layout.getVisibility() == View.VISIBLE) {
				hideUILayout();
			} else {
				HuFinishMessageBox.show(this, mHuActivityHandler);
			}
			return true;
		}
		case KeyEvent.KEYCODE_POWER: {
			// POWER toggles the touch lock that dispatchTouchEvent checks. Locking shows the lock
			// icon and hides it again after 3000 ms.
			if (mScreenLocked) {
				mScreenLocked = false;
			} else {
				mScreenLocked = true;
				mScreenLockView.setVisibility(View.VISIBLE);
				mHandler.sendEmptyMessageDelayed(MSG_LIVETV_SCREEN_LOCK_ICON_3SEC_HIDE, 3000);
			}
			break;
		}
		case KeyEvent.KEYCODE_DPAD_CENTER:
		{
			HuMessage.sendMessage(mHuActivityHandler, 285212673, 0, 0, null);
			break;
		}
		default:
			break;
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onUserLeaveHint() {

		// Save recordings list when this activity is moved to background.

		HuMediaContentsMgr.getInstance().saveRecordingsList();

		super.onUserLeaveHint();
	}

	private void showInfoHub() {
		Log.d(null, "");
		// Each time the info hub is shown, a fling-info update is requested, so the renderer's
		// current service is refreshed while the user looks at it.
		updateFlingInfo();
		mHandler.removeMessages(MSG_LIVETV_HIDE_INFOHUB);
		generateEvData();
		generateView();
		mLiveTv_UI_Layout.setVisibility(View.VISIBLE);
		mInfoHubLy.setVisibility(View.VISIBLE);
		mMediaController.setVisibility(View.VISIBLE);
		mMediaController.show();

		showSystemBar();
		// Cancels any pending hide and restarts the three-second timer, so repeated calls keep the
		// hub on screen.
		mHandler.sendEmptyMessageDelayed(MSG_LIVETV_HIDE_INFOHUB, DELAY_MSG_LIVETV_HIDE_UI_LAYOUT);
	}

	private void showDCN() {
		// The timer posted here is the info-hub hide. Its handler hides the whole layout only when
		// the channel strip is already invisible, so the strip stays until
		// MSG_LIVETV_HIDE_UI_LAYOUT or MSG_LIVETV_HIDE_DCN.
		cancelHideUILayout();
		mLiveTv_UI_Layout.setVisibility(View.VISIBLE);
		mDCNView.setVisibility(View.VISIBLE);
		mDCNView.bringToFront();
		mHandler.sendEmptyMessageDelayed(MSG_LIVETV_HIDE_INFOHUB, DELAY_MSG_LIVETV_HIDE_UI_LAYOUT);
	}

	private void hideUILayout() {
		mHandler.sendEmptyMessage(MSG_LIVETV_HIDE_UI_LAYOUT);
	}

	private void delayHideInfoHub() {
		// Restarts the full-overlay hide timer and keeps the media controller visible until it
		// fires.
		cancelHideUILayout();
		mMediaController.show();
		mHandler.sendEmptyMessageDelayed(MSG_LIVETV_HIDE_UI_LAYOUT, DELAY_MSG_LIVETV_HIDE_UI_LAYOUT);
	}

	private void cancelHideUILayout() {
		// Repeats removal until no MSG_LIVETV_HIDE_UI_LAYOUT remains queued.
		while (mHandler.hasMessages(MSG_LIVETV_HIDE_UI_LAYOUT))
			mHandler.removeMessages(MSG_LIVETV_HIDE_UI_LAYOUT);
	}

	// Called for every touch event; gestures are handled before the views get them.
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Ignore touches while the screen is locked.
		if (mScreenLocked) 	return true;
		if (HuActivity.getHandler() != null) {
			// The detector is created on the first touch once HuActivity's handler exists. The
			// three rectangles are captured at that moment and reused for every later gesture.
			if(mGestureDetector == null) {
				mDCNLongClickView.getGlobalVisibleRect(mRectDCNLongClickLayout);
				mDCNView.getGlobalVisibleRect(mRectDCN);
				mInfoHubLy.getGlobalVisibleRect(mRectInfoHub);
				mGestureDetector = new GestureDetector(new GestureDetector.OnGestureListener() {

				@Override
				public boolean onSingleTapUp(MotionEvent e) {
					// A tap on the visible channel strip is left to the strip itself. A tap while
					// the overlay is hidden shows the info hub. A tap in the long-click area while
					// the overlay is shown hides it.
					if (mRectDCN.contains((int)e.getX(), (int)e.getY()) && (mDCNView.getVisibility() == View.VISIBLE)) {
						return false;
					}
					if (mLiveTv_UI_Layout.getVisibility() == View.INVISIBLE) {
						showInfoHub();
						return true;
					} else {
						if (mRectDCNLongClickLayout.contains((int)e.getX(), (int)e.getY())) {
							hideUILayout();
							return true;
						}
					}

					return false;
				}

				@Override
				public void onShowPress(MotionEvent e) {}

				@Override
				public void onLongPress(MotionEvent e) {
					// A long press in the long-click area opens the channel strip.
					if (mRectDCNLongClickLayout.contains((int)e.getX(), (int)e.getY())) {
						showDCN();
					}
				}

				@Override
				public boolean onScroll(MotionEvent e1, MotionEvent e2,
						float distanceX, float distanceY) {
					return false;
				}

				@Override
				public boolean onFling(MotionEvent e1, MotionEvent e2,
									   float velocityX, float velocityY) {
					return false;
				}

				@Override
				public boolean onDown(MotionEvent e) {
					// A press inside the visible info hub re-runs showInfoHub, which restarts its
					// hide timer and keeps it on screen while touched.
					if (mInfoHubLy.getVisibility() == View.VISIBLE && mRectInfoHub.contains((int)e.getX(), (int)e.getY())){
						showInfoHub();
					}
					return false;
				}
			});
			}
			// Events are consumed only when a gesture handler returned true; everything else
			// reaches the views normally.
			if(mGestureDetector.onTouchEvent(ev)) return true;
		}

		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// A missing SERVICE_HANDLE extra replays the current content ID. An unknown handle is only
		// logged, leaving the current playback untouched.
		String servicehandle = intent.getStringExtra("SERVICE_HANDLE");
		Log.d(null, "servicehandle:" + servicehandle);
		
		if(servicehandle == null)
		{
			servicehandle = HuLiveTvActivity.this.mContentID;
		}


		HuContentItemBase svcItem = HuActivity.getItem(servicehandle);

		if(svcItem == null)
		{
			Log.d(null, "svcItem == null");
		}
		else
		{
			HuLiveTvActivity.this.setContentID(servicehandle);
			mChannelName = svcItem.getChannelName();
			mChannelNumber = svcItem.getChannelNo_String();
			mContentURI = svcItem.getContentUri();
			mServiceType = svcItem.getSvcType();

			boolean bLive = false;
			// HuMediaItem entries are recordings; anything else is treated as a live channel. This
			// decides the controller mode and whether the channel is saved as last channel.
			if (svcItem instanceof HuMediaItem) {
					HuMediaItem mediaItem = (HuMediaItem) svcItem;
					mRecordingsTitle = mediaItem.getProgramTitle();
					bLive = false;
			}
			else {
					bLive = true;
			}

			mMediaController.setRecordings(!bLive);
			// The iPlate button appears only for live content when IP EPG is not disabled in
			// settings.
			changeIplateBtn.setVisibility(bLive && !HuLiveTvSettings.getInstance().isDisabledIPEPG() ? View.VISIBLE : View.GONE);
			
			// Connection state is sampled again here because preparePlayVideo chooses the DLNA or
			// Woon path from these two fields.
			mDlnaConnected = HuDlna.getInstance().isConnected();
			mWoonConnected = HuWoon.getInstance().isLogin();
			
			preparePlayVideo(svcItem.getContentUri(), servicehandle, bLive);
		}
	}

	/**
	 * Checks that the posted URI still matches the channel list entry for mContentID. If it does,
	 * it loads fresh tuner data for that DLNA object from the server and, when the data agrees,
	 * stores it and starts the tuning-conflict check. Every mismatch or load failure posts
	 * MSG_LIVETV_FAILED_PLAY_VIDEO with null, which shows the generic error text.
	 */
	private void checkContentURI_TunerObject(String path) {

		HuServiceItemData myUri = mChlistMgr.getServiceItemByHandle(mContentID);
		String mediaUri = myUri.getContentUri();
		if (path == null || !path.equals(mediaUri)) {
			String msgStr;
			if (path == null)
				msgStr = "Content URI is Null";
			else
				msgStr = "Content URI not equal";
			Log.e(null, msgStr);
			msgStr = HuPelvezoSpec.getErrorMessage(HuActivity.getCurrentHuActivity(), ERROR_LIVETV_NOT_VALID_URI_1, null);
			Log.e(null, msgStr);
			Message loop_message = mHandler.obtainMessage(MSG_LIVETV_FAILED_PLAY_VIDEO, null);
			mHandler.sendMessage(loop_message);

		} else {
			String udn = HuLiveTvSettings.getInstance().getValue("DMS_UDN");
			String objectID = myUri.getDlnaObjectID();
			// Integer.parseInt throws if the service handle is not numeric, and that exception
			// leaves this method.
			mDlnaUserObject = Integer.parseInt(myUri.getSvcHandle());
			
			// The reply comes back asynchronously on this anonymous handler, not on mHandler; only
			// message 973078533 is acted on.
			HuDlnaTuner.getInstance().loadTunerData(udn, objectID, new Handler() {
				@Override
				public void handleMessage(Message msg) {
					Log.d(null, msg.toString());
					switch(msg.what)
					{
					case 973078533:
					{
						if (msg.arg1 == HuError.ERR_OK.ordinal()) {
							HuServiceData serviceData = (HuServiceData) msg.obj;
							if (serviceData == null || serviceData.size() <= 0) {
								Log.e(null,"serviceData == null || serviceData.getList() == null || serviceData.getList().size() <= 0");
								Message loop_message = mHandler.obtainMessage(MSG_LIVETV_FAILED_PLAY_VIDEO, null);
								mHandler.sendMessage(loop_message);
								return;
							}
							Log.d(null, "serviceData:" + serviceData.toString());
							HuServiceItemData dmsServiceItemData = (HuServiceItemData) serviceData.getList().get(0);

							HuServiceItemData myUri = mChlistMgr.getServiceItemByHandle(mContentID);
							// The first returned service must match the local entry on DLNA object
							// ID, content URI and service handle; otherwise the play is failed.
							if (myUri.getDlnaObjectID().equals(dmsServiceItemData.getDlnaObjectID())
									&& myUri.getContentUri().equals(dmsServiceItemData.getContentUri())
									&& myUri.getSvcHandle().equals(dmsServiceItemData.getSvcHandle())) {
								Log.d(null, "dmsServiceItemData:" + dmsServiceItemData.toString());

								// A changed channel name or LCN on the server replaces the
								// displayed name and number.
								if (!myUri.getChannelName().equals(dmsServiceItemData.getChannelName())
										|| !myUri.getLcn_String().equals(dmsServiceItemData.getLcn_String())) {
									mChannelName = dmsServiceItemData.getChannelName();
									mChannelNumber = dmsServiceItemData.getLcn_String();
								}

								// The server's item keeps the local service index, so the channel
								// keeps its position when putItem replaces the entry and the list
								// is reloaded.
								dmsServiceItemData.setServiceIndex(myUri.getServiceIndex());
								HuActivity.getServiceData().putItem(dmsServiceItemData);
								mChlistMgr.loadServiceList();

								// Tells the app handler the channel data changed; wmMessageProc
								// then refreshes the name fields and the strip.
								HuMessage.sendMessage(HuActivity.getHandler(), 973078532, 0, 0, HuError.ERR_OK);

								dmsServiceItemData.setDlnaObjectID_ChannelHandle(dmsServiceItemData.getDlnaObjectID());
								// Playback continues only through the fling-info reply, which ends
								// in MSG_LIVETV_CHECK_TUNING_CONFLICT.
								prepareTuningConflictCheck();
							} else {
								Log.e(null, "not equal(dlna-object-id | content-uri | service-handle)");
								Log.e(null,
										"not equal(dlna-object-id | content-uri | service-handle) myUri:"
												+ myUri.toString());
								Log.e(null,
										"not equal(dlna-object-id | content-uri | service-handle) getUri:"
												+ dmsServiceItemData.toString());
								Message loop_message = mHandler.obtainMessage(MSG_LIVETV_FAILED_PLAY_VIDEO, null);
								mHandler.sendMessage(loop_message);
							}

						} else {
							HuServiceData serviceData = (HuServiceData) msg.obj;
							Log.e(null, msg.toString() + " serviceData.size():"
									+ (serviceData == null ? 0 : serviceData.size()));
							Message loop_message = mHandler.obtainMessage(MSG_LIVETV_FAILED_PLAY_VIDEO, null);
							mHandler.sendMessage(loop_message);
						}
						break;
					}
					default:
						break;
					}
					super.handleMessage(msg);
				}
			});
		}
	}
	/**
	 * Refreshes one service's tuner data without playing it. Each path of the 973078533 reply
	 * posts exactly one 973078532 result, ERR_OK or ERR_FAIL, which clears mIsUpdatingTunerInfo in
	 * wmMessageProc. The item is kept in mOldServiceItemData because the reply arrives after this
	 * method returns.
	 */
	private void updateTunerInfo(HuServiceItemData serviceItem) {

		mOldServiceItemData = serviceItem;

		
		String udn = HuLiveTvSettings.getInstance().getValue("DMS_UDN");
		String objectID = serviceItem.getDlnaObjectID();
		HuDlnaTuner.getInstance().loadTunerData(udn, objectID, new Handler() {
			@Override
			public void handleMessage(Message msg) {
				Log.d(null, msg.toString());

				switch(msg.what)
				{
				case 973078533:
				{
					HuError result = HuError.ERR_FAIL;
					if (msg.arg1 == HuError.ERR_OK.ordinal()) {
						HuServiceData serviceData = (HuServiceData) msg.obj;
						if (serviceData == null || serviceData.size() <= 0) {
							Log.e(null,"serviceData == null || serviceData.getList() == null || serviceData.getList().size() <= 0");
							HuMessage.sendMessage(HuActivity.getHandler(), 973078532, 0, 0, result);
							return;
						}
						Log.d(null, "serviceData:" + serviceData.toString());
						HuServiceItemData dmsServiceItemData = (HuServiceItemData) serviceData.getList().get(0);

						HuServiceItemData myUri = mOldServiceItemData;
						if (myUri.getDlnaObjectID().equals(dmsServiceItemData.getDlnaObjectID())
								&& myUri.getContentUri().equals(dmsServiceItemData.getContentUri())
								&& myUri.getSvcHandle().equals(dmsServiceItemData.getSvcHandle())) {
							Log.d(null, "dmsServiceItemData:" + dmsServiceItemData.toString());
							dmsServiceItemData.setServiceIndex(myUri.getServiceIndex());
							HuActivity.getServiceData().putItem(dmsServiceItemData);
							mChlistMgr.loadServiceList();
							result = HuError.ERR_OK;
						} else {
							Log.e(null, "not equal(dlna-object-id | content-uri | service-handle)");
							Log.e(null,
									"not equal(dlna-object-id | content-uri | service-handle) myUri:"
											+ myUri.toString());
							Log.e(null,
									"not equal(dlna-object-id | content-uri | service-handle) getUri:"
											+ dmsServiceItemData.toString());
						}

					} else {
						HuServiceData serviceData = (HuServiceData) msg.obj;
						Log.e(null, msg.toString() + " serviceData.size():"
								+ (serviceData == null ? 0 : serviceData.size()));
					}
					HuMessage.sendMessage(HuActivity.getHandler(), 973078532, 0, 0, result);
					break;
				}
				default:
					super.handleMessage(msg);
					break;
				}
			}
		});
	}


	private boolean checkNetwork() {
		// A network type of 4 from HuSystemMonitor ends the play with a failure message; any other
		// type refreshes the user agent and lets the play continue.
		if (HuSystemMonitor.getType(getApplicationContext()) == 4) {

			String msgStr = HuPelvezoSpec.getErrorMessage(HuActivity.getCurrentHuActivity(), ERROR_LIVETV_WIFI_3G_DISABLED, null);
			Log.e(null, msgStr);

			Message loop_message = mHandler.obtainMessage(MSG_LIVETV_FAILED_PLAY_VIDEO, null);
			mHandler.sendMessage(loop_message);

			return false;
		}
		HuLiveTvSettings.getInstance().setUSER_AGENT_EXT();

		return true;
	}

	/**
	 * Starts playback of path from startPosition. The progress overlay stays until OnShowOnScreen
	 * reports the first frame. A null or empty path returns before any view change.
	 */
	private void playVideo(String path, int startPosition) {
		try {
			Log.d(TAG,"playVideo path: " + path);

			if(path == null || path.length() == 0)
			{
				Log.d(TAG,"playVideo path: " + path);
				return;
			}

			setBackground_n_ProgressBarVisibility(View.VISIBLE, false);
			
			mContentURI = path;
			// Only the upper-case extension is rewritten, for example "x/1.M3U8" becomes
			// "x/1.m3u8"; mContentURI keeps the original form for later comparisons.
			String realPath = path.replace(".M3U8", ".m3u8");

			Log.d(TAG,"playVideo path.replace: " + realPath);


			mVideoView.setSeekTime(startPosition);
			mVideoView.setVideoPath(realPath);
			mVideoView.start();
			mVideoView.requestFocus();


		} catch (Exception e) {
			// An exception while starting stops the view and shows the blank background, but the
			// progress bar state set above is left as is.
			Log.e(null, "error: " + e.toString());
			if(mVideoView != null)
			{
				mVideoView.stopPlayback();
				mBGView.setBackgroundResource(R.drawable.ltapp_livetv_bg_blank);
			}
		}
	}



	/**
	 * Entry point for every play. It clears bring-in state, stops the current video, shows
	 * progress, loads channel fields from the item for channelHandle, saves the channel when live,
	 * and posts the first pipeline message. An unknown handle returns after the progress bar is
	 * already shown.
	 */
	private void preparePlayVideo(String path, String channelHandle, boolean isLive) {
		Log.i(TAG, Log.getStackTrace());

		showBringInInfoHub(false, null);

		if(mVideoView != null)
		{
			mVideoView.stopPlayback();
		}

		setBackground_n_ProgressBarVisibility(View.VISIBLE, false);
		setProgressBarText("preparing...");
		setProgressBarProgress(0);
		
		HuContentItemBase serviceItem = HuActivity.getItem(channelHandle);
		if (serviceItem == null) {
			Log.e(null, "HuServiceItemData is null - channelhandle:" + channelHandle);
			return;
		}

		mChannelName = serviceItem.getChannelName();
		mChanneleventName = "";
		mDlnaObjectID = serviceItem.getDlnaObjectID();

		mContentURI = path;
		HuLiveTvActivity.this.setContentID(serviceItem.getItemId());
		mDlnaObjectID = serviceItem.getDlnaObjectID();
		mServiceType = serviceItem.getSvcType();

		generateEvData();
		generateView();
		// Only live channels become the remembered last channel; recordings and bring-in content
		// never overwrite it.
		if (isLive) {
			setLastChannelInfo();
		}

		if (checkNetwork() == false) {
			return;
		}
		HuLiveTvSettings.getInstance().setUSER_AGENT_EXT();

		Message loop_message = mHandler.obtainMessage();
		// DLNA has priority over Woon. Recordings skip the tuner check and play their URI
		// directly, Woon looks up a URL from the DLNA object ID, and with neither connection the
		// play fails at once.
		if (mDlnaConnected) {
			loop_message.what = MSG_LIVETV_CHECK_DLNA_URI;
			if(mServiceType == HuServiceType.eSvcType_Recordings)
			{
				loop_message.what = MSG_LIVETV_PLAY_VIDEO;
			}
			loop_message.obj = mContentURI;
		} else if (mWoonConnected) {
			loop_message.what = MSG_LIVETV_GET_WOON_URI;
			loop_message.obj = mDlnaObjectID;
		} else {
			
			String errorMsg = HuPelvezoSpec.getErrorMessage(HuActivity.getCurrentHuActivity(), ERROR_LIVETV_DLNA_WOON_DISABLED, null);
			Log.e(null, errorMsg);
			loop_message.what = MSG_LIVETV_FAILED_PLAY_VIDEO;
			loop_message.obj = null;
		}

		mHandler.sendMessage(loop_message);
	}
	
	/**
	 * Stops and discards the current video view and puts a new one into the layout with the
	 * controller and all three listeners attached. Callers must run on the UI thread because views
	 * are replaced.
	 */
	void makeHuVideoView_setListener()
	{
		if(mVideoView != null)
		{
			mVideoView.stopPlayback();
		}
		mVideoView = null;
		mVideoView = new HuVideoView(HuLiveTvActivity.this);
		mVideoView.setMediaController(mMediaController);
		mVideoView.setOnErrorListener(mOnMediaPlayerErrorListener);
		mVideoView.setOnCompletionListener(mOnMediaPlayerCompletionListener);
		mVideoView.setOnShowOnScreenListener(mOnShowOnScreenListener);

		mVideoViewLayout.removeAllViews();
		mVideoViewLayout.addView(mVideoView);
	}
	
	@Override
	public void onDeviceResponse(DeviceResponseParam deviceResponseParam) {
		String errorMsg = "";
		
		Log.d(null, "onDeviceResponse code:" + deviceResponseParam.code + " cp:" + deviceResponseParam.cp + " error:" + deviceResponseParam.error);

		if (deviceResponseParam.error != 0) {
			errorMsg = getResources().getString(R.string.str_mesg_3128_id);// Media Renderer cannot connect.
			Log.e(null, " errorCode:" + deviceResponseParam.error);
			HuActivity.showToast(null, errorMsg);
			return;
		}

		switch (deviceResponseParam.code) {
		case 1000: {
			Log.d(null, "onDeviceResponse MXDLNA_MRCP_SELECTED_RENDERER_SINK");

			break;
		}
		case 2002: {
			Log.d(null, "onDeviceResponse MXDLNA_MRCP_SETURL_SINK");
			break;
		}
		case 2003: {
			Log.d(null, "onDeviceResponse MXDLNA_MRCP_PLAY_SINK");
			break;
		}
		case 2004: {
			Log.d(null, "onDeviceResponse MXDLNA_MRCP_STOP_SINK");
			// When the renderer reports stop, playback is started on it again; send-to stops the
			// renderer first and relies on this to begin the new URI.
			App.common.dmcService.playMedia();

			break;
		}
		case 3039: {
			Log.d(null, "MXDLNA_MRCP_X_GET_FLING_INFO nmInvokeXGetFlingInfoMode:" + mInvokeXGetFlingInfoMode);
			String curContentURI = deviceResponseParam.su_data.contentURL;

			Log.d(null, "param.su_data.contentURL :" + deviceResponseParam.su_data.contentURL);

			CDS_DATA cds_data = App.common.dmcService.makeUserCdsData(deviceResponseParam.su_data.metaData);

			if (cds_data != null && cds_data.media_uri != null) {
				// Unless both the reported URL and the metadata URI contain "m3u8", the URI is
				// chosen again from the resources: the M3U8 resource first, then the first
				// resource whose protocol info contains "/TS", then an M3U8 resource taken from
				// the raw metadata. The result replaces curContentURI and may be null.
				if (!(curContentURI.contains("m3u8") && cds_data.media_uri.contains("m3u8"))) {
					// Prefer an m3u8 resource, then a TS resource
					ArrayList<CDS_RESOURCE_DATA> resources = cds_data.Resources;

					cds_data.media_uri = App.common.dmcService.getM3U8Resource(resources);
					if (cds_data.media_uri == null) {
						for (int i = 0; i < resources.size(); i++) {
							CDS_RESOURCE_DATA resource = resources.get(i);
							if (resource.ProtocolInfo.toUpperCase().contains("/TS")) {
								cds_data.media_uri = resource.Value;
								break;
							}
						}
					}

					if (cds_data.media_uri == null || cds_data.media_uri.length() == 0) {
						cds_data.media_uri = App.common.dmcService.getM3U8Resource(deviceResponseParam.su_data.metaData);
					}
					curContentURI = cds_data.media_uri;
				}
			}
			// The content counts as a tuner object when its CDS ID contains the tuner object ID;
			// only tuner objects map to a local channel.
			boolean isTunerObject = ((cds_data != null && cds_data.ID != null
					&& (cds_data.ID.indexOf(HuDlnaTuner.getInstance().tunerObjectId()) != -1)) ? true : false);

			switch (mInvokeXGetFlingInfoMode) {
			// Bring-in: validates the reply and asks the user. Each early return here skips the
			// reset at the end of this case, so the mode stays FLING until the next request sets
			// it.
			case INVOKE_X_GET_FLING_INFO_MODE_FLING: {
				String msg = HuActivity.getStringResource(R.string.str_mesg_3594_id);
				if (cds_data == null) {
					Log.e(null, "cds_data == null");
					HuActivity.showToast(null, msg);
					return;
				}

				if (curContentURI == null) {
					Log.e(null, "curContentURI == null");
					HuActivity.showToast(null, msg);
					return;
				}

				if (curContentURI.equals(cds_data.media_uri) == false) {
					Log.e(null, "param.su_data.contentURL != cds_data.media_uri");
				}
				mBringIn_ContentURI = curContentURI;
				mBringIn_CDS_DATA = cds_data;
				String cdsData_mediaUri = cds_data.media_uri;
				// Only HLS-style URIs are accepted, for example "…/ch5.m3u8" or "…/rec.hjm" (case
				// ignored); a plain ".ts" URI is refused with a toast.
				boolean validData = ((cdsData_mediaUri == null ||
						(!(cdsData_mediaUri.toUpperCase().contains(".M3U8")
								|| cdsData_mediaUri.toUpperCase().contains(".HJM")))) ? false : true);

				if (validData == false) {
					Log.e(null, "cdsData_mediaUri:" + cdsData_mediaUri);
					HuActivity.showToast(null, msg);
					return;
				}

				// The confirm callback reads the fields stored above, because it runs after this
				// response has returned.
				HuFlingDialog.show(this, 1, cds_data.Title, new HuFlingDialog.OnResultListener() {
					@Override
					public void onResult(boolean selection) {
						if (selection == true) {
							String msg = HuPelvezoSpec.getErrorMessage(HuActivity.getCurrentHuActivity(), ERROR_LIVETV_BRING_IN_NOT_SUPPORTED, null);
							CDS_DATA cdsData = mBringIn_CDS_DATA;
							String cdsDataMediaURI = cdsData.media_uri;
							HuServiceItemData serviceItemData = new HuServiceItemData(cdsData, 0);
							// An HD TV service is refused when settings do not list its URI as a
							// supported HD channel.
							if(serviceItemData.getSvcType() == HuServiceType.eSvcType_Tv &&
								serviceItemData.getVideoType() == HuVideoType.eVideoType_HD &&
								!HuLiveTvSettings.getInstance().isSupportedHdChannel(cdsDataMediaURI)) {
								HuActivity.showToast(null, HuPelvezoSpec.getErrorMessage(HuActivity.getCurrentHuActivity(), 5, null));
								return;
							}

							showBringInInfoHub(true, cdsData.Title);
							mProgressBarMsg_forBringIn = cdsData.Title;
							mContentURI = mBringIn_ContentURI;
							if(cdsDataMediaURI.toUpperCase().contains(".M3U8")) {
								mServiceType = HuServiceType.getHuServiceTypeByCDS_DATA(cdsData);
							}
							else if(cdsDataMediaURI.toUpperCase().contains(".HJM")) {
								mServiceType = HuServiceType.getHuServiceTypeByCDS_DATA(cdsData);
							}
							else {
								HuActivity.showToast(null, msg);
								return;
							}
							if (checkNetwork() == false) {
								return;
							}
							Message loop_message = null;
							// Bring-in plays the renderer's URI directly through
							// MSG_LIVETV_PLAY_VIDEO, skipping the DLNA and tuning checks;
							// mContentURI was set to the same URI so the stale check passes.
							loop_message = mHandler.obtainMessage(MSG_LIVETV_PLAY_VIDEO, mBringIn_ContentURI);
							mHandler.sendMessage(loop_message);

							msg = HuActivity.getStringResource(R.string.str_bring_in_id);
							HuActivity.showToast(HuLiveTvActivity.this, msg);
						}
					}
				});

				break;
			}
			// The renderer's service is stored in settings, both as data and as handle, before the
			// conflict check. When no service can be built from a tuner object nothing is posted
			// here, except for the failure that getServiceItemDataFromXFlingInfo posts on a URI
			// mismatch.
			case INVOKE_X_GET_FLING_INFO_MODE_CHECK_AND_PLAY: {
				if (isTunerObject) {
					HuServiceItemData serviceItem = getServiceItemDataFromXFlingInfo(cds_data, curContentURI);
					HuLiveTvSettings.getInstance().setLiveSvcData(serviceItem);
					if(serviceItem != null) {
						HuLiveTvSettings.getInstance().setValue("HMS_LIVE_SERVICE_HANDLE", serviceItem.getSvcHandle());
						Message loop_message = mHandler.obtainMessage(MSG_LIVETV_CHECK_TUNING_CONFLICT, serviceItem);
						mHandler.sendMessage(loop_message);
					}
				}
				else {
					HuLiveTvSettings.getInstance().setValue("HMS_LIVE_SERVICE_HANDLE", "-1");
					Message loop_message = mHandler.obtainMessage(MSG_LIVETV_CHECK_TUNING_CONFLICT, null);
					mHandler.sendMessage(loop_message);
				}
				
				break;
			}
			case INVOKE_X_GET_FLING_INFO_MODE_UPDATE_ONLY: {
				// The app handler is notified only when the handle actually changes. The break at
				// the equal-handle check leaves just the inner switch, so the mode is still reset
				// below. A non-tuner renderer is recorded as "-1" and notified every time.
				if (isTunerObject) {
					HuServiceItemData dmsService = getServiceItemDataFromXFlingInfo(cds_data, curContentURI);
					if (dmsService != null) {
						String hmsServiceHandle = HuLiveTvSettings.getInstance().getValue("HMS_LIVE_SERVICE_HANDLE");
						if(hmsServiceHandle != null)
						{
							if (dmsService.getSvcHandle().equals(hmsServiceHandle))
							{
								break;
							}
						}


						HuLiveTvSettings.getInstance().setValue("HMS_LIVE_SERVICE_HANDLE", dmsService.getSvcHandle());
						
						HuMessage.sendMessage(HuActivity.getHandler(), 973078529, 0, 0, dmsService.getSvcHandle());
					}
				}
				else {
					HuLiveTvSettings.getInstance().setValue("HMS_LIVE_SERVICE_HANDLE", "-1");
					HuMessage.sendMessage(HuActivity.getHandler(), 973078529, 0, 0, "-1");
				}
				
				
				break;
			}
			default:
				break;
			}

			// Reset after every handled mode, so a stray later reply is ignored unless a new
			// request sets the mode again.
			mInvokeXGetFlingInfoMode = INVOKE_X_GET_FLING_INFO_MODE_IDLE;

			break;
		}
		default:
			break;
		}

	}

	/**
	 * Asks the renderer what it is playing so the reply can run the conflict check in
	 * CHECK_AND_PLAY mode. Without a usable renderer the check still runs, with null as the
	 * renderer service.
	 */
	private void prepareTuningConflictCheck() {
		Log.d(null, "start... mInvokeXGetFlingInfoMode");
		if (setCurrentRenderer() == true) {
			mInvokeXGetFlingInfoMode = INVOKE_X_GET_FLING_INFO_MODE_CHECK_AND_PLAY;
			App.common.dmcService.invoke_X_GetFlingInfo();
		}
		else {
			Log.e(null, "setCurrentRenderer() == false");
			Message loop_message = mHandler.obtainMessage(MSG_LIVETV_CHECK_TUNING_CONFLICT, null);
			mHandler.sendMessage(loop_message);
		}
	}
	/**
	 * Same request in UPDATE_ONLY mode; without a renderer nothing is updated and no message is
	 * posted.
	 */
	private void updateFlingInfo() {
		if (setCurrentRenderer() == true) {
			mInvokeXGetFlingInfoMode = INVOKE_X_GET_FLING_INFO_MODE_UPDATE_ONLY;
			App.common.dmcService.invoke_X_GetFlingInfo();
		}
		else {
			Log.e(null, "setCurrentRenderer() == false");
		}
	}

	/**
	 * Builds a service item from fling metadata only when the reported URL equals the metadata URI
	 * and contains ".TS" or ".M3U8", case ignored. A URL mismatch also posts a play failure; the
	 * other null results post nothing.
	 */
	private HuServiceItemData getServiceItemDataFromXFlingInfo(CDS_DATA cds_data, String curContentURI)
	{
		if (cds_data == null || curContentURI == null) { 
			Log.e(null, "param is null");
			return null;
		}
		if (!curContentURI.equals(cds_data.media_uri)) {
			Log.e(null, "param.su_data.contentURL != cds_data.media_uri");
			Message loop_message = mHandler.obtainMessage(MSG_LIVETV_FAILED_PLAY_VIDEO, null);
			mHandler.sendMessage(loop_message);

			return null;
		}

		if (!(curContentURI.toUpperCase().contains(".TS") || curContentURI.toUpperCase().contains(".M3U8"))) {
			return null;
		}
		return new HuServiceItemData(cds_data, 0);
	}

	@Override
	public void onInvokeBrowseResponse(InvokeBrowseResponseParam param) 
	{
		if( param.errorCode > 0 || param.result == null )
		{
			Log.e(null, "param.errorCode:" + param.errorCode + " param.result:" + param.result);
			String msgStr = HuPelvezoSpec.getErrorMessage(HuActivity.getCurrentHuActivity(), ERROR_LIVETV_ON_INVOKE_BROWSE_RESPONSE, null);

			if(param.errorCode == 701)
			{
				Log.e(null, String.format(Locale.getDefault(), "%s: dlna object id no exist", msgStr));
			}
			else if(param.errorCode == 4)
			{
				Log.e(null, String.format("%s: dlna disconnection", msgStr));
			}
			else
			{
				Log.e(null, String.format(Locale.getDefault(), "%s: dlna errorCode:%d result:%s", msgStr, param.errorCode, param.result));


			}

			Message loop_message = mHandler.obtainMessage(MSG_LIVETV_FAILED_PLAY_VIDEO, null);
			mHandler.sendMessage(loop_message);
			return;
		}


		Log.d(null, "NumberReturned:" + param.NumberReturned + " TotalNumber:" + param.TotalNumber + " errorCode:" + param.errorCode + " UserObject_ref:" + param.args.UserObject_ref + " result.size():" + param.result.size() + " mDlnaUserObject:" + mDlnaUserObject);
		// Only replies tagged with the handle set in checkContentURI_TunerObject are handled;
		// replies with any other tag are ignored without a message.
		if (param.args.UserObject_ref == mDlnaUserObject) {
			try {
				CDSOBJECT cdsObject = param.result.get(0);
				
				HuServiceItemData getUri = new HuServiceItemData(cdsObject, -1);
				HuServiceItemData myUri = mChlistMgr.getServiceItemByHandle(mContentID);
				
				// Matching object ID and content URI moves on to the tuning-conflict check; a
				// mismatch fails the play with the generic text.
				if (myUri.getDlnaObjectID().equals(getUri.getDlnaObjectID())
						&& myUri.getContentUri().equals(getUri.getContentUri())) {
					Log.d(null, "onInvokeBrowseResponse() play uri:" + myUri.getContentUri());

					getUri.setDlnaObjectID_ChannelHandle(getUri.getDlnaObjectID());
					
					prepareTuningConflictCheck();

				} else {
					String msgStr = HuPelvezoSpec.getErrorMessage(HuActivity.getCurrentHuActivity(), ERROR_LIVETV_NOT_VALID_URI_2, null);
					Log.e(null, msgStr);
					Log.e(null, msgStr + " myUri:" + myUri.getContentUri());
					Log.e(null, msgStr + " getUri:" + getUri.getContentUri());
					
					Message loop_message = mHandler.obtainMessage(MSG_LIVETV_FAILED_PLAY_VIDEO, null);
					mHandler.sendMessage(loop_message);

				}
			} catch (NullPointerException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Restores the last channel from settings. An empty handle falls back to the first service if
	 * the list has one; a handle no longer in the list is replaced by the first service.
	 */
	private void getLastChannelInfo() {

		mChannelName = HuLiveTvSettings.getInstance().getValue("LIVETV_LAST_CHANNEL_NAME");
		mChannelNumber = HuLiveTvSettings.getInstance().getValue("LIVETV_LAST_CHANNEL_NUMBER");
		mChanneleventName = HuLiveTvSettings.getInstance().getValue("LIVETV_LAST_CHANNEL_EVENTNAME");
		mContentURI = HuLiveTvSettings.getInstance().getValue("LIVETV_LAST_CHANNEL_URI");
		setContentID(HuLiveTvSettings.getInstance().getValue("LIVETV_LAST_SERVICE_HANDLE"));
		
		if(mContentID == null || mContentID.length() == 0)
		{
			HuServiceItemData firstItem = mChlistMgr.getServiceItem(0);
			if (firstItem != null)
				setContentID(firstItem.getSvcHandle());
		}
		else
		{
			HuServiceItemData serviceItem = mChlistMgr.getServiceItemByHandle(mContentID);
			if(serviceItem == null)
			{
				setContentID(mChlistMgr.getServiceItem(0).getSvcHandle());
			}
		}

		String chlistGroupType = HuLiveTvSettings.getInstance().getValue("LIVETV_LAST_CHANNEL_GROUP");

		if (chlistGroupType != null)
			mCurGroupType = HuChannelListGroup.getEnumType(chlistGroupType);
	}

	/**
	 * Stores the five values that getLastChannelInfo reads back.
	 */
	private void setLastChannelInfo() {

		HuLiveTvSettings.getInstance().setValue("LIVETV_LAST_CHANNEL_NAME", mChannelName);
		HuLiveTvSettings.getInstance().setValue("LIVETV_LAST_CHANNEL_NUMBER", mChannelNumber);
		HuLiveTvSettings.getInstance().setValue("LIVETV_LAST_CHANNEL_EVENTNAME", mChanneleventName);
		HuLiveTvSettings.getInstance().setValue("LIVETV_LAST_CHANNEL_URI", mContentURI);
		HuLiveTvSettings.getInstance().setValue("LIVETV_LAST_SERVICE_HANDLE", mContentID);
	}

	public void generateEvData() {

		mCurOnAirEvtItem = getCurOnAirEvtItem();
		if (mCurOnAirEvtItem == null) {
			requestEventData();
		}
	}

	public void generateView() {
		Log.d(null, "generateView()");


		// Nothing is drawn for an unknown content ID. While bring-in is active only number and
		// name are set; the event line keeps the bring-in title.
		HuContentItemBase contentsItem = getItem(mContentID);
		if (contentsItem == null)
			return;
		mChNumTextV.setText(mChannelNumber);
		mChNameTextV.setText(mChannelName);
		mChNameTextV.setSelected(true);

		if (mIsNowBringIn)
			return ;

		String eventName = "";

		// A live event also sets the controller's time range; recordings without an event show
		// their programme title.
		if (mCurOnAirEvtItem != null) {
			eventName = mCurOnAirEvtItem.getEventName();
			
			updateMediaController();

		} else {
			HuContentItemBase svcItem = getItem(mContentID);
			if(svcItem != null)
			{
				if(svcItem instanceof HuMediaItem)
				{
					HuMediaItem mediaItem = (HuMediaItem) svcItem;
					eventName = mediaItem.getProgramTitle();
				}

			}
		}
		
		updateMediaControllerForRecordings();

		mEventNameTextV.setText(eventName);
	}
	private void updateMediaControllerForRecordings()
	{
		// Recordings with a positive duration get a progress range of that duration; live items
		// are left unchanged.
		HuContentItemBase item = getItem(mContentID);
		if(item instanceof HuMediaItem)
		{
			HuMediaItem mediaItem = (HuMediaItem) item;
			if(mediaItem.getDuration() > 0)
			{
				mMediaController.setProgressForRecordings((int)mediaItem.getDuration());
			}

		}
	}

	/**
	 * Start and duration are each truncated to multiples of 60, then scaled by 1000 for
	 * HuDateTime. Example: start 3725 and duration 1850 give 3720 and 5520, passed as 3,720,000
	 * and 5,520,000.
	 */
	public void updateMediaController() {
		if (mCurOnAirEvtItem != null) {
			mCurOnAirEvtItem.getEndTime();
			long startSec = (mCurOnAirEvtItem.getStartTime() / 60)*60;
			long endSec = startSec + (mCurOnAirEvtItem.getDuration() / 60)*60;
			HuDateTime huStart = new HuDateTime(startSec*1000);
			HuDateTime huEnd = new HuDateTime(endSec*1000);
			mMediaController.setProgress(huStart, huEnd);
		}
	}

	/**
	 * True shows the bring-in label and msg in place of channel number and name; false restores
	 * them and clears the event line. It also sets the mIsNowBringIn flag that other methods read.
	 */
	void showBringInInfoHub(boolean b, String msg) {
		if (b == true) {
			mIsNowBringIn = true;
			mNowBringInTextV.setVisibility(View.VISIBLE);
			mChNumTextV.setVisibility(View.INVISIBLE);
			mChNameTextV.setVisibility(View.INVISIBLE);
			mEventNameTextV.setText(msg);
		} else {
			mIsNowBringIn = false;
			mNowBringInTextV.setVisibility(View.INVISIBLE);
			mChNumTextV.setVisibility(View.VISIBLE);
			mChNameTextV.setVisibility(View.VISIBLE);
			mEventNameTextV.setText("");
		}
	}

	/**
	 * Looks up the on-air event for mContentID, falling back to the first service when that handle
	 * is unknown. The on-air pool is checked first, then the EPG pool; null when neither has an
	 * entry.
	 */
	HuEventItemData getCurOnAirEvtItem() {
		HuEventItemData currentEvtItem = null;
		HuServiceItemData svcItem = mChlistMgr.getServiceItemByHandle(mContentID);
		if (svcItem == null) {
			svcItem = mChlistMgr.getServiceItem(0);
			if (svcItem == null)
				return null;
		}

		HuSvcUniqueInfo svcUid = new HuSvcUniqueInfo(svcItem.getDeliveryType(), svcItem.getTripleId());
		HuEventPoolData onAirEvPool = HuActivity.getEventOnAirPool();

		if (onAirEvPool != null) {
			currentEvtItem = onAirEvPool.getOnAirItem(svcUid);
		}

		if (onAirEvPool == null || currentEvtItem == null) {
			HuEventPoolData epgEvPool = null;

			epgEvPool = HuActivity.getEventPoolData();
			if (epgEvPool != null) {
				if (epgEvPool.getList(svcUid) == null || epgEvPool.getList(svcUid).size() < 0) {
					return null;
				}

				currentEvtItem = epgEvPool.getOnAirItem(svcUid);
			}
		}

		return currentEvtItem;
	}

	// Requests the on-air EPG item from RP when logged in.

	void requestEventData() {
		HuServiceItemData svcItem = mChlistMgr.getServiceItemByHandle(mContentID);
		if (svcItem == null) {
			Log.e(null, "check svcItem is null - mSvcHandle=" + mContentID);
			return;
		}
		HuRp rp = HuRp.getInstance();
		if (rp != null && rp.isLogin()) {
			rp.searchEpgOnAirItem(svcItem.getSvcHandle(), svcItem.getSvcHandle(), mHandler);
		}
	}

	/**
	 * One receiver is registered under three single-action filters; actions are mapped to states 1
	 * off, 0 on, 2 user present, and any other action would map to 0.
	 */
	void registerReceiver_ScreenOnOff() {
		Log.d(null, "mBR_ScreenOnOff:" + mBR_ScreenOnOff);
		mBR_ScreenOnOff = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				Log.d(null, intent.getAction());

				int screenState = 0;
				if (intent.getAction().equals("android.intent.action.SCREEN_OFF")) {
					screenState = 1;
				} else if (intent.getAction().equals("android.intent.action.SCREEN_ON")) {
					screenState = 0;
				} else if (intent.getAction().equals("android.intent.action.USER_PRESENT")) {
					screenState = 2;
				}

				onScreenStateChanged(screenState);
			}

		};
		registerReceiver(mBR_ScreenOnOff, new IntentFilter("android.intent.action.SCREEN_ON"));
		registerReceiver(mBR_ScreenOnOff, new IntentFilter("android.intent.action.SCREEN_OFF"));
		registerReceiver(mBR_ScreenOnOff, new IntentFilter("android.intent.action.USER_PRESENT"));

	}

	void unregisterReceiver_ScreenOnOff() {
		Log.d(null, "mBR_ScreenOnOff:" + mBR_ScreenOnOff);
		if (mBR_ScreenOnOff != null) {
			// One unregisterReceiver call drops all three registrations of the receiver.
			unregisterReceiver(mBR_ScreenOnOff);
			mBR_ScreenOnOff = null;
		}
	}

	/**
	 * Only updates the name and number fields; views change on the next generateView.
	 */
	void updateInfohub(HuServiceItemData serviceItem) {
		mChannelName = serviceItem.getChannelName();
		mChannelNumber =  serviceItem.getLcn_String();
		mChanneleventName = "";
	}

	private boolean setCurrentRenderer() {
		// Selects the renderer stored as DMR_UDN. It fails without a stored UDN, or with a toast
		// when DMC cannot select it; callers must not start a renderer request when it returns
		// false.
		String rendererUDN = HuLiveTvSettings.getInstance().getValue("DMR_UDN");
		if(rendererUDN == null)
		{
			Log.e(null, "rendererUDN == null");
			return false;
		}
		boolean isSetCurrentRender = App.common.dmcService.setCurrentRenderer(rendererUDN);
		if (isSetCurrentRender == false) {
			String errorMsg = getResources().getString(R.string.str_mesg_3128_id);
			HuActivity.showToast(null, errorMsg);
			Log.e(null, errorMsg + " App.common.dmcService.setCurrentRenderer(rendererUDN) == false");

			return false;
		}
		return true;
	}

	private final View.OnClickListener mClickListener_InfoHub = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.livetv_infohub_change_chlist_btn: {
				Intent intent = new Intent(HuLiveTvActivity.this, HuInfoHubChannelList.class);
				intent.putExtra("SERVICE_HANDLE", HuLiveTvActivity.this.mContentID);
				mLiveTv_UI_Layout.setVisibility(View.INVISIBLE);
				startActivity(intent);
				break;
			}
			case R.id.livetv_infohub_change_iplate_btn: {
				showIplate();
				break;
			}
			case R.id.livetv_infohub_view_chnum:
			case R.id.livetv_infohub_view_chname:
			// Tapping channel number, name or event opens the detail page of the current on-air
			// event; nothing happens when no event is known.
			case R.id.livetv_infohub_view_event_name: {
				if (mCurOnAirEvtItem != null) {
					int EventId = mCurOnAirEvtItem.getOrgEvtId();
					Intent intent = new Intent(HuLiveTvActivity.this, HuTvGuideProgrammeDetailActivity.class);
					intent.putExtra("EVENT_ID", EventId);
					intent.putExtra("STATE", 0);
					intent.putExtra("SERVICE_HANDLE", HuLiveTvActivity.this.mContentID);
					intent.putExtra("IS_ONAIR_ITEM", 1);
					startActivity(intent);
					mLiveTv_UI_Layout.setVisibility(View.INVISIBLE);
				}
				break;
			}
			default:
				break;
			}
		}
	};

	private final View.OnClickListener mActionBarBtnsListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.actionbar_btn_infohub_sendtohms: {
				Log.i(null, "onClickR.id.actionbar_btn_infohub_sendtohms");
				boolean isSetCurrentRender = setCurrentRenderer();
				if (isSetCurrentRender == false) {
					Log.e(null, "setCurrentRenderer() == false");
					return;
				}
				// The URI is captured before the dialog so that the confirmed send uses the
				// content on screen when the button was pressed.
				mSendTo_ContentURI = mContentURI;
				if(mSendTo_ContentURI == null)
				{
					Log.e(null, "mSendTo_ContentURI == null");
					return;
				}

				String channelInfo = String.format("%s %s", mChannelNumber, mChannelName);
				String channelName = channelInfo;
				if (mIsNowBringIn && mBringIn_CDS_DATA != null)
					channelName = mBringIn_CDS_DATA.Title;
				
				HuFlingDialog.show(HuLiveTvActivity.this, 0, channelName, new HuFlingDialog.OnResultListener() {
					@Override
					public void onResult(boolean selection) {
						if (selection == true) {
							App.common.dmcService.stopMedia();
							// Stops the renderer, then hands it the URI; recordings also pass
							// their metadata, other types pass null.
							App.common.dmcService.setUriWithMetaData(mSendTo_ContentURI, mServiceType == HuServiceType.eSvcType_Recordings ? HuMediaContentsMgr.getInstance().getMediaItem(mContentID).getMetaData() : null);
							Log.d(null, "mSendTo_ContentURI:" + mSendTo_ContentURI);
							HuActivity.showToast(HuLiveTvActivity.this, HuActivity.getStringResource(R.string.str_send_to_id));
						}
					}
				});
				break;
			}
			case R.id.actionbar_btn_infohub_bringinclient: {
				Log.i(null, "onClickR.id.actionbar_btn_infohub_hmschannelsync");
				boolean isSetCurrentRender = setCurrentRenderer();
				if (isSetCurrentRender == false) {
					Log.e(null, "setCurrentRenderer() == false");
					return;
				}
				// The mode is set before the request so that the reply is read as bring-in.
				mInvokeXGetFlingInfoMode = INVOKE_X_GET_FLING_INFO_MODE_FLING;
				App.common.dmcService.invoke_X_GetFlingInfo();
				break;
			}
			case R.id.actionbar_btn_infohub_addtofavorite:
				Log.i(null, "onClickR.id.actionbar_btn_infohub_addtofavorite");
				break;
			case R.id.actionbar_btn_infohub_search:
				Log.i(null, "onClickR.id.actionbar_btn_infohub_search");
				break;
			}
		}
	};

	@Override
	protected HuError wmMessageProc(Message msg) {
		HuError nReturn = HuError.ERR_OK;

		switch (msg.what) {
		case 301989920: {
			hideUILayout();
			break;
		}
		case 301989952: {
			showInfoHub();
			break;
		}
		case 973078530: {
			HuDlna devMgr = HuDlna.getInstance();
			if (devMgr.isConnected()) {
				updateFlingInfo();
			}
			break;
		}
		case 973078531: {
			HuServiceItemData item = (HuServiceItemData) msg.obj;
			
			if(item == null)
			{
				Log.e(null, "serviceItem == null");
				return HuError.ERR_FAIL;
			}
			
			// A refresh already running drops this request and reports ERR_OK.
			if (mIsUpdatingTunerInfo == true)
				return HuError.ERR_OK;

			mIsUpdatingTunerInfo = true;
			updateTunerInfo(item);
			break;
		}
		case 973078532: {
			HuError ec = (HuError) msg.obj;
			mIsUpdatingTunerInfo = false;
			if(ec == HuError.ERR_OK)
			{
				// On success the displayed name and number are reloaded from the updated item, and
				// the open channel strip rebuilds its list.
				HuContentItemBase svcItem = getItem(mContentID);
				mChannelName = svcItem.getChannelName();
				mChannelNumber = svcItem.getChannelNo_String();
				
				if(mDCNView.getVisibility() == View.VISIBLE)
				{
					mDCNView.makeDCNChannelList();
					mDCNView.notifyChannelListUpdated();
				}
			}
			break;
		}
		case 973078529:
		{
			String handle = HuLiveTvSettings.getInstance().getValue("HMS_LIVE_SERVICE_HANDLE");
			if(handle != null)
			{
				// The stored handle becomes the renderer service: "-1" or an empty string clears
				// it, and any other value is looked up in the channel list. Integer.valueOf throws
				// for a non-numeric handle.
				int index = (handle.length() <= 0 ? -1 : Integer.valueOf(handle));
				if(index == -1)
				{
					mHmsLiveSvcItem = null;
				}
				else
				{
					mHmsLiveSvcItem = mChlistMgr.getServiceItemByHandle(handle);
				}
			}

			
			break;
		}
		default:
			super.wmMessageProc(msg);
			break;
		}

		return nReturn;
	}

	private void getDisplayMetrics() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		Log.i(null, "( " + dm.widthPixels + ", " + dm.heightPixels + " )");
		Log.i(null, "DPI : " + dm.xdpi + ", " + dm.ydpi);
	}

	private void setOnSystemUiVisibilityChangeListener() {
			getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
			@Override
			public void onSystemUiVisibilityChange( int visibility ) {
				Log.d(null, "visibility:" + visibility);
				// Whenever the hide-navigation flag is absent from the new visibility, the info
				// hub is shown.
				if( (visibility & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) <= 0 ){
					// Navigation bar is shown
					showInfoHub();
				}
			}
		});
	}

	/**
	 * Order matters: the media controller must exist before the video view layout builds a
	 * HuVideoView that attaches it, and the action-bar buttons must exist before
	 * setOnClickListener runs.
	 */
	private void addLiveTvView() {
		addBackgroundView();
		addProgressBar();
		addDcnView();
		addMediaController();
		addVideoViewLayout();
		addScreenLockView();
		addLiveTvUILayout();
		addInfoHubLayout();
		addInfoHubView();
		addInfoHubActionbar();
	}

	private void addBackgroundView()
	{
		mBGView = findViewById(R.id.livetv_bg);
	}
	
	private void addProgressBar()
	{
		mProgressBar = (ProgressBar) findViewById(R.id.mobileapp_livetv_progressbar);
		mProgressBar_Layout = findViewById(R.id.mobileapp_livetv_progressbar_layout);
		mProgressBarTextView = (TextView) findViewById(R.id.mobileapp_livetv_progressbar_num_name);
	}
	private void addDcnView() {
		mDCNView = (HuDCNView) findViewById(R.id.mobileapp_livetv_dcn);
		mDCNView.setDCNPlayVideoListener(mDCNPlayVideo);
		mDCNView.setOnTouchListener(mOnTouchListener_DCNView);
		mDCNLongClickView = findViewById(R.id.mobileapp_livetv_dcn_longclick_view);
	}

	private void addMediaController() {
		mMediaController = (HuMediaController) findViewById(R.id.livetv_media_controller);
		mMediaController.setMediaUpdata(new HuMediaController.HuMediaUpdata() {

			@Override
			public void onUpdataMediaData(int currentTime) {
				// Stores the current playback time on a recording as its watched position; live
				// items ignore it.
				HuContentItemBase item = getItem(mContentID);
				if (item instanceof HuMediaItem) {
					HuMediaItem mediaItem = (HuMediaItem) item;
					mediaItem.setWatchedDuration(currentTime);
				}
			}
		});
		mMediaController.setOnDoPauseResume(new HuMediaController.HuMediaPlayerDoPauseResume() {

			@Override
			public boolean onDoPauseResume(boolean isPrepared, boolean isPlaying) {
				boolean result = true;

				if(mVideoView != null)
				{
					if (mVideoView.isPlaying() == true) {
						Log.d(null, "play pause");
						mVideoView.pause();
					} else {
						if(isPrepared == true && isPlaying == true)
						{
							Log.d(null, "play start");
							mVideoView.start();
						}
						else
						{
							Log.d(null, "play prepare");
							preparePlayVideo(mContentURI, mContentID, false);
						}
					}
				}
				else
				{
					Log.d(null, "mVideoView == null");
					preparePlayVideo(mContentURI, mContentID, false);
				}
				return result;
			}
		});
		mMediaController.setClickable(false);
	}

	private void addVideoViewLayout() {
		mVideoViewLayout = (FrameLayout) findViewById(R.id.livetv_videoview_layout);
		makeHuVideoView_setListener();
	}

	private void addScreenLockView() {
		mScreenLockView = findViewById(R.id.mobileapp_livetv_screen_lock_icon);
		mScreenLockView.setVisibility(View.GONE);
	}

	private void addLiveTvUILayout() {
		mLiveTv_UI_Layout = (RelativeLayout) findViewById(R.id.livetv_ui_layout);
	}

	private void addInfoHubLayout() {
		mInfoHubLy = findViewById(R.id.livetv_infohub_layout);
		mInfoHubLy.setFocusable(true);
		mInfoHubLy.requestFocus();
	}

	private void addInfoHubView() {
		mNowBringInTextV = (TextView) findViewById(R.id.livetv_infohub_view_nowbringin);
		mChNumTextV = (TextView) findViewById(R.id.livetv_infohub_view_chnum);
		mChNameTextV = (TextView) findViewById(R.id.livetv_infohub_view_chname);
		changeIplateBtn = (Button) findViewById(R.id.livetv_infohub_change_iplate_btn);
		mEventNameTextV = (TextView) findViewById(R.id.livetv_infohub_view_event_name);
		changeChlistBtn = (Button) findViewById(R.id.livetv_infohub_change_chlist_btn);

	}

	private void addInfoHubActionbar() {
		mHuLiveTvAppActionBar = (HuLiveTvAppActionBar) findViewById(R.id.mobileapp_actionbar_basic);
		mHuLiveTvAppActionBar.setButtons(R.layout.mobileapp_actionbar_infohub, mActionBarBtnsListener);
		mBtnSendToHms = (Button) findViewById(R.id.actionbar_btn_infohub_sendtohms);
		mBtnBringInClient = (Button) findViewById(R.id.actionbar_btn_infohub_bringinclient);


		// Send-to and bring-in need a DLNA connection, so they are hidden without one; favourite
		// and search are always hidden.
		if (HuDlna.getInstance().isConnected()) {
			mBtnSendToHms.setVisibility(View.VISIBLE);
			mBtnBringInClient.setVisibility(View.VISIBLE);
		} else {
			mBtnSendToHms.setVisibility(View.GONE);
			mBtnBringInClient.setVisibility(View.GONE);
		}
		mBtnAddToFavourite = (Button) findViewById(R.id.actionbar_btn_infohub_addtofavorite);
		mBtnAddToFavourite.setVisibility(View.GONE);
		mBtnSearch = (Button) findViewById(R.id.actionbar_btn_infohub_search);
		mBtnSearch.setVisibility(View.GONE);
	}

	private void setOnClickListener() {
		mBtnSendToHms.setOnClickListener(mActionBarBtnsListener);
		mBtnBringInClient.setOnClickListener(mActionBarBtnsListener);
		mBtnAddToFavourite.setOnClickListener(mActionBarBtnsListener);
		mBtnSearch.setOnClickListener(mActionBarBtnsListener);
		changeChlistBtn.setOnClickListener(mClickListener_InfoHub);
		changeIplateBtn.setOnClickListener(mClickListener_InfoHub);
		mChNumTextV.setOnClickListener(mClickListener_InfoHub);
		mChNameTextV.setOnClickListener(mClickListener_InfoHub);
		mEventNameTextV.setOnClickListener(mClickListener_InfoHub);

	}

	private void getChannelListMgr() {
		mChlistMgr = HuActivity.getChlistMgr();
		if (mChlistMgr == null) {
			Log.e(null, "mChlistMgr == null");
		}

	}

	private void addDMCEventResponse() {
		DMC.addEventDeviceResponse(this);
		DMC.addEventInvokeBrowseResponse(this);
	}

	private void checkDlnaAndWoonConnection() {
		// Refreshes connection flags on every start and shows or hides the renderer buttons.
		// INVISIBLE here, unlike GONE at creation, keeps their space in the action bar.
		mDlnaConnected = HuDlna.getInstance().isConnected();
		mWoonConnected = HuWoon.getInstance().isLogin();

		if (mDlnaConnected == true) {
			mBtnSendToHms.setVisibility(View.VISIBLE);
			mBtnBringInClient.setVisibility(View.VISIBLE);
		} else {
			mBtnSendToHms.setVisibility(View.INVISIBLE);
			mBtnBringInClient.setVisibility(View.INVISIBLE);
		}
	}

	View.OnTouchListener mOnTouchListener_DCNView = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent ev) {
			Log.d(null, "mDCNLayout onTouch");
			// Raises the touched strip above sibling views but returns false so the touch still
			// reaches its children.
			v.bringToFront();
			v.invalidate();
			return false;
		}
	};

	HuVideoView.OnShowOnScreenListener mOnShowOnScreenListener = new HuVideoView.OnShowOnScreenListener() {

		@Override
		public void OnShowOnScreen(long delayTime) {
			
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					setBackground_n_ProgressBarVisibility(View.GONE, true);
				}
			}, 500);

			if (HuLiveTvSettings.SETTINGS_HIDDEN_AUTO_CHANNEL_CHANGE_FILE_LOG)
				Log.logToFile(HuLiveTvSettings.SETTINGS_HIDDEN_AUTO_CHANNEL_CHANGE_FILENAME,
					"OnShowOnScreen()","OnShowOnScreen delaytime:" + delayTime);

			HuContentItemBase item = getItem(mContentID);
			if (item instanceof HuMediaItem) {
				int duration=mMediaController.getDuration();
				HuMediaItem mediaItem = (HuMediaItem) item;
				if (mediaItem.getDuration()!=duration && duration!=0
						&& HuLiveTvSettings.getInstance().isSupportedRecordingsSeekPause()) {
					mediaItem.setDuration(duration/1000);
					mMediaController.setSeekable(true);
				}
				mMediaController.startVideoStateCheck();
			}
		}
	};

	MediaPlayer.OnErrorListener mOnMediaPlayerErrorListener = new MediaPlayer.OnErrorListener() {
		@Override
		public boolean onError(MediaPlayer mp, int what, int extra) {
			Log.d("HuLiveTvActivity", "what:" + what + " extra:" + extra);
					
			setBackground_n_ProgressBarVisibility(View.GONE, false);
			showBringInInfoHub(false, null);
			if (mVideoView != null) {
				mVideoView.stopPlayback();
			}
			mVideoView = null;

			if (HuLiveTvSettings.SETTINGS_HIDDEN_AUTO_CHANNEL_CHANGE_FILE_LOG) {
				String msg = "what:" + what + " extra:" + extra;
				Log.logToFile(HuLiveTvSettings.SETTINGS_HIDDEN_AUTO_CHANNEL_CHANGE_FILENAME,
						"onError()", msg);
			}

			return false;
		}
	};

	MediaPlayer.OnCompletionListener mOnMediaPlayerCompletionListener = new MediaPlayer.OnCompletionListener() {
		@Override
		public void onCompletion(MediaPlayer mp) {

			setBackground_n_ProgressBarVisibility(View.GONE, false);

			// The bring-in flag is read before showBringInInfoHub clears it. Bring-in content that
			// ends goes back to the saved last channel; a recording is marked watched to the end
			// with its position reset.
			boolean bringIn = mIsNowBringIn;
			showBringInInfoHub(false, null);
			mBGView.setBackgroundResource(R.drawable.ltapp_livetv_bg_blank);

			if (HuLiveTvSettings.SETTINGS_HIDDEN_AUTO_CHANNEL_CHANGE_FILE_LOG) {
				Log.logToFile(HuLiveTvSettings.SETTINGS_HIDDEN_AUTO_CHANNEL_CHANGE_FILENAME,
						"onCompletion()", null);
			}

			if (bringIn) {
				getLastChannelInfo();
				preparePlayVideo(mContentURI, mContentID, false);
			}
			else {
				HuContentItemBase item = getItem(mContentID);
				if (item instanceof HuMediaItem) {
					HuMediaItem mediaItem = (HuMediaItem) item;
					mediaItem.setWatchedToEnd(true);
					mediaItem.setWatchedDuration(0);
					mMediaController.endVideoStateCheck();

					if (mediaItem.getRecordingDate() != null) {
						// Recordings with a recording date also notify the activity handler after
						// finishing.
						HuMessage.sendMessage(mHuActivityHandler, 285212736, 0, 0, null);
					}
				}
			}
		}
	};

	HuDCNView.DCNPlayVideoListener mDCNPlayVideo = new HuDCNView.DCNPlayVideoListener() {

		@Override
		public void requestPlayVideo(String ContentUri, String ChannelHandle, boolean bLive) {
			HuServiceItemData serviceItem = mChlistMgr.getServiceItemByHandle(ChannelHandle);
			int errCode = serviceItem.checkPlayable(mHmsLiveSvcItem);
			String RequestMsg="";
			if (errCode != 0) {
				RequestMsg = HuPelvezoSpec.getErrorMessage(HuActivity.getCurrentHuActivity(), errCode, serviceItem);
				HuActivity.showToast(null, RequestMsg);
				HuMessage.sendMessage(mHuActivityHandler, 973078530, 0, 0, null);
				return;
			}
			preparePlayVideo(ContentUri, ChannelHandle, bLive);
		}
	};
	/**
	 * Off-thread check that a stream delivers data. It follows the playlist chain from mRootPath
	 * until a ".ts" URL is reached and reports to mHandler: PLAY_VIDEO with the root path when the
	 * segment has content, otherwise FAILED_PLAY_VIDEO. mCancelDownload stops it between steps.
	 */
	class M3U8DownloadThread extends Thread {

		String mRootPath;

		public M3U8DownloadThread(String path) {
			mRootPath = path;
			Log.d(null, "download mRootPath:" + mRootPath);
		}
		String getNextPath(String responseStr) {

			String[] retStr = responseStr.split("\n");
			for (int i = 0; i < retStr.length; i++) {
				if (!(retStr[i].contains("#"))) {
					String nextPath = mRootPath.substring(0, mRootPath.lastIndexOf("/") + 1) + retStr[i];
					return nextPath;
				}
			}
			return null;
		}

		/**
		 * Opens a connection with the app's extended User-Agent. A null connection posts a failure
		 * and returns null, and the caller then moves on to its next pass.
		 */
		URLConnection connectTo(String path) throws IOException {
			Log.d(null, "path:" + path);
			URL url = null;

			URLConnection connection;
			url = new URL(path);
			connection = url.openConnection();
			if (connection == null) {
				Log.e(null, "connection == null downloadProcessTime:" + (System.currentTimeMillis() - mDownloadStartTime));
				Log.e(null, "faild connection .m3u8 download");
				Message loop_message = mHandler.obtainMessage(MSG_LIVETV_FAILED_PLAY_VIDEO, null);
				mHandler.sendMessage(loop_message);
				return null;
			}
			connection.setRequestProperty("User-Agent", HuLiveTvSettings.getInstance().getUSER_AGENT_EXT());
			connection.connect();
			return connection;
		}

		@Override
		public void run() {
			try {
				String path = mRootPath;

				// At most three fetches are made, each following one playlist level or retrying
				// after a null connection.
				for (int i = 0; i < 3; i++) {
					URLConnection connection;
					long filesize;
					InputStream inputStream;

					if (path == null) {
						Log.d(null,"path == null");
						return;
					}

					if (mCancelDownload) {
						Log.d(null,"M3U8DownloadThread canceled");
						mCancelDownload = false;
						Log.e(null, "canceled download");
						Message loop_message = mHandler.obtainMessage(MSG_LIVETV_FAILED_PLAY_VIDEO, null);
						mHandler.sendMessage(loop_message);
						return;
					}

					connection = connectTo(path);
					if(connection == null)
					{
						Log.e(null, "connection == null");
						continue;
					}
					inputStream = connection.getInputStream();
					filesize = connection.getContentLength();

					String ext = null;

					// Takes the three characters starting at the last dot, so "1.ts" gives ".ts"
					// and "list.m3u8" gives ".m3". A path without a dot makes substring throw, and
					// the catch below reports a failure.
					ext = path.substring(path.lastIndexOf("."), path.lastIndexOf(".") + 3);
					if (ext != null) {
						if (ext.equalsIgnoreCase(".ts")) {
							long downloadProcessTime = System.currentTimeMillis() - mDownloadStartTime;
							// A segment counts as playable when its reported content length is
							// positive; the body is not read.
							if (filesize <= 0) {
								Log.e(null, "can not download ts downloadProcessTime:" + downloadProcessTime);
								Log.e(null, "faild .ts download");
								Message loop_message = mHandler.obtainMessage(MSG_LIVETV_FAILED_PLAY_VIDEO, null);
								mHandler.sendMessage(loop_message);
								return;
							}
							Log.d(null, "ts size:" + filesize + " downloadProcessTime:" + downloadProcessTime);
							Message loop_message = mHandler.obtainMessage(MSG_LIVETV_PLAY_VIDEO, mRootPath);
							mHandler.sendMessage(loop_message);
							return;
						}
					}

					// Playlists are read fully and the next path is taken from their text.
					String responseStr = this.download(inputStream, filesize);
					path = getNextPath(responseStr);
				}
			} catch (Exception e) {
				e.printStackTrace();
				Log.e(null, e.toString());
				Message loop_message = mHandler.obtainMessage(MSG_LIVETV_FAILED_PLAY_VIDEO, null);
				mHandler.sendMessage(loop_message);
			}
		}

		/**
		 * Reads the stream in 1024-byte chunks, decoding each with the platform default charset.
		 * It stops at end of stream or once the total equals the reported length, and closes the
		 * stream. An unknown length of -1 never matches, so such a stream is read to its end.
		 */
		String download(InputStream inputStream, long filesize) throws IOException {

			String responseStr = "";

			int read;

			byte[] buffer = new byte[1024];
			boolean bDownloadFailed = false;
			long totalReaded = 0;
			while (bDownloadFailed == false) {
				read = inputStream.read(buffer);

				if (read == -1)
					break;

				totalReaded += Math.abs(read);

				Log.d(null, totalReaded + "/" + filesize);

				if (totalReaded == filesize) {
					bDownloadFailed = true;
				}

				responseStr += new String(buffer, 0, read);
			}
			inputStream.close();
			return responseStr;
		}
	}

}
