/*
 * Shows a launcher hub with five buttons that lead to live TV, the TV guide, recordings, a media
 * player and a remote app. onCreate picks each icon's normal or "_down" drawable from isInstalled,
 * which checks through PackageManager that both the package and its launch activity exist. Live
 * TV, guide and recordings clicks post numeric messages to mHuActivityHandler and close the hub.
 * Media player and remote app clicks start the other app in a new task when it is installed, and
 * show a download message box otherwise. A touch on the surrounding frame or a specific handler
 * message also closes the hub.
 */
package com.welvavik.mobile.livetv.activities.hub;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.welvavik.app.activity.HuActivity;
import com.welvavik.dialogs.messagebox.HuDownloadMessageBox;
import com.welvavik.hlib.error.HuError;
import com.welvavik.hlib.log.Log;
import com.welvavik.mobile.livetv.R;
import com.welvavik.mobile.livetv.datatype.message.HuMessage;
import com.welvavik.mobile.livetv.settings.HuLiveTvSettings;

public class HuHubActivity extends HuActivity implements View.OnClickListener {

    private static final String TAG = "HuHubActivity";

    /**
     * Selector values passed to isInstalled; each maps to one package and activity name pair
     * below.
     */
    private final int LIVE_TV_APP = 1;
    private final int MEDIA_PLAYER_APP = 2;
    private final int REMOTE_APP = 3;

    private static final String LIVE_TV_APP_PKG_NAME = "com.welvavik.mobile.livetv";
    private static final String LIVE_TV_APP_ACTIVITY_NAME = "com.welvavik.mobile.livetv.main.HuLiveTvAppMainActivity";
    private static final String MEDIA_PLAYER_APP_PKG_NAME = "com.welvavik.mobile.mediaplayer";
    private static final String MEDIA_PLAYER_APP_ACTIVITY_NAME = "com.welvavik.mobile.mediaplayer.activities.HuMediaPlayerSplashActivity";
    private static final String REMOTE_APP_PKG_NAME = "com.welvavik.mobile.remote";
    private static final String REMOTE_APP_ACTIVITY_NAME = "com.welvavik.mobile.remote.main.HuRemoteAppMainActivity";

    private View mBtnInfoHub;
    private View mBtnTvGuide;
    private View mBtnRecordings;
    private View mBtnMediaCenter;
    private View mBtnRemoteApp;
    private View mTouchFrame;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mobileapp_hub_5_item_layout);

        // mBtnInfoHub is bound to the live TV button id.
        mBtnInfoHub = findViewById(R.id.btn_livetv);
        mBtnTvGuide = findViewById(R.id.btn_tvguide);
        mBtnRecordings = findViewById(R.id.btn_recordings);
        mBtnMediaCenter = findViewById(R.id.btn_contentsplayback);
        mBtnRemoteApp = findViewById(R.id.btn_remoteapp);

        boolean isDisabledIPEPG = HuLiveTvSettings.getInstance().isDisabledIPEPG();

        View icon = findViewById(R.id.hub_icon_livetv);
        // Installed apps get the selector drawable; missing ones get the "_down" variant of the
        // same icon.
        if(isInstalled(LIVE_TV_APP)){
            icon.setBackgroundResource(R.drawable.mobileapp_selector_hub_icon_tv);
        }
        else{
            icon.setBackgroundResource(R.drawable.mobileapp_selector_hub_icon_tv_down);
        }

        icon = findViewById(R.id.hub_icon_tvguide);
        if(isInstalled(LIVE_TV_APP)){
            icon.setBackgroundResource(R.drawable.mobileapp_selector_hub_icon_guide);

            // When the live TV app is present but IP EPG is disabled, the guide icon is
            // overwritten with the disabled drawable and made unclickable.
            if(isDisabledIPEPG) {
                icon.setBackgroundResource(R.drawable.ltapp_hub_icon_guide_d);
                icon.setClickable(!isDisabledIPEPG);
            }

        }
        else{
            icon.setBackgroundResource(R.drawable.mobileapp_selector_hub_icon_guide_down);
        }

        icon = findViewById(R.id.hub_icon_mediacenter);
        if(isInstalled(MEDIA_PLAYER_APP)){
            icon.setBackgroundResource(R.drawable.mobileapp_selector_hub_icon_contents);
        }
        else{
            icon.setBackgroundResource(R.drawable.mobileapp_selector_hub_icon_contents_down);
        }

        icon = findViewById(R.id.hub_icon_remoteapp);
        if(isInstalled(REMOTE_APP)){
            icon.setBackgroundResource(R.drawable.mobileapp_selector_hub_icon_remoteapp);
        }
        else{
            icon.setBackgroundResource(R.drawable.mobileapp_selector_hub_icon_remoteapp_down);
        }

        mBtnInfoHub.setOnClickListener(this);
        mBtnTvGuide.setOnClickListener(this);
        mBtnRecordings.setOnClickListener(this);
        mBtnMediaCenter.setOnClickListener(this);
        mBtnRemoteApp.setOnClickListener(this);

        mTouchFrame = (View)findViewById(R.id.hub_touch_frame);
        // Any touch on the frame closes the hub; returning false leaves the event unconsumed.
        mTouchFrame.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                finish();
                return false;
            }
        });

        TextView text = (TextView)findViewById(R.id.hub_icon_livetv_text);
        text = (TextView)findViewById(R.id.hub_icon_tvguide_text);
        if(isDisabledIPEPG) {
            // Greys the guide label to rgb(102,102,102) to match the disabled guide icon.
            text.setTextColor(Color.rgb(102,102, 102));
        }
        text = (TextView)findViewById(R.id.hub_icon_mediacenter_text);
        text = (TextView)findViewById(R.id.hub_icon_remoteapp_text);

        // Gives the live TV button initial focus.
        mBtnInfoHub.requestFocus();

        mBtnTvGuide.setClickable(!HuLiveTvSettings.getInstance().isDisabledIPEPG());
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.btn_livetv:

                // Live TV sends one message with no payload and closes the hub.
                HuMessage.sendMessage(mHuActivityHandler, 301989952, 0, 0, null);
                finish();
                break;

            case R.id.btn_tvguide:

                // Guide and recordings first send the same message tagged "hub", then a
                // section-specific message, then close the hub.
                HuMessage.sendMessage(mHuActivityHandler, 301989920, 0, 0, "hub");
                HuMessage.sendMessage(mHuActivityHandler, 285212680, 0, 0, null);
                finish();
                break;

            case R.id.btn_recordings:
                HuMessage.sendMessage(mHuActivityHandler, 301989920, 0, 0, "hub");
                HuMessage.sendMessage(mHuActivityHandler, 285212736, 0, 0, null);
                finish();
                break;

            case R.id.btn_contentsplayback:
                // The "hub" message is sent once the package is found, before the activity check,
                // so it is still sent when the activity is missing and the download box follows.
                if(isExistingPackage(MEDIA_PLAYER_APP_PKG_NAME)){
                    HuMessage.sendMessage(mHuActivityHandler, 301989920, 0, 0, "hub");
                    ComponentName componentName = new ComponentName(MEDIA_PLAYER_APP_PKG_NAME, MEDIA_PLAYER_APP_ACTIVITY_NAME);
                    if(isExistingActivity(componentName)) {
                        Intent intent = new Intent(Intent.ACTION_MAIN);
                        // FLAG_ACTIVITY_NEW_TASK starts the other app's activity in its own task.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setComponent(componentName);
                        startActivity(intent);

                        // After launching, a message labelled "MSG_FINISH_ALL_ACTIVITIES" is
                        // posted and the method returns without calling finish() here.
                        HuMessage.sendMessage(mHuActivityHandler, 301989889, 0, 0, "MSG_FINISH_ALL_ACTIVITIES");
                        return;
                    }
                }
                // Reached when the package or its activity is not found; the box is shown on the
                // current HuActivity for that package name.
                HuDownloadMessageBox.show(HuActivity.getCurrentHuActivity(), MEDIA_PLAYER_APP_PKG_NAME);
                break;
            case R.id.btn_remoteapp:
                // Same launch path as the media player, except that no "hub" message is sent.
                if(isExistingPackage(REMOTE_APP_PKG_NAME)){
                    ComponentName componentName = new ComponentName(REMOTE_APP_PKG_NAME, REMOTE_APP_ACTIVITY_NAME);
                    if (isExistingActivity(componentName)) {
                        Intent intent = new Intent(Intent.ACTION_MAIN);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setComponent(componentName);
                        startActivity(intent);

                        HuMessage.sendMessage(mHuActivityHandler, 301989889, 0, 0, "MSG_FINISH_ALL_ACTIVITIES");
                        return;
                    }
                }
                HuDownloadMessageBox.show(HuActivity.getCurrentHuActivity(), REMOTE_APP_PKG_NAME);
                break;
            default:
                return;
        }
    }

    /**
     * Returns true only if PackageManager resolves the package. A null PackageManager, or
     * NameNotFoundException for a package that is not installed, gives false.
     */
    private boolean isExistingPackage(String packageName) {
        PackageManager pm = getPackageManager();
        if(pm == null) {
            Log.e(null,"pm == null");
            return false;
        }

        try {
            pm.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
        }
        catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return false;
        }

        return true;
    }

    /**
     * Same pattern as isExistingPackage but for one activity; getActivityInfo throws
     * NameNotFoundException when the component does not exist.
     */
    private boolean isExistingActivity(ComponentName cn) {
        PackageManager pm = getPackageManager();
        if(pm == null) {
            Log.e(null,"pm == null");
            return false;
        }

        try {
            pm.getActivityInfo(cn, PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return false;
        }

        return true;
    }

    /**
     * An app counts as installed only when both its package and its named launch activity resolve.
     * Example: if the remote app package exists but lacks HuRemoteAppMainActivity, the REMOTE_APP
     * case breaks out and the method returns false; unknown selector values also return false.
     */
    private boolean isInstalled(int app) {
        ComponentName componentName;

        switch (app) {
            case LIVE_TV_APP:
                if (isExistingPackage(LIVE_TV_APP_PKG_NAME)){
                    componentName = new ComponentName(LIVE_TV_APP_PKG_NAME, LIVE_TV_APP_ACTIVITY_NAME);
                    if (isExistingActivity(componentName)) {
                        return true;
                    }
                }
                break;

            case MEDIA_PLAYER_APP:
                if (isExistingPackage(MEDIA_PLAYER_APP_PKG_NAME)){
                    componentName = new ComponentName(MEDIA_PLAYER_APP_PKG_NAME, MEDIA_PLAYER_APP_ACTIVITY_NAME);
                    if (isExistingActivity(componentName)) {
                        return true;
                    }
                }
                break;

            case REMOTE_APP:
                if (isExistingPackage(REMOTE_APP_PKG_NAME)){
                    componentName = new ComponentName(REMOTE_APP_PKG_NAME, REMOTE_APP_ACTIVITY_NAME);
                    if (isExistingActivity(componentName)) {
                        return true;
                    }
                }
                break;

            default:
                return false;
        }

        return false;
    }

    @Override
    protected HuError wmMessageProc(Message message) {
        // This one message code closes the hub; every message, including that one, is still passed
        // on to super.
        if (message.what == 301989890) {
            finish();
        }
        return super.wmMessageProc(message);
    }
}
