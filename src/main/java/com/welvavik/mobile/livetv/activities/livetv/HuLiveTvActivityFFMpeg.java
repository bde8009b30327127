/*
 * Plays a live TV channel or a recording full-screen through an FFmpeg-backed video view, choosing
 * the stream path by whether a DLNA server is connected or a HuWoon login exists. onNewIntent and
 * preparePlayVideo resolve the item, reset the view and post a first message to mHandler. mHandler
 * then walks a chain of steps: check the DLNA URI, reload tuner data, ask the renderer for fling
 * info, check for a tuning conflict, then play. Any step may post MSG_LIVETV_FAILED_PLAY_VIDEO
 * instead. DMC callbacks feed the same chain, with mInvokeXGetFlingInfoMode telling which request
 * a fling-info reply answers. Overlays are shown and hidden by delayed handler messages, and the
 * last live channel is kept in HuLiveTvSettings.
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
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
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
import com.welvavik.ffmpegplayer.FFMpegLibMgr;
import com.welvavik.ffmpegplayer.FFVideoView;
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

/**
 * Registers itself for DMC device and browse responses in onCreate and removes itself in
 * onDestroy. Most work runs on the main thread through mHandler; only M3U8DownloadThread runs
 * elsewhere, and it reports back by posting to mHandler.
 */
public class HuLiveTvActivityFFMpeg extends HuActivity implements DMC.EventDeviceResponse, DMC.EventInvokeBrowseResponse {
	
	private static final String TAG = "HuLiveTvActivity";
	
	/**
	 * Maximum of the waiting progress bar. The bar advances by one every
	 * DELAY_MSG_LIVETV_PROGRESSBAR_PROGESS (1000 ms), so it fills after about 60 seconds.
	 */
	private static final int MAX_WAITING_TIME = 60;
	/**
	 * Stored in mInvokeXGetFlingInfoMode before each invoke_X_GetFlingInfo call. The code-3039
	 * reply in onDeviceResponse uses it to tell a bring-in (FLING) from a pre-play conflict check
	 * (CHECK_AND_PLAY) or a refresh of the renderer's live handle (UPDATE_ONLY).
	 */
	private static final int INVOKE_X_GET_FLING_INFO_MODE_IDLE = 0;
	private static final int INVOKE_X_GET_FLING_INFO_MODE_FLING = 1;
	private static final int INVOKE_X_GET_FLING_INFO_MODE_CHECK_AND_PLAY = 2;
	private static final int INVOKE_X_GET_FLING_INFO_MODE_UPDATE_ONLY = 3;
	/**
	 * Delays in milliseconds for the handler messages of matching names; both hide delays keep an
	 * overlay on screen for three seconds.
	 */
	private static final int DELAY_MSG_LIVETV_PLAY_DELAYED = 100;
	private static final int DELAY_MSG_LIVETV_HIDE_UI_LAYOUT = 3000;
	private static final int DELAY_MSG_LIVETV_PROGRESSBAR_PROGESS = 1000;
	private static final int DELAY_MSG_LIVETV_SCREEN_LOCK_ICON_3SEC_HIDE = 3000;

	/**
	 * Error codes are offsets from this base and are passed to HuPelvezoSpec.getErrorMessage.
	 */
	public static final int ERROR_LIVETV = 0x10000000;
	/**
	 * Offsets 1 to 8 mark where a playback failure was detected. ERROR_LIVETV_UNKNOWN (base + 8)
	 * supplies the generic text when a failure message carries no string of its own.
	 */
	public static final int ERROR_LIVETV_NOT_VALID_URI_1 = ERROR_LIVETV + 1;
	public static final int ERROR_LIVETV_NOT_VALID_URI_2 = ERROR_LIVETV + 2;
	public static final int ERROR_LIVETV_ON_DEVICE_RESPONSE = ERROR_LIVETV + 3;
	public static final int ERROR_LIVETV_ON_INVOKE_BROWSE_RESPONSE = ERROR_LIVETV + 4;
	public static final int ERROR_LIVETV_BRING_IN_NOT_SUPPORTED = ERROR_LIVETV + 5;    
    public static final int ERROR_LIVETV_WIFI_3G_DISABLED = ERROR_LIVETV + 6; 
    public static final int ERROR_LIVETV_DLNA_WOON_DISABLED = ERROR_LIVETV + 7; 
    public static final int ERROR_LIVETV_UNKNOWN = ERROR_LIVETV + 8;
	
	/**
	 * What-codes for mHandler. They share that handler with the large literal codes it also
	 * handles, so a new code must not collide with any of them.
	 */
	private static final int MSG_LIVETV_HIDE_UI_LAYOUT = 0;
	
	/**
	 * MSG_LIVETV_PLAY_CHEACK_URI and MSG_LIVETV_PLAY_VIDEO_USING_WOON reach empty cases in
	 * mHandler.
	 */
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
	
	private TextView mNowBringInTextV;
	private TextView mEventNameTextV;
	private TextView mChNumTextV;
	private TextView mChNameTextV;
	
	private Button mBtnSearch;
	private Button mBtnAddToFavourite;
	private Button mBtnBringInClient;
	private Button mBtnSendToHms;
	private Button changeChlistBtn;
	private Button changeIplateBtn;
	private RelativeLayout mLiveTv_UI_Layout;
	
	private View mInfoHubLy;
	
	private HuDCNView mDCNView;
	private HuMediaController mMediaController;
	private FFVideoView mVideoView;
	
	private View mDCNLongClickView;
	private View mScreenLockView;
	private View mProgressBar_Layout;
	public ProgressBar mProgressBar;
	private TextView mProgressBarTextView;
	
	private HuChlistMgr mChlistMgr;
	private HuChannelListGroup mCurGroupType = HuChannelListGroup.eChlistGroup_Tv;
	
	/**
	 * Background behind the video. It shows a blank drawable while waiting or after a failure,
	 * turns transparent once video shows, and shows a radio picture for radio services.
	 */
	private static View mBGView;
	
	/**
	 * Item passed to updateTunerInfo. Its asynchronous callback compares the server's answer
	 * against this item rather than against the current channel.
	 */
	private HuServiceItemData mOldServiceItemData;
	
	private HuEventItemData mCurOnAirEvtItem = null;
	private HuLiveTvAppActionBar mHuLiveTvAppActionBar;
	GestureDetector mGestureDetector;
	/**
	 * Service the renderer is playing live, learned from fling info; null when the renderer
	 * reports none. checkPlayable compares the wanted service against it to detect a tuner
	 * conflict.
	 */
	private HuServiceItemData mHmsLiveSvcItem = null;
	/**
	 * Shared with M3U8DownloadThread. A second CHECK_TS_DOWNLOAD while the thread runs sets
	 * mCancelDownload and mIsNextPlayRequset. The thread then aborts at its next pass, and the
	 * failure case restarts playback.
	 */
	boolean mIsM3U8DownloadThreadRunning = false;
	boolean mCancelDownload = false;
	boolean mIsPreparing = false;
	boolean mIsPreparingCancelRequest = false;
	/**
	 * True while playing content pulled from the renderer (bring-in), and written only by
	 * showBringInInfoHub. It changes the progress label, keeps generateView from overwriting the
	 * event line, and makes completion return to the last live channel.
	 */
	boolean mIsNowBringIn = false;
	/**
	 * Kept between the fling-info reply and the confirmation dialog's callback, which runs later
	 * and reads them from here.
	 */
	private CDS_DATA mBringIn_CDS_DATA;
	private String mBringIn_ContentURI;
	private String mProgressBarMsg_forBringIn;
	/**
	 * Captured when the send-to dialog opens, so the dialog's callback sends that URI even if
	 * mContentURI changes before the user confirms.
	 */
	private String mSendTo_ContentURI;
	private boolean mWoonConnected;
	private String mChannelName;
	/**
	 * Handle of the current item and the key passed to getItem and to the channel-list lookups
	 * throughout the class.
	 */
	private String mContentID;
	private String mDlnaObjectID;
	/**
	 * The current service handle parsed as an int. onInvokeBrowseResponse acts only on browse
	 * replies whose UserObject_ref equals it.
	 */
	private int mDlnaUserObject;
	private boolean mDlnaConnected;
	private String mChannelNumber;
	private String mChanneleventName;
	private String mContentURI;
	private HuServiceType mServiceType;
	private String mRecordingsTitle;
	/**
	 * onPause latches whether video was playing. onStop turns that into mResumePlay after stopping
	 * playback, and onStart uses it to restart or re-prepare the stream and then clears both
	 * flags.
	 */
	boolean mIsPlayingOnPause = false;
	/**
	 * Resume position in seconds: a recording's watched duration, or 0 for live. The play case
	 * turns it into milliseconds for playVideo.
	 */
	private double mSeekTime;
	boolean mResumePlay = false;
	/**
	 * True between onStop and onStart. Screen-on and user-present events call onStart only while
	 * it is false.
	 */
	private boolean mIsStopped = false;
	private boolean mIsNextPlayRequset = false;
	private boolean mScreenLocked = false;
	/**
	 * Guards against overlapping updateTunerInfo calls. The 973078531 message sets it, and the
	 * 973078532 result clears it.
	 */
	private boolean mIsUpdatingTunerInfo = false;
	private BroadcastReceiver mBR_ScreenOnOff;
	private int mInvokeXGetFlingInfoMode = INVOKE_X_GET_FLING_INFO_MODE_IDLE;
	

	/**
	 * Start time of the ts-download check, used only to log elapsed times.
	 */
	long mDownloadStartTime;
	FrameLayout mVideoViewLayout;
	
	/**
	 * The order of calls matters. Views must be bound before listeners are set on them, and the
	 * channel list manager must exist before getLastChannelInfo reads from it. The last channel
	 * must be loaded before onNewIntent, which falls back to mContentID when the intent names no
	 * service.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.i("HuLiveTvActivity", "onCreate");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mobileapp_livetv_layout);

		setFFMpegSetting();

		setOnSystemUiVisibilityChangeListener();

		registerReceiver_ScreenOnOff();

		addLiveTvView();
		setOnClickListener();

		getChannelListMgr();
		addDMCEventResponse();

		getLastChannelInfo();
		
		onNewIntent(this.getIntent());

		showInfoHub();

		// Asks the app-wide handler to show the user guide unless the setting says
		// "do_not_display_again"; a missing setting counts as not chosen.
		String getShowGuide = HuLiveTvSettings.getInstance().getValue("USER_GUIDE_LIVETV");
		if (getShowGuide == null || getShowGuide.equalsIgnoreCase("do_not_display_again") == false) {
			HuMessage.sendMessage(HuActivity.getHandler(),
					285213184, 0, 0,
					"userguide");
		}
		
		Log.d(null,"");
	}

	/**
	 * Restarts playback only when the keyguard is not restricting input. While it is locked,
	 * mResumePlay is kept, so a later user-present event can call onStart again through
	 * onScreenStateChanged and resume then.
	 */
	@Override
	protected void onStart() {
		Log.i("HuLiveTvActivity", "onStart");
		super.onStart();
		mIsStopped = false;
		checkDlnaAndWoonConnection();
		HuLiveTvSettings.getInstance().setUSER_AGENT_EXT();

		boolean lock = false;
		KeyguardManager km = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
		lock = km.inKeyguardRestrictedInputMode();
		if (lock == false) {
			Log.d(null,"mResumePlay:" + mResumePlay + " mVideoView:" + mVideoView);
			if (mResumePlay && mVideoView != null) {
				// canPlayback chooses between resuming the existing view and rebuilding the stream
				// from mContentURI and mContentID. The false flag keeps preparePlayVideo from
				// overwriting the saved last channel.
				if (mVideoView.canPlayback()) {
					Log.d(null,"start");
					mVideoView.start();
				}
				else{
					Log.d(null,"prepare");
					preparePlayVideo(mContentURI, mContentID, false);
				}
			}
			mResumePlay = false;
			mIsPlayingOnPause = false;
		}
	}

	
	@Override
	protected void onResume() {
		Log.i("HuLiveTvActivity", "onResume");
		if(mVideoView != null && mVideoView.isPlaying() == true)
		{
			mHandler.post(new Runnable(){
				@Override
				public void run() {
					hideSystemBar();
				}});
		}
		super.onResume();
	}

	/**
	 * Keeps mIsPlayingOnPause true once it is set, so a second pause arriving after the view has
	 * stopped does not lose the earlier playing state.
	 */
	@Override
	protected void onPause() {
		Log.i("HuLiveTvActivity", "onPause");
		super.onPause();
		if (mVideoView != null && (mIsPlayingOnPause || mVideoView.isPlaying())) {
			mIsPlayingOnPause = true;
		}
		Log.d(null,"mIsPlayingOnPause:" + mIsPlayingOnPause);
	}

	/**
	 * Playback is stopped here, not paused, so returning needs a restart. The resume flag records
	 * whether anything was playing at pause or stop time, and the background goes blank with the
	 * progress bar hidden.
	 */
	@Override
	protected void onStop() {
		Log.i("HuLiveTvActivity", "onStop");
		super.onStop();
		boolean isPlay = false;
		if (mVideoView != null) {
			if (mIsPlayingOnPause || mVideoView.isPlaying()) {
				mResumePlay = true;
				mIsPlayingOnPause = false;
				isPlay = true;
			}
			mVideoView.stopPlayback();
		}
		setBackground_n_ProgressBarVisibility(View.GONE, false);
		mIsStopped = true;
		Log.d(null,"isPlaying:" + isPlay);
	}
	
	@Override
	protected void onDestroy() {
		Log.d(TAG, "onDestroy");
		super.onDestroy();
		unregisterReceiver_ScreenOnOff();
		DMC.removeEventDeviceResponse(this);
		DMC.removeEventInvokeBrowseResponse(this);
	}
	
	/**
	 * Receives 0, 1 or 2 from the screen broadcast receiver. Screen off stops playback outright.
	 * Screen on and user present reuse onStart, which restarts only when mResumePlay is set and
	 * the keyguard has gone.
	 */
	public void onScreenStateChanged(int state) {
		switch (state) {
		case 0:/*Screen On*/
		case 2:/*User present*/
			if (!mIsStopped)
				onStart();
			break;
		case 1:/*Screen Off*/
			if (mVideoView != null) {
				mVideoView.stopPlayback();
			}
			break;
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		Log.d(null,"keyCode:" + event.getKeyCode());
		return super.dispatchKeyEvent(event);
	}
	
	/**
	 * Back hides the overlays when they are shown, otherwise asks whether to quit, and is
	 * consumed. Power toggles mScreenLocked, which makes dispatchTouchEvent swallow every touch,
	 * and shows the lock icon for three seconds when locking. Power and centre keys still pass on
	 * to the superclass.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Log.d(null,"keyCode:" + keyCode);
		
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			if(mLiveTv_UI_Layout.getVisibility() == View.VISIBLE){
				hideUILayout();
			}
			else{
				HuFinishMessageBox.show(this, mHuActivityHandler);
			}
			return true;
		case KeyEvent.KEYCODE_POWER:
			if(mScreenLocked){
				mScreenLocked = false;
			}
			else{
				mScreenLocked = true;
				mScreenLockView.setVisibility(View.VISIBLE);
				mHandler.sendEmptyMessageDelayed(MSG_LIVETV_SCREEN_LOCK_ICON_3SEC_HIDE, DELAY_MSG_LIVETV_SCREEN_LOCK_ICON_3SEC_HIDE);
			}
			break;
		case KeyEvent.KEYCODE_DPAD_CENTER:
			HuMessage.sendMessage(mHuActivityHandler,
					285212673, 0,
					0, null);
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Saves the recordings list, including watched positions updated by the media controller
	 * callback, when the user leaves the activity.
	 */
	@Override
	protected void onUserLeaveHint() {
		HuMediaContentsMgr.getInstance().saveRecordingsList();
		super.onUserLeaveHint();
	}
	
	/**
	 * Returns false and posts a play failure when HuSystemMonitor reports type 4; otherwise it
	 * refreshes the user-agent setting. Callers stop their flow on false, so the posted failure is
	 * what resets the UI.
	 */
	private boolean checkNetwork() {

		if(HuSystemMonitor.getType(getApplicationContext())==4)
		{
	        Log.e(null,HuPelvezoSpec.getErrorMessage(HuActivity.getCurrentHuActivity(), ERROR_LIVETV_WIFI_3G_DISABLED,null));
			
			Message curMsg;
			curMsg = mHandler.obtainMessage(MSG_LIVETV_FAILED_PLAY_VIDEO, null);
			mHandler.sendMessage(curMsg);
			return false;
		}
		else{
			HuLiveTvSettings.getInstance().setUSER_AGENT_EXT();
			return true;
		}
	}

	private void playVideo(String path, int msec) {
		try {
			Log.d("HuLiveTvActivity", "playVideo path: " + path);
			if (path == null || path.length() == 0) {
				Log.d("HuLiveTvActivity", "playVideo path: " + path);
				return;
			}
			setBackground_n_ProgressBarVisibility(View.VISIBLE, false);
			mContentURI = path;
			path = path.replace(".M3U8", ".m3u8");
			Log.d("HuLiveTvActivity", "playVideo path.replace: " + path);
			mVideoView.setSeekTime(msec);
			mVideoView.setVideoPath(path);
			mVideoView.start();
			mVideoView.requestFocus();
		} catch (Exception e) {
			Log.e(null,"error: " + e.toString());
			if (mVideoView != null) {
				mVideoView.stopPlayback();
				mBGView.setBackgroundResource(R.drawable.ltapp_livetv_bg_blank);
			}
		}

	}

	/**
	 * VISIBLE shows a blank background, resets the bar to 0 of MAX_WAITING_TIME and starts the
	 * one-second tick. Any other value hides the bar. showBg then picks the radio picture for
	 * radio services or a transparent background for video, while showBg false keeps the blank
	 * one. Nothing happens until all three views are bound.
	 */
	public void setBackground_n_ProgressBarVisibility(int visibility, boolean showBg) {
		if(mBGView == null || mProgressBar == null || mProgressBar_Layout == null){
			return;
		}
		if(visibility == View.VISIBLE){
			mBGView.setBackgroundResource(R.drawable.ltapp_livetv_bg_blank);
			mProgressBar.setVisibility(visibility);
			mProgressBar_Layout.setVisibility(visibility);
			setProgressBarMax(MAX_WAITING_TIME);
			setProgressBarProgress(0);
			// Starts the tick loop. Each tick removes pending duplicates and re-arms itself only
			// while the bar is visible, so hiding the bar ends the loop.
			mHandler.sendEmptyMessageDelayed(MSG_LIVETV_PROGRESSBAR_PROGESS, DELAY_MSG_LIVETV_PROGRESSBAR_PROGESS);
		}
		else{
			if(showBg){
				boolean isRadio = (mServiceType == HuServiceType.eSvcType_Radio) ? true: false;
				if(isRadio){
					mBGView.setBackgroundResource(R.drawable.ltapp_tv_video_default_radio_full);
				}
				else{
					mBGView.setBackgroundColor(Color.TRANSPARENT);
				}
				
				mProgressBar.setVisibility(View.GONE);
				mProgressBar_Layout.setVisibility(View.GONE);
				setProgress(0);
			}
			else{
				mBGView.setBackgroundResource(R.drawable.ltapp_livetv_bg_blank);
				mProgressBar.setVisibility(View.GONE);
				mProgressBar_Layout.setVisibility(View.GONE);
				setProgress(0);
			}
		}
	}

	/**
	 * The label comes from state rather than from the argument: the bring-in title, the recording
	 * title, or the channel number and name joined by a space, for example "101 News".
	 */
	void setProgressBarText(String text) {
		String strText = "";
		if(mIsNowBringIn){
			strText = mProgressBarMsg_forBringIn;
		}
		else if(HuServiceType.eSvcType_Recordings == mServiceType){
			strText = mRecordingsTitle;
		}
		else{
			strText = mChannelNumber + " " + mChannelName;
		}
		
		mProgressBarTextView.setText(strText);
	}

	public void setProgressBarMax(int max) {
		mProgressBar.setMax(max);
	}

	public void setProgressBarProgress(int curruntWaitingTime) {
		mProgressBar.setProgress(curruntWaitingTime);
	}

	/**
	 * Advances the bar by one step; the handler calls it once per tick.
	 */
	public void setProgressBarProgress() {
		int curruntWaitingTime = mProgressBar.getProgress();
		mProgressBar.setProgress(curruntWaitingTime + 1);
	}

	/**
	 * Checks that the URI to play still equals the current channel's stored URI. It then reloads
	 * that channel's tuner data from the DLNA server (device taken from DMS_UDN) to confirm object
	 * ID, URI and handle are unchanged. On a match it refreshes the stored item and moves on to
	 * the tuning-conflict check. A mismatch, empty answer or error posts a play failure.
	 * mContentID must resolve to a channel-list item.
	 */
	private void checkContentURI_TunerObject(String ContentUri) {
		HuServiceItemData serviceItemByHandle = mChlistMgr.getServiceItemByHandle(mContentID);
		String curContentUri = serviceItemByHandle.getContentUri();

		if (ContentUri != null && ContentUri.equals(curContentUri)) {
			String deviceID = HuLiveTvSettings.getInstance().getValue("DMS_UDN");
			String tunerObject = serviceItemByHandle.getDlnaObjectID();
			// Parsed here so the later browse reply can be matched by UserObject_ref;
			// Integer.parseInt throws on a handle that is not a decimal integer.
			mDlnaUserObject = Integer.parseInt(serviceItemByHandle.getSvcHandle());
			
			HuDlnaTuner.getInstance().loadTunerData(deviceID, tunerObject, new Handler() {
				@Override
				public void handleMessage(Message msg) {
					Log.d(null,msg.toString());
					switch (msg.what) {
					case 973078533: {
						HuError wmError = HuError.ERR_FAIL;
						// arg1 carries a HuError ordinal; only the ordinal of ERR_OK counts as
						// success.
						if (msg.arg1 == HuError.ERR_OK.ordinal()) {
							HuServiceData serviceData = (HuServiceData) msg.obj;
							if (serviceData == null
									|| serviceData.size() <= 0) {
    							Log.e(null,"serviceData == null || serviceData.getList() == null || serviceData.getList().size() <= 0");
								Message curMsg = mHandler.obtainMessage(MSG_LIVETV_FAILED_PLAY_VIDEO, null);
								mHandler.sendMessage(curMsg);
								return;
							}

							Log.d(null,"serviceData:" + serviceData.toString());
							HuServiceItemData dmsServiceItemData = (HuServiceItemData) serviceData.getList().get(0);

							// Looked up again inside the callback, because the channel list may
							// have been reloaded while the request ran.
							HuServiceItemData serviceItemByHandle = mChlistMgr.getServiceItemByHandle(mContentID);
							if (serviceItemByHandle.getDlnaObjectID().equals(dmsServiceItemData.getDlnaObjectID())
									&& serviceItemByHandle.getContentUri().equals(dmsServiceItemData.getContentUri())
									&& serviceItemByHandle.getSvcHandle().equals(dmsServiceItemData.getSvcHandle())) {

								Log.d(null,"dmsServiceItemData:" + dmsServiceItemData.toString());
								// When the server's name or number differs, the displayed values
								// take the server's, matching what the reloaded list will hold.
								if(!serviceItemByHandle.getChannelName().equals(dmsServiceItemData.getChannelName()) 
										|| !serviceItemByHandle.getLcn_String().equals(dmsServiceItemData.getLcn_String()))
								{
									mChannelName = dmsServiceItemData.getChannelName();
									mChannelNumber = dmsServiceItemData.getLcn_String();
								}
								
								// The local service index is carried over to the server's copy
								// before it is stored in the shared service data.
								dmsServiceItemData.setServiceIndex(serviceItemByHandle.getServiceIndex());
								
								HuActivity.getServiceData().putItem(dmsServiceItemData);
								mChlistMgr.loadServiceList();

								wmError = HuError.ERR_OK;
								
								// Reports success on the app handler with the code that
								// wmMessageProc handles by refreshing channel name, number and an
								// open channel strip.
								HuMessage.sendMessage(HuActivity.getHandler(), 973078532, 0, 0, wmError);
								dmsServiceItemData.setDlnaObjectID_ChannelHandle(dmsServiceItemData.getDlnaObjectID());
								
								// Only this success path continues toward playback; every other
								// branch of this callback ends in a failure message.
								prepareTuningConflictCheck();
							} else {
								Log.e(null,"not equal(dlna-object-id | content-uri | service-handle)");
								Log.e(null,"not equal(dlna-object-id | content-uri | service-handle) myUri:" + serviceItemByHandle.toString());
								Log.e(null,"not equal(dlna-object-id | content-uri | service-handle) getUri:" + dmsServiceItemData.toString());
								Message curMsg = mHandler.obtainMessage(MSG_LIVETV_FAILED_PLAY_VIDEO, null);
								mHandler.sendMessage(curMsg);
							}
						} else {
							HuServiceData serviceData = (HuServiceData) msg.obj;
							Log.e(null,msg.toString() + " serviceData.size():" + (serviceData == null ? 0 : serviceData.size()));
							Message curMsg;
							curMsg = mHandler.obtainMessage(MSG_LIVETV_FAILED_PLAY_VIDEO, null);
							mHandler.sendMessage(curMsg);
						}
					}
				}
				super.handleMessage(msg);
				}
			});

		} else {
			if(ContentUri == null){
				Log.e(null,"Content URI is Null");
			}
			else{
				Log.e(null,"Content URI not equal");
			}
			
			Log.e(null,HuPelvezoSpec.getErrorMessage(HuActivity.getCurrentHuActivity(), ERROR_LIVETV_NOT_VALID_URI_1,null));
			Message curMsg;
			curMsg = mHandler.obtainMessage(MSG_LIVETV_FAILED_PLAY_VIDEO, null);
			mHandler.sendMessage(curMsg);
			return;
		}
	}

    /**
     * Refreshes one service's stored data from the DLNA server without playing it. Unlike
     * checkContentURI_TunerObject, it compares against the item it was given. Each tuner-data
     * reply ends by sending ERR_OK or ERR_FAIL as code 973078532, which clears
     * mIsUpdatingTunerInfo in wmMessageProc.
     */
    private void updateTunerInfo(HuServiceItemData serviceItem) {
        mOldServiceItemData = serviceItem;
        String deviceID = HuLiveTvSettings.getInstance().getValue("DMS_UDN");
		String tunerObject = serviceItem.getDlnaObjectID();
		
		HuDlnaTuner.getInstance().loadTunerData(deviceID, tunerObject, new Handler() {
			@Override
			public void handleMessage(Message msg) {
				Log.d(null,msg.toString());
				
				switch (msg.what) {
				case 973078533:  {
					HuError wmError = HuError.ERR_FAIL;
					if (msg.arg1 == HuError.ERR_OK.ordinal()) {
						HuServiceData serviceData = (HuServiceData) msg.obj;
						if(serviceData == null || serviceData.size() <= 0){
							Log.e(null,"serviceData == null || serviceData.getList() == null || serviceData.getList().size() <= 0");
							HuMessage.sendMessage(HuActivity.getHandler(), 973078532, 0, 0, wmError);
							return;
						}

						Log.d(null,"serviceData:" + serviceData.toString());
						HuServiceItemData dmsServiceItemData = (HuServiceItemData) serviceData.getList().get(0);

						HuServiceItemData serviceItemByHandle = mOldServiceItemData;
						if(serviceItemByHandle.getDlnaObjectID().equals(dmsServiceItemData.getDlnaObjectID()) 
								&& serviceItemByHandle.getContentUri().equals(dmsServiceItemData.getContentUri()) 
								&& serviceItemByHandle.getSvcHandle().equals(dmsServiceItemData.getSvcHandle())){
							
							Log.d(null,"dmsServiceItemData:" + dmsServiceItemData.toString());
							dmsServiceItemData.setServiceIndex(serviceItemByHandle.getServiceIndex());
							HuActivity.getServiceData().putItem(dmsServiceItemData);
							mChlistMgr.loadServiceList();

							wmError = HuError.ERR_OK;
						}
						else{
							Log.e(null,"not equal(dlna-object-id | content-uri | service-handle)");
							Log.e(null,"not equal(dlna-object-id | content-uri | service-handle) myUri:" + serviceItemByHandle.toString());
							Log.e(null,"not equal(dlna-object-id | content-uri | service-handle) getUri:" + dmsServiceItemData.toString());
						}
					} 
					else{
						HuServiceData serviceData = (HuServiceData) msg.obj;
						Log.e(null,msg.toString() + " serviceData.size():" + (serviceData == null ? 0 : serviceData.size()));
					}
					
					HuMessage.sendMessage(HuActivity.getHandler(), 973078532, 0, 0, wmError);
					break;
				}
				default:{
					super.handleMessage(msg);
					break;
				}
				}
			}
		});

    }
    
	 private void setContentID(String contentID) {
		 this.mContentID = contentID;
		 
	}

	public static String replaceURI_Ts_toM3U8(String streamUri) {

		String resultUri = streamUri;

		resultUri = resultUri.replace("web/tuner", "web/transcoding");
		resultUri = resultUri.replace(".ts", ".M3U8");

		return resultUri;
	}

	/**
	 * A non-zero error only shows a generic toast and returns, so mInvokeXGetFlingInfoMode stays
	 * as it was. A stop reply (2004) calls playMedia, and the fling-info reply (3039) carries the
	 * real work; the other codes only log.
	 */
	@Override
	public void onDeviceResponse(DeviceResponseParam param) {
		Log.d(TAG, "onDeviceResponse code:" + param.code + " cp:" + param.cp + " error:" + param.error);
		if(param.error != 0){
		    String errorMessage = getResources().getString(R.string.str_mesg_3128_id);
			Log.e(null," errorCode:" + param.error);
			HuActivity.showToast(null, errorMessage);
			return;
		}
		switch (param.code) {
		case 2002: {
			Log.d(null,"onDeviceResponse MXDLNA_MRCP_SETURL_SINK");
		}break;
		case 2003: {
			Log.d(null,"onDeviceResponse MXDLNA_MRCP_PLAY_SINK");
		}break;
		case 2004: {
			Log.d(null,"onDeviceResponse MXDLNA_MRCP_STOP_SINK");
			 App.common.dmcService.playMedia();
		}break;

		case 1000: {
			Log.d(null,"onDeviceResponse MXDLNA_MRCP_SELECTED_RENDERER_SINK");	
		}break;
		case 3039: {
			Log.d(null,"MXDLNA_MRCP_X_GET_FLING_INFO nmInvokeXGetFlingInfoMode:" + mInvokeXGetFlingInfoMode);
			CDS_DATA cds_data;
			Log.d(null,"param.su_data.contentURL :" + param.su_data.contentURL);
			cds_data = App.common.dmcService.makeUserCdsData(param.su_data.metaData);
			
			String curContentURI = param.su_data.contentURL;
			// When either the reported URL or the metadata URI is not m3u8, a resource is chosen
			// from the metadata. The order is: an M3U8 resource, else the first TS or MPEG
			// resource, else an M3U8 resource parsed from the raw metadata. That choice then
			// replaces the reported URL.
			if (cds_data != null && cds_data.media_uri != null && 
					((!curContentURI.contains("m3u8") || !cds_data.media_uri.contains("m3u8")))) {

				ArrayList<CDS_RESOURCE_DATA> resItems = cds_data.Resources;
				
				cds_data.media_uri = App.common.dmcService.getM3U8Resource(resItems);
    		    if(cds_data.media_uri == null)
    		    {
    		    	for (int i = 0; i < resItems.size(); i++) {
	    		    	CDS_RESOURCE_DATA item = resItems.get(i);
						if (item.ProtocolInfo.toLowerCase().contains("video/ts") ||
	    		    			item.ProtocolInfo.toLowerCase().contains("video/mpeg") ||
  		    					item.ProtocolInfo.toLowerCase().contains("audio/mpeg"))
	    		    	{
	    		    		cds_data.media_uri = item.Value;
							break;
	    		    	}
	    		    }
    		    }
				
    		    if(cds_data.media_uri == null || cds_data.media_uri.length() == 0)
    		    {
    		    	cds_data.media_uri = App.common.dmcService.getM3U8Resource(param.su_data.metaData);
    		    }
				curContentURI = cds_data.media_uri;
			}
			
			// The helper builds an item only if the URL equals the metadata URI and contains .TS
			// or .M3U8. A URL mismatch also posts a play failure from inside the helper.
			HuServiceItemData xFlingInfo_ItemData = getServiceItemDataFromXFlingInfo(cds_data, curContentURI);
			
			boolean fromHms = false;
			// The content counts as coming from the home server when its CDS ID contains the tuner
			// object ID that HuDlnaTuner reports.
			if(cds_data != null && cds_data.ID != null){
				String hmsTunerObject = HuDlnaTuner.getInstance().tunerObjectId();
				if(cds_data.ID.indexOf(hmsTunerObject) != -1){
					fromHms = true;
				}
			}
			
			switch(mInvokeXGetFlingInfoMode){
			// Pre-play check. It saves the renderer's live handle, or "-1" when the content is not
			// from the server, and posts MSG_LIVETV_CHECK_TUNING_CONFLICT. When the item cannot be
			// built, nothing is posted and the play flow stops here.
			case INVOKE_X_GET_FLING_INFO_MODE_CHECK_AND_PLAY:{
				if(fromHms == true)
				{
					xFlingInfo_ItemData = getServiceItemDataFromXFlingInfo(cds_data, curContentURI);
					HuLiveTvSettings.getInstance().setLiveSvcData(xFlingInfo_ItemData);
					
					if (xFlingInfo_ItemData != null)
					{

						// check tuning conflict
						HuLiveTvSettings.getInstance().setValue("HMS_LIVE_SERVICE_HANDLE", xFlingInfo_ItemData.getSvcHandle());
						Message curMsg;
						curMsg = mHandler.obtainMessage(MSG_LIVETV_CHECK_TUNING_CONFLICT, xFlingInfo_ItemData);
						mHandler.sendMessage(curMsg);
					}
				}
				else{
					HuLiveTvSettings.getInstance().setValue("HMS_LIVE_SERVICE_HANDLE", "-1");
					Message curMsg;
					curMsg = mHandler.obtainMessage(MSG_LIVETV_CHECK_TUNING_CONFLICT, null);
					mHandler.sendMessage(curMsg);
				}
				break;
			}
			// Refresh only. The new live handle is saved and announced as 973078529 only when it
			// differs from the saved one, so wmMessageProc re-resolves mHmsLiveSvcItem only on
			// change. "-1" means the renderer is not playing server content.
			case INVOKE_X_GET_FLING_INFO_MODE_UPDATE_ONLY: {
				if(fromHms == true)
				{
					xFlingInfo_ItemData = getServiceItemDataFromXFlingInfo(cds_data, curContentURI);
					
					if(xFlingInfo_ItemData != null){
						
						String hms_live_svc_handle = HuLiveTvSettings.getInstance().getValue("HMS_LIVE_SERVICE_HANDLE");
						if(hms_live_svc_handle != null && xFlingInfo_ItemData.getSvcHandle().equals(hms_live_svc_handle)){
							// already up to date
						}
						else{
							HuLiveTvSettings.getInstance().setValue("HMS_LIVE_SERVICE_HANDLE", xFlingInfo_ItemData.getSvcHandle());
							HuMessage.sendMessage(HuActivity.getHandler(), 973078529, 0, 0, xFlingInfo_ItemData.getSvcHandle());
						}
					}
				}
				else{
					HuLiveTvSettings.getInstance().setValue("HMS_LIVE_SERVICE_HANDLE", "-1");
					HuMessage.sendMessage(HuActivity.getHandler(), 973078529, 0, 0, "-1");
				}
				break;
			}
			// Bring-in. It validates the renderer's content, picks a playable resource and asks
			// the user to confirm before playing that content locally.
			case INVOKE_X_GET_FLING_INFO_MODE_FLING: {
				String errorMessage = HuActivity.getStringResource(R.string.str_mesg_3594_id);
				if (cds_data == null) {
    				Log.e(null,"cds_data == null");
					HuActivity.showToast(null, errorMessage);
					return;
				}
				if (curContentURI == null) {
    				Log.e(null,"curContentURI == null");
					HuActivity.showToast(null, errorMessage);
					return;
				}
				if (!curContentURI.equals(cds_data.media_uri)) {
					Log.e(null,"param.su_data.contentURL != cds_data.media_uri");
				}
				
				mBringIn_ContentURI = curContentURI;
				mBringIn_CDS_DATA = cds_data;
				
				String cdsData_mediaUri = cds_data.media_uri;
				String cdsData_protocolInfo = null;
				boolean playableResource = false;
				String DTCPContents = "DTCP Contents";

				// Defaults to the first resource, then prefers the first TS or MPEG one. Only
				// those protocol types are playable, and DTCP ones get their own message.
				if (cds_data.Resources != null && cds_data.Resources.size() > 0) {
					cdsData_mediaUri = cds_data.Resources.get(0).Value;
					cdsData_protocolInfo = cds_data.Resources.get(0).ProtocolInfo;

					for (int i = 0; i < cds_data.Resources.size(); i++) {
						String ProtocolInfo = cds_data.Resources.get(i).ProtocolInfo;
						if (ProtocolInfo.contains("video/ts") ||
    		    			ProtocolInfo.contains("video/mpeg")  ||
		    					ProtocolInfo.contains("audio/mpeg")) {
							cdsData_mediaUri = cds_data.Resources.get(i).Value;
							cdsData_protocolInfo = ProtocolInfo;
							break;
						}
					}
				}

				// x-dtcp1 is tested before the media types, so a protected TS resource is refused
				// rather than played.
				if (cdsData_protocolInfo != null) {
					if (cdsData_protocolInfo.contains("x-dtcp1")) {
						errorMessage = DTCPContents;
						playableResource = false;
					}  else if (cdsData_protocolInfo.contains("video/ts") ||
    		    			cdsData_protocolInfo.contains("video/mpeg")  ||
	    					cdsData_protocolInfo.contains("audio/mpeg"))  {
						playableResource = true;
					} else {
						playableResource = false;
					}
				} else {
					playableResource = false;
				}

				if (playableResource == false) {
					Log.e(null,"cdsData_mediaUri:" + cdsData_mediaUri);
					HuActivity.showToast(null, errorMessage);
					return;
				}
				
				// Runs after confirmation and reads the saved bring-in fields. An HD TV item on a
				// URI the settings mark unsupported is refused. Otherwise the hub enters bring-in
				// mode, and the service type is derived for .M3U8, .HJM or .TS URIs.
				// MSG_LIVETV_PLAY_VIDEO is posted with mBringIn_ContentURI, which equals the
				// mContentURI just set, so the play case accepts it.
				HuFlingDialog.show(this, 1, cds_data.Title, new HuFlingDialog.OnResultListener() {
					@Override
					public void onResult(boolean result) {
						if (result) {
							String errorMessage = HuPelvezoSpec.getErrorMessage(HuActivity.getCurrentHuActivity(), ERROR_LIVETV_BRING_IN_NOT_SUPPORTED, null);
							
							CDS_DATA cds_data = mBringIn_CDS_DATA;
							String cdsData_mediaUri = cds_data.media_uri;
							HuServiceItemData xFlingInfo_ItemData = new HuServiceItemData(cds_data, 0);
							if (xFlingInfo_ItemData.getSvcType() == HuServiceType.eSvcType_Tv 
									&& xFlingInfo_ItemData.getVideoType() == HuVideoType.eVideoType_HD
									&& HuLiveTvSettings.getInstance().isSupportedHdChannel(cdsData_mediaUri) == false) {
								HuActivity.showToast(null, HuPelvezoSpec	.getErrorMessage(HuActivity.getCurrentHuActivity(), 5, null));
								return;
							}

							showBringInInfoHub(true, cds_data.Title);
							
							mProgressBarMsg_forBringIn = cds_data.Title;
							mContentURI = mBringIn_ContentURI;
							if (cdsData_mediaUri.toUpperCase().contains(".M3U8")) {
								mServiceType = HuServiceType.getHuServiceTypeByCDS_DATA(cds_data);
							}  else if (cdsData_mediaUri.toUpperCase().contains(".HJM")
									|| cdsData_mediaUri.toUpperCase().contains(".TS")) {
								mServiceType = HuServiceType.getHuServiceTypeByCDS_DATA(cds_data);
							} else {
								HuActivity.showToast(null, errorMessage);
								return;
							}

							if (checkNetwork()) {
								Message msg = mHandler.obtainMessage(MSG_LIVETV_PLAY_VIDEO, mBringIn_ContentURI);
								mHandler.sendMessage(msg);
								HuActivity.showToast(HuLiveTvActivityFFMpeg.this, HuActivity.getStringResource(R.string.str_bring_in_id));
							}
						}
					}
				});
				break;
			}
			}
			
			// Clears the mode once a reply has been handled, so the next reply needs a new
			// request.
			mInvokeXGetFlingInfoMode = INVOKE_X_GET_FLING_INFO_MODE_IDLE;
			break;
		}
		}
	}
	
	/**
	 * Asks the renderer what it is playing before local playback starts. With no renderer
	 * selectable, the conflict check is posted at once with no live service, so nothing is treated
	 * as conflicting.
	 */
	private void prepareTuningConflictCheck()
	{
		Log.d(null,"start... mInvokeXGetFlingInfoMode");
		if(setCurrentRenderer() == false){
			Log.e(null,"setCurrentRenderer() == false");
			Message curMsg;
			curMsg = mHandler.obtainMessage(MSG_LIVETV_CHECK_TUNING_CONFLICT, null);
			mHandler.sendMessage(curMsg);
			return;
		}
		
		mInvokeXGetFlingInfoMode = INVOKE_X_GET_FLING_INFO_MODE_CHECK_AND_PLAY;
		App.common.dmcService.invoke_X_GetFlingInfo();
	}

	/**
	 * Sends the same request in refresh-only mode, and does nothing when no renderer can be
	 * selected.
	 */
	private void updateFlingInfo() {
		if(setCurrentRenderer() == false){
			Log.e(null,"setCurrentRenderer() == false");
			return;
		}
		
		mInvokeXGetFlingInfoMode = INVOKE_X_GET_FLING_INFO_MODE_UPDATE_ONLY;
		App.common.dmcService.invoke_X_GetFlingInfo();
	}
	
	/**
	 * Returns null for null input, for a URL other than the metadata URI (also posting a play
	 * failure), or for a URL without .TS or .M3U8 in any case. Otherwise it returns a new service
	 * item built from the CDS data with index 0.
	 */
	private HuServiceItemData getServiceItemDataFromXFlingInfo(CDS_DATA cds_data, String curContentURI)
	{
		if (cds_data == null || curContentURI == null) {
			Log.e(null,"param is null");
			return null;
		}

		if (curContentURI.equals(cds_data.media_uri) == false) {
			Log.e(null,"param.su_data.contentURL != cds_data.media_uri");
			Message msg = mHandler.obtainMessage(MSG_LIVETV_FAILED_PLAY_VIDEO, null);
			mHandler.sendMessage(msg);
			return null;
		}

		if (curContentURI.toUpperCase().contains(".TS") == false
				&& curContentURI.toUpperCase().contains(".M3U8") == false) {
			return null;
		}
		
		HuServiceItemData tuning_rtn_svcdata = null;
		tuning_rtn_svcdata = new HuServiceItemData(cds_data, 0);

		
		return tuning_rtn_svcdata;
	}	

	/**
	 * Error replies post a play failure and only log the reason. A success is acted on only when
	 * UserObject_ref equals mDlnaUserObject. The flow then continues to the conflict check if the
	 * first result's object ID and URI still match the current channel; only result 0 is examined.
	 */
	@Override
	public void onInvokeBrowseResponse(InvokeBrowseResponseParam param) {
		if (param.errorCode > 0 || param.result == null) {
			Log.e(null,"param.errorCode:" + param.errorCode + " param.result:" + param.result);
			String messageBox_UnSet_ErrorMessage = HuPelvezoSpec.getErrorMessage(HuActivity.getCurrentHuActivity(), ERROR_LIVETV_ON_INVOKE_BROWSE_RESPONSE, null);
			String error = null;
		    if(param.errorCode == 4){
		    	error = String.format("%s: dlna disconnection", messageBox_UnSet_ErrorMessage);
		    }
		    else if(param.errorCode == 701){
		    	error = String.format("%s: dlna object id no exist", messageBox_UnSet_ErrorMessage);
		    }
		    else{
		    	error = String.format("%s: dlna errorCode:%d result:%s", messageBox_UnSet_ErrorMessage, param.errorCode, param.result);
		    }
			Log.e(null,error);
			Message curMsg;
			curMsg = mHandler.obtainMessage(MSG_LIVETV_FAILED_PLAY_VIDEO, null);
			mHandler.sendMessage(curMsg);
			return;
		}
		
		Log.d(null,"NumberReturned:" + param.NumberReturned + " TotalNumber:" + param.TotalNumber + " errorCode:" + param.errorCode 
				+ " UserObject_ref:" + param.args.UserObject_ref + " result.size():" + param.result.size() + " mDlnaUserObject:" + mDlnaUserObject);

		CDS_DATA cds_data = new CDS_DATA(param.result.get(0).getRef());

		if (param.args.UserObject_ref == mDlnaUserObject) {
			try {
				CDSOBJECT object = param.result.get(0);
				HuServiceItemData serviceItem = new HuServiceItemData(object, -1);

				HuServiceItemData myServiceItem = mChlistMgr.getServiceItemByHandle(mContentID);
				if (myServiceItem.getDlnaObjectID().equals(serviceItem.getDlnaObjectID()) 
						&& myServiceItem.getContentUri().equals(serviceItem.getContentUri())) {
					Log.d(null,"onInvokeBrowseResponse() play uri:" + myServiceItem.getContentUri());
					serviceItem.setDlnaObjectID_ChannelHandle(serviceItem.getDlnaObjectID());
					prepareTuningConflictCheck();
				} else {
					String error = HuPelvezoSpec.getErrorMessage(HuActivity.getCurrentHuActivity(), ERROR_LIVETV_NOT_VALID_URI_2,null);
					Log.e(null,error);
					Log.e(null,error + " myUri:" + myServiceItem.getContentUri());
					Log.e(null,error + " getUri:" + serviceItem.getContentUri());
					
					Message curMsg;
					curMsg = mHandler.obtainMessage(MSG_LIVETV_FAILED_PLAY_VIDEO, null);
					mHandler.sendMessage(curMsg);
					return;
				}
			} catch (NullPointerException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Restores the saved last live channel. When the saved handle is empty or no longer in the
	 * channel list, it falls back to the handle of the list's service at index 0. The group type
	 * changes only when one was saved.
	 */
	private void getLastChannelInfo() {
		mChannelName = HuLiveTvSettings.getInstance().getValue("LIVETV_LAST_CHANNEL_NAME");
		mChannelNumber = HuLiveTvSettings.getInstance().getValue("LIVETV_LAST_CHANNEL_NUMBER");
		mChanneleventName = HuLiveTvSettings.getInstance().getValue("LIVETV_LAST_CHANNEL_EVENTNAME");
		mContentURI = HuLiveTvSettings.getInstance().getValue("LIVETV_LAST_CHANNEL_URI");
		mContentID = HuLiveTvSettings.getInstance().getValue("LIVETV_LAST_SERVICE_HANDLE");
		
		if(mContentID == null || mContentID.length() == 0){
			mContentID = mChlistMgr.getServiceItem(0).getSvcHandle();
		}
		else if(mChlistMgr.getServiceItemByHandle(mContentID) == null){
			mContentID = mChlistMgr.getServiceItem(0).getSvcHandle();
		}
		
		String groupType = HuLiveTvSettings.getInstance().getValue("LIVETV_LAST_CHANNEL_GROUP");
		if(groupType != null){
			mCurGroupType = HuChannelListGroup.getEnumType(groupType);
		}
	}

	/**
	 * Saved only when preparePlayVideo is told the item is live, so recordings and bring-in never
	 * replace the channel restored at start.
	 */
	private void setLastChannelInfo() {
		HuLiveTvSettings.getInstance().setValue("LIVETV_LAST_CHANNEL_NAME",mChannelName);
		HuLiveTvSettings.getInstance().setValue("LIVETV_LAST_CHANNEL_NUMBER", mChannelNumber);
		HuLiveTvSettings.getInstance().setValue("LIVETV_LAST_CHANNEL_EVENTNAME", mChanneleventName);
		HuLiveTvSettings.getInstance().setValue("LIVETV_LAST_CHANNEL_URI", mContentURI);
		HuLiveTvSettings.getInstance().setValue("LIVETV_LAST_SERVICE_HANDLE", mContentID);
	}
	
	/**
	 * Looks for the on-air event locally. When none is found, it asks the remote service, whose
	 * reply is delivered to mHandler.
	 */
	public void generateEvData() {
		mCurOnAirEvtItem = getCurOnAirEvtItem();
		if(mCurOnAirEvtItem == null)
			requestEventData();
	}
	
	/**
	 * Fills the info hub for mContentID. Channel number and name are set even in bring-in mode,
	 * but then the event line keeps the title set by showBringInInfoHub. Otherwise the event name
	 * comes from the on-air event, which also sets the controller's time range, or from a
	 * recording's programme title.
	 */
	public void generateView() {	
		Log.d(null,"generateView()");
		if(getItem(mContentID) == null){
			return;
		}
		
		mChNumTextV.setText(mChannelNumber);
		mChNameTextV.setText(mChannelName);
		mChNameTextV.setSelected(true);
		
		if(mIsNowBringIn){
			return;
		}
		 
		String curEventName = "";
		if (mCurOnAirEvtItem != null) {
			curEventName = mCurOnAirEvtItem.getEventName();
			updateMediaController();
		} 
		else {
			HuContentItemBase item = getItem(mContentID);
			if (item != null && item instanceof HuMediaItem) {
				HuMediaItem mediaItem = (HuMediaItem) item;
				curEventName = mediaItem.getProgramTitle();
			}
		}
		updateMediaControllerForRecordings();
		
		mEventNameTextV.setText(curEventName);
	}

	/**
	 * Gives the controller a progress range only for recordings with a positive stored duration.
	 */
	private void updateMediaControllerForRecordings() {
		HuContentItemBase item = getItem(mContentID);
		if (item instanceof HuMediaItem && item != null) {
			HuMediaItem mediaItem = (HuMediaItem) item;
			if (mediaItem.getDuration() > 0 ) {
				mMediaController.setProgressForRecordings((int)mediaItem.getDuration());
			}
		}
	}

	/**
	 * Rounds the start down to a whole minute and sets the end to start plus the duration in whole
	 * minutes. For example, start 3661 s and duration 1799 s give 3660 s and 3660 + 1740 = 5400 s,
	 * passed on as milliseconds.
	 */
	public void updateMediaController() {
		if(mCurOnAirEvtItem != null){
			long endTime = mCurOnAirEvtItem.getEndTime()/60 * 60;
			long startTime = mCurOnAirEvtItem.getStartTime()/60 * 60;
			
			endTime = startTime + ((mCurOnAirEvtItem.getDuration()/60) * 60);
			HuDateTime startHuTime = new HuDateTime(startTime * 1000);
			HuDateTime endHuTime = new HuDateTime(endTime * 1000);
			mMediaController.setProgress(startHuTime, endHuTime);
		}
	}
	
	/**
	 * Switches the hub between bring-in mode (banner shown, channel number and name hidden, title
	 * in the event line) and normal mode (event line cleared). It is the only writer of
	 * mIsNowBringIn.
	 */
	void showBringInInfoHub(boolean show, String title){
		if(show){
			mIsNowBringIn = true;
			mNowBringInTextV.setVisibility(View.VISIBLE);
			mChNumTextV.setVisibility(View.INVISIBLE);
			mChNameTextV.setVisibility(View.INVISIBLE);
			mEventNameTextV.setText(title);
		}
		else{
			mIsNowBringIn = false;
			mNowBringInTextV.setVisibility(View.INVISIBLE);
			mChNumTextV.setVisibility(View.VISIBLE);
			mChNameTextV.setVisibility(View.VISIBLE);
			mEventNameTextV.setText("");
		}
	}
	
	/**
	 * Falls back to the first service when mContentID is unknown. It tries the on-air pool first
	 * and then the full event pool, both keyed by delivery type and triple ID, and returns null
	 * when neither has an on-air event.
	 */
	HuEventItemData getCurOnAirEvtItem() {
		HuServiceItemData svcitem = mChlistMgr.getServiceItemByHandle(mContentID);
		if (svcitem == null){
			svcitem = mChlistMgr.getServiceItem(0);
			if(svcitem == null){
				return null;
			}
		}
		
		HuEventItemData curEvtItem = null;
		HuSvcUniqueInfo uInfo = new HuSvcUniqueInfo(svcitem.getDeliveryType(), svcitem.getTripleId());
		HuEventPoolData wmEvtData = HuActivity.getEventOnAirPool();
		if(wmEvtData != null){
			curEvtItem = wmEvtData.getOnAirItem(uInfo);
		}
		if(wmEvtData == null || curEvtItem == null){
			wmEvtData = HuActivity.getEventPoolData();
			if(wmEvtData != null && (wmEvtData.getList(uInfo) != null) && (wmEvtData.getList(uInfo).size() >= 0)){
				curEvtItem = wmEvtData.getOnAirItem(uInfo);
			}
		}
		return curEvtItem;
	}
	
	/**
	 * Requests data only when the service is known and the remote service reports a login;
	 * otherwise the hub shows no event name. The service handle fills both arguments.
	 */
	void requestEventData() {
		Handler handler = this.mHandler;
		HuServiceItemData svcitem = mChlistMgr.getServiceItemByHandle(mContentID);
		if (svcitem == null) {
			Log.e(null,"check svcItem is null - mSvcHandle=" + mContentID);
			return;
		}
		
		HuRp rp = HuRp.getInstance();
		if (rp == null || rp.isLogin() == false) 	return;
			
		rp.searchEpgOnAirItem(svcitem.getSvcHandle(), svcitem.getSvcHandle(), handler);
	}
	
	/**
	 * Each call refreshes fling info and event data, redraws the hub and shows it with the
	 * controller. It removes any pending hide before scheduling a new one, so repeated taps keep
	 * the hub up for another three seconds.
	 */
	private void showInfoHub() {
		Log.d(null,"");
		updateFlingInfo();
		mHandler.removeMessages(MSG_LIVETV_HIDE_INFOHUB);
		generateEvData();
		generateView();
		
		mLiveTv_UI_Layout.setVisibility(View.VISIBLE);
		mInfoHubLy.setVisibility(View.VISIBLE);
		mMediaController.setVisibility(View.VISIBLE);
		mMediaController.show();
		showSystemBar();
		mHandler.sendEmptyMessageDelayed(MSG_LIVETV_HIDE_INFOHUB, DELAY_MSG_LIVETV_HIDE_UI_LAYOUT);
	}
	
	/**
	 * Cancels the full UI hide but schedules MSG_LIVETV_HIDE_INFOHUB. That message hides the hub
	 * and controller, yet keeps the layout visible while the strip is shown.
	 */
	private void showDCN() {
		cancelHideUILayout();
		mLiveTv_UI_Layout.setVisibility(View.VISIBLE);
		
		mDCNView.setVisibility(View.VISIBLE);
		mDCNView.bringToFront();
		
		mHandler.sendEmptyMessageDelayed(MSG_LIVETV_HIDE_INFOHUB, DELAY_MSG_LIVETV_HIDE_UI_LAYOUT);
	}
	
	/**
	 * Routes the hide through mHandler so all of its steps live in the MSG_LIVETV_HIDE_UI_LAYOUT
	 * case.
	 */
	private void hideUILayout() {
		mHandler.sendEmptyMessage(MSG_LIVETV_HIDE_UI_LAYOUT);
	}

	private void hideSystemBar() {
		Log.d(null,"Build.VERSION.SDK_INT:" + Build.VERSION.SDK_INT);
		
	}
   
	private void showSystemBar() {
		Log.d(null,"");
		
		getWindow().getDecorView().getSystemUiVisibility();
	}

	/**
	 * Replaces any pending full hide with one three seconds from now and keeps the controller
	 * shown meanwhile.
	 */
	private void delayHideInfoHub() {
		cancelHideUILayout();
		mMediaController.show();
		Handler handler = this.mHandler;
		handler.sendEmptyMessageDelayed(MSG_LIVETV_HIDE_UI_LAYOUT, 3 * 1000);

	}

	private void cancelHideUILayout() {
		while(mHandler.hasMessages(MSG_LIVETV_HIDE_UI_LAYOUT)){
			mHandler.removeMessages(MSG_LIVETV_HIDE_UI_LAYOUT);
		}
	}
	
	/**
	 * Screen rectangles captured once, when dispatchTouchEvent first builds the gesture detector.
	 */
	Rect mRectDCNLongClickLayout = new Rect();
	Rect mRectDCN = new Rect();
	Rect mRectInfoHub = new Rect();
	/**
	 * While the screen is locked, every touch is swallowed. Otherwise the gesture detector sees
	 * each event first, and only a consumed gesture stops normal dispatch. The detector is built
	 * on the first touch, after layout, and is skipped while the app handler is null.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		
		if(mScreenLocked){
			return true;
		}

		Handler h = HuActivity.getHandler();
		if (h == null) return super.dispatchTouchEvent(ev);

		if (mGestureDetector == null) {
			mDCNLongClickView.getGlobalVisibleRect(mRectDCNLongClickLayout);
			mDCNView.getGlobalVisibleRect(mRectDCN);
			mInfoHubLy.getGlobalVisibleRect(mRectInfoHub);
			mGestureDetector = new GestureDetector(
					new GestureDetector.OnGestureListener() {
						@Override
						public boolean onSingleTapUp(MotionEvent e) {
							// Taps on the visible channel strip are left to the strip itself.
							if (mRectDCN.contains((int)e.getX(), (int)e.getY()) && mDCNView.getVisibility() == View.VISIBLE) {
								return false;
							}
							// A tap while the overlays are hidden shows the hub. A tap in the
							// long-click area while they are shown hides them.
							if (mLiveTv_UI_Layout.getVisibility() == View.INVISIBLE) {
								showInfoHub();
								return true;
							} else if (mRectDCNLongClickLayout.contains((int) e.getX(), (int) e.getY())) {
								hideUILayout();
								return true;
							}
							return false;
						}

						@Override
						public void onLongPress(MotionEvent e) {
							if(mRectDCNLongClickLayout.contains((int)e.getX(), (int)e.getY()))
							{
								showDCN();
							}
						}

						@Override
						public boolean onDown(MotionEvent e) {
							// Touching inside the shown hub restarts its hide timer via
							// showInfoHub. The event is not consumed, so the hub's buttons still
							// get their clicks.
							if(mInfoHubLy.getVisibility() == View.VISIBLE && mRectInfoHub.contains((int) e.getX(), (int) e.getY())){
								showInfoHub();
							}
							return false;
						}

						@Override
						public boolean onFling(MotionEvent e1, MotionEvent e2,
								float velocityX, float velocityY) {
							return false;
						}

						@Override
						public boolean onScroll(MotionEvent e1, MotionEvent e2,
								float distanceX, float distanceY) {
							return false;
						}

						@Override
						public void onShowPress(MotionEvent e) {
						}

					});
		}
		if (mGestureDetector.onTouchEvent(ev)) {
			return true;
		}

		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);
	}

	/**
	 * Plays the service named by the SERVICE_HANDLE extra, or mContentID when the extra is absent.
	 * Unknown items are ignored, and DTCP items fail with their own message before any state
	 * changes. Recordings (HuMediaItem) count as not live: the controller switches to recordings
	 * mode, the HuInfoHubIplate button hides and the saved last channel stays.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		
		String svc_handle = intent.getStringExtra("SERVICE_HANDLE");	
		Log.d(null,"servicehandle:" + svc_handle);

		if(svc_handle == null){
			svc_handle = mContentID;
		}
		
		HuContentItemBase svcItem = getItem(svc_handle);

		if(svcItem == null){
			Log.d(null,"svcItem == null");
			return;
		}
		
		if(svcItem.isDTCP()){
			Message curMsg;
			curMsg = mHandler.obtainMessage(MSG_LIVETV_FAILED_PLAY_VIDEO, getString(R.string.str_mesg_5678_id));
			mHandler.sendMessage(curMsg);
			return;
			
		}
		
		setContentID(svc_handle);
		mChannelName = svcItem.getChannelName();
		mChannelNumber = svcItem.getChannelNo_String();
		mContentURI = svcItem.getContentUri();
		mServiceType = svcItem.getSvcType();
		boolean isLive = true;
		
		if(svcItem instanceof HuMediaItem){
			HuMediaItem mediaItem = (HuMediaItem) svcItem;
			mRecordingsTitle = mediaItem.getProgramTitle();
			isLive = false;
		} 
		
		mMediaController.setRecordings(!isLive);
		changeIplateBtn.setVisibility((isLive == true && HuLiveTvSettings.getInstance().isDisabledIPEPG() == false) ? View.VISIBLE : View.GONE);
		
		// Re-read here because preparePlayVideo picks the DLNA or HuWoon path from these two
		// fields.
		mDlnaConnected = HuDlna.getInstance().isConnected();
		mWoonConnected = HuWoon.getInstance().isLogin();
		
		preparePlayVideo(svcItem.getContentUri(), svc_handle, isLive);
	}
	
	/**
	 * Stops any current video, shows the waiting UI and copies the item's details into the fields
	 * the handler chain reads. It then posts the first step: a DLNA check for live channels,
	 * direct play for recordings over DLNA, a HuWoon URL lookup when only HuWoon is logged in, or
	 * a failure when neither is available. The item's own ID becomes mContentID.
	 */
	private void preparePlayVideo(String contentUri, String svcHandle, boolean isLiveTv) {

		Log.i("HuLiveTvActivity", Log.getStackTrace());
		
		showBringInInfoHub(false, null);
		if (mVideoView != null) {
			mVideoView.stopPlayback();
		}
		
		setBackground_n_ProgressBarVisibility(View.VISIBLE, false);
		setProgressBarText("preparing...");
		setProgressBarProgress(0);
		HuContentItemBase item = getItem(svcHandle);

		if(item == null){
			Log.e(null,"HuServiceItemData is null - channelhandle:" + svcHandle);
			return;
		}

		mChannelName = item.getChannelName();
		mChanneleventName = "";
		mDlnaObjectID = item.getDlnaObjectID();
		mContentURI = contentUri;
		
		setContentID(item.getItemId());
		mDlnaObjectID = item.getDlnaObjectID();
		// Recordings resume from their watched position in seconds; everything else starts at 0.
		if (item instanceof HuMediaItem) {
			HuMediaItem mediaItem = (HuMediaItem) item;
			mSeekTime = mediaItem.getWatchedDuration();
		}
		else {
			mSeekTime = 0;
		}
		mServiceType = item.getSvcType();
		
		generateEvData();
		generateView();
		
		if(isLiveTv){
			setLastChannelInfo();
		}

		if(checkNetwork() == false){
			return;
		}
		
		HuLiveTvSettings.getInstance().setUSER_AGENT_EXT();
		Message message = mHandler.obtainMessage();
		
		// DLNA is chosen whenever it is connected, even if HuWoon is also logged in.
		if(mDlnaConnected){
			message.what = MSG_LIVETV_CHECK_DLNA_URI;
			if(mServiceType == HuServiceType.eSvcType_Recordings){
				message.what = MSG_LIVETV_PLAY_VIDEO;
			}
			message.obj = mContentURI;
		}
		else if(mWoonConnected){
				message.what = MSG_LIVETV_GET_WOON_URI;
				message.obj = mDlnaObjectID;
		}
		else{
			Log.e(null,HuPelvezoSpec.getErrorMessage(HuActivity.getCurrentHuActivity(), ERROR_LIVETV_DLNA_WOON_DISABLED,null));
			message.what = MSG_LIVETV_FAILED_PLAY_VIDEO;
			message.obj = null;
		}
 		
		mHandler.sendMessage(message);
	}
		
	/**
	 * Builds a fresh FFVideoView for every play request and replaces whatever sits in the layout.
	 * Its error and completion events go to the MediaPlayer-style listeners with a null player.
	 */
	void makeHuVideoView_setListener(){
		mVideoView = null;
		mVideoView = new FFVideoView(this);
		mVideoView.setMediaController(mMediaController);
		mVideoView.setOnUIErrorListener(new FFVideoView.OnUIErrorListener(){
			@Override
			public void onError(int what, int extra){
				mOnMediaPlayerErrorListener.onError(null, what, extra);
			}
		});
		mVideoView.setOnUICompletionListener(new FFVideoView.OnUICompletionListener(){
			@Override
			public void onCompletion(){
				mOnMediaPlayerCompletionListener.onCompletion(null);
			}
		});
		// On prepare, the waiting UI is hidden after 500 ms. For recordings, when the stored
		// duration in seconds differs from the controller's milliseconds and the latter is
		// non-zero, the stored value is corrected; for example, 1800500 ms stores 1800 and enables
		// seeking.
		mVideoView.setOnUIPrepareListener(new FFVideoView.OnUIPreparedListener(){
			@Override
			public void onPrepared(){
				mOnShowOnScreenListener.OnShowOnScreen(0);
				
				HuContentItemBase item = getItem(mContentID);
				if(item instanceof HuMediaItem){
					int mediaControllerDuration = mMediaController.getDuration();
					HuMediaItem mediaItem = (HuMediaItem) item;
					if (mediaItem.getDuration() != mediaControllerDuration){
						if (mediaControllerDuration != 0) {
							mediaItem.setDuration(mediaControllerDuration / 1000);
							mMediaController.setSeekable(true);
						}
					}
					mMediaController.startVideoStateCheck();
				}
			}
		});
		
		mVideoViewLayout.removeAllViews();
		mVideoViewLayout.addView(mVideoView);
	}
	
	/**
	 * Tears down playback and leaves mVideoView null, so the next pause/resume tap goes through
	 * preparePlayVideo. Error 400 gets a codec message only when the FFmpeg library is present.
	 * Returning false reports the error as not handled.
	 */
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
                String log = "what:" + what + " extra:" + extra;
                Log.logToFile(HuLiveTvSettings.SETTINGS_HIDDEN_AUTO_CHANNEL_CHANGE_FILENAME, "onError()", log);
            }
            
            String strMsg = HuPelvezoSpec.getErrorMessage(HuActivity.getCurrentHuActivity(), ERROR_LIVETV_UNKNOWN, null);
            if(FFMpegLibMgr.getInstance().isExistFFMpegLib(HuLiveTvActivityFFMpeg.this)){
            	if(400 == what){
            		strMsg = "Does not support codec.."; 
            	}
            }
            HuActivity.showToast(null, strMsg);
			
			
			return false;
		}
	};
	
	
	
	/**
	 * Bring-in content returns to the saved last live channel when it ends. A recording is marked
	 * watched to the end with position 0, and dated recordings notify the activity handler. A live
	 * stream that ends shows a generic error toast.
	 */
	MediaPlayer.OnCompletionListener mOnMediaPlayerCompletionListener = new MediaPlayer.OnCompletionListener() {

		@Override
		public void onCompletion(MediaPlayer arg0) {
			setBackground_n_ProgressBarVisibility(View.GONE, false);
			// Read before showBringInInfoHub clears mIsNowBringIn on the next line.
			boolean isBringInReplay = mIsNowBringIn;
			showBringInInfoHub(false, null);			
			mBGView.setBackgroundResource(R.drawable.ltapp_livetv_bg_blank);
            if (HuLiveTvSettings.SETTINGS_HIDDEN_AUTO_CHANNEL_CHANGE_FILE_LOG) {
                Log.logToFile(HuLiveTvSettings.SETTINGS_HIDDEN_AUTO_CHANNEL_CHANGE_FILENAME, "onCompletion()", null);
            }

			if(isBringInReplay)
			{
				getLastChannelInfo();
				preparePlayVideo(mContentURI, mContentID, false);
				return;
			}
			
			HuContentItemBase item = getItem(mContentID);
			if (item instanceof HuMediaItem) {
				HuMediaItem mediaItem = (HuMediaItem) item;
				mediaItem.setWatchedToEnd(true);
				mediaItem.setWatchedDuration(0);
				mMediaController.endVideoStateCheck();
				if (mediaItem.getRecordingDate() != null) {
					HuMessage.sendMessage(mHuActivityHandler, 285212736, 0, 0, null);
				}
			} else {
				HuActivity.showToast(null,getResources().getString(R.string.str_mesg_3128_id));
			}
		}
	};
	
	/**
	 * Hides the waiting UI 500 ms after the first picture, with showBg true so the video or the
	 * radio image shows through.
	 */
	HuVideoView.OnShowOnScreenListener mOnShowOnScreenListener = new HuVideoView.OnShowOnScreenListener() {
		
		@Override
		public void OnShowOnScreen(long delayTime) {
			mHandler.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					setBackground_n_ProgressBarVisibility(View.GONE, true);
				}
			}, 500);

            if (HuLiveTvSettings.SETTINGS_HIDDEN_AUTO_CHANNEL_CHANGE_FILE_LOG) {
                String log = "OnShowOnScreen delaytime:" + delayTime;
                Log.logToFile(HuLiveTvSettings.SETTINGS_HIDDEN_AUTO_CHANNEL_CHANGE_FILENAME, "OnShowOnScreen()", log);
            }
		}
	};

	/**
	 * Refuses a channel picked from the strip when checkPlayable reports a conflict with the
	 * renderer's live service. It shows the reason and sends 973078530, which wmMessageProc
	 * handles by refreshing fling info when DLNA is connected.
	 */
	HuDCNView.DCNPlayVideoListener mDCNPlayVideo = new HuDCNView.DCNPlayVideoListener() {
		@Override
		public void requestPlayVideo(String contentURI, String serviceHandle, boolean isLiveTv) {
			HuServiceItemData svcItem = mChlistMgr.getServiceItemByHandle(serviceHandle);
			int resultValue = svcItem.checkPlayable(mHmsLiveSvcItem);
			if(resultValue != 0){
				String errorMessage = HuPelvezoSpec.getErrorMessage(HuActivity.getCurrentHuActivity(), resultValue, svcItem);
				HuActivity.showToast(null, errorMessage);
				HuMessage.sendMessage(mHuActivityHandler, 973078530, 0, 0, null);
				return;
			}
			
			preparePlayVideo(contentURI, serviceHandle, isLiveTv);
		}
	};
	
	/**
	 * The channel list and HuInfoHubIplate screens receive the current handle. Event details open
	 * only when an on-air event is known. The overlay is hidden as the other screen opens.
	 */
	private final View.OnClickListener mClickListener_InfoHub = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.livetv_infohub_change_chlist_btn:
				{
					Intent intent = new Intent(HuLiveTvActivityFFMpeg.this, HuInfoHubChannelList.class);
					intent.putExtra("SERVICE_HANDLE", mContentID);
					mLiveTv_UI_Layout.setVisibility(View.INVISIBLE);
					startActivity(intent);
					break;
				}
				case R.id.livetv_infohub_change_iplate_btn:
				{
					 showIplate();
					break;
				}
				case R.id.livetv_infohub_view_event_name:
				case R.id.livetv_infohub_view_chnum:
				case R.id.livetv_infohub_view_chname:
				{
					if(mCurOnAirEvtItem != null){
						int evtId = mCurOnAirEvtItem.getOrgEvtId();
						Intent intent = new Intent(HuLiveTvActivityFFMpeg.this, HuTvGuideProgrammeDetailActivity.class);
						intent.putExtra("EVENT_ID", evtId);
						intent.putExtra("STATE", 0);
						intent.putExtra("SERVICE_HANDLE", mContentID);
						intent.putExtra("IS_ONAIR_ITEM", 1);
						startActivity(intent);
						mLiveTv_UI_Layout.setVisibility(View.INVISIBLE);
					}
					break;
				}
			}
		}
	};
	
	private void showIplate() {
		Intent intent = new Intent(HuLiveTvActivityFFMpeg.this, HuInfoHubIplate.class);
		intent.putExtra("SERVICE_HANDLE", mContentID);
		intent.putExtra("curGroupType", mCurGroupType.getTypeValue());
		startActivity(intent);
		mLiveTv_UI_Layout.setVisibility(View.INVISIBLE);
	}
	
    /**
     * Send-to asks for confirmation, then stops the renderer and sets the URI, attaching metadata
     * for recordings; the renderer's stop reply (2004) triggers playMedia in onDeviceResponse.
     * Bring-in requests fling info in FLING mode and continues in onDeviceResponse. Favourite and
     * search only log.
     */
    private final View.OnClickListener mActionBarBtnsListener = new View.OnClickListener() 
    {
	     @Override
	     public void onClick(View v) {
	          switch (v.getId()) {
	          case R.id.actionbar_btn_infohub_sendtohms:
	          	{
	       	     	Log.i(null,"onClickR.id.actionbar_btn_infohub_sendtohms");    
	       	     	
	       	     	if(setCurrentRenderer() == false){
	       				Log.e(null,"setCurrentRenderer() == false");
	       				return;
	       			}
	       	     	
	       	     	mSendTo_ContentURI = mContentURI;
	       	     	if(mSendTo_ContentURI == null)
	       	     	{
	       	     		Log.e(null,"mSendTo_ContentURI == null");
	       	     		return;
	       	     	}
	       	     	
	       	     	String title = String.format("%s %s", mChannelNumber, mChannelName);
	       	     	if(mIsNowBringIn && mBringIn_CDS_DATA != null){
	       	     		title = mBringIn_CDS_DATA.Title;
	       	     	}
	       	     	HuFlingDialog.show(HuLiveTvActivityFFMpeg.this, 0, title, new HuFlingDialog.OnResultListener() {
						@Override
						public void onResult(boolean result) {
							if(result){
								App.common.dmcService.stopMedia();
	        					App.common.dmcService.setUriWithMetaData(mSendTo_ContentURI, (mServiceType == HuServiceType.eSvcType_Recordings ? HuMediaContentsMgr.getInstance().getMediaItem(mContentID).getMetaData() : null));
			
	        					Log.d(null,"mSendTo_ContentURI:" + mSendTo_ContentURI);
	        					HuActivity.showToast(HuLiveTvActivityFFMpeg.this, HuActivity.getStringResource(R.string.str_send_to_id));
							}
						}
					});
	          		break;
	          	}
	          case R.id.actionbar_btn_infohub_bringinclient:
	        	  	Log.i(null,"onClickR.id.actionbar_btn_infohub_hmschannelsync");

	        	  	if(setCurrentRenderer() == false){
	    				Log.e(null,"setCurrentRenderer() == false");
	    				return;
	    			}
	        	  	
	        	  	mInvokeXGetFlingInfoMode = INVOKE_X_GET_FLING_INFO_MODE_FLING;
        	     	App.common.dmcService.invoke_X_GetFlingInfo();
	   	     	break;
	          case R.id.actionbar_btn_infohub_addtofavorite:
	        	  	Log.i(null,"onClickR.id.actionbar_btn_infohub_addtofavorite");
	   	     		
	         		break;
	          case R.id.actionbar_btn_infohub_search:
	        	  	Log.i(null,"onClickR.id.actionbar_btn_infohub_search");
	         		break;
	          }
	     }
    };
    
    /**
     * Raises the touched strip above its siblings and redraws it. It returns false so the strip
     * still handles the touch.
     */
    View.OnTouchListener mOnTouchListener_DCNView = new View.OnTouchListener() {
		
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			Log.d(null,"mDCNLayout onTouch");
			v.bringToFront();
			v.invalidate();
			return false;
		}
	};

	/**
	 * Selects the renderer saved as DMR_UDN. It returns false silently when none is saved, and
	 * with a toast when the DMC service rejects it. Every renderer request in this class calls it
	 * first.
	 */
	private boolean setCurrentRenderer()
	{
		String rendererUDN = HuLiveTvSettings.getInstance().getValue("DMR_UDN");
		
		if(rendererUDN == null)
		{
			Log.e(null,"rendererUDN == null");
			return false;
		}

    	if(App.common.dmcService.setCurrentRenderer(rendererUDN) == false)
    	{
    		String errorMessage = getResources().getString(R.string.str_mesg_3128_id);
    		HuActivity.showToast(null, errorMessage);
    		Log.e(null,errorMessage + " App.common.dmcService.setCurrentRenderer(rendererUDN) == false");
    		return false;
    	}
    	return true;
	}
	
	/**
	 * Handles app-level codes and passes unknown ones to the superclass. The result is ERR_OK
	 * except for a null item on 973078531.
	 */
	@Override
	protected HuError wmMessageProc(Message msg) {
		HuError result;
		
		result = HuError.ERR_OK;
		
		switch (msg.what) {
		case 301989952:
		{
			showInfoHub();
			break;
		}
		case 301989920:
		{
			hideUILayout();
			break;
		}
		case 973078530:
		{
			if(HuDlna.getInstance().isConnected()){
				updateFlingInfo();
			}
			
			break;
		}
		case 973078531:{
			HuServiceItemData serviceItem = (HuServiceItemData) msg.obj;
			if(serviceItem == null){
				Log.e(null,"serviceItem == null");
				return HuError.ERR_FAIL;
			}
			
			// New update requests are ignored until the previous one reports back through
			// 973078532.
			if(mIsUpdatingTunerInfo == false){
				mIsUpdatingTunerInfo = true;
				updateTunerInfo(serviceItem);
			}
			break;
		}
		case 973078532:{
			
			mIsUpdatingTunerInfo = false;
			HuError curResult = (HuError) msg.obj;
			if(curResult == HuError.ERR_OK){
				// On success, the displayed name and number are refreshed from the reloaded item,
				// and an open channel strip rebuilds its list.
				HuContentItemBase item = getItem(mContentID);
				mChannelName = item.getChannelName();
				mChannelNumber = item.getChannelNo_String();
				
				if(mDCNView.getVisibility() == View.VISIBLE){
					mDCNView.makeDCNChannelList();
					mDCNView.notifyChannelListUpdated();
				}
			}
			
			break;
		}
		case 973078529:
		{
			// A missing setting leaves mHmsLiveSvcItem unchanged. An empty value or "-1" clears
			// it, and any other handle is looked up in the channel list.
			String hms_live_svc_handle = HuLiveTvSettings.getInstance().getValue("HMS_LIVE_SERVICE_HANDLE");
			if(hms_live_svc_handle != null)
			{
				int handle = -1;
				if(hms_live_svc_handle.length() > 0){
					handle = Integer.valueOf(hms_live_svc_handle);
				}
				
				if(handle == -1){
					mHmsLiveSvcItem = null;
				}
				else{
					mHmsLiveSvcItem = mChlistMgr.getServiceItemByHandle(hms_live_svc_handle);
				}
			}
			
			break;
		}
		default:
			super.wmMessageProc(msg);
		}
		return result;
	}
	
	/**
	 * When the FFmpeg library is present, adds a white "f" at alpha 0.2, aligned to the bottom,
	 * over the whole content.
	 */
	private void setFFMpegSetting(){
		if(FFMpegLibMgr.getInstance().isExistFFMpegLib(this)){
			ViewGroup rootContent = (ViewGroup) findViewById(android.R.id.content);
			TextView textViewFilgrain = new TextView(this);
			textViewFilgrain.setText("f");
			textViewFilgrain.setTextColor(Color.WHITE);
			textViewFilgrain.setAlpha(0.2f);
			textViewFilgrain.setGravity(Gravity.BOTTOM);
			rootContent.addView(textViewFilgrain);
		}
	}
	
	/**
	 * Shows the info hub whenever the hide-navigation flag is cleared, which happens when the
	 * system bars come back.
	 */
	private void setOnSystemUiVisibilityChangeListener(){
		getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
			
			@Override
			public void onSystemUiVisibilityChange(int visibility) {
				Log.d(null,"visibility:" + visibility);
				if((visibility & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) <= 0){
					showInfoHub();
				}
			}
		});
	}
	
	/**
	 * Binds views in dependency order. The media controller comes before the video layout, because
	 * makeHuVideoView_setListener attaches it to the new view. The action bar is bound last, and
	 * setOnClickListener later uses its buttons.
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


	private void addBackgroundView() {
		mBGView = findViewById(R.id.livetv_bg);
	}
	
	private void addProgressBar() {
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

	private void addMediaController(){
		mMediaController = (HuMediaController) findViewById(R.id.livetv_media_controller);
		// Stores a recording's watched position in seconds from the controller's milliseconds
		// (90500 ms becomes 90); onUserLeaveHint later saves it.
		mMediaController.setMediaUpdata(new HuMediaController.HuMediaUpdata() {
			@Override
			public void onUpdataMediaData(int msec) {
				HuContentItemBase item = getItem(mContentID);
				if (item instanceof HuMediaItem) {
					HuMediaItem mediaItem = (HuMediaItem) item;
					mediaItem.setWatchedDuration(msec / 1000);
				}
			}
		});
		// A playing view pauses. A stopped view restarts directly only when timeout and isPlay are
		// both true; otherwise the stream is rebuilt. It is also rebuilt when no view exists after
		// an error. The callback always reports handled.
		mMediaController.setOnDoPauseResume(new HuMediaController.HuMediaPlayerDoPauseResume() {
			@Override
			public boolean onDoPauseResume(boolean timeout, boolean isPlay) {
				if (mVideoView != null) {
					if (mVideoView.isPlaying()){
						Log.d(null,"play pause");
						mVideoView.pause();
					} else {
						if (timeout && isPlay){
							Log.d(null,"play start");
							mVideoView.start();
						}
						else{
							Log.d(null,"play prepare");
							preparePlayVideo(mContentURI, mContentID, false);
						}
					}
				}else{
					Log.d(null,"mVideoView == null");
					preparePlayVideo(mContentURI, mContentID, false);
				}
				return true;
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
		changeIplateBtn.setVisibility((HuLiveTvSettings.getInstance().isDisabledIPEPG() == false) ? View.VISIBLE : View.GONE);
		mEventNameTextV = (TextView) findViewById(R.id.livetv_infohub_view_event_name);
		changeChlistBtn = (Button) findViewById(R.id.livetv_infohub_change_chlist_btn);
	}
	
	/**
	 * Send-to and bring-in show only with DLNA connected. checkDlnaAndWoonConnection re-evaluates
	 * them on each onStart, using INVISIBLE rather than GONE.
	 */
	private void addInfoHubActionbar() {
		mHuLiveTvAppActionBar = (HuLiveTvAppActionBar) findViewById(R.id.mobileapp_actionbar_basic);
		mHuLiveTvAppActionBar.setButtons(R.layout.mobileapp_actionbar_infohub, mActionBarBtnsListener);
		
		mBtnSendToHms = (Button) findViewById(R.id.actionbar_btn_infohub_sendtohms);
		mBtnBringInClient = (Button) findViewById(R.id.actionbar_btn_infohub_bringinclient);
		if (HuDlna.getInstance().isConnected())	 {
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

	/**
	 * A null manager is only logged, and the later channel lookups all call it.
	 */
	private void getChannelListMgr() {
		mChlistMgr = HuActivity.getChlistMgr();
		if (mChlistMgr == null){
			Log.e(null,"mChlistMgr == null");
		}
	}
	
	/**
	 * Paired with the removals in onDestroy.
	 */
	private void addDMCEventResponse() {
		DMC.addEventDeviceResponse(this);
		DMC.addEventInvokeBrowseResponse(this);
	}	
	
	private void checkDlnaAndWoonConnection() {
		mDlnaConnected = HuDlna.getInstance().isConnected();
		mWoonConnected = HuWoon.getInstance().isLogin();
		if(mDlnaConnected){
			mBtnSendToHms.setVisibility(View.VISIBLE);
			mBtnBringInClient.setVisibility(View.VISIBLE);
		}
		else{
			mBtnSendToHms.setVisibility(View.INVISIBLE);
			mBtnBringInClient.setVisibility(View.INVISIBLE);
		}
	}

		/**
		 * Main-thread handler that carries the play chain and the timed UI hides.
		 * M3U8DownloadThread posts here, so its results are handled on the main thread.
		 */
		private final Handler mHandler = new Handler() {
			
			@Override
			public void handleMessage(Message msg) {
				
				switch (msg.what) {
				// Hides every overlay, including the channel strip.
				case MSG_LIVETV_HIDE_UI_LAYOUT:{
					mLiveTv_UI_Layout.setVisibility(View.INVISIBLE);
					mInfoHubLy.setVisibility(View.INVISIBLE);
					mDCNView.setVisibility(View.INVISIBLE);
					mMediaController.setVisibility(View.INVISIBLE);
					mMediaController.hide();
					hideSystemBar();
					break;
				}
				case MSG_LIVETV_SCREEN_LOCK_ICON_3SEC_HIDE:{
					mScreenLockView.setVisibility(View.GONE);
				}break;
				// These codes re-read the on-air event and redraw only while the overlay is
				// showing.
				case 855638024:
				case 905969666:{
					if(mLiveTv_UI_Layout.getVisibility() == View.VISIBLE){
						mCurOnAirEvtItem = getCurOnAirEvtItem();
						generateView();
					}
					break;
				}
				case 973078533: {

					break;
				}
				// A delayed intent replays through onNewIntent and starts playback as if newly
				// delivered.
				case MSG_LIVETV_PLAY_DELAYED: {
					Intent intent = (Intent) msg.obj;
					onNewIntent(intent);
					break;
				}
				// Keeps the layout visible while the channel strip is still shown.
				case MSG_LIVETV_HIDE_INFOHUB:{
					mInfoHubLy.setVisibility(View.INVISIBLE);
					mMediaController.setVisibility(View.INVISIBLE);
					mMediaController.hide();
					if(mDCNView.getVisibility() == View.INVISIBLE){
						mLiveTv_UI_Layout.setVisibility(View.INVISIBLE);	
					}
					hideSystemBar();
					break;
				}
				case MSG_LIVETV_HIDE_DCN:{
					mDCNView.setVisibility(View.INVISIBLE);
					if(mInfoHubLy.getVisibility() == View.INVISIBLE){
						mLiveTv_UI_Layout.setVisibility(View.INVISIBLE);	
					}
					break;
				}
				case MSG_LIVETV_PROGRESSBAR_PROGESS:{
					mHandler.removeMessages(MSG_LIVETV_PROGRESSBAR_PROGESS);
					if(mProgressBar.getVisibility() == View.VISIBLE){
						setProgressBarProgress();
						mHandler.sendEmptyMessageDelayed(MSG_LIVETV_PROGRESSBAR_PROGESS, DELAY_MSG_LIVETV_PROGRESSBAR_PROGESS);
					}
					break;
				}
				// obj is the content URI posted by preparePlayVideo, compared with the channel
				// list's stored URI.
				case MSG_LIVETV_CHECK_DLNA_URI: {
					setProgressBarText("check dlna url...");
					String objId = (String) msg.obj;
					checkContentURI_TunerObject(objId);
					break;
				}
				// The HuWoon URL becomes mContentURI, so the play case's URI comparison accepts
				// it.
				case MSG_LIVETV_GET_WOON_URI: {
					setProgressBarText("check woon url...");
					String objid = (String) msg.obj;

					String woonUri = HuWoon.getInstance().getWoonURL(objid);
					mContentURI = woonUri;
					Message message = mHandler.obtainMessage(MSG_LIVETV_PLAY_VIDEO, woonUri);
					mHandler.sendMessage(message);
					break;
				}
				// Central failure sink. It hides the waiting UI, shows obj as the message or the
				// unknown-error text, releases the view and clears the download flag. If a
				// cancelled ts check asked for a retry, playback is prepared again as live.
				case MSG_LIVETV_FAILED_PLAY_VIDEO: {

					setBackground_n_ProgressBarVisibility(View.GONE, false);
					
					if(msg.obj != null)
					{
						HuActivity.showToast(null, (String)msg.obj);
					}
					else
					{
						HuActivity.showToast(null, HuPelvezoSpec.getErrorMessage(
								HuActivity.getCurrentHuActivity(), ERROR_LIVETV_UNKNOWN, null));
					}
                    if (HuLiveTvSettings.SETTINGS_HIDDEN_AUTO_CHANNEL_CHANGE_FILE_LOG) {
                        String log = (String) msg.obj;
                        Log.logToFile(HuLiveTvSettings.SETTINGS_HIDDEN_AUTO_CHANNEL_CHANGE_FILENAME, "MSG_LIVETV_FAILED_PLAY_VIDEO", log);
                    }
					if (mVideoView != null) {
						mVideoView.release();
					}
					HuLiveTvActivityFFMpeg.this.mIsM3U8DownloadThreadRunning = false;
					
					if(mIsNextPlayRequset){
						mIsNextPlayRequset = false;
						preparePlayVideo(mContentURI, mContentID, true);
					}
					break;
				}
				// obj is the renderer's live service or null. A checkPlayable result of 0 plays
				// the channel's stored URI; any other value is an error code turned into failure
				// text.
				case MSG_LIVETV_CHECK_TUNING_CONFLICT: {
					mHmsLiveSvcItem = (HuServiceItemData) msg.obj;
					HuServiceItemData svcItem = mChlistMgr.getServiceItemByHandle(mContentID);
					int resultValue = svcItem.checkPlayable(mHmsLiveSvcItem);
					if(resultValue == 0){
						Message message = mHandler.obtainMessage(MSG_LIVETV_PLAY_VIDEO, svcItem.getContentUri());
						mHandler.sendMessage(message);
					}
					else{
						String error = HuPelvezoSpec.getErrorMessage(HuActivity.getCurrentHuActivity(), resultValue, svcItem);
						Message message = mHandler.obtainMessage(MSG_LIVETV_FAILED_PLAY_VIDEO, error);
						mHandler.sendMessage(message);
					}
					break;
				}
				// Plays only when obj still equals mContentURI, ignoring case. A newer request
				// that changed mContentURI turns this stale message into a plain hide of the
				// waiting UI. Seconds become milliseconds, so a 125 s seek plays from 125000.
				case MSG_LIVETV_PLAY_VIDEO: {

					String contentUri = (String) msg.obj;
					if(mContentURI.equalsIgnoreCase(contentUri)){
						
						setProgressBarText("play request...");
						// A new view is built for each accepted play.
						makeHuVideoView_setListener();
						playVideo(mContentURI, (int)mSeekTime * 1000);
						
                        if (HuLiveTvSettings.SETTINGS_HIDDEN_AUTO_CHANNEL_CHANGE_FILE_LOG) {
                            String log = "[" + mChannelNumber + "][" + mChannelName + "]" + (String) msg.obj;
                            Log.logToFile(HuLiveTvSettings.SETTINGS_HIDDEN_AUTO_CHANNEL_CHANGE_FILENAME, "MSG_LIVETV_PLAY_VIDEO", log);
                        }
					}
					else{

						setBackground_n_ProgressBarVisibility(View.GONE, false);
						HuActivity.showDebugToast(null,"changed current uri... retry");
					}
					HuLiveTvActivityFFMpeg.this.mIsM3U8DownloadThreadRunning = false;
					break;
				}
				
				// A second request while the thread runs cancels it instead of starting another.
				// The thread's cancel path then posts the failure that triggers the retry.
				case MSG_LIVETV_CHECK_TS_DOWNLOAD: {
					
					if(mIsM3U8DownloadThreadRunning){
						HuActivity.showToast(null, "cancel checking ts download");
						setProgressBarText("cancel checking ts file download...");
						mCancelDownload = true;
						mIsNextPlayRequset = true;
					}
					else{
						setProgressBarText("check ts file download...");
						mDownloadStartTime = System.currentTimeMillis();
						String rootPath = (String) msg.obj;
						new M3U8DownloadThread(rootPath).start();
						mIsM3U8DownloadThreadRunning = true;
					}
					break;
				}
				
				case MSG_LIVETV_PLAY_CHEACK_URI: {

					break;
				}
				case MSG_LIVETV_PLAY_VIDEO_USING_WOON: {

					break;
				}
				default:	
				{
					super.handleMessage(msg);
					break;
				}
				}
			}
		};
		
		/**
		 * Maps actions to the states onScreenStateChanged expects: 0 on, 1 off, 2 user present.
		 * One receiver is registered under three filters, so a single unregisterReceiver call
		 * removes all three registrations.
		 */
		void registerReceiver_ScreenOnOff() {
			Log.d(null,"mBR_ScreenOnOff:" + mBR_ScreenOnOff);
			mBR_ScreenOnOff = new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					Log.d(null,intent.getAction());
					int state = 0; // screen on
					if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
						state = 1;
					}else if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
						state = 0;
					}else if (intent.getAction().equals(Intent.ACTION_USER_PRESENT)) {
						state = 2;
					}
					
					onScreenStateChanged(state);
				}
			};
			
			registerReceiver(mBR_ScreenOnOff, new IntentFilter(Intent.ACTION_SCREEN_ON));
			registerReceiver(mBR_ScreenOnOff, new IntentFilter(Intent.ACTION_SCREEN_OFF));
			registerReceiver(mBR_ScreenOnOff, new IntentFilter(Intent.ACTION_USER_PRESENT));
		}
		
		/**
		 * The null check and reset let it run more than once without unregistering twice.
		 */
		void unregisterReceiver_ScreenOnOff() {
			Log.d(null,"mBR_ScreenOnOff:" + mBR_ScreenOnOff);
			if(mBR_ScreenOnOff != null){
				unregisterReceiver(mBR_ScreenOnOff);
				mBR_ScreenOnOff = null;
			}
		}

	/**
	 * Follows a playlist chain from mRootPath for at most three fetches until it reaches a .ts
	 * segment. It then posts play with the root path when the segment reports a positive length,
	 * or a failure otherwise. Any exception posts a failure.
	 */
	class M3U8DownloadThread extends Thread {

		String	mRootPath;

		public M3U8DownloadThread(String rootPath) {
			mRootPath = rootPath;
			Log.d(null,"download mRootPath:" + mRootPath);
		}

		@Override
		public void run() {

			String path = mRootPath;

			try {

				// Three passes cover, for example, "h/live.m3u8" to "h/ch1.m3u8" to "h/seg0.ts".
				for (int iNumGettingM3U8 = 0; iNumGettingM3U8 < 3; iNumGettingM3U8++)
				{
					if(path == null){
						Log.d(null,"path == null");
						break;
					}
					if (mCancelDownload) {
						Log.d(null,"M3U8DownloadThread canceled");
						mCancelDownload = false;
						Log.e(null,"canceled download");
						Message curMsg = mHandler.obtainMessage(MSG_LIVETV_FAILED_PLAY_VIDEO, null);
						mHandler.sendMessage(curMsg);
						break;
					}

					URLConnection conn = connectTo(path);

					if (conn == null) {
						Log.e(null,"connection == null");
						continue;
					}
					
		        	InputStream stream = conn.getInputStream();
					int fileSize = conn.getContentLength();
					
					// The extension is the three characters from the last dot, so ".ts" matches
					// and ".m3u8" reads as ".m3" and is parsed as a playlist.
					int dot = path.lastIndexOf(".");
					String extention = path.substring(dot, dot+3);
					if (extention == null) {
						continue;
					}
					
					if (extention.equalsIgnoreCase(".ts")) {
						long downloadProcessTime = 0;
						downloadProcessTime = System.currentTimeMillis() - mDownloadStartTime;
						// Only the declared content length is checked; the segment body is never
						// read.
						if(fileSize <= 0){
							Log.e(null,"can not download ts downloadProcessTime:" + downloadProcessTime);
							Log.e(null,"failed .ts download");
							Message curMsg;
							curMsg = mHandler.obtainMessage(MSG_LIVETV_FAILED_PLAY_VIDEO, null);
							mHandler.sendMessage(curMsg);
						}
						else {
							Log.d(null,"ts size:" + fileSize + " downloadProcessTime:" + downloadProcessTime);
							Message curMsg;
							curMsg = mHandler.obtainMessage(MSG_LIVETV_PLAY_VIDEO, mRootPath);
							mHandler.sendMessage(curMsg);
						}
						break;
					} else {
						String body = download(stream, fileSize);
						path = getNextPath(body);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				Log.e(null,e.toString());
				Message curMsg;
				curMsg = mHandler.obtainMessage(MSG_LIVETV_FAILED_PLAY_VIDEO, null);
				mHandler.sendMessage(curMsg);
			}

		}

		String getNextPath(String body)
		{
			String path = null;
			String[] splitString = body.split("\n");
			for (int i = 0; i < splitString.length; i++) {
				if (!splitString[i].contains("#")) {
					path = mRootPath.substring(0, mRootPath.lastIndexOf("/")+1) + splitString[i];
					break;
				}
			}
			return path;
		}

		/**
		 * Opens the URL with the user agent from settings and connects. A null connection posts a
		 * failure and returns null, and the caller then skips that pass.
		 */
		URLConnection connectTo(String path) throws IOException
		{
			Log.d(null,"path:" + path);
			URL url = new URL(path);
			URLConnection urlConn = url.openConnection();
			if (urlConn == null) {
				Log.e(null,"connection == null downloadProcessTime:" + (System.currentTimeMillis() - mDownloadStartTime));
				Log.e(null,"failed connection .m3u8 download");
				Message curMsg = mHandler.obtainMessage(MSG_LIVETV_FAILED_PLAY_VIDEO, null);
				mHandler.sendMessage(curMsg);
				return null;
			}

			String ua = HuLiveTvSettings.getInstance().getUSER_AGENT_EXT();
			urlConn.setRequestProperty("User-Agent", ua);
			urlConn.connect();
			return urlConn;
		}
		
		/**
		 * Reads 1024-byte chunks until end of stream or until the count equals the declared size.
		 * With an unknown size of -1 it reads to the end. Each chunk is decoded separately with
		 * the default charset before the stream is closed.
		 */
		String download(InputStream stream, long fileSize) throws IOException{
			String body = "";
			byte[] data = new byte[1024];
        	boolean isEOF = false;
        	long rcvData = 0;
        	
	           while(isEOF==false)
		       {
		    	int ret = stream.read(data);

		        	if(ret != -1)
		        	{
		        		rcvData += Math.abs(ret);
		        		body += new String(data, 0, ret);
		        		Log.d(null,rcvData + "/" + fileSize);
		        		if(rcvData == fileSize){
		        			isEOF = true;
		        		}
		        	}
		        	else
		        	{
		        		isEOF = true;
		        	}
	           }
	           stream.close();
	           
	           return body;
		}
		
	}

}
