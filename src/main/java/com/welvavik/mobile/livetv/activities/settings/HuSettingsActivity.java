/*
 * Builds a settings screen with a menu list and a detail pane, where choosing a menu row swaps the
 * pane for a freshly built inner LinearLayout for that entry. mMenuIdList holds string resource
 * ids that both label the rows and pick which pane to build, and mSelectedNum is shared by the
 * adapter, which highlights that row, and the item click listener, which sets it. Drawing an "h"
 * gesture toggles a fourth, hidden test entry. The list is rebuilt first, then the adapter is
 * notified, then the click listener is called again so the pane matches the new position. mHandler
 * receives results from login and logout calls and rebuilds the current pane. The hidden test pane
 * can queue one delayed channel-change message per TV service and later remove all of them.
 */
package com.welvavik.mobile.livetv.activities.settings;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.gesture.Gesture;
import android.gesture.GestureLibraries;
import android.gesture.GestureLibrary;
import android.gesture.GestureOverlayView;
import android.gesture.Prediction;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.welvavik.app.activity.HuActivity;
import com.welvavik.dialogs.messagebox.HuConfirmDialog;
import com.welvavik.ffmpegplayer.FFMpegLibMgr;
import com.welvavik.hlib.datetime.HuDateTime;
import com.welvavik.hlib.error.HuError;
import com.welvavik.hlib.log.Log;
import com.welvavik.meta.dlna.HuDlna;
import com.welvavik.meta.rp.HuRp;
import com.welvavik.mobile.livetv.R;
import com.welvavik.mobile.livetv.activities.intro.HuLiveTvIntroActivity;
import com.welvavik.mobile.livetv.data.channellist.HuServiceData;
import com.welvavik.mobile.livetv.data.channellist.HuServiceItemData;
import com.welvavik.mobile.livetv.datatype.channel.HuChannelListGroup;
import com.welvavik.mobile.livetv.datatype.message.HuMessage;
import com.welvavik.mobile.livetv.settings.HuLiveTvSettings;
import com.welvavik.mobile.livetv.settings.HuMyPelvezoLoginDialog;

import java.io.File;
import java.util.ArrayList;

public class HuSettingsActivity extends HuActivity {

    /**
     * Used as the log tag when the test pane logs each scheduled channel change.
     */
    public static String TAG = HuSettingsActivity.class.getSimpleName();
    
    /**
     * Loaded from a raw resource in onCreate and queried by the gesture listener to turn a drawn
     * gesture into named predictions.
     */
    private GestureLibrary mGestureLibrary;
    /**
     * String resource ids in row order: position i in the list shows mMenuIdList[i], and the click
     * listener switches on that id to build the pane. setMenuList replaces the whole array with
     * three or four entries.
     */
    private int [] mMenuIdList = null;
    /**
     * Shared by the adapter and every detail pane to inflate their layouts, so it must be set
     * before the first pane is built in onCreate.
     */
    LayoutInflater mLayoutInflater = null;
    private ListView mMenuListView = null;
    /**
     * Row that is both highlighted and shown in the detail pane; starting at 0 makes the first
     * entry show when the screen opens.
     */
    private int mSelectedNum = 0;
    /**
     * Holds one detail pane at a time; the click listener clears it before adding the new pane.
     */
    private LinearLayout mDetailLayout = null;
    
    /**
     * Stays null if parsing the selector XML throws; the adapter then leaves the row's text color
     * as the layout sets it.
     */
    private ColorStateList mMenuTextColorList = null;
    private ColorStateList mMenuSelectedTextColorList = null;
    
    public HuSettingsActivity() {
       
    }
    
    /**
     * Passed to the login dialog and to HuRp.logout, so their result messages arrive here on the
     * main thread.
     */
    private final Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {

            // Re-runs the click listener for the stored position, which rebuilds the current pane
            // so MyProfile re-reads the login state and the sign-in/out label after a login or
            // logout result; a null view is accepted because the listener never reads it.
            case 855638018:
                Log.d(null, "EVT_RP_ACTION_RESULT_RECEIVED");                
                mOnItemClickListener.onItemClick(mMenuListView, null, mSelectedNum, 0);
                break;
                
            case 553648640:
                Log.d(null, "MSG_INIT_DLNA_CHANNEL_END");
                // Reloads the channel manager's service list and shows a debug toast when the code
                // logged as MSG_INIT_DLNA_CHANNEL_END arrives.
                getChlistMgr().loadServiceList();
                showDebugToast(HuSettingsActivity.this, "Update Complete");
                break;
                
            default:
                // Any other code goes to Handler's default handleMessage, which does nothing with
                // it.
                super.handleMessage(msg);
                break;

            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The content view must be set before any findViewById call below, or those lookups find
        // nothing.
        setContentView(R.layout.mobileapp_settings_layout);

        mLayoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        mDetailLayout = (LinearLayout) findViewById(R.id.mobileapp_settings_detail_layout);
        
        // Both color lists come from XML selectors; a parse failure is only printed, leaving the
        // field null.
        try {
            mMenuTextColorList = ColorStateList.createFromXml(getResources(), getResources().getXml (R.color.mobileapp_selector_settings_menu_item_text));
            mMenuSelectedTextColorList = ColorStateList.createFromXml(getResources(), getResources().getXml (R.color.mobileapp_selector_settings_menu_item_selected_text));
        } catch (Exception e) { e.printStackTrace(); }        

        // Runs before the adapter is attached because getCount reads mMenuIdList.length;
        // mHiddenMenu is false here, so the list starts with three entries.
        setMenuList();

        MenuListAdapter menuListAdapter = new MenuListAdapter();
        mMenuListView = (ListView) findViewById(R.id.mobileapp_settings_menulist_layout_listview);
        mMenuListView.setAdapter(menuListAdapter);
        mMenuListView.setOnItemClickListener(mOnItemClickListener);
        // Simulates a click on row 0 so the detail pane is filled as soon as the screen opens.
        mOnItemClickListener.onItemClick(mMenuListView, null, mSelectedNum, 0);

        // hidden menu
        mGestureLibrary = GestureLibraries.fromRawResource(this, R.raw.gestures);
        // If the gesture file fails to load the activity is told to finish, but finish() does not
        // return early, so the overlay listener below is still registered.
        if (!mGestureLibrary.load()) {
            finish();
        }
        
        // Gestures drawn over the settings screen are delivered to mOnGesturePerformedListener.
        GestureOverlayView gestures = (GestureOverlayView) findViewById(R.id.mobileapp_settings_gesture_overlay);
        gestures.addOnGesturePerformedListener(mOnGesturePerformedListener);
    }
    
    /**
     * Chooses the three-entry or four-entry list from mHiddenMenu; the hidden entry is always
     * last, at index 3, which matches mHiddenMenuNum.
     */
    void setMenuList () {
        if(mHiddenMenu) {
            mMenuIdList = new int [] {
                    R.string.str_mobile_0103_id,
                    R.string.str_information_id,
                    R.string.str_mobile_0029_id,
                    R.string.str_hidden_menu_id
            };
        }
        else {
            mMenuIdList = new int [] {
            		R.string.str_mobile_0103_id,
            		R.string.str_information_id,
            		R.string.str_mobile_0029_id
            };
        }
    }

    GestureOverlayView.OnGesturePerformedListener mOnGesturePerformedListener = new GestureOverlayView.OnGesturePerformedListener() {
        public void onGesturePerformed(GestureOverlayView overlay, Gesture gesture) {
            // recognize compares the gesture against every stored gesture; only the first
            // prediction is used as the best match.
            ArrayList<Prediction> predictions = mGestureLibrary.recognize(gesture);

            // We want at least one prediction
            if (predictions.size() > 0) {
                Prediction prediction = predictions.get(0);

                // Only a prediction named "h" (any case) with a score above 1.0 toggles the hidden
                // menu; every other gesture is ignored.
                if (prediction.name.equalsIgnoreCase("h")) {
                    if (prediction.score > 1.0) {
                    	
                    	// Turning the hidden menu off removes row 3, so a selection on that row
                    	// falls back to 0 while any other row stays, e.g. 3 becomes 0 and 2 stays
                    	// 2; turning it on jumps straight to row 3.
                    	if(mHiddenMenu) {
                    		mHiddenMenu = false;
                    		mSelectedNum = (mSelectedNum != mHiddenMenuNum)?mSelectedNum:0;
                    	}
                    	else {
                    		mHiddenMenu = true;
                    		mSelectedNum = mHiddenMenuNum;
                    	}
                    	
                        // The array is rebuilt before notifyDataSetChanged so the list asks for
                        // the new count, and the click call that follows then builds the pane for
                        // the updated mSelectedNum.
                        setMenuList();
                        ((BaseAdapter)mMenuListView.getAdapter()).notifyDataSetChanged();
                        
                        mOnItemClickListener.onItemClick(mMenuListView, null, mSelectedNum, 0);
                        showToast(null,"hidden menu");
                    }
                }
            }
        }
    };

    private boolean mHiddenMenu = false;
    private final int mHiddenMenuNum = 3;

    AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                long id) {
            
            // Stores the position first so that when notifyDataSetChanged redraws the rows,
            // getView highlights this row.
            mSelectedNum = position;
            ((BaseAdapter)parent.getAdapter()).notifyDataSetChanged();

            LinearLayout detailView = null;

            // Switches on the resource id rather than the position, so the pane follows the
            // array's contents whichever list is active.
            switch (mMenuIdList[position]) {
            
            case R.string.str_mobile_0103_id:
                detailView = new MyProfile(HuSettingsActivity.this);
                break;
            case R.string.str_information_id:
                detailView = new Information(HuSettingsActivity.this);
                break;
            case R.string.str_mobile_0029_id:
                detailView = new Help(HuSettingsActivity.this);
                // Besides building the help pane, this row sends message code 285213696 with the
                // text "help" to the base activity's handler.
                HuMessage.sendMessage(HuActivity.getHandler(), 285213696, 0, 0, "help");
                break;
            case R.string.str_hidden_menu_id:
                detailView = new TempTest(HuSettingsActivity.this);
                break;
            default:
                // An id that matches no case is only logged with its position.
                Log.e(null, "default:" + position);
                break;
            }

            // Clearing first keeps one pane in the container; a new pane object is built on every
            // click, so nothing set in the previous pane is kept.
            mDetailLayout.removeAllViews();
            mDetailLayout.addView(detailView);
        }
    };
    
    /**
     * Serves the menu rows straight from mMenuIdList, so it must be notified whenever that array
     * is replaced.
     */
    private class MenuListAdapter extends BaseAdapter {

        public MenuListAdapter() {
            
        }
        
        @Override
        public int getCount() {
            return mMenuIdList.length;
        }

        @Override
        public Object getItem(int position) {
            // Both the item and the item id are the row's string resource id.
            return mMenuIdList[position];
        }

        @Override
        public long getItemId(int position) {
            return mMenuIdList[position];
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            
            // A row is inflated and given its touch listener only when no recycled view is
            // supplied, so each row view gets the listener once.
            if (view == null) {
                view = mLayoutInflater.inflate(R.layout.mobileapp_settings_menuitem_layout, null);
                
                view.setOnTouchListener(new View.OnTouchListener() {
                    
                    @Override
                    public boolean onTouch(View view, MotionEvent event) {
                        TextView textView = (TextView)view.findViewById(R.id.mobileapp_settings_menuitem_textview);
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            Log.d(null, "down");
                        } else {
                            Log.d(null, "else");
                        }
                        // Returning false leaves the touch unconsumed, so the ListView still
                        // receives it and fires the item click.
                        return false;
                    }
                });
            }
            
            TextView textView = (TextView)view.findViewById(R.id.mobileapp_settings_menuitem_textview);
            // setText with an int resolves it as a string resource, so the row shows the text
            // behind that id.
            textView.setText(mMenuIdList[position]);
            
            // Background and text color are set on both branches because a recycled view may carry
            // the highlighted look of another row.
            if (mSelectedNum == position) {
                view.setBackgroundResource(R.drawable.ltapp_comm_sett_m_btn_s);
                if (mMenuSelectedTextColorList != null) { 
                    textView.setTextColor(mMenuSelectedTextColorList);
                }
            }
            else {
                view.setBackgroundResource(R.drawable.mobileapp_selector_settings_menu_item_bg);
                if (mMenuTextColorList != null) {
                    textView.setTextColor(mMenuTextColorList);
                }
            }
            return view;
        }
    }
    
    /**
     * Detail pane for the account and registered-device section; every constructor calls init, and
     * a field initializer runs before the constructor body, so onClickListener already exists when
     * init registers it.
     */
    private class MyProfile extends LinearLayout {
        
        public MyProfile(Context context, AttributeSet attrs, int defStyle) {
            super(context, attrs, defStyle);
            init();
        }
        
        public MyProfile(Context context, AttributeSet attrs) {
            super(context, attrs);
            init();
        }
        
        public MyProfile(Context context) {
            super(context);
            init();
        }
        
        private void init() {
            addView(mLayoutInflater.inflate(R.layout.mobileapp_settings_detail_myprofile, null));
            
            TextView currentAccount = (TextView)findViewById(R.id.mobileapp_settings_detail_account_currentaccount);
            TextView currentDevice = (TextView)findViewById(R.id.mobileapp_settings_detail_registeddevice_currentdevice);
            TextView currentDeviceIP = (TextView)findViewById(R.id.mobileapp_settings_detail_registeddevice_currentdevice_ip);
            TextView currentDeviceState = (TextView)findViewById(R.id.mobileapp_settings_detail_registeddevice_currentdevice_state);
            Button signInOut = (Button)findViewById(R.id.mobileapp_settings_detail_account_sign_in_out);
            Button registeredDeviceEdit = (Button)findViewById(R.id.mobileapp_settings_detail_registeddevice_edit);
            LinearLayout accountLin = (LinearLayout)findViewById(R.id.mobileapp_settings_detail_account_ll);
            
            // The account block is hidden while the IP EPG setting is disabled and shown
            // otherwise.
            if(HuLiveTvSettings.getInstance().isDisabledIPEPG())
            	accountLin.setVisibility(View.GONE);
            else
            	accountLin.setVisibility(View.VISIBLE);
            
            // When logged in, the saved login id is shown in bold and the button reads sign out;
            // otherwise a hint is shown in italic grey and the button reads sign in.
            if (HuRp.getInstance().isLogin()) {
                currentAccount.setText(HuLiveTvSettings.getInstance().getValue("RP_LOGIN_ID"));
                currentAccount.setTextColor(0xff44bbff);
                currentAccount.setTypeface(null, Typeface.BOLD);
                signInOut.setText(getStringResource(R.string.str_sign_out_id));
            }
            else {
                // The hint joins two string resources with a slash; if they resolve to "A" and "B"
                // the hint reads "A/B".
                currentAccount.setHint(getStringResource("%s/%s",R.string.str_email_id, R.string.str_password_id));
                currentAccount.setTextColor(0xff888888);
                currentAccount.setTypeface(null, Typeface.ITALIC);
                signInOut.setText(getStringResource(R.string.str_sign_in_id));
            }
            
            // Both buttons share one listener, which tells them apart by view id.
            signInOut.setOnClickListener(onClickListener);
            registeredDeviceEdit.setOnClickListener(onClickListener);
            
            // Registered Device Name
            currentDevice.setText(HuLiveTvSettings.getInstance().getValue("SETTINGS_MYPROFILE_REGISTERED_DEVICE_NAME"));
        }
        
        OnClickListener onClickListener = new OnClickListener() {

            @Override
            public void onClick(View view) {

                int id = view.getId();
                
                switch(id) {
                
                case R.id.mobileapp_settings_detail_account_sign_in_out:
                    
                    // The action depends on the button's current label, compared
                    // case-insensitively with the sign-in string that init set when logged out.
                    String rpState = ((Button)view).getText().toString();
                    
                    if(rpState.equalsIgnoreCase((getStringResource(R.string.str_sign_in_id)))) { 
                        // The dialog gets mHandler, so the login result reaches the activity
                        // handler, which rebuilds this pane with the new state.
                        HuMyPelvezoLoginDialog loginDlg = new HuMyPelvezoLoginDialog(HuSettingsActivity.this, mHandler);
                        loginDlg.show();
                    }
                    else {
                        // Stored credentials are emptied before logout is requested; the logout
                        // result also goes to mHandler.
                        HuLiveTvSettings.getInstance().setValue("RP_LOGIN_ID", "");
                        HuLiveTvSettings.getInstance().setValue("RP_LOGIN_PASSWORD", "");
                        HuRp.getInstance().logout(mHandler);
                    }
                    break;

                case R.id.mobileapp_settings_detail_registeddevice_edit:
                    
                	HuConfirmDialog.show(HuSettingsActivity.this, new HuConfirmDialog.OnResultListener() {
						@Override
						public void onResult(boolean isOk) {
							// Only an OK answer runs the reset; cancelling leaves everything
							// unchanged.
							if(isOk) {
								// Reset order: log out, remove the saved service file, clear
								// USER_CAP, clear the selected DMS and its stored IP, then open
								// the intro activity and close this screen.
								HuRp.getInstance().logout(mHandler);
								
					            HuServiceData.removeSavedFile();
					            HuLiveTvSettings.getInstance().setValue("USER_CAP", "");  

					            HuDlna.getInstance().setSelectedDmsUdn(null);
					            HuLiveTvSettings.getInstance().setValue("DMS_IP", null);
					            
					            Intent intent = new Intent(HuSettingsActivity.this, HuLiveTvIntroActivity.class);
					            // FLAG_ACTIVITY_NEW_TASK starts the intro screen as a new task
					            // before this activity finishes.
					            intent.setFlags (Intent.FLAG_ACTIVITY_NEW_TASK);
					            startActivity(intent);
					            finish();
							}
						}
					});
                    
                    break;
                }
            }
        };
    };
    
    /**
     * Its init adds no children, so every constructor yields an empty LinearLayout.
     */
    private class SystemSettings extends LinearLayout {
    
        private int mCurMsgNotiTime;  
        private View mCurCheckedView;
        private View mPreCheckedView;
                
        public SystemSettings(Context context, AttributeSet attrs, int defStyle) {
            super(context, attrs, defStyle);
            init();
        }
        
        public SystemSettings(Context context, AttributeSet attrs) {
            super(context, attrs);
            init();
        }
        
        public SystemSettings(Context context) {
            super(context);
            init();
        }
        
        private void init() {
        }
        
        
    }
    
    /**
     * Detail pane that only inflates the help layout into itself.
     */
    private class Help extends LinearLayout {
        
        public Help(Context context, AttributeSet attrs, int defStyle) {
            super(context, attrs, defStyle);
            init();
        }
        
        public Help(Context context, AttributeSet attrs) {
            super(context, attrs);
            init();
        }
        
        public Help(Context context) {
            super(context);
            init();
        }
        
        private void init() {
            addView(mLayoutInflater.inflate(R.layout.mobileapp_settings_detail_help, null));
        }
        
        OnClickListener onClickListener = new OnClickListener() {

            @Override
            public void onClick(View view) {

                switch(view.getId()) {
             
                
                }
            }
            
        };
    }

    /**
     * Detail pane with links; the intent field is overwritten by whichever button is pressed.
     */
    private class Information extends LinearLayout {

        private Intent intent;
        
        public Information(Context context, AttributeSet attrs, int defStyle) {
            super(context, attrs, defStyle);
            init();
        }
        
        public Information(Context context, AttributeSet attrs) {
            super(context, attrs);
            init();
        }
        
        public Information(Context context) {
            super(context);
            init();
        }
        
        private void init() {
            // The pane inflates its layout into itself before findViewById, since the buttons live
            // inside that inflated view.
            addView(mLayoutInflater.inflate(R.layout.mobileapp_settings_detail_information, null));
            
            Button toBtn = (Button)findViewById(R.id.mobileapp_settings_information_terms_conditions_btn);
            toBtn.setOnClickListener(onClickListener);
            Button ppBtn = (Button)findViewById(R.id.mobileapp_settings_information_privacy_policy_btn);
            ppBtn.setOnClickListener(onClickListener);
            
            TextView appVersion = (TextView)findViewById(R.id.mobileapp_settings_information_version_data_tv);
        }
        
        OnClickListener onClickListener = new OnClickListener() {
            
            @Override
            public void onClick(View view) {
                
                // Each button opens a fixed web address through ACTION_VIEW, so the system picks
                // the app that handles it.
                switch(view.getId()) {
                
                case R.id.mobileapp_settings_information_terms_conditions_btn:
                    intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.portal.example/API/TermsAndConditions?id=TermsAndConditions"));
                    startActivity(intent);
                    break;
                case R.id.mobileapp_settings_information_privacy_policy_btn:
                    intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.portal.example/Home/Legal/PrivacyPolicy"));
                    startActivity(intent);
                    break;
                }
            }
        };
    }
    
    /**
     * Hidden test pane reached through the "h" gesture; it holds channel-change, wake-on-LAN,
     * server and media-type controls.
     */
    private class TempTest extends LinearLayout {
        
        /**
         * Kept so the media-type buttons can refresh this label after changing the stored
         * priority.
         */
        private TextView mFFMpegPreferMimeTxtView;
        
        public TempTest(Context context, AttributeSet attrs, int defStyle) {
            super(context, attrs, defStyle);
            init();
        }
        
        public TempTest(Context context, AttributeSet attrs) {
            super(context, attrs);
            init();
        }
        
        public TempTest(Context context) {
            super(context);
            init();
        }
        
        private void init() {
            addView(mLayoutInflater.inflate(R.layout.mobileapp_settings_detail_temptest, null));
            
            findViewById(R.id.mobileapp_settings_detail_temptest_channel_change_start).setOnClickListener(onClickListener);
            findViewById(R.id.mobileapp_settings_detail_temptest_channel_change_stop).setOnClickListener(onClickListener);
            
            findViewById(R.id.mobileapp_settings_detail_temptest_wol).setOnClickListener(onClickListener);
            
            findViewById(R.id.mobileapp_settings_detail_temptest_change_to_sqe).setOnClickListener(onClickListener);
            findViewById(R.id.mobileapp_settings_detail_temptest_change_to_test).setOnClickListener(onClickListener);
            findViewById(R.id.mobileapp_settings_detail_temptest_change_to_www).setOnClickListener(onClickListener);
            
            findViewById(R.id.mobileapp_settings_detail_temptest_ffmpeg_prefer_hls).setOnClickListener(onClickListener);
            findViewById(R.id.mobileapp_settings_detail_temptest_ffmpeg_prefer_ntls).setOnClickListener(onClickListener);
            
            TextView myhumaxUrlTxtView = (TextView)findViewById(R.id.mobileapp_settings_detail_temptest_myhumax_url);
            String currentUri = HuRp.getInstance().getRPServerURL();
            // Shows the server URL HuRp reports when the pane is built; the server buttons below
            // do not update this text.
            myhumaxUrlTxtView.setText("Current URL: " + currentUri);
            
            mFFMpegPreferMimeTxtView = (TextView)findViewById(R.id.mobileapp_settings_detail_temptest_ffmpeg_prefer_hls_ntls);
            TextView ffmpegTextView = (TextView)findViewById(R.id.mobileapp_settings_detail_temptest_ffmpeg_able);
            // Reports whether the FFMpeg library is present for this context as "enable" or
            // "disable".
            if (FFMpegLibMgr.getInstance().isExistFFMpegLib(getContext())) {                
                ffmpegTextView.setText("enable");
            }
            else {
                ffmpegTextView.setText("disable");
            }
            // Shows the currently stored priority mime type.
            mFFMpegPreferMimeTxtView.setText(HuLiveTvSettings.getInstance().getPriorityMimeType());
        }
 
        OnClickListener onClickListener = new OnClickListener() {
            
            @Override
            public void onClick(View view) {
                
                switch(view.getId()) {
                
                case R.id.mobileapp_settings_detail_temptest_wol:
                    // Builds a HuWOL for the context and calls send on it.
                    new HuWOL(getContext()).send();
                    break;
                case R.id.mobileapp_settings_detail_temptest_channel_change_start:
                    {
                      showToast(null, "start auto channel change");      
                      HuDateTime dateTime = new HuDateTime();
                      // The log name is the prefix, an underscore, the date string, another
                      // underscore and the time with colons swapped for dashes, plus ".log"; a
                      // time of "12:30:05" becomes "12-30-05".
                      String filename = (HuLiveTvSettings.SETTINGS_HIDDEN_AUTO_CHANNEL_CHANGE_FILENAME_PREFIX + "_")
                              + (dateTime.getDateString() +"_" + (dateTime.getTimeString().replaceAll(":", "-"))) + ".log";
                      // The name is stored in the static setting; any existing file with that name
                      // is deleted before the logging flag is set.
                      HuLiveTvSettings.SETTINGS_HIDDEN_AUTO_CHANNEL_CHANGE_FILENAME = filename;    
                      File file = new File(HuLiveTvSettings.SETTINGS_HIDDEN_AUTO_CHANNEL_CHANGE_FILENAME);  
                      if(file.exists())
                      {                          
                          file.delete();   
                      }                       
                      HuLiveTvSettings.SETTINGS_HIDDEN_AUTO_CHANNEL_CHANGE_FILE_LOG = true;      
                      HuChannelListGroup eChlistGroup_Tv = HuChannelListGroup.eChlistGroup_Tv;
                      // Copies every TV-group service item into a list before any change is
                      // scheduled.
                      ArrayList<HuServiceItemData> arrHuSeviceItemDatas = new ArrayList<HuServiceItemData>();
                      for(int i = 0 ; i< HuActivity.getChlistMgr().getServiceCount(eChlistGroup_Tv); i++)
                      {
                          HuServiceItemData serviceItemData = HuActivity.getChlistMgr().getServiceItem(eChlistGroup_Tv, i);
                          arrHuSeviceItemDatas.add(serviceItemData);
                      }
                      
                      for(int i = 0 ; i< HuActivity.getChlistMgr().getServiceCount(eChlistGroup_Tv); i++)
                      {
                          // one channel change per 60 seconds
                          long delay = 60000L * i;
                          // The delay grows by 60000 ms per index, so service 0 is sent at once,
                          // service 1 after 60 s and service 2 after 120 s; each message carries
                          // code 285212704 and the service's handle in obj.
                          HuServiceItemData serviceItemData = arrHuSeviceItemDatas.get(i);
                          Log.d(TAG, "Service:" + serviceItemData.getLcn_String()
                                  + " " + serviceItemData.getChannelName() 
                                  + " getSvcHandle():" + serviceItemData.getSvcHandle() + " delay:" +delay);
                          Message msg = mHuActivityHandler.obtainMessage();
                          msg.what = 285212704;
                          msg.arg1 = 0;
                          msg.arg2 = 0;
                          msg.obj = serviceItemData.getSvcHandle();
                          mHuActivityHandler.sendMessageDelayed(msg, delay);
                      }
                    }
                
                    break;
                case R.id.mobileapp_settings_detail_temptest_channel_change_stop:
                    {
                                                        
                        // Removes every pending message with the channel-change code, repeating
                        // while hasMessages still reports one, inside a lock on the handler
                        // object.
                        synchronized(mHuActivityHandler)
                        {                        
                            while(mHuActivityHandler.hasMessages(285212704) == true)
                            { 
                                mHuActivityHandler.removeMessages(285212704);
                            }
                        }
                        showToast(null, "remove MSG_START_ACTIVITY_LIVETV");
                    }                    
                    break;
                case R.id.mobileapp_settings_detail_temptest_change_to_sqe:
                    // Only stores the server selector "sqe" in settings and shows a toast; the URL
                    // label in this pane keeps its old text.
                    HuLiveTvSettings.getInstance().setValue(HuLiveTvSettings.ITEM_NAME_SETTINGS_HIDDEN_MYHUMAX_SERVER, "sqe");
                      showToast(null, "sqe.portal.example");
                    break;
                case R.id.mobileapp_settings_detail_temptest_change_to_test:
                    // Same as above with the selector "test".
                    HuLiveTvSettings.getInstance().setValue(HuLiveTvSettings.ITEM_NAME_SETTINGS_HIDDEN_MYHUMAX_SERVER, "test");
                    showToast(null, "test.portal.example");
                    break;
                case R.id.mobileapp_settings_detail_temptest_change_to_www:
                    // Same as above with the selector "www".
                    HuLiveTvSettings.getInstance().setValue(HuLiveTvSettings.ITEM_NAME_SETTINGS_HIDDEN_MYHUMAX_SERVER, "www");
                    showToast(null, "www.portal.example");
                    break;    
                case R.id.mobileapp_settings_detail_temptest_ffmpeg_prefer_hls:
                    // Stores HLS as the preferred mime type, then reads it back so the label shows
                    // what settings actually hold.
                    HuLiveTvSettings.getInstance().setPriorityMimeType("video/x-mpegURL");
                    mFFMpegPreferMimeTxtView.setText(HuLiveTvSettings.getInstance().getPriorityMimeType());
                    break;
                case R.id.mobileapp_settings_detail_temptest_ffmpeg_prefer_ntls:
                    // Stores "video/ts" as the preferred type and refreshes the label the same
                    // way.
                    HuLiveTvSettings.getInstance().setPriorityMimeType("video/ts");
                    mFFMpegPreferMimeTxtView.setText(HuLiveTvSettings.getInstance().getPriorityMimeType());
                    break;
                }
            }
        };
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        
        // The back key has no case of its own here, so every key goes on to the base onKeyDown.
        switch(keyCode) {
        
        case KeyEvent.KEYCODE_BACK:
                     
            break;
        }
        return super.onKeyDown(keyCode, event);
    }
    
    @Override
    protected HuError wmMessageProc(final Message msg) 
    {
        // Every message is passed unchanged to the base activity's message procedure.
        return super.wmMessageProc(msg);
    }
    
    
}
