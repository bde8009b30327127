/*
 * Shared base for the app's screens: each instance adds itself to a static list when created and
 * removes itself when destroyed, and a static pointer to the newest live screen serves as the
 * Context for the static helpers. Navigation runs through mHuActivityHandler, which sorts integer
 * message codes by bit masks into start-screen, finish and live-TV groups. Finish and live-TV
 * codes are relayed through mHuWMActivityHandler to wmMessageProc on every registered screen. init
 * must run once before item lookups or screen starts, because it builds the static channel, event,
 * thumbnail and logo data that the getters return. When the last instance is destroyed, the
 * process shuts itself down.
 */
package com.welvavik.app.activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.welvavik.config.HuConfig;
import com.welvavik.dialogs.messagebox.HuShowPrivacyDialog;
import com.welvavik.hlib.error.HuError;
import com.welvavik.hlib.log.Log;
import com.welvavik.meta.thumbnail.HuChannelLogoManager;
import com.welvavik.meta.thumbnail.HuThumbnailManager;
import com.welvavik.mobile.livetv.R;
import com.welvavik.mobile.livetv.activities.help.HuHelpActivity;
import com.welvavik.mobile.livetv.activities.hub.HuHubActivity;
import com.welvavik.mobile.livetv.activities.livetv.HuLiveTvActivity;
import com.welvavik.mobile.livetv.activities.livetv.HuLiveTvActivityFFMpeg;
import com.welvavik.mobile.livetv.activities.recordings.HuRecordingsList;
import com.welvavik.mobile.livetv.activities.settings.HuSettingsActivity;
import com.welvavik.mobile.livetv.activities.tvguide.HuTvGuideActivity;
import com.welvavik.mobile.livetv.activities.userguide.HuUserGuideActivity;
import com.welvavik.mobile.livetv.data.HuContentItemBase;
import com.welvavik.mobile.livetv.data.channellist.HuChlistMgr;
import com.welvavik.mobile.livetv.data.channellist.HuServiceData;
import com.welvavik.mobile.livetv.data.channellogo.HuChannelLogo;
import com.welvavik.mobile.livetv.data.epg.HuEventPoolData;
import com.welvavik.mobile.livetv.data.media.HuMediaContentsMgr;
import com.welvavik.mobile.livetv.datatype.channel.HuChannelListGroup;
import com.welvavik.mobile.livetv.datatype.message.HuMessage;
import com.welvavik.mobile.livetv.settings.HuLiveTvSettings;
import com.welvavik.widget.HuButton;
import com.welvavik.widget.HuListView;
import com.welvavik.widget.HuTextView;
import com.caltelix.App;

import java.util.ArrayList;
import java.util.List;

public abstract class HuActivity extends android.app.Activity {
    private static final String TAG = HuActivity.class.getSimpleName();
    public static final int SCREEN_STATE_SCREEN_ON = 0;
    public static final int SCREEN_STATE_SCREEN_OFF = 1;
    public static final int SCREEN_STATE_USER_PRESENT = 2;

    public static final String FINISH_LIVETVAPP = "com.welvavik.mobile.livetv.FINISH";
    public static final String FINISH_GOTOLIVE = "com.welvavik.mobile.livetv.GOTOLIVE";
    public static final String FINISH_HUB = "com.welvavik.mobile.livetv.activities.hub.FINISH";

    public static final String EXTRA_KEY_SERVICE_HANDLE = "SERVICE_HANDLE";
    public static final String EXTRA_KEY_SERVICE_GROUP = "SERVICE_GROUP";    
    public static final String EXTRA_KEY_EVENT_ID = "EVENT_ID";    
    
    public static final String EXTRA_KEY_IS_ONAIR_ITEM = "IS_ONAIR_ITEM";
    public static final String EXTRA_KEY_STATE = "STATE";
    public static final String EXTRA_KEY_CONTENT_URI = "CONTENT_URI";
    /**
     * Public and static. showPP sets it before posting the dialog, so the dialog appears at most
     * once until some code resets it.
     */
    public static boolean isShowPP = false;

    /**
     * Set only after _data_init succeeds. Once it is true, init skips rebuilding the data below
     * and only reports readiness to the caller's handler.
     */
    private static boolean isDataInit = false;
    /**
     * Static data built by _data_init and shared by every screen through the getters; each stays
     * null until init has run.
     */
    private static HuChlistMgr mChlistMgr;
    private static HuServiceData mServiceData;
    private static HuEventPoolData mEventPoolData;
    private static HuEventPoolData mEventOnAirPool;
    private static HuThumbnailManager mTmbMgr;
    private static HuChannelLogoManager  mChLogoMgr;    
    private static HuChannelLogo mLogoData;

    /**
     * Built lazily by showToast and showDebugToast and kept for the life of the process.
     * mBasicToast is the toast actually shown, and each call replaces its text.
     */
    private static Toast mToast, mBasicToast;
    private static LayoutInflater mInflater;
    private static View mTostLayout;
    private static TextView mTostLayoutTextView;  

    /**
     * Shared by every screen's network listener: status 1 stores 1, status 5 stores 2, and any
     * other status leaves it unchanged.
     */
    private static int mNetChecker;

    /*for target window open */
    private static HuActivity mCurrentHuActivity = null;

    /**
     * Per-instance receiver for Wi-Fi and locale broadcasts; onCreate creates and registers it and
     * onDestroy unregisters it.
     */
    private HuSystemMonitor mSystemMonitor = null;

    private HuSystemMonitor.OnChangeNetworkStatusListener mNetworkChangedListener = new HuSystemMonitor.OnChangeNetworkStatusListener() {
        @Override
        public void OnChanged(int status) {
            Log.d(null, "status = "+ status );
            int prevStatus = 0;
            switch(status){
                case 1:
                    prevStatus = mNetChecker;
                    mNetChecker = 1;
                    break;
                case 5:
                    prevStatus = mNetChecker;
                    mNetChecker = 2;
                    break;
                default:
                    break;
                
            }

      }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the display awake while any of these screens is in the foreground.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        /*for target window open */
        mCurrentHuActivity = this;
        // The newest created screen becomes current. The count and the list together decide in
        // onDestroy which screen takes over and when the process ends.
        mCnt_Activity++;
        // Locks the list because mHuWMActivityHandler iterates it under the same lock.
        synchronized (mWindowManager) {
            mWindowManager.add(this);
        }

        registerReceiverToFinish();

        // The same monitor receiver is registered three times, once per action, and the single
        // unregisterReceiver call in onDestroy removes all three registrations.
        mSystemMonitor = new HuSystemMonitor(this);
        mSystemMonitor.setOnChangeNetworkStatusListener(mNetworkChangedListener);

        // A failed registration is printed and ignored, and creation carries on.
        try {
            registerReceiver(mSystemMonitor, new IntentFilter(WifiManager.WIFI_STATE_CHANGED_ACTION));
            registerReceiver(mSystemMonitor, new IntentFilter(WifiManager.NETWORK_STATE_CHANGED_ACTION));
            registerReceiver(mSystemMonitor, new IntentFilter(Intent.ACTION_LOCALE_CHANGED));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
	protected void onDestroy() {
        // Both receivers are dropped before the count changes; an exception here is printed and
        // destruction continues.
        try {
            unregisterReceiverToFinish();
            unregisterReceiver(mSystemMonitor);
        } catch (Exception e) {
            e.printStackTrace();
        }
        mCnt_Activity--;

		super.onDestroy();

        // If the dying screen was current, the most recently added surviving screen takes over, or
        // null when none remain. For example, with the list [Hub, Guide] and Guide destroyed, Hub
        // becomes current.
        synchronized (mWindowManager) {
            mWindowManager.remove(this);
            if (mCurrentHuActivity == this) {
                mCurrentHuActivity = mWindowManager.isEmpty() ? null : mWindowManager.get(mWindowManager.size() - 1);
            }
        }

        // The last screen is gone: App.common is finalized, this package's background processes
        // are killed and the VM exits, so no static state here survives into a later launch.
        if (mCnt_Activity <= 0) {
            try {
                App.common.finalize();
            } catch (Throwable throwable) {
                throwable.printStackTrace();                    
            }     

            ActivityManager am =(ActivityManager) getSystemService(ACTIVITY_SERVICE);
            am.killBackgroundProcesses(getPackageName());

            System.exit(0);
        }
	}

    
    protected void onStart() {
        super.onStart();
    }

    
    protected void onResume() {
        super.onResume();
    }


    
    protected void onPause() {
        super.onPause();
    }
    
    
    protected void onStop() {
        super.onStop();

        // Because the test uses instanceof, HuLiveTvActivity and its subclasses stay alive in the
        // background. Every other screen finishes as soon as it stops being visible.
        if(!(this instanceof HuLiveTvActivity)) {
            this.finish();
        }
    }

    /**
     * One receiver is registered for both finish actions, so either broadcast finishes this
     * screen.
     */
    private void registerReceiverToFinish() {
        IntentFilter filter = new IntentFilter(FINISH_LIVETVAPP);
        registerReceiver(receiverToFinish, filter);

        filter = new IntentFilter(FINISH_GOTOLIVE);
        registerReceiver(receiverToFinish, filter);
    }

    private void unregisterReceiverToFinish() {
        unregisterReceiver(receiverToFinish);
    }

    /**
     * Finishes the screen that registered it; every live screen holds its own instance.
     */
    private final BroadcastReceiver receiverToFinish = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
             HuActivity.this.finish();
        }
    };

    /**
     * The current screen acts only as the sender. Every HuActivity still registered for
     * FINISH_LIVETVAPP finishes, the sender included. The call throws NullPointerException if
     * there is no current screen.
     */
    private static void sendFinishBroadcast() {
        Intent intent= new Intent(FINISH_LIVETVAPP);
        HuActivity.mCurrentHuActivity.sendBroadcast(intent);
    }

    /**
     * Sends no broadcast. The code is posted to mHuWMActivityHandler, which passes it to
     * wmMessageProc on every registered screen.
     */
    private static void sendFinishGoToLive(int msg) {
        HuActivity.mHuWMActivityHandler.sendEmptyMessage(msg);
    }

    /**
     * Maps a target name to its finish action. "tvguide" gives the tvguide FINISH action, "livetv"
     * maps to the infohub action, and any other name returns null. A null target throws
     * NullPointerException at equals.
     */
    public static String getFinishFilter(String finishTarget) {
        String filter = null;
        if (finishTarget.equals("livetv")) {
            filter = "com.welvavik.mobile.livetv.activities.infohub.FINISH";
        } else if (finishTarget.equals("infohub") ||
            finishTarget.equals("tvguide") ||
            finishTarget.equals("mediaplayer") ||
            finishTarget.equals("remoteapp")) {
                filter = "com.welvavik.mobile.livetv.activities." + finishTarget + ".FINISH";
        }
        return filter;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        
        Log.i(TAG, "keyCode : " + keyCode);
        switch(keyCode){
        case KeyEvent.KEYCODE_MENU:
        {
            // getRunningTasks(1) returns at most the top task. If the hub is on top, the menu key
            // sends 301989890, which runFinishActivity relays to every screen's wmMessageProc.
            // Otherwise it sends 285212688, which runStartActivity answers by starting
            // HuHubActivity.
            ActivityManager am = (ActivityManager)getCurrentHuActivity().getSystemService(Context.ACTIVITY_SERVICE);
            Activity activity = HuActivity.getCurrentHuActivity();
            List<ActivityManager.RunningTaskInfo> runningTasks = am.getRunningTasks(1);
            if(runningTasks != null){
                for(ActivityManager.RunningTaskInfo runningTask : runningTasks){
                    Log.i(TAG, "runningTask: " + runningTask.topActivity.getClassName());
                    if(runningTask.topActivity.getClassName().equals("com.welvavik.mobile.livetv.activities.hub.HuHubActivity"))
                        HuMessage.sendMessage(HuActivity.getHandler(), 301989890, 0, 0, "KEY_MENU"); 
                    else
                        HuMessage.sendMessage(HuActivity.getHandler(), 285212688, 0, 0, "KEY_MENU"); 
                }
            }
        }
        break;
        // The red key sends 301989920. runFinishActivity relays it to wmMessageProc, where the
        // base implementation finishes every registered screen.
        case KeyEvent.KEYCODE_PROG_RED:
            HuMessage.sendMessage(HuActivity.getHandler(), 301989920, 0, 0, "ActionBar"); 
            break;
        }
        // The key still reaches the platform after any message is sent, so back and other keys
        // keep their default handling.
        return super.onKeyDown(keyCode, event);
    }


    /**
     * Every lookup runs the widget init on the view it finds, so repeated lookups init the same
     * view again. Button is tested before TextView because Button is a TextView subclass and would
     * otherwise take the TextView branch.
     */
    @Override
    public View findViewById(int id) {
        View view = super.findViewById(id);
        if (view instanceof Button) {
            HuButton.init(this, (Button) view);
        } else if (view instanceof TextView) {
            HuTextView.init(this, (TextView) view);
        } else if (view instanceof ListView) {
            HuListView.init(this, (ListView) view);
        }        

        return view;
    }

    /**
     * Static, so it is created with the class and bound to the Looper of the thread that loads the
     * class.
     */
    protected static Handler mHuActivityHandler = new Handler() {
        public void handleMessage(Message msg) {
            HuError hError = HuError.ERR_OK;
            Log.i(TAG, "Handler Message : " + msg.toString());
            // activity start messages
            if( (msg.what & 0x11000000) == 0x11000000) {
                hError = runStartActivity(msg);
            }

            // activity finish messages
            if( (msg.what & 0x12000000) == 0x12000000) {
                hError = runFinishActivity(msg);
            }

            // live TV app messages
            if( (msg.what & 0x3a000000) == 0x3a000000) {
                hError = processLiveTvMsg(msg);
            }

            if( hError != HuError.ERR_OK ) {
                super.handleMessage(msg);
            }
        }

        private HuError runStartActivity(Message msg) {
            switch( msg.what ) {

            // Each start case launches one screen from the current screen, and the message code
            // doubles as the request code.
            case 285212680:
            {
                Intent intent = new Intent(HuActivity.mCurrentHuActivity, HuTvGuideActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                HuActivity.mCurrentHuActivity.startActivityForResult(intent, 285212680);
                return HuError.ERR_OK;
            }
            case 285212688:
            {
                Intent intent = new Intent(HuActivity.mCurrentHuActivity, HuHubActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                HuActivity.mCurrentHuActivity.startActivityForResult(intent, 285212688);
                return HuError.ERR_OK;
            }
            case 285212704:
            {
                Intent intent = new Intent(HuActivity.mCurrentHuActivity, HuLiveTvActivity.class);
                String serviceHandle = (String)msg.obj;
                // The handle is resolved against channels first, then media items. If neither
                // knows it, the first entry of the TV channel list is played instead. This
                // requires init to have run, or mChlistMgr is null.
                HuContentItemBase contentInfo = getItem(serviceHandle);
                if( contentInfo == null ) {
                    contentInfo = mChlistMgr.getServiceItem(HuChannelListGroup.eChlistGroup_Tv, 0);
                }

                String contentUri = contentInfo.getContentUri();
                // A case-insensitive substring test over the whole URI. A URI ending in
                // channel1.TS, or one containing .tsx, selects the FFMpeg player; a null URI keeps
                // the default player.
                if (contentUri != null
                        && (contentUri.toLowerCase().contains(".ts") || contentUri.toLowerCase().contains(".hjm"))) {
                    intent = new Intent(HuActivity.mCurrentHuActivity, HuLiveTvActivityFFMpeg.class);
                }
                // The extra carries msg.obj as sent, even when the fallback channel was chosen.
                intent.putExtra(EXTRA_KEY_SERVICE_HANDLE, (String)msg.obj);
                // Unlike the other cases, this uses SINGLE_TOP and no NEW_TASK, so a live TV
                // screen already on top is reused rather than stacked.
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                HuActivity.mCurrentHuActivity.startActivityForResult(intent, 285212704);
                return HuError.ERR_OK;
            }
            // Accepted and consumed without starting anything.
            case 285212928:
            {
                return HuError.ERR_OK;
            }
            case 285212676:
            {
                Intent intent = new Intent(HuActivity.mCurrentHuActivity, HuSettingsActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                HuActivity.mCurrentHuActivity.startActivityForResult(intent, 285212676);
                return HuError.ERR_OK;
            }
            case 285212736:
            {
                Intent intent = new Intent(HuActivity.mCurrentHuActivity, HuRecordingsList.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                HuActivity.mCurrentHuActivity.startActivityForResult(intent, 285212736);
                return HuError.ERR_OK;
            }
            case 285213696:
            {
                Intent intent = new Intent(HuActivity.mCurrentHuActivity, HuHelpActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                HuActivity.mCurrentHuActivity.startActivityForResult(intent, 285213696);
                return HuError.ERR_OK;
            }
            case 285213184:
            {
            Intent intent = new Intent(HuActivity.mCurrentHuActivity, HuUserGuideActivity.class);
            intent.putExtra("user_guide_type", "livetv");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            HuActivity.mCurrentHuActivity.startActivityForResult(intent, 285213184);
            return HuError.ERR_OK;
            }                
            // ERR_FAIL lets handleMessage fall through to the base Handler.
            default:
            {
                return HuError.ERR_FAIL;
            }

            }
        }

        // 301989889 finishes every screen through a broadcast. The other three codes are relayed
        // to wmMessageProc on each registered screen.
        private HuError runFinishActivity(Message msg) {
            switch( msg.what ) {
                case 301989889:
                {
                    sendFinishBroadcast();
                    return HuError.ERR_OK;
                }
                case 301989890:
                case 301989920:
                case 301989952:
                {
                    sendFinishGoToLive(msg.what);
                    return HuError.ERR_OK;
                }          
                default:
                {
                    return HuError.ERR_FAIL;
                }
            }
        }

        // Live TV codes are relayed unchanged to every registered screen; the last two also carry
        // msg.obj.
        private HuError processLiveTvMsg(Message msg) {
            switch( msg.what ) {
                case 973078529:
                case 973078530:
                {           
                    mHuWMActivityHandler.sendEmptyMessage(msg.what);
                }
                return HuError.ERR_OK;

                case 973078531:
                case 973078532:
                {
                    Message msg2 = mHuWMActivityHandler.obtainMessage(msg.what, msg.obj);
                    mHuWMActivityHandler.sendMessage(msg2);
                }
                return HuError.ERR_OK;
                
                default:
                {
                    return HuError.ERR_FAIL;
                }
            }
        }
    };

    /*for target window open */

    private static ArrayList<HuActivity> mWindowManager = new ArrayList<HuActivity>();
    /**
     * Number of screens created but not yet destroyed. It sits next to the list, which holds the
     * same screens in creation order.
     */
    private static int mCnt_Activity = 0;

    /**
     * Passes each message to wmMessageProc on every registered screen in creation order. It holds
     * the list lock, so screens cannot be added or removed mid-loop. A finish() call inside
     * wmMessageProc does not run onDestroy right away, so the list size stays fixed for the loop.
     */
    protected static Handler mHuWMActivityHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            synchronized (mWindowManager) {
                int nSize = mWindowManager.size();
                for (int i = 0; i < nSize; i++) {
                    mWindowManager.get(i).wmMessageProc(msg);
                }
                // With no screens registered, the message goes to the base Handler.
                if (nSize == 0) {
                    super.handleMessage(msg);
                }
            }
        }
    };
    /**
     * Null before the first screen is created and after the last one is destroyed, yet most static
     * helpers here dereference it.
     */
    public static HuActivity getCurrentHuActivity(){
        return mCurrentHuActivity;
    }    

    public static Handler getHandler(){
        return mHuActivityHandler;
    }

    public static HuError init(Context applicationContext, Handler handler) {
        HuError error = HuError.ERR_OK;

        // Later calls only report: 553648226 when the WIZARD_COMPLETE setting is the string
        // "true", otherwise 553648130. The first successful call always sends 553648130, whatever
        // that setting holds.
        if(isDataInit) {
            if("true".equals(HuLiveTvSettings.getInstance().getValue("WIZARD_COMPLETE"))) {
                handler.sendEmptyMessage(553648226);
            } else {
                handler.sendEmptyMessage(553648130);
            }
            return HuError.ERR_OK;
        }

        // The flag is set only after success, so a failed build is retried on the next call.
        error = _data_init(applicationContext);
        if( error != HuError.ERR_OK ) {
            Log.e(TAG, "_data_init fail...!!");
            return error;
        }

        handler.sendEmptyMessage(553648130);
        isDataInit = true;

        return error;
    }

    /**
     * Builds the shared data in a fixed order. Channel logos load from the application context,
     * the channel list groups are initialised, the main event pool is started with run(), the
     * on-air pool is only constructed, and then the thumbnail and logo managers are initialised.
     */
    private static HuError _data_init(Context applicationContext) {
        mLogoData = new HuChannelLogo();
        mLogoData.load(applicationContext);

        mServiceData = new HuServiceData();

        mChlistMgr = new HuChlistMgr();
        mChlistMgr.initGroup();

        mEventPoolData = new HuEventPoolData();
        mEventPoolData.run();
        
        mEventOnAirPool = new HuEventPoolData();

        mTmbMgr = new HuThumbnailManager();
        mTmbMgr.init();

        mChLogoMgr = new HuChannelLogoManager();
        mChLogoMgr.init(applicationContext);

        return HuError.ERR_OK;
    }

    public static HuServiceData getServiceData() {
        return mServiceData;
    }

    public static HuEventPoolData getEventPoolData() {
        return mEventPoolData;
    }

    public static HuEventPoolData getEventOnAirPool() {
        return mEventOnAirPool;
    }

    public static HuChlistMgr getChlistMgr() {
        return mChlistMgr;
    }

    public static HuThumbnailManager getThumbnailMgr() {
        return mTmbMgr;
    }

    public static HuChannelLogoManager getChannelLogoMgr() {
        return mChLogoMgr;
    }

    public static HuChannelLogo getLogoData() {
        return mLogoData;
    }

    /**
     * Shows a short toast on this screen reporting that DLNA channels have arrived.
     */
    protected void dlnaChlistReflash(int chCount){
        Log.i(null, "(+)");
        String toastString = "DLNA Channels receive to Complete";

        Toast.makeText(HuActivity.this, toastString, Toast.LENGTH_SHORT).show();
        Log.i(null, "(-)");
    }
    /**
     * The return code is appended in parentheses; for example, 3 gives "Waiting for DLNA items
     * (3)".
     */
    protected void dlnaChlistReturnError(int returncode){
        Log.i(null, "(+)");
        String toastString = "Waiting for DLNA items (" + returncode + ")"; 

        Toast.makeText(HuActivity.this, toastString, Toast.LENGTH_SHORT).show();
        Log.i(null, "(-)");
    }

    /**
     * Base handling of relayed codes: 301989920 and 301989952 finish this screen, any other code
     * is ignored, and the result is always ERR_OK. Being protected, it can be overridden to react
     * to the live TV codes that processLiveTvMsg relays.
     */
    protected HuError wmMessageProc(Message msg) {

        HuError retError = HuError.ERR_OK;
        switch (msg.what) {
            case 301989920:
            case 301989952:
            {
                finish();
            } break;
            default:
            break;
        }
        return retError;
    }

    /**
     * A null context falls back to the current screen. The inflater, layout and toasts are built
     * on first use and then reused. The shown toast keeps the context of the first call, and each
     * new text replaces the old text on that same toast rather than queueing a new one.
     */
    public static void showToast(Context context, String str) {
        if (context == null) {
            context = mCurrentHuActivity;
        }
        
        if (mInflater == null) {
            mInflater =  (LayoutInflater) context.getSystemService(LAYOUT_INFLATER_SERVICE);
        }
        
        if (mTostLayout == null) {
            mTostLayout = mInflater.inflate(R.layout.mobileapp_toast_layout, null);
            mTostLayoutTextView = (TextView)mTostLayout.findViewById(R.id.mobileapp_toast_text);
        }
        
        mTostLayoutTextView.setText(str);
        if (mToast == null) {
            mToast = new Toast(context.getApplicationContext());
            mBasicToast = Toast.makeText(context, str, Toast.LENGTH_SHORT);
        }
        mBasicToast.setText(str);
        mBasicToast.show();
    }

    /**
     * Does nothing unless the CONFIG_DEBUG setting is true. Otherwise it behaves like showToast
     * and shares its cached toast, so debug and normal messages overwrite each other.
     */
    public static void showDebugToast(Context context, String str) {
        if( HuConfig.getHuConfig().getBoolean("CONFIG_DEBUG") == false){
            return;
        }
        if (context == null) {
            context = mCurrentHuActivity;
        }
        
        if (mInflater == null) {
            mInflater =  (LayoutInflater) context.getSystemService(LAYOUT_INFLATER_SERVICE);
        }
        
        if (mTostLayout == null) {
            mTostLayout = mInflater.inflate(R.layout.mobileapp_toast_layout, null);
            mTostLayoutTextView = (TextView)mTostLayout.findViewById(R.id.mobileapp_toast_text);
        }
        
        mTostLayoutTextView.setText(str);
        if (mToast == null) {
            mToast = new Toast(context.getApplicationContext());
            mBasicToast = Toast.makeText(context, str, Toast.LENGTH_SHORT);
        }
        mBasicToast.setText(str);
        mBasicToast.show();
    }

    /**
     * Resolves through the current screen. With no current screen, the NullPointerException is
     * caught and null is returned.
     */
    public static String getStringResource(int resId){
        String resString;
        try{
            resString= mCurrentHuActivity.getResources().getString(resId);
        }
        catch (NullPointerException e){
            resString= null;
            e.printStackTrace();
        }	
        return resString;
    }

    /**
     * Same lookup with an explicit context; a null context yields null.
     */
    public static String getStringResource(Context context, int resId){
        String resString;
        try{
            resString= context.getResources().getString(resId);
        }
        catch (NullPointerException e){
            resString= null;
            e.printStackTrace();
        }	
        return resString;
    }

    /**
     * Each id is resolved and passed as a format argument; for example, fmt "%s - %s" with two ids
     * gives both strings joined by a dash. Without a current screen, the exception is caught, the
     * unresolved entries stay null and format prints them as "null".
     */
    public static String getStringResource(String fmt, int... id){
        String[] strId = new String[id.length];
        try{
            
            for(int i=0; i<id.length; i++){
                strId[i] = mCurrentHuActivity.getResources().getString(id[i]);
            }
            
        } catch (NullPointerException e){
            e.printStackTrace();
        }
        return String.format(fmt,strId);
    }

    /**
     * applyDimension returns the value unchanged for COMPLEX_UNIT_PX, so the result is px itself
     * cast to int.
     */
    public static int pxToDp(Context context, int px){
        return (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, px, context.getResources().getDisplayMetrics());
    }

    /**
     * Multiplies by the display density; at density 2.0, 10 dp gives 20.0 px.
     */
    public static float dpToPx(Context context, float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    /**
     * The same conversion truncated to int; at density 1.5, 7 dp is 10.5 px and the method returns
     * 10.
     */
    public static int dpToPx(Context context, int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }
        
    /**
     * Looks in the channel list first, then in media contents, and returns null when neither has
     * the key. Requires init, since mChlistMgr is null before it runs.
     */
    public static HuContentItemBase getItem(String contentKey ) {
        HuContentItemBase contentInfo = mChlistMgr.getServiceItemByHandle(contentKey);
        if(contentInfo == null ) {
            HuContentItemBase mediaContentInfo;
            mediaContentInfo = HuMediaContentsMgr.getInstance().getMediaItem(contentKey);
            if(mediaContentInfo != null ){
                contentInfo = mediaContentInfo;
            } 
        }
        return contentInfo;
    }

    /**
     * The flag is set on the calling thread before posting, so a second call made before the
     * dialog shows still returns early. The current screen is read again inside run, so the dialog
     * attaches to whichever screen is current when the UI thread runs it.
     */
    public static void showPP() {
        if (isShowPP == true) {
            return;
        }

        isShowPP = true;
        HuActivity.getCurrentHuActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                HuShowPrivacyDialog dlg = new HuShowPrivacyDialog(HuActivity.getCurrentHuActivity());
                dlg.show();
            }
        });
    }
}
