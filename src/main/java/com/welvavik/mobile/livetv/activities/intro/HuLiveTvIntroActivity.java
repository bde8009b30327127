/*
 * Runs the first-launch flow: find a media server on the local network, store it in the settings,
 * load its channel list and open the live TV screen. A tap on Start or Refresh calls
 * startDmsSearch, which refreshes a device list dialog and arms a timeout.
 * mDeviceListDialogHandler then either shows the servers found or switches the screen to its
 * refresh state. Choosing a server writes its address and identity into HuLiveTvSettings, creates
 * the channel list handler and, when WOON is enabled, pairs before the load message is posted. The
 * IS_FINISH flag is shared by the lifecycle methods, the device list handler and the pairing
 * callbacks.
 */
package com.welvavik.mobile.livetv.activities.intro;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welvavik.app.activity.HuActivity;
import com.welvavik.config.HuConfig;
import com.welvavik.dialogs.devicelist.HuDeviceListDMSDialog;
import com.welvavik.dialogs.devicelist.HuOnDeviceListSelectedListener;
import com.welvavik.dialogs.devicelist.HuOnDeviceListUpdatedListener;
import com.welvavik.dialogs.messagebox.HuFinishMessageBox;
import com.welvavik.dialogs.messagebox.HuOkConfirmMessage;
import com.welvavik.ffmpegplayer.FFMpegLibMgr;
import com.welvavik.hlib.error.HuError;
import com.welvavik.hlib.iputil.HuIpUtil;
import com.welvavik.hlib.log.Log;
import com.welvavik.hlib.spec.HuPelvezoSpec;
import com.welvavik.hlib.string.HuString;
import com.welvavik.meta.dlna.HuDlna;
import com.welvavik.meta.dlna.tuner.HuDlnaTuner;
import com.welvavik.meta.woon.HuWoon;
import com.welvavik.mobile.livetv.R;
import com.welvavik.mobile.livetv.activities.livetv.HuLiveTvActivity;
import com.welvavik.mobile.livetv.activities.livetv.HuLiveTvActivityFFMpeg;
import com.welvavik.mobile.livetv.datatype.channel.HuChannelListGroup;
import com.welvavik.mobile.livetv.settings.HuLiveTvSettings;
import com.caltelix.App;
import com.caltelix.data.woon.WoonServer;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.UnknownHostException;

public class HuLiveTvIntroActivity extends HuActivity implements View.OnClickListener{
	
	/**
	 * Screen states passed to setSearchingUi. DEVICE_LOADING_TIME is the delay in milliseconds
	 * before the device list is checked even if no update arrived.
	 */
	private final int START = 1;
	private final int SEARCHING = 2;
	private final int REFRESH = 3;
	private final int DEVICE_LOADING_TIME = 10000;
	
	private FrameLayout mBtnStart;
	private FrameLayout mBtnRefresh;
	private FrameLayout mBtnDiscovery;
	private TextView mStatusText = null;
	private View mLoadingBar;
	private View mPromotionContents;
	private Animation mRotation = null;
	
	private Handler mDlnaChannelListLoadingHandler = null;

	private HuDeviceListDMSDialog mDmsDialog = null;
	private AlertDialog mNotFoundDeviceDialog;
	
	
	

	/** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	
    	super.onCreate(savedInstanceState);
    	init();
    }

    
    /**
     * True while paused or after a server has been picked. mDeviceListDialogHandler returns early
     * while it is set, so a late timeout message shows nothing.
     */
    private boolean IS_FINISH = false;
    
    @Override
	protected void onResume() {
		
		IS_FINISH = false;
		super.onResume();
	}

	@Override
	protected void onPause() {
		IS_FINISH = true;
		super.onPause();
	}


	private void init(){
    	initSettings();
    	initGui();
    }
    
    private void initSettings(){
    	
    	// Default settings are loaded before the layout is built, so values read later in the flow
    	// already exist.
    	HuLiveTvSettings.loadHardCodingDefaultValues();
    }
    
    
    private void initGui(){
    	setContentView(R.layout.livetvapp_intro_layout);
    	    	
    	TextView infoText = (TextView)findViewById(R.id.livetvapp_intro_welcome_text);
    	TextView introMsg1 = (TextView)findViewById(R.id.livetvapp_intro_welcome_msg_1);
    	
    	// The first welcome line is three string resources joined with single spaces.
    	String messageString = getResources().getString(R.string.str_mesg_3591_id)
    						+ " "
    						+ getResources().getString(R.string.str_mesg_3610_id)
    						+ " "
    						+ getResources().getString(R.string.str_mesg_3579_id);
    	introMsg1.setText(messageString);
    	
    	TextView introMsg2 = (TextView)findViewById(R.id.livetvapp_intro_welcome_msg_2);
    	mStatusText = (TextView)findViewById(R.id.livetvapp_intro_welcome_msg_3);
    	
    	mPromotionContents = (View)findViewById(R.id.livetvapp_promotion_contents);
    	((AnimationDrawable)mPromotionContents.getBackground()).start();

    	
    	mBtnStart = (FrameLayout) findViewById(R.id.livetvapp_intro_start_btn);
    	mBtnRefresh = (FrameLayout) findViewById(R.id.livetvapp_intro_refresh_btn);
    	mBtnDiscovery = (FrameLayout) findViewById(R.id.livetvapp_intro_search_btn);
    	mLoadingBar = (View) findViewById(R.id.livetvapp_intro_discovery_loading_bar);
    	TextView startBtnTitleText = (TextView)findViewById(R.id.livetvapp_intro_start_btn_text);
    	TextView refreshBtnTitleText = (TextView)findViewById(R.id.livetvapp_intro_refresh_btn_text);

    	mBtnStart.setOnClickListener(this);
    	mBtnRefresh.setOnClickListener(this);
    	mBtnDiscovery.setOnClickListener(this);
    	
    	// The screen opens in the START state: the status message and Start button are visible,
    	// and the other two buttons are hidden.
    	setSearchingUi(START);
    	
    }
    
    /**
     * Sets the status text and which one of the three buttons is visible; unknown states change
     * nothing. SEARCHING loads a fresh rotation and spins mLoadingBar until REFRESH clears it. The
     * server selection callback reuses mRotation, so SEARCHING has to be entered before a search
     * starts, as onClick does.
     */
    void setSearchingUi(int state)
    {
    	switch (state) {
			case START:
					mStatusText.setVisibility(View.VISIBLE);
					mStatusText.setText(R.string.str_mesg_3620_id);
		    		mBtnStart.setVisibility(View.VISIBLE);
		    		mBtnRefresh.setVisibility(View.GONE);
		    		mBtnDiscovery.setVisibility(View.GONE);
					break;
				case SEARCHING:
					mStatusText.setVisibility(View.VISIBLE);
					mStatusText.setText(R.string.str_mesg_3620_id);
		    		mBtnStart.setVisibility(View.GONE);
		    		mBtnRefresh.setVisibility(View.GONE);
		    		mBtnDiscovery.setVisibility(View.VISIBLE);
		    		mRotation = AnimationUtils.loadAnimation(this, R.anim.clockwise_rotation);
					if(mRotation != null)
					{
						mRotation.setRepeatCount(Animation.INFINITE);
						mLoadingBar.startAnimation(mRotation);
					}
					break;
				case REFRESH:
					mStatusText.setVisibility(View.VISIBLE);
					mStatusText.setText(R.string.str_mesg_4203_id);
		    		mBtnStart.setVisibility(View.GONE);
		    		mBtnRefresh.setVisibility(View.VISIBLE);
		    		mBtnDiscovery.setVisibility(View.GONE);
					mLoadingBar.clearAnimation();
					break;
				default:
					break;
			}
    }
    
    private void startDmsSearch()
    {
    	// A new dialog object is made on each search, replacing the previous one. Both listeners
    	// are wired before refresh starts discovery.
    	mDmsDialog = new HuDeviceListDMSDialog(this);
    	mDmsDialog.setDeviceListSelectedListener(new HuOnDeviceListSelectedListener() {
			
			@Override
			public void onSelected(int arg0, int deviceCount, String deviceName, String UDN,
					String ipAddress, String deviceManufacturer, String deviceModel )
			{
				// An empty address means nothing usable was chosen, so the selection is ignored.
				if (ipAddress.length() > 0) {
			
					Log.d(null, "before> saved ip          : " + HuLiveTvSettings.getInstance().getValue("DMS_IP"));
					Log.d(null, "before> saved product name: " + HuLiveTvSettings.getInstance().getValue("PRODUCT_NAME"));
					Log.d(null, "set selected DlnaServer( "
						+ deviceName + " / "
						+ ipAddress + " / "
						+ deviceManufacturer + " / "
						+ UDN + " )");

					// The address and UDN are stored first, because the user capability lookup
					// below is keyed by the same UDN.
					HuLiveTvSettings.getInstance().setValue("DMS_IP", ipAddress);
					HuLiveTvSettings.getInstance().setValue("DMS_UDN", UDN);
					
					String user_cap = App.common.dmcService.getUserCap(UDN);
					HuLiveTvSettings.getInstance().setValue("USER_CAP", user_cap);

					// Clears the stored renderer and marks the DLNA connection as up before any
					// channel data is requested.
					HuDlna.getInstance().updateRendererUdn(null, null);
	
					HuDlna.getInstance().setIsConnected(true);
					
					if (HuPelvezoSpec.isPelvezoProduct(deviceManufacturer) && HuPelvezoSpec.isPelvezoServerModel(deviceModel))
					{
						HuLiveTvSettings.getInstance().setValue("PRODUCT_NAME", deviceModel);
					}
					// The model name is stored whatever the vendor checks above decide.
					HuLiveTvSettings.getInstance().setValue("PRODUCT_NAME", deviceModel);
					
					String productName = HuPelvezoSpec.getProductName(deviceModel);
					// The registered device IP is kept without its port, while DMS_IP above keeps
					// the address as received.
					String ip_without_port = HuIpUtil.getPureIPAddress(ipAddress);
					
					HuLiveTvSettings.getInstance().setValue("SETTINGS_MYPROFILE_REGISTERED_DEVICE_NAME", deviceName);
					HuLiveTvSettings.getInstance().setValue("SETTINGS_MYPROFILE_REGISTERED_DEVICE_IP", ip_without_port);

					// Last-channel values are emptied and the index is set to 0, so nothing stored
					// for an earlier server carries over.
					HuLiveTvSettings.getInstance().setValue("LIVETV_LAST_CHANNEL_NAME", "");
					HuLiveTvSettings.getInstance().setValue("LIVETV_LAST_CHANNEL_NUMBER", "");
					HuLiveTvSettings.getInstance().setValue("LIVETV_LAST_CHANNEL_EVENTNAME", "");
					HuLiveTvSettings.getInstance().setValue("LIVETV_LAST_CHANNEL_URI", "");
					HuLiveTvSettings.getInstance().setValue("LIVETV_LAST_CHANNEL_ARRAY_INDEX", "0");
					
					mRotation.setRepeatCount(Animation.INFINITE);
					mLoadingBar.startAnimation(mRotation);
					
					// Setting the flag here stops the pending device list timeout from reopening
					// the dialog or the refresh state after a server was chosen.
					IS_FINISH = true;
					// The channel list handler must exist before either branch below posts to it,
					// whether directly or from the pairing callback.
					createHandler();
				
					// With WOON enabled, the load message is sent only after pairing succeeds;
					// otherwise it is posted at once.
					if(HuLiveTvSettings.getInstance().isEnabledWOON()) {
						startPairingWithoutQuery();
					}
					else {
						// start loading the channel list
						mDlnaChannelListLoadingHandler.sendEmptyMessage(553648384);
					}
				}
			}
		});
    	
    	mDmsDialog.setHuOnDeviceListUpdatedListener(new HuOnDeviceListUpdatedListener() {
			
			@Override
			public void onUpdated(int numOfDevices) {

				Log.i(null, "numOfDevices = " + numOfDevices);
				// Any update runs the same check as the timeout at once and stops the spinner. The
				// delayed timeout message still arrives later and runs the check again.
				mDeviceListDialogHandler.sendEmptyMessage(0);
				mLoadingBar.clearAnimation();
			}
		});
    	
    	mDmsDialog.refresh();
    	

		
    	// If no update comes, the list is checked after ten seconds.
    	mDeviceListDialogHandler.sendEmptyMessageDelayed(0, DEVICE_LOADING_TIME);
    }
    
    /**
     * Handles both the immediate update message and the delayed timeout; the message content
     * itself is not read.
     */
    private final Handler mDeviceListDialogHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(IS_FINISH) return;
            // With at least one server, the screen returns to START and the list is shown. With
            // none, the screen switches to REFRESH and shows a two-line notice whose single OK
            // button does nothing beyond closing it.
            if(mDmsDialog.getDmsrListSize() > 0){
            	setSearchingUi(START);
            	mDmsDialog.showDialog(HuLiveTvIntroActivity.this);
            } else{
            	setSearchingUi(REFRESH);
            	DialogInterface.OnClickListener OkListener = new DialogInterface.OnClickListener(){
        			@Override
        			public void onClick(final DialogInterface arg0, final int which) {
        			}
            	};
            	String twoLineString = HuString.getTwoLineString(getApplicationContext(), R.string.str_mesg_3346_id, R.string.str_mesg_3347_id);
            	AlertDialog.Builder builder = new AlertDialog.Builder(HuLiveTvIntroActivity.this);
            	builder.setMessage(twoLineString);
            	builder.setCancelable(true);
            	
            	builder.setPositiveButton(R.string.str_ok_id, OkListener);
            	// The notice is built each time but shown only when no earlier one exists or the
            	// earlier one is no longer showing, so repeated checks do not stack dialogs.
            	if(mNotFoundDeviceDialog == null) {
            		mNotFoundDeviceDialog = builder.show();
            		TextView textView = (TextView)mNotFoundDeviceDialog.findViewById(android.R.id.message);
            		textView.setGravity(Gravity.CENTER);
            		mNotFoundDeviceDialog.show();
                } else {
                	if(mNotFoundDeviceDialog != null && !mNotFoundDeviceDialog.isShowing()) {
            			mNotFoundDeviceDialog = builder.show();
            			TextView textView = (TextView)mNotFoundDeviceDialog.findViewById(android.R.id.message);
                		textView.setGravity(Gravity.CENTER);
                		mNotFoundDeviceDialog.show();
            		}
            	}
            }
        }
    };

	@Override
	public void onClick(View v) {
		int clickedID = v.getId();
		
		// Start and Refresh both begin a new search. The discovery button has a listener but no
		// branch here.
		if (clickedID == R.id.livetvapp_intro_refresh_btn || clickedID == R.id.livetvapp_intro_start_btn) {
			setSearchingUi(SEARCHING);
			startDmsSearch();
		}
		
	}
	




	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
			
		switch (keyCode) {
          
          // Back is consumed and asks for confirmation through the finish message box; every other
          // key goes to the base class.
          case KeyEvent.KEYCODE_BACK:
        	  HuFinishMessageBox.show(this, getHandler());
              break;
           
          default:
          	return super.onKeyDown(keyCode, event);
		}
		return true;
	}
	
	
	@Override
	protected HuError wmMessageProc(Message msg) {
		return super.wmMessageProc(msg);
	}
	
	
	
	/**
	 * The load runs as a chain of messages on this handler. The start message either passes the
	 * handler to the DLNA tuner's loader or jumps straight to the completion case when the config
	 * flag is off.
	 */
	private void createHandler() {
		
		mDlnaChannelListLoadingHandler = new Handler() {
			@Override
			public void handleMessage(final Message message) {
				
				switch (message.what) {
					case 553648384: // channel list load start
						if(HuConfig.getHuConfig().getBoolean("CONFIG_DLNA_CHLIST")) {
							final HuDlnaTuner tuner = HuDlnaTuner.getInstance();
							// for DLNA
							if (tuner != null) {
								final String selectedDmsUdn = HuDlna.getInstance().getSelectedDmsUdn();
								tuner.loadAllTunerData(selectedDmsUdn, mDlnaChannelListLoadingHandler);
							}
						} else {
							mDlnaChannelListLoadingHandler.sendEmptyMessage(553648640);
						}
						break;
						
					case 553648640: // channel list loading complete
						// On completion, the service list is built, the wizard is marked done, and
						// startLive asks the user to open the player.
						getChlistMgr().loadServiceList();
						// The code sent here has no case in this switch, so it reaches the default
						// branch.
						mDlnaChannelListLoadingHandler.sendEmptyMessage(553648192);

						HuLiveTvSettings.getInstance().setValue("WIZARD_COMPLETE", "true");
						
						startLive();
						break;
					
					default:
						super.handleMessage(message);
						break;
				}
			}
		};
	}
	
	/**
	 * Same success handling as startPairingWithoutQuery, but it starts HuWoon's querying pairing
	 * call and shows no notice on failure.
	 */
	private void startPairing()
	{
		Log.i(null, "startPairing()");
		
		HuWoon.getInstance().pairing(new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
					case 939524098: // pairing result
						// An arg1 of 0 marks success. Any other value clears IS_FINISH, so the
						// device list handler reacts to messages again.
						if (msg.arg1 == 0) {
							WoonServer pairingWoonServer = (WoonServer) msg.obj;
							if(pairingWoonServer != null) {
								Log.d(null, "pairing success!!");
								Log.d(null, " - pairingWoonServer.id \t   = " + pairingWoonServer.ID);
								Log.d(null, " - pairingWoonServer.port     = " + pairingWoonServer.port);
								Log.d(null, " - pairingWoonServer.host     = " + pairingWoonServer.host);
							}
							// The MAC setting is the text after the last underscore of the server
							// ID: for the ID "srv_42" it is "42". An ID with no underscore is kept
							// whole, because lastIndexOf returns -1.
							String mac = pairingWoonServer.ID.substring(pairingWoonServer.ID.lastIndexOf("_") + 1, pairingWoonServer.ID.length());
							HuLiveTvSettings.getInstance().setValue("MAC", mac);
							
							// Login is requested and the channel load is posted right after,
							// without waiting for the login result.
							startLoginWithPairingId();
							
							mDlnaChannelListLoadingHandler.sendEmptyMessage(553648384);
						}
						else {
							
							IS_FINISH = false;
						}
						break;
					default:
						super.handleMessage(msg);
						break;
				}
			}
		});
	}
	
	/**
	 * On failure, besides clearing IS_FINISH, this shows the server host in a long toast when a
	 * server object came back.
	 */
	private void startPairingWithoutQuery()
	{
		HuWoon.getInstance().pairingWithoutQuery(new Handler() {
			@Override
			public void handleMessage(Message msg) {
				WoonServer pairingWoonServer = (WoonServer) msg.obj;
				switch (msg.what) {
					case 939524098: // pairing result
						if (msg.arg1 == 0) {
							
							if(pairingWoonServer != null) {
								Log.d(null, "pairing success!!");
								Log.d(null, " - pairingWoonServer.id \t   = " + pairingWoonServer.ID);
								Log.d(null, " - pairingWoonServer.port     = " + pairingWoonServer.port);
								Log.d(null, " - pairingWoonServer.host     = " + pairingWoonServer.host);
							}
							String mac = pairingWoonServer.ID.substring(pairingWoonServer.ID.lastIndexOf("_") + 1, pairingWoonServer.ID.length());
							HuLiveTvSettings.getInstance().setValue("MAC", mac);
							
							startLoginWithPairingId();
							
							mDlnaChannelListLoadingHandler.sendEmptyMessage(553648384);
						}
						else {

							IS_FINISH = false;
							
							if(pairingWoonServer != null) {
								Toast.makeText(HuLiveTvIntroActivity.this, "Host : " + pairingWoonServer.host, Toast.LENGTH_LONG).show();
							}
						}
						break;
					default:
						super.handleMessage(msg);
						break;
				}
			}
		});
	}
	
	/**
	 * Sends the WOON login request. Messages other than the result code go to the default handler.
	 */
	private void startLoginWithPairingId() {
		Log.i(null, "startLogin()");
		HuWoon.getInstance().login(new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 939524098: // login result
					if (msg.arg1 != 0) {
						int errorCode = msg.arg1;
					}
					break;
				default:
					super.handleMessage(msg);
					break;
				}
			}
		});
	}
	
	/**
	 * Stops the spinner and shows an information box; only its OK button moves on to the player.
	 */
	private void startLive() {
		if(mLoadingBar != null) {
			mLoadingBar.clearAnimation();			
		}
		
		String messageString = getResources().getString(R.string.str_mesg_4283_id);
		HuOkConfirmMessage.show(getCurrentHuActivity(), R.string.str_information_01_id,
				messageString, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						
						// Without a stored product name, the box just closes and the user stays on
						// this screen.
						if(HuLiveTvSettings.getInstance().getValue("PRODUCT_NAME") == null) { 
							return; 
						}
						
						// The first TV service decides the player. If its URI contains ".ts" and
						// the FFmpeg library is present, the FFmpeg player opens; otherwise the
						// standard one does.
						String udp = getChlistMgr().getServiceItem(HuChannelListGroup.eChlistGroup_Tv, 0).getContentUri();
						boolean isRecentComplex = udp.contains(".ts");


						Intent mIntent = new Intent(HuLiveTvIntroActivity.this, HuLiveTvActivity.class);
						if(FFMpegLibMgr.getInstance().isExistFFMpegLib(HuLiveTvIntroActivity.this) && isRecentComplex) {
							mIntent = new Intent(HuLiveTvIntroActivity.this, HuLiveTvActivityFFMpeg.class);
						}
						startActivity(mIntent);
						// The intro is finished, so Back from the player does not return to it.
						finish();
					}
				});
	}
	

	public void check () {
        try {
            URL url = new URL("www.google.com");
            HttpURLConnection urlc = (HttpURLConnection) url.openConnection();
            urlc.getResponseCode();
        } catch (Exception e) {

            boolean isUnknownHost = e instanceof UnknownHostException;
        }
 }
	
	// Inner class for network check
	public class ExternalNetworkCheck extends AsyncTask<Void, Void, Void>
	{
	      @Override
		  protected Void doInBackground(Void... params) {        
	    	  
	    	  
	    	  return null;
	      }
	}
	
	/**
	 * When the user leaves for another app, an open device list dialog is destroyed. A PIN code
	 * dialog from the WOON action manager is dismissed if it is showing.
	 */
	@Override
	protected void onUserLeaveHint() {
		super.onUserLeaveHint();
		if(mDmsDialog != null && mDmsDialog.isShowing()) {
			mDmsDialog.destroyDialog();
		}
		final Dialog pin = HuWoon.getInstance().getHuWoonActionMgr().pinCodeDlg;
		if(pin != null && pin.isShowing()) {
			pin.dismiss();
		}
	}
}
