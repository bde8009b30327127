/*
 * Shows the info hub's channel list as a vertically centred ListView in either a thumbnail layout
 * or a text layout, and treats the centred row as the current channel. The adapter's constructor
 * rebuilds the shared mCurServiceList from the channel manager. It pads that list at both ends so
 * the first and last real channels can reach the list centre, which makes mCurChannelIndex,
 * mTempChannelIndex and the saved per-group indices positions in the padded list. Scroll, click,
 * key and focus listeners keep mCurChannelIndex on the centred row, snap the list back to centre
 * with delayed runnables, and colour rows by playability. Choosing the centred row goes through
 * playOnLiveTvActivity, while a right swipe, the right key or the iplate button open
 * HuInfoHubIplate. Group changes, list-mode switches, the watchable filter and two wmMessageProc
 * messages each rebuild the adapter and re-centre it, and mEvtHandler asks the app handler to
 * close the hub after 10 seconds without touch or scrolling.
 */
package com.welvavik.mobile.livetv.activities.infohub;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.welvavik.app.activity.HuActivity;
import com.welvavik.hlib.dvbsi.HuSvcUniqueInfo;
import com.welvavik.hlib.dvbsi.type.HuDeliveryType;
import com.welvavik.hlib.dvbsi.type.HuServiceCasType;
import com.welvavik.hlib.error.HuError;
import com.welvavik.hlib.log.Log;
import com.welvavik.hlib.spec.HuPelvezoSpec;
import com.welvavik.meta.dlna.tuner.HuDlnaTuner;
import com.welvavik.meta.rp.HuRp;
import com.welvavik.meta.thumbnail.HuThumbnailData;
import com.welvavik.mobile.livetv.R;
import com.welvavik.mobile.livetv.activities.tvguide.HuTvGuideModeDialog;
import com.welvavik.mobile.livetv.data.channellist.HuChlistMgr;
import com.welvavik.mobile.livetv.data.channellist.HuServiceItemData;
import com.welvavik.mobile.livetv.data.epg.HuEventHandle;
import com.welvavik.mobile.livetv.data.epg.HuEventItemData;
import com.welvavik.mobile.livetv.data.epg.HuEventPoolData;
import com.welvavik.mobile.livetv.datatype.channel.HuChannelListGroup;
import com.welvavik.mobile.livetv.datatype.message.HuMessage;
import com.welvavik.mobile.livetv.settings.HuLiveTvSettings;
import com.welvavik.widget.HuLiveTvAppActionBar;
import com.welvavik.widget.HuTextView;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;

public class HuInfoHubChannelList extends HuActivity {
	
	private static final String TAG = "HuInfoHubChannelList";
	
	/**
	 * What of the timeout message; it is 0, so processMsg's switch can match it next to the
	 * event-category codes.
	 */
	private static final int INTERNAL_MSG_TIMEOUT_CLOSE = 0;
	/**
	 * Idle time in milliseconds before the close request; it is re-armed on start, on resume, on
	 * every dispatched touch and whenever scrolling comes to rest.
	 */
	private static final int DELAY_INTERNAL_MSG_TIMEOUT_CLOSE = 10000;
	
	/**
	 * No branch of mEvtHandler handles this message. It only sits in the queue for
	 * DELAY_INTERNAL_MSG_CHANGE_MODE_LOCK milliseconds so that isChangeListModeLocked can tell
	 * that a list-mode switch happened recently.
	 */
	private static final int INTERNAL_MSG_CHANGE_MODE_LOCK = 1;
	private static final int DELAY_INTERNAL_MSG_CHANGE_MODE_LOCK = 500;
	
	private Button mBtnScrollUp;
	private Button mBtnScrollDown;
	
	private Button changeIplateBtn;
	
	
	/**
	 * Assigned in generateAdapter rather than directly in onCreate, so generateAdapter must run
	 * before anything here touches the list view.
	 */
	private ListView mChannelListView;
	private View mBtnMorePlay;
	/**
	 * Service handle of the centred row, captured just before a channel-group switch so the same
	 * service can be found again in the new group's list.
	 */
	private String mLastSelectedServiceHandle; 
	/**
	 * Hand-off value read by posted runnables, which run later and set mCurChannelIndex from it.
	 */
	private int mTempChannelIndex;
	
	/**
	 * Only the blue key in onKeyDown flips these two flags, always to opposite values. The focus
	 * listener and setListViewPosition read them to decide how to re-centre.
	 */
	private boolean focusActionBar = false;
	private boolean focusChListView = true;
	
	/**
	 * Position of the centred row in the padded mCurServiceList, not a channel number. The
	 * mLastIndex_* fields below keep this value per group so that switching back to a group
	 * restores its row.
	 */
	private int mCurChannelIndex;
	//service index
	private int mLastIndex_TVGroup;
	private int mLastIndex_HDGroup;
	private int mLastIndex_RadioGroup;
	
	/**
	 * Group whose services fill mCurServiceList. It is restored from settings in onCreate and
	 * changed only by the group dialog's result listener.
	 */
	private HuChannelListGroup mCurChannelGroupType = HuChannelListGroup.eChlistGroup_Tv;
	
	private RelativeLayout mChannelListLy;
	
	/**
	 * The two mode flags are always assigned as opposites in this class. Thumbnail mode pads one
	 * row at each end of the list and text mode pads four.
	 */
	private boolean mThumbnailListMode;
	private boolean mTextListMode;
	
	/**
	 * Base directory for generateImagePool. It holds the external storage path only when that
	 * storage reports MEDIA_MOUNTED.
	 */
	private String mSDCardPath;
	
	private HuChlistMgr mChlistMgr; 
	private ChannelListItemAdapter mChannelListViewAdapter; 
	/**
	 * Final and shared with the adapter: makeCurrentServiceList clears and refills it in place, so
	 * the adapter, listeners and runnables all read the same list.
	 */
	private final ArrayList<HuServiceItemData> mCurServiceList = new ArrayList<HuServiceItemData>();
	
	/**
	 * Non-null only while the group dialog is showing. The dismiss listener clears it, and the
	 * click handler opens a new dialog only while it is null.
	 */
	private Dialog mChannelGroupDialog;
	
	private HuLiveTvAppActionBar mHuLiveTvAppActionBar;
	
	private LinearLayout mLinearthumbnailMode;
	private LinearLayout mLinearListMode;
	private Button mBtnthumbnailMode;
	private Button mBtnListMode;
	private Button mBtnSearch;
	private ToggleButton mWatchableBtn;
	
	/**
	 * Touch coordinates from ACTION_DOWN and ACTION_UP, compared in onTouchEvent to detect a
	 * rightward swipe.
	 */
	private int preX = 0;
	private int aftX = 0;
	private int preY = 0;
	private int aftY = 0;
	
	private LinearLayout mChLyThum;
	private ImageView mImgChlistInfoBg;
	
	
	/**
	 * Filled only by generateImagePool.
	 */
	private ArrayList<BitmapDrawable> arrBipDrawable;
	
	/**
	 * While this is false, onScroll recomputes the centred index from the first visible item. It
	 * starts true and is set to false by the first scroll-state change or by the first-start
	 * positioning in generateAdapter.
	 */
	private boolean mSelectedItem = true;
	/**
	 * True once a text-mode row has been given black highlight text; the next touch scroll or
	 * fling resets row colours only when this is set.
	 */
	private boolean mItemSelected = false;
	
	private ImageView mWatchableBackground;
	
	private LinearLayout mLinearChannelGroup;
	private View mBtnChannelIcon;
	private TextView mTextChannelGroup;
	
	/**
	 * Duration in milliseconds of every smoothScrollToPositionFromTop call in this class.
	 */
	private final int SMOOTH_SCROLL_DURATION = 500;
	
	
	/**
	 * Lets generateAdapter run its initial centring runnable only on the first adapter build of
	 * this activity instance.
	 */
	private boolean isFirstStart = true;
	
	/**
	 * HMS live service passed to every checkPlayable call, or null when the stored handle is
	 * empty.
	 */
	private HuServiceItemData mHmsLiveSvc = null;
	/**
	 * Builds the screen from stored settings: the last HMS and live service handles, the channel
	 * group and the list mode. It must create or update mRefreshCheckState before generateAdapter,
	 * because building the adapter filters services through it, and the list listeners are
	 * attached only after generateAdapter has assigned mChannelListView.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mobileapp_infohub_channellist_layout);
        mChannelListLy = (RelativeLayout) findViewById(R.id.view_channellist);
        
        mBtnScrollUp = (Button)findViewById(R.id.scroll_change_chlist_btn_up);   
        mBtnScrollDown = (Button)findViewById(R.id.scroll_change_chlist_btn_down);              
         
        changeIplateBtn = (Button)findViewById(R.id.go_to_iplate_btn);   
        

        mChlistMgr = HuActivity.getChlistMgr();
        // An empty stored handle maps to -1 and leaves mHmsLiveSvc null; any other value is looked
        // up by its handle string.
        String last_hms_service_handle = HuLiveTvSettings.getInstance().getValue("HMS_LIVE_SERVICE_HANDLE");  
	     if (last_hms_service_handle != null)
	     {   
	     	 int  svcHandle = (last_hms_service_handle.length()>0) ? Integer.valueOf(last_hms_service_handle) : -1;  
	     	  	
	     	if (svcHandle==-1)
	     		mHmsLiveSvc = null;
	     	else
	        	mHmsLiveSvc = mChlistMgr.getServiceItemByHandle(last_hms_service_handle);
	     }
        
        String last_live_service_handle = HuLiveTvSettings.getInstance().getValue("LIVETV_LAST_SERVICE_HANDLE");
        String last_channel_group = HuLiveTvSettings.getInstance().getValue("LIVETV_LAST_CHANNEL_GROUP");
        
        // The last live service is turned into a start position: if it is missing, or
        // getIndexInGroup returns -1 for it, the list starts at 0.
        HuServiceItemData last_live_service =  mChlistMgr.getServiceItemByHandle(last_live_service_handle);
        mCurChannelGroupType = HuChannelListGroup.getEnumType(last_channel_group);
        if(last_live_service == null){ 
        	mCurChannelIndex = 0;
        }else{
        	mCurChannelIndex = mChlistMgr.getIndexInGroup(mCurChannelGroupType, last_live_service); 
        	if (mCurChannelIndex == -1)
        		mCurChannelIndex = 0;
        }
        // generateAdapter's first-start runnable reads this copy, not mCurChannelIndex, when it
        // positions the list.
        mTempChannelIndex = mCurChannelIndex;
        Log.i(TAG, "Intent chIndex =   "+ mCurChannelIndex);
        mChannelGroupDialog = null;
        mHuLiveTvAppActionBar = (HuLiveTvAppActionBar)findViewById(R.id.mobileapp_actionbar_basic);
        mHuLiveTvAppActionBar.setButtons(R.layout.mobileapp_actionbar_infohub_chlist, mActionBarBtnsListener);
        
        mLinearChannelGroup = (LinearLayout) findViewById(R.id.mobileapp_ll_chlist_changeMode);
        mBtnChannelIcon = (View) findViewById(R.id.actionbar_chlist_tv_icon);
        mTextChannelGroup = (TextView) findViewById(R.id.actionbar_chlist_tv_Mode);
        
        mLinearthumbnailMode = (LinearLayout) findViewById(R.id.actionbar_ll_chlist_top_thum);
        mLinearListMode  = (LinearLayout) findViewById(R.id.actionbar_ll_chlist_top_list);
        mBtnthumbnailMode = (Button) findViewById(R.id.actionbar_btn_channellist_thumnail_select_btn);
        mBtnthumbnailMode.setClickable(false);
        mBtnListMode = (Button) findViewById(R.id.actionbar_btn_channellist_list_select_btn);
        mBtnListMode.setClickable(false);
        mBtnSearch = (Button) findViewById(R.id.actionbar_btn_channellist_search);
        mChLyThum = (LinearLayout) findViewById(R.id.mobileapp_ll_chlist_thum);
        
        mImgChlistInfoBg = (ImageView) findViewById(R.id.chlist_chinfo_bg);
        
        mWatchableBtn = (ToggleButton) findViewById(R.id.actionbar_btn_watchable_btn);
        mWatchableBackground = (ImageView) findViewById(R.id.actionbar_ll_watchable_background);
        
        // The watchable filter button and its background are shown only when settings allow it.
        boolean isUnlocked = HuLiveTvSettings.getInstance().isWatchbleButtonAble();
        mWatchableBtn.setVisibility(isUnlocked?View.VISIBLE:View.GONE);
        mWatchableBackground.setVisibility(isUnlocked?View.VISIBLE:View.GONE);
         
        // Search Button hide 
        mBtnSearch.setVisibility(View.GONE);
        
        mLinearChannelGroup.setOnClickListener(mActionBarBtnsListener);
        mBtnChannelIcon.setOnClickListener(mActionBarBtnsListener);
        mTextChannelGroup.setOnClickListener(mActionBarBtnsListener);
        
        mLinearthumbnailMode.setOnClickListener(mActionBarBtnsListener);
        mLinearListMode.setOnClickListener(mActionBarBtnsListener);
        mBtnSearch.setOnClickListener(mActionBarBtnsListener);
        mWatchableBtn.setOnClickListener(mActionBarBtnsListener);
        
        setChannelGroupText();
        // The saved list mode selects the layout; a missing or unrecognised value falls back to
        // thumbnail mode.
        String data_last_chlist_mode = HuLiveTvSettings.getInstance().getValue("ITEM_NAME_CHANNELLIST_LAST_LIST_MODE");
       
        if ("thumbnail_list".equalsIgnoreCase(data_last_chlist_mode))
        	mThumbnailListMode = true;
        else if ("text_list".equalsIgnoreCase(data_last_chlist_mode))
        	mThumbnailListMode = false;
        else
            mThumbnailListMode = true;
        
		mTextListMode = !mThumbnailListMode;
		
		// Thumbnail mode hides the info background and uses the iplate arrow art, while text mode
		// shows it with the double-bullet art. setChannelListUI makes the same choices on later
		// mode switches.
		if(mThumbnailListMode){
			mBtnthumbnailMode.setBackgroundResource(R.drawable.ltapp_hub_icon_top_thumb_s);
			mLinearthumbnailMode.setBackgroundResource(R.drawable.ltapp_tv_topmenu_left_s);
			mImgChlistInfoBg.setVisibility(View.INVISIBLE);
			changeIplateBtn.setBackgroundResource(R.drawable.ltapp_hub_btn_iplate_right);
		}
		else{
			mBtnListMode.setBackgroundResource(R.drawable.ltapp_hub_icon_top_list_s);
			mLinearListMode.setBackgroundResource(R.drawable.ltapp_tv_topmenu_right_s);
			mImgChlistInfoBg.setVisibility(View.VISIBLE);
			changeIplateBtn.setBackgroundResource(R.drawable.ltapp_hub_icon_bullet_right_double);
		}
		// The iplate button is hidden whenever IP EPG is disabled in settings.
		changeIplateBtn.setVisibility(!(HuLiveTvSettings.getInstance().isDisabledIPEPG())?View.VISIBLE:View.GONE);
		
		mLinearthumbnailMode.setFocusable(false);
		mLinearListMode.setFocusable(false);
		mBtnthumbnailMode.setFocusable(false);
		mBtnListMode.setFocusable(false);
		
		// Only a mounted external storage supplies a real base path for generateImagePool.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) { 
	    	mSDCardPath = Environment.getExternalStorageDirectory().getAbsolutePath();
		}
		else
		{
			mSDCardPath = "mounted";
		}
		
		// Frequency of the current live service, or 0 when there is none. A stored frequency of 0
		// makes ToolbarState.isMatched accept every service.
		int freq = (HuLiveTvSettings.getInstance().getLiveSvcData() == null)? 0 : HuLiveTvSettings.getInstance().getLiveSvcData().getFreq();
		
		// mRefreshCheckState is static, so a previous instance's watchable state survives here. In
		// that case only the frequency is refreshed and the toggle's look is restored from the
		// kept flag.
		if(mRefreshCheckState == null) {
			mRefreshCheckState = new ToolbarState(freq,false);
		} else {
			mRefreshCheckState.freq = freq;
			boolean isWatchable =mRefreshCheckState.isWatchable;
			mWatchableBtn.setChecked(isWatchable);
			mWatchableBtn.setTextColor(isWatchable?Color.rgb(68, 187, 255):Color.rgb(255, 255, 255));
			mWatchableBackground.setBackgroundResource(isWatchable?R.drawable.ltapp_tv_icon_watchable_s:R.drawable.ltapp_tv_icon_watchable_n);
			// need update lastposition.
			mCurChannelIndex = isWatchable ? 0 : mCurChannelIndex;
			mTempChannelIndex = mCurChannelIndex;
		}
		
		
		// generateAdapter builds mCurServiceList, assigns mChannelListView and schedules the first
		// centring, so the focus request and listeners below depend on it having run.
		generateData();
		generateAdapter();
		
		mChannelListView.requestFocus();
		changeIplateBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showIplate();
			}
		});
        
        mChannelListView.setOnFocusChangeListener(mOnFocusChangeListener);
        mChannelListView.setOnKeyListener(mOnKeyListener);
    	mChannelListView.setOnItemLongClickListener(mOnItemLongClickListener);
    	mChannelListView.setOnItemClickListener(mOnItemClickListener);
    	mChannelListView.setOnScrollListener(mOnScrollListener);
		
    }
	
	@Override
	protected void onStart() {
		// Cancelling before arming leaves exactly one timeout queued, even if an earlier one is
		// still pending.
		cancelTimeoutClose();
		setTimeoutClose();
		
		super.onStart();
	}
	
	@Override
	protected void onResume() {
		cancelTimeoutClose();
		setTimeoutClose();
		
		// showIplate hides the list layout when it opens the iplate screen; returning here makes
		// it visible again.
		mChannelListLy.setVisibility(View.VISIBLE);
		
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		// Clears every queued message, including the close timeout and the mode-switch lock;
		// onResume arms the timeout again.
		mEvtHandler.removeCallbacksAndMessages(null);
		
		super.onPause();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Every touch anywhere on the screen pushes the 10 second close timeout back before normal
		// dispatch.
		cancelTimeoutClose();
		setTimeoutClose();
		
		return super.dispatchTouchEvent(ev);
	}
	
	/**
	 * Handles thumbnail-received events and the idle-close timeout; processMsg returns ERR_FAIL
	 * for anything it does not handle, and those messages go to the Handler's default handling.
	 */
	private final Handler mEvtHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) 
    	{
			HuError bEvtProcessed = HuError.ERR_OK;
			
			Log.i(TAG, "Handler Message : " + msg.toString());
			
			// event category messages and the internal timeout are handled here
            if ( ((msg.what & 0x31000000) == 0x31000000) || (msg.what == INTERNAL_MSG_TIMEOUT_CLOSE) )
            {
            	bEvtProcessed = processMsg(msg);
            }
            
            if (bEvtProcessed != HuError.ERR_OK) {
            	super.handleMessage(msg);
            }
    	}
		
   		// Returns ERR_OK only for the two cases it handles.
   		private HuError processMsg(final Message msg) {
   			switch( msg.what ) 
		    {
			case 0x31000008:
				Log.i("devtag", "EVT_THUMBNAIL_RECEIVED");
				// Redraws visible rows so getView asks the thumbnail manager again and picks up
				// the new bitmap.
				mChannelListViewAdapter.notifyDataSetChanged();
				return HuError.ERR_OK;
				
			case INTERNAL_MSG_TIMEOUT_CLOSE:
				// Sends the same request to the app handler that a single tap sends from
				// onTouchEvent.
				HuMessage.sendMessage(HuActivity.getHandler(), 0x12000020, 0, 0, "InfoHub");
				return HuError.ERR_OK;

			default:
				break;
		    }
		    return HuError.ERR_FAIL;
		}
	}; 
	
    void setTimeoutClose() {
		mEvtHandler.sendEmptyMessageDelayed(INTERNAL_MSG_TIMEOUT_CLOSE, DELAY_INTERNAL_MSG_TIMEOUT_CLOSE);
	}
	
	void cancelTimeoutClose() {
		// Removes timeout messages until none remain, so the queue is clear before setTimeoutClose
		// posts a fresh one.
		while (mEvtHandler.hasMessages(INTERNAL_MSG_TIMEOUT_CLOSE)) {
			mEvtHandler.removeMessages(INTERNAL_MSG_TIMEOUT_CLOSE);
		}
	}
	
	/**
	 * Opens HuInfoHubIplate for the centred row and hides this list. The chIndex extra is the
	 * padded position minus 2 in thumbnail mode and minus 4 in text mode; for example, text-mode
	 * position 9 sends 5.
	 */
	private void showIplate(){
        HuServiceItemData item = mCurServiceList.get(mCurChannelIndex);
        
    	Intent iplateIntent = new Intent(this, HuInfoHubIplate.class);
    	
    	if(mThumbnailListMode)
    		iplateIntent.putExtra("chIndex", mCurChannelIndex-2);
    	else
    		 iplateIntent.putExtra("chIndex", mCurChannelIndex-4);
        	
		// The service handle and the group's type value go along with chIndex so the iplate screen
		// can locate the same service.
		iplateIntent.putExtra("SERVICE_HANDLE", item.getSvcHandle());
    	Log.d(TAG,"Intent  chIndex  "+mCurChannelIndex); 
    	iplateIntent.putExtra("curGroupType",mCurChannelGroupType.getTypeValue());
    	startActivity(iplateIntent);
    	
    	mChannelListLy.setVisibility(View.INVISIBLE);
	}
	  

  	/**
  	 * Colours a row's text by checkPlayable result: codes 1 to 4 get the disabled colour, while 0
  	 * and any other value get white.
  	 */
  	private void checkPlayableColor(int checkPlayable, TextView view){
  		if(view == null)
  			return;
  	    	
  		switch(checkPlayable){
  	    	case 1:
  	    	case 2:
  	    	case 3:
  	    		view.getCurrentTextColor();
  	    		view.setTextColor(getResources().getColor(R.color.livetvapp_infohub_disable_text));
  	    		break;
  	    		
  	    	case 4:
  	    		view.getCurrentTextColor();
  	    		view.setTextColor(getResources().getColor(R.color.livetvapp_infohub_disable_text));
  	    		break;
  	    		
  	    	default:
  	    		view.setTextColor(Color.WHITE);
  	    		break;
  		}
  	}
  	/**
  	 * Finds the first row whose service handle parses to the same integer. Because padding rows
  	 * duplicate the first service, a match on that service lands on row 0; onResult then clamps
  	 * the position to the first real row.
  	 */
  	private int getIndexInCurServiceList(String svc_handle)
	{
		int matchingIndex = -1;
		int srcSvcHandle = Integer.parseInt(svc_handle);
		for (int i=0; i<mCurServiceList.size(); i++) {
			HuServiceItemData item = mCurServiceList.get(i);
			int dstSvcHandle = Integer.parseInt(item.getSvcHandle());
			if (srcSvcHandle == dstSvcHandle) {
				matchingIndex = i;
				break;
			}
		}
		return matchingIndex;
	}
    
  	/**
  	 * In text mode the fifth visible child (index 4) is the centred row. If that row's service is
  	 * playable, its number and name turn black and the name's selected state is set; rows that are
  	 * not playable keep their disabled colour.
  	 */
  	private void setColorFocusItem() {
    	if(mTextListMode){
    		View mFocusedItem= mChannelListView.getChildAt(4);
    		
    		if(mFocusedItem==null){
    			Log.e(null, "focused item is null");
    			// No centred child is laid out yet, so nothing is highlighted and mItemSelected
    			// records that.
    			mItemSelected = false;
    			return;
    		}
			
			// The ViewHolder's svcIndex maps the visible child back to its entry in
			// mCurServiceList.
			ChannelListItemAdapter.ViewHolder holder = (ChannelListItemAdapter.ViewHolder) mChannelListView.getChildAt(4).getTag();
			int checkPlayable = mCurServiceList.get(holder.svcIndex).checkPlayable(mHmsLiveSvc);
			if(checkPlayable != 0)
				return;
			
    		TextView selectedNum = (TextView) mChannelListView.getChildAt(4).findViewById(R.id.view_chlist_chnum);
			TextView selectedName = (TextView) mChannelListView.getChildAt(4).findViewById(R.id.view_chlist_chname);
			
			selectedNum.setTextColor(Color.BLACK);
			selectedName.setTextColor(Color.BLACK);
			selectedName.setSelected(true);
		}	
    }
    
    /**
     * Resets each given view to white. A null view throws inside the loop, and the caught
     * exception leaves any later views unchanged.
     */
    private void setTextColorNormal(TextView... args){
    	try{
    		for(int i=0;i<args.length;i++)
				args[i].setTextColor(Color.WHITE);
    		
		} catch(NullPointerException e){
			e.printStackTrace();
		}
    }
	
  	/**
  	 * Created lazily on the first touch that reaches the activity itself; only single taps are
  	 * consumed by it.
  	 */
  	GestureDetector mGestureDetector;
  	@Override
  	public boolean onTouchEvent(MotionEvent event) {
  		if (mGestureDetector == null){
  			mGestureDetector = new GestureDetector(new GestureDetector.OnGestureListener(){

				@Override
				public boolean onSingleTapUp(MotionEvent e) {
					HuMessage.sendMessage(HuActivity.getHandler(), 0x12000020, 0, 0, "InfoHub");
					return true;
				}

				@Override
				public boolean onDown(MotionEvent e) {
					return false;
				}

				@Override
				public boolean onFling(MotionEvent e1, MotionEvent e2,
						float velocityX, float velocityY) {
					return false;
				}

				@Override
				public void onLongPress(MotionEvent e) {
					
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
  		
  		// When the detector does not consume the event, the raw down and up positions are compared
  		// to detect a swipe.
  		if (mGestureDetector.onTouchEvent(event)){
  			// handled by gesture detector.
  		} 
  		else{
  			switch(event.getAction()){
	    	case MotionEvent.ACTION_DOWN:
	    		preX=(int)event.getX();
	    		preY=(int)event.getY();
	    		Log.d(TAG,"ACTION_DOWN   "+preX+"   "+preY+"  infoHub.getWidth()/3   "+mChannelListLy.getWidth()/3);
	    		
	    		break;
	    	case MotionEvent.ACTION_UP:
	    		
	    		aftX=(int)event.getX();
	    		aftY=(int)event.getY();
	    		Log.d(TAG,"ACTION_UP   "+aftX+"   "+aftY+"   infoHub.getHeight()/3   "+mChannelListLy.getHeight()/3);
	    		// A rightward drag of at least one third of the list layout's width opens the
	    		// iplate screen; for example, a width of 900 needs 300 pixels or more.
	    		if(aftX - preX >= mChannelListLy.getWidth()/3){
	    			showIplate();
	    		}
	    		break;
	    	}
  		}
		return super.onTouchEvent(event);
	}
  	
  	/**
  	 * Plays the given service, or the centred row's service when itemData is null. A non-zero
  	 * checkPlayable result shows that code's error text as a toast and posts two messages to
  	 * mHuActivityHandler, the second carrying the item. A DTCP service only shows a toast.
  	 */
  	private void playOnLiveTvActivity(HuServiceItemData itemData)
	{
		if (itemData == null)
		{
			itemData = mCurServiceList.get(mCurChannelIndex);
			
		}
			Log.d(TAG, "item:"+itemData.getChannelName() +" "+itemData.getLcn() +" getServiceIndex():"+itemData.getServiceIndex()+  " mCurChannelIndex:"+ mCurChannelIndex);
	
		int checkPlayable = itemData.checkPlayable(mHmsLiveSvc);
			
		if(checkPlayable != 0){
			HuActivity.showToast(HuInfoHubChannelList.this, HuPelvezoSpec.getErrorMessage(HuActivity.getCurrentHuActivity(),checkPlayable, itemData));

			HuMessage.sendMessage(mHuActivityHandler, 0x3A000002, 0, 0, null);

			HuMessage.sendMessage(mHuActivityHandler, 0x3A000003, 0, 0, itemData);
		}
		else{
			if (itemData.isDTCP() == true)
			{
				HuActivity.showToast(HuInfoHubChannelList.this, getString(R.string.str_mesg_5678_id));
			}
			else
			{
				// Only a playable, non-DTCP service posts its handle to the activity handler,
				// saves the current group and closes this screen.
				HuMessage.sendMessage(mHuActivityHandler, 0x11000020, 0, 0, itemData.getSvcHandle());
		        
		        HuLiveTvSettings.getInstance().setValue("LIVETV_LAST_CHANNEL_GROUP", mCurChannelGroupType.getTypeValue());
		        
		        finish();
			}
		}
		
	}
  	
  	/**
  	 * Rebuilds the adapter for the current mode, arms the mode-switch lock and re-centres.
  	 * tune_position is subtracted from chIndex in setListViewPosition, which converts between the
  	 * two padding offsets or from a group index to a row.
  	 */
  	private void setChannelListUI(boolean isListMode, int chIndex, int tune_position){
		generateAdapter();
		
		// Arms the 500 ms lock before re-centring, so a second mode tap during the rebuild is
		// ignored.
		setDelayChangeListMode();
		// Set from the caller's unconverted index; onScroll overwrites it once the list moves and
		// mSelectedItem is false.
		mCurChannelIndex = chIndex;
		setListViewPosition(tune_position);
		if(isListMode){
			mBtnthumbnailMode.setBackgroundResource(R.drawable.mobileapp_selector_hub_icon_top_thumb);
			mBtnListMode.setBackgroundResource(R.drawable.ltapp_hub_icon_top_list_s);
			
			mLinearthumbnailMode.setBackgroundResource(R.drawable.mobileapp_selector_tv_topmenu_left);
			mLinearListMode.setBackgroundResource(R.drawable.ltapp_tv_topmenu_right_s);
			changeIplateBtn.setBackgroundResource(R.drawable.ltapp_hub_icon_bullet_right_double);
			
			mChannelListView.requestFocus();
			mImgChlistInfoBg.setVisibility(View.VISIBLE);
			
		}else{
		   	mBtnthumbnailMode.setBackgroundResource(R.drawable.ltapp_hub_icon_top_thumb_s);
			mBtnListMode.setBackgroundResource(R.drawable.mobileapp_selector_hub_icon_top_list);
			
			mLinearthumbnailMode.setBackgroundResource(R.drawable.ltapp_tv_topmenu_left_s);
			mLinearListMode.setBackgroundResource(R.drawable.mobileapp_selector_tv_topmenu_right);
			// Gravity values are applied to the scroll buttons only when switching to thumbnail
			// mode.
			mBtnScrollUp.setGravity(81);
			mBtnScrollDown.setGravity(17);
			changeIplateBtn.setBackgroundResource(R.drawable.ltapp_hub_btn_iplate_right);			
			
			mChannelListView.requestFocus();
			mImgChlistInfoBg.setVisibility(View.INVISIBLE);
			
		}
		changeIplateBtn.setVisibility(HuLiveTvSettings.getInstance().isDisabledIPEPG()?View.GONE:View.VISIBLE);
  	}
  	private void setDelayChangeListMode(){
		mEvtHandler.sendEmptyMessageDelayed(INTERNAL_MSG_CHANGE_MODE_LOCK, DELAY_INTERNAL_MSG_CHANGE_MODE_LOCK);
	}
  	
  	/**
  	 * Reports true while the lock message is still queued, that is, within 500 ms of the last mode
  	 * switch and before onPause clears the queue.
  	 */
  	private boolean isChangeListModeLocked(){
  		boolean lock = false;
  		if (mEvtHandler.hasMessages(INTERNAL_MSG_CHANGE_MODE_LOCK)) {
  			Log.i(TAG, "mEvtHandler.hasMessages(INTERNAL_MSG_CHANGE_MODE_LOCK) == true");
  			lock = true;
		}
  		return lock;
  	}
  	
  	/**
  	 * Stores the mode under the key that onCreate reads on the next start.
  	 */
  	void saveLastListMode(boolean thumbnail)
	{
		if (thumbnail)
			HuLiveTvSettings.getInstance().setValue("ITEM_NAME_CHANNELLIST_LAST_LIST_MODE", "thumbnail_list");
		else
			HuLiveTvSettings.getInstance().setValue("ITEM_NAME_CHANNELLIST_LAST_LIST_MODE", "text_list");
	}
  	
  	/**
  	 * Returns false, so long presses are not consumed and fall through to normal list handling.
  	 */
  	AdapterView.OnItemLongClickListener mOnItemLongClickListener = new AdapterView.OnItemLongClickListener(){

		@Override
		public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
				int position, long arg3) {
			return false;
		}

	};
	
	/**
	 * Clicking the centred text row plays it, and clicking any other row scrolls that row to the
	 * centre. In thumbnail mode only clicks on rows other than the centred one are handled here;
	 * its play button uses mThumnailPlayIconListener.
	 */
	AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
		
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, final int position, long arg3) {
			Log.i(TAG, "onItemClick postion:"+ position+ "  chIndex:"+ mCurChannelIndex + " listMode:"+mTextListMode);
				
			if(mTextListMode){
				if(position == mCurChannelIndex){
					if(HuDlnaTuner.getInstance() != null){
						// Play is attempted only when a DLNA tuner instance exists.
						playOnLiveTvActivity(null);
					}
					Log.i(TAG, " Item Click Listener =   chIndex  :  " + mCurServiceList.get(mCurChannelIndex).getChannelName());
				}
				else{
					mTempChannelIndex = position;
					// Posting defers the scroll until the click has finished; mTempChannelIndex
					// carries the clicked position into the runnable.
					mChannelListView.post(new Runnable() {
						@Override
						public void run() {
	    					mCurChannelIndex = mTempChannelIndex;
	    					
	    					// Positions below 4 are padding rows in text mode and are never
	    					// centred. The offset puts the row's middle at the list's middle; for
	    					// example, a 600 px list with 100 px rows gives 300 - 50 = 250.
	    					if(mCurChannelIndex >= 4){
	    						mChannelListView.smoothScrollToPositionFromTop(mCurChannelIndex,
	    									mChannelListView.getHeight() / 2 - mChannelListView.getChildAt(1).getHeight()/2, SMOOTH_SCROLL_DURATION);
	    					
	    						mItemSelected = true;
	    					}
		    			}
					});
					
				}
			}
			else{
				if(position != mCurChannelIndex){
				
					mTempChannelIndex = position;
					mChannelListView.post(new Runnable() {
						@Override
						public void run() {
	    					mCurChannelIndex = mTempChannelIndex;					
	    					// In thumbnail mode the threshold is 2, the same number used by key
	    					// wraparound, showIplate and onResult's clamp.
	    					if(mCurChannelIndex >= 2){
	    						mChannelListView.smoothScrollToPositionFromTop(mCurChannelIndex,
								mChannelListView.getHeight() / 2 - mChannelListView.getChildAt(1).getHeight()/2, SMOOTH_SCROLL_DURATION);
		    					
		    					mItemSelected = true;
	    					}
		    			}
					});
				}
			}
		}
	};
	
	/**
	 * Keeps the close timeout and the centring in step with scrolling. Motion cancels the timeout,
	 * while coming to rest re-arms it and schedules a snap of the nearest row back to the list
	 * centre.
	 */
	AbsListView.OnScrollListener mOnScrollListener = new AbsListView.OnScrollListener() {
		
		@Override
		public void onScrollStateChanged(AbsListView arg0, int scrollState) {
			Log.i(TAG, "onScrollStateChanged"+" scrollState:"+ scrollState+" thumbnailMode:" + mThumbnailListMode
					+" listMode:"+mTextListMode);
			switch (scrollState) {
			case SCROLL_STATE_IDLE:
				setTimeoutClose();
				break;
			case SCROLL_STATE_TOUCH_SCROLL:
			case SCROLL_STATE_FLING:
				cancelTimeoutClose();
				break;
			default:
				break;
			}
			
			// A snap runnable from an earlier idle state is kept in the list view's tag and
			// removed here, so only the latest snap runs.
			if(mChannelListView.getTag()!=null)
				mChannelListView.removeCallbacks((Runnable)mChannelListView.getTag());
			
			// From now on onScroll tracks the centred row from firstVisibleItem.
			mSelectedItem = false;
			
			if(mThumbnailListMode){
				if(scrollState == SCROLL_STATE_IDLE){
						// The last padded row cannot be centred, so the snap targets the row
						// before it; for example, with 12 rows, index 11 snaps to 10.
						if(mCurChannelIndex == mCurServiceList.size()-1)
							mTempChannelIndex = mCurChannelIndex-1;
						else
							mTempChannelIndex = mCurChannelIndex;
						// Centres the target row and starts the name marquee on the third visible
						// child.
						Runnable r = new Runnable() {
								
								@Override
								public void run() {
									mChannelListView.smoothScrollToPositionFromTop(mTempChannelIndex,
															mChannelListView.getHeight() / 2 - mChannelListView.getChildAt(0).getHeight()/2, SMOOTH_SCROLL_DURATION);
									
									TextView itemChName = (TextView) mChannelListView.getChildAt(2).findViewById(R.id.view_chlist_chname);
									
									itemChName.setSelected(true);
								}
							};
							
							mChannelListView.setTag(r);
							// The 100 ms delay lets the list settle before the snap.
							mChannelListView.postDelayed(r, 100);
				}
			}
			else if(mTextListMode){
				if(scrollState == SCROLL_STATE_IDLE){
					
					// Any index in the last four padded rows is pulled back by one. For example,
					// with 18 rows (10 services), indices 14 to 17 snap to the index minus one.
					if(mCurChannelIndex == mCurServiceList.size()-1 || mCurChannelIndex == mCurServiceList.size()-2 || mCurChannelIndex == mCurServiceList.size()-3 || mCurChannelIndex == mCurServiceList.size()-4){
						mTempChannelIndex = mCurChannelIndex-1;
					}
					else{
						mTempChannelIndex = mCurChannelIndex;
					}
						Runnable r = new Runnable() {
							
							@Override
							public void run() {
								mChannelListView.smoothScrollToPositionFromTop(mTempChannelIndex,
																	mChannelListView.getHeight() / 2 - mChannelListView.getChildAt(1).getHeight()/2, SMOOTH_SCROLL_DURATION);
								// The highlight is applied only when a fifth child exists, and
								// mItemSelected is set in any case.
								if(mChannelListView.getChildAt(4)!=null)
								    setColorFocusItem();
								mItemSelected = true;
							}
						};
						
						mChannelListView.setTag(r);
						mChannelListView.postDelayed(r, 100);
					
				}
				// When a highlighted row exists, scrolling resets every playable visible row to
				// white so the black highlight does not move with the list.
				if(scrollState == SCROLL_STATE_FLING || scrollState == SCROLL_STATE_TOUCH_SCROLL){
					if(!mItemSelected)
						return;
					
					for(int i = 0; i < mChannelListView.getChildCount(); i++){
						TextView itemNum = (TextView) mChannelListView.getChildAt(i).findViewById(R.id.view_chlist_chnum);
						TextView itemChName = (TextView) mChannelListView.getChildAt(i).findViewById(R.id.view_chlist_chname);
						
						ChannelListItemAdapter.ViewHolder holder = (ChannelListItemAdapter.ViewHolder)mChannelListView.getChildAt(i).getTag();
						
						int checkPlayable = mCurServiceList.get(holder.svcIndex).checkPlayable(mHmsLiveSvc);
						
						if(checkPlayable == 0)
							setTextColorNormal(itemNum, itemChName);
					}
					mItemSelected = false;
				}
			}
		}
		
		// Keeps mCurChannelIndex on the centred row while mSelectedItem is false. It scales
		// thumbnail rows by their distance from the centre and moves the custom scroll bar thumb.
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
                int visibleItemCount, int totalItemCount) {

			if(!mSelectedItem) {
				if (mThumbnailListMode) {
					// With one padding row, the row after the first visible one is treated as
					// centred.
					mCurChannelIndex = firstVisibleItem + 1;
					mTempChannelIndex = mCurChannelIndex;
			    	View currentview;

			        Rect outRect = new Rect();
			        
					int visibleChildCount = mChannelListView.getChildCount();
			        
			        View view0 = mChannelListView.getChildAt(0);
			        // outRect is reused and refilled for each child in the loop below, so this
			        // first fill is overwritten.
			        view0.getGlobalVisibleRect(outRect);
			        
			        Rect listRect =new Rect();
			        mChannelListView.getGlobalVisibleRect(listRect);
			      
			        // shrink items according to their distance from the list center
			         for(int i = 0; i < visibleChildCount; ++i) {
			            currentview = mChannelListView.getChildAt(i);
			           
			            View TextView = currentview.findViewById(R.id.channellist);
			            currentview.getGlobalVisibleRect(outRect);

			            TextView.setPivotX(50);
			            TextView.setPivotY(currentview.getHeight()/2);
			            
			            float scale = 1.0f;
			           
			            // Distance from the list centre as a fraction of list height, capped at
			            // 0.25, gives the shrink. For example, a 300 px offset in an 800 px list
			            // gives 0.375, which is capped to 0.25 and yields scale 0.75, while the
			            // centred row stays at 1.0.
			            scale = (float)Math.abs(listRect.centerY() - outRect.centerY())/listRect.height();
			            if(scale > 0.25f)
			            	scale = 0.25f;
			            
			            scale = 1.0f - scale;
			            
			            TextView.setScaleX(scale);
			            TextView.setScaleY(scale);
			          
			            
			        }
				}
				else if (mTextListMode)  {
					// With four padding rows, firstVisibleItem plus 4 is the centred row.
					mCurChannelIndex = firstVisibleItem + 4;
					mTempChannelIndex = mCurChannelIndex;
				}
				
					// Removing the padding gives the real service index for the scroll bar; for
					// example, text-mode index 4 maps to 0 out of getServiceCount services.
					int index = (mThumbnailListMode) ? mCurChannelIndex-1 : mCurChannelIndex-4;
					    	
			    ((HuScrollBar)findViewById(R.id.channellist_scrollbar)).setScrollThumb(index, mChlistMgr.getServiceCount(mCurChannelGroupType));
			}
		}
	};
	
	/**
	 * Wraps D-pad navigation between the first and last real rows and maps other keys to list
	 * actions. Only the two wraparound cases consume the event; every other key returns false so
	 * the ListView still handles it.
	 */
	View.OnKeyListener mOnKeyListener = new View.OnKeyListener() {
		
		@Override
		public boolean onKey(View view, int keyCode, KeyEvent event) {
			
			Log.d(TAG, "keyCode   "+keyCode+"  chListView.getSelectedItemId()  "+mChannelListView.getSelectedItemId()+"  chListView.getCount()  "+mChannelListView.getCount());
			if(event.getAction() == KeyEvent.ACTION_DOWN){
				if(mThumbnailListMode){
					for(int i = 0; i < mChannelListView.getChildCount(); i++){
					}
				}
				if(keyCode == KeyEvent.KEYCODE_DPAD_UP){
					if (mThumbnailListMode) {
						// Thumbnail wraparound runs between positions 2 and count-3; for example,
						// with 12 rows, up at 2 jumps to 9 and down at 9 jumps to 2.
						if(mChannelListView.getSelectedItemPosition() == 2){
							mChannelListView.setSelection(mChannelListView.getCount()-3);
							return true;
						}
					
					}else if(mTextListMode){
						// Text-mode wraparound runs between positions 4 and count-5; for example,
						// with 18 rows, up at 4 jumps to 13.
						if(mChannelListView.getSelectedItemPosition() == 4){
							mChannelListView.setSelection(mChannelListView.getCount()-5);
							return true;
						}
					}
				}else if(keyCode == KeyEvent.KEYCODE_DPAD_DOWN){
					if (mThumbnailListMode) {
						if(mChannelListView.getSelectedItemPosition() == mChannelListView.getCount()-3){
							mChannelListView.setSelection(2);
							return true;
						}
					}else if(mTextListMode){
						if(mChannelListView.getSelectedItemPosition() == mChannelListView.getCount()-5){
							 mChannelListView.setSelection(4);
							 return true;
						}
					}
				}else if(keyCode == KeyEvent.KEYCODE_DPAD_RIGHT){
					showIplate();
				}else if(keyCode ==184){
					if(!mThumbnailListMode){
						mLinearthumbnailMode.performClick();
						mChannelListView.requestFocus();
					}
				}else if(keyCode == 185){
					if(!mTextListMode){
						mLinearListMode.performClick();
						mChannelListView.requestFocus();
					}
				}
				else if(keyCode == KeyEvent.KEYCODE_DPAD_CENTER)
				{
					// In thumbnail mode OK acts as a click on the centred row's play button.
					if (mThumbnailListMode) {
						// The centred row's child index is its adapter position minus the first
						// visible position, and its play button is clicked so playback goes
						// through mThumnailPlayIconListener.
						mBtnMorePlay = mChannelListView.getChildAt(mCurChannelIndex - mChannelListView.getFirstVisiblePosition()).findViewById(R.id.chlist_thumb_tv_more_play);
						mBtnMorePlay.performClick();
						Log.i(TAG, " Thumbnail Mode OK Button");
					}
					else
					{
						HuDlnaTuner.getInstance();
						Log.i(TAG, " List Mode OK Button =   chIndex  :  " + mCurServiceList.get(mCurChannelIndex).getChannelName());
					}
				}
				
					
				// Every key-down ends with a full adapter refresh, whichever key it was.
				mChannelListViewAdapter.notifyDataSetChanged();
				}
			
			return false;
		}
	};
	
	/**
	 * Adjusts the list when its focus changes, depending on which area the blue key last selected.
	 * Thumbnail mode disables every visible play button unless the action bar holds focus; text
	 * mode re-centres and re-highlights when focus is on the action bar.
	 */
	View.OnFocusChangeListener mOnFocusChangeListener = new View.OnFocusChangeListener() {
		
		@Override
		public void onFocusChange(View view, boolean hasFocus) {
			Log.i(TAG, "on FOCUS CHANGE");
			if (mThumbnailListMode) {
				Log.d(TAG, "OnFocusChangeListener() "+ "chIndex  "+mCurChannelIndex);
				
				if(!focusActionBar){
					
					for(int i = 0; i < mChannelListView.getChildCount(); i++){
						
						final View viewMorePlayButton = mChannelListView.getChildAt(i).findViewById(R.id.chlist_thumb_tv_more_play);
						
						viewMorePlayButton.setEnabled(false);
				    	
						viewMorePlayButton.setPressed(false);
					}
					
				}
				else if(!focusChListView){
					mChannelListView.setSelectionFromTop(mCurChannelIndex, mChannelListView.getHeight() / 2 - mChannelListView.getChildAt(1).getHeight()/2);  
					
					mChannelListView.post(new Runnable() {
						
						@Override
						public void run() {
							Button morePlayButton = (Button) mChannelListView.getChildAt(2).findViewById(R.id.chlist_thumb_tv_more_play);
							morePlayButton.setEnabled(true);
					    	
							morePlayButton.setPressed(false);
						}
					});
				}
	
			}else if (mTextListMode) {
				
				Log.d(TAG, "OnFocusChangeListener() "+ "chIndex  "+mCurChannelIndex);
				
			    if(focusActionBar && !focusChListView){
					
			    	// Puts the current row back in the middle, then reapplies the black highlight
			    	// after layout.
			    	mChannelListView.setSelectionFromTop(mCurChannelIndex, mChannelListView.getHeight() / 2 - mChannelListView.getChildAt(1).getHeight()/2);
			    	
			    	mChannelListView.post(new Runnable() {
						@Override
						public void run() {
							setColorFocusItem();
						}
					});
				
			    }
					
			}
		}
	};

    /**
     * Each thumbnail play button carries its row's service handle as its tag; the service is
     * looked up by that handle and played when a DLNA tuner exists.
     */
    View.OnClickListener mThumnailPlayIconListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			
			Log.i(TAG, "playListener ,  v.getTag() == SvcHandle:" + v.getTag());

			if (HuDlnaTuner.getInstance() != null) {
				HuServiceItemData item = mChlistMgr.getServiceItemByHandle((String) v.getTag());

				playOnLiveTvActivity(item);
			}

		}
	};
	
    /**
     * Restores the group button's normal colours and clears the dialog field so the next click can
     * open a new dialog.
     */
    DialogInterface.OnDismissListener mChannelGroupDialogDissmissListener =  new DialogInterface.OnDismissListener(){

		@Override
		public void onDismiss(DialogInterface dialog) {
			mTextChannelGroup.setTextColor(Color.parseColor("#ffffff"));
			mBtnChannelIcon.setBackgroundResource(R.drawable.mobileapp_selector_tv_icon_channel);
			mChannelGroupDialog = null;
		}
    	
    };
    
    /**
     * Dispatches clicks on the action bar controls: the channel-group dialog, the two list modes,
     * search, and the watchable filter toggle.
     */
    private final View.OnClickListener mActionBarBtnsListener = new View.OnClickListener() {    		
		public void onClick(View v) {
			switch (v.getId()) { 
		       	case R.id.mobileapp_ll_chlist_changeMode:  
		       	case R.id.actionbar_chlist_tv_icon:
		       	case R.id.actionbar_chlist_tv_Mode:        
		         
		            // While a dialog is open, further clicks on the group controls do nothing.
		            if ( mChannelGroupDialog == null) {
		            	mTextChannelGroup.setTextColor(Color.parseColor("#4bbeff"));
			          	mBtnChannelIcon.setBackgroundResource(R.drawable.ltapp_tv_icon_channel_p);
		            	Log.i(TAG, "onClickR.id.actionbar_btn_channellist_channelgroup");
		                HuTvGuideModeDialog tvGuideModeDialog = new HuTvGuideModeDialog();
		                mChannelGroupDialog = tvGuideModeDialog.createDialog(HuInfoHubChannelList.this, TAG, mCurChannelGroupType, mOnChannelGroupChanged);
		                mChannelGroupDialog.setOnDismissListener(mChannelGroupDialogDissmissListener);  
		                mChannelGroupDialog.show();
		            }
		            break;
		        case R.id.actionbar_ll_chlist_top_thum:
		       	case R.id.actionbar_btn_channellist_thumnail_select_btn:
		    		Log.i(TAG, "onClickR.id.actionbar_btn_channellist_thumnail_select_btn");
		    		// Switches to thumbnail mode only when text mode is active and the 500 ms mode
		    		// lock has expired.
		    		if (!mThumbnailListMode || mTextListMode)
		    		{
		    			if (isChangeListModeLocked())
		    				return;
		    			
		    			mThumbnailListMode = true;
		    			mTextListMode = false;
		    			saveLastListMode(mThumbnailListMode);
		    			// The compensation of 3 converts text-mode rows to thumbnail rows; for
		    			// example, text index 10 (service 6) becomes 10 - 3 = 7, which is service
		    			// 6 after one padding row.
		    			setChannelListUI(mTextListMode, mCurChannelIndex, 3);
		    		}
		    		break;
		        case R.id.actionbar_ll_chlist_top_list:
		       	case R.id.actionbar_btn_channellist_list_select_btn:
		    		Log.i(TAG, "onClickR.id.actionbar_btn_channellist_list_select_btn");
		    		if (mThumbnailListMode || !mTextListMode)
		    		{
		    			if (isChangeListModeLocked())
		    				return;

		    			mThumbnailListMode = false;
		    			mTextListMode = true;

		    			saveLastListMode(mThumbnailListMode);
		    			// The compensation of -3 converts the other way; for example, thumbnail
		    			// index 7 becomes 7 + 3 = 10.
		    			setChannelListUI(mTextListMode, mCurChannelIndex, -3);
		    		}
		    		break;
		        case R.id.actionbar_btn_channellist_search:
		    		Log.i(TAG, "onClickR.id.actionbar_btn_channellist_search");
		    		
		    		break;
		    		
		    	// Stores the filter state in the static ToolbarState, then rebuilds the list
		    	// through setChannelListUI, whose new adapter refills mCurServiceList with or
		    	// without the frequency filter.
		    	case R.id.actionbar_btn_watchable_btn:
			    	boolean checked = mWatchableBtn.isChecked();
			    	mRefreshCheckState.isWatchable = checked;
					mWatchableBtn.setTextColor(checked?Color.rgb(68, 187, 255):Color.rgb(255, 255, 255));
					mWatchableBackground.setBackgroundResource(checked?R.drawable.ltapp_tv_icon_watchable_s:R.drawable.ltapp_tv_icon_watchable_n);
					String serviceHandle = HuLiveTvSettings.getInstance().getValue("LIVETV_LAST_SERVICE_HANDLE");
					HuServiceItemData serviceItem = mChlistMgr.getServiceItemByHandle(serviceHandle);
					int tune_position = 0;
					int index = 0;
					
					// With the filter on, the list starts at the first real row (4 in text mode, 1
					// in thumbnail mode) and no compensation is applied.
					if(checked){
						index = (mTextListMode)?4:1;
					}else{
						// With the filter off, the last live service's group index is used, or 0
						// if not found. The negative compensation adds the padding; for example,
						// group index 7 in text mode targets 7 + 4 = 11.
						index = mChlistMgr.getIndexInGroup(mCurChannelGroupType, serviceItem);
						index = index == -1 ? 0 : index;
						tune_position= 0-((mTextListMode)?4:1);
					}
					
					setChannelListUI(mTextListMode, index , tune_position);
		    		break;
			}
    	}
    };
    /**
     * Switches the channel group chosen in the dialog. It saves the outgoing group's row, rebuilds
     * the list for the new group, prefers the row showing the previously centred service, and
     * re-centres on the next loop.
     */
    HuTvGuideModeDialog.OnResultListener mOnChannelGroupChanged = new HuTvGuideModeDialog.OnResultListener(){

		@Override
		public void onResult(HuChannelListGroup group) {
			
			// Saves the outgoing row under the old group; any group other than HD or radio is
			// stored as TV.
			if (mCurChannelGroupType == HuChannelListGroup.eChlistGroup_Tv) {
				mLastIndex_TVGroup = mCurChannelIndex;
			} else if (mCurChannelGroupType == HuChannelListGroup.eChlistGroup_Hdtv) {
				mLastIndex_HDGroup = mCurChannelIndex;
			} else if (mCurChannelGroupType == HuChannelListGroup.eChlistGroup_Radio) {
				mLastIndex_RadioGroup = mCurChannelIndex;
			} else {
				mLastIndex_TVGroup =  mCurChannelIndex;
			}
			// The bounds check keeps an out-of-range index from reading past the list.
			if (mCurChannelIndex < mCurServiceList.size())
				mLastSelectedServiceHandle = mCurServiceList.get(mCurChannelIndex).getSvcHandle();
			
			mCurChannelGroupType = group;
			switch (mCurChannelGroupType)
			{
			case eChlistGroup_Tv:
				mCurChannelIndex = mLastIndex_TVGroup;
				break;

			case eChlistGroup_Radio:
				mCurChannelIndex = mLastIndex_RadioGroup;
				break;
				
			case eChlistGroup_Hdtv:
				mCurChannelIndex = mLastIndex_HDGroup;
				break;
				
			default: // any other group falls back to TV
				mCurChannelGroupType = HuChannelListGroup.eChlistGroup_Tv;
				mCurChannelIndex = mLastIndex_TVGroup;
				break;
			}
			
			Log.d(TAG, "Cur mCurChannelIndex:"+mCurChannelIndex);
			
			setChannelGroupText();
			generateAdapter();
			
			// When the previously centred service also exists in the new group, its row overrides
			// the saved index.
			int found_index = -1;
			if (mLastSelectedServiceHandle != null)
				found_index = getIndexInCurServiceList(mLastSelectedServiceHandle);
			if (found_index != -1) {
				mCurChannelIndex = found_index;
			}
			
			if (mThumbnailListMode) {
				// Clamps the index to the first centrable row for the mode: 2 in thumbnail mode
				// and 4 in text mode. The second RunnableSetPos argument is the visible child
				// whose name is marquee-selected.
				mCurChannelIndex = (mCurChannelIndex < 2) ? 2 : mCurChannelIndex;
				RunnableSetPos runnable = new RunnableSetPos(mCurChannelIndex, 2);
				mChannelListView.post(runnable);
			}
			else {
				mCurChannelIndex = (mCurChannelIndex < 4) ? 4 : mCurChannelIndex;
				RunnableSetPos runnable = new RunnableSetPos(mCurChannelIndex, 4);
				mChannelListView.post(runnable);
			}

		}
    };
    
    
    /**
     * Replaces the adapter with a new one for the current mode and group; its constructor refills
     * mCurServiceList. On the first call it also schedules the initial centring from
     * mTempChannelIndex, and later text-mode calls only reapply the highlight.
     */
    public void generateAdapter(){
    	Log.d(TAG, "generateAdapter chIndex:" + mCurChannelIndex 
    			+ " tempChIndex:" + mTempChannelIndex + " mThumbnailMode:" + mThumbnailListMode);
        if(mThumbnailListMode)
        	mChannelListViewAdapter = new ChannelListItemAdapter(this, R.layout.mobileapp_infohub_channellist_thumbnail_adapter, mCurChannelGroupType);
        else
        	mChannelListViewAdapter = new ChannelListItemAdapter(this, R.layout.mobileapp_infohub_channellist_list_adapter, mCurChannelGroupType);
        
        
        // The same ListView is looked up again on each call and receives the new adapter, so the
        // listeners attached in onCreate stay in place.
        mChannelListView = (ListView)findViewById(R.id.view_chlist_adapter);
        mChannelListView.setDividerHeight(0);
        mChannelListView.setAdapter(mChannelListViewAdapter);
        mChannelListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
       
        ((HuScrollBar)findViewById(R.id.channellist_scrollbar)).setListView(mChannelListView);
                
        // Only the first call of an instance runs one of these centring branches; isFirstStart is
        // cleared before the runnable is posted.
        if(isFirstStart && mTextListMode){
        	isFirstStart = false;
        
        	mChannelListView.post(new Runnable() {
	        	
	        	@Override
	        	public void run() {
	        		
	        		// A negative start index is raised to 0.
	        		mCurChannelIndex = (mTempChannelIndex < 0)? 0 : mTempChannelIndex ;
	        		
	        		// An index that falls in the last four rows of the padded list is pulled back
	        		// by one.
	        		if(mCurChannelIndex == mCurServiceList.size()-1 || mCurChannelIndex == mCurServiceList.size()-2
	        				|| mCurChannelIndex == mCurServiceList.size()-3 || mCurChannelIndex == mCurServiceList.size()-4){
	        	
	        			Log.d(TAG, "generateAdapter if(chIndex== arrsvcItem.size()-1 ||....");
	        			mChannelListView.setSelectionFromTop(mCurChannelIndex-1, mChannelListView.getHeight() / 2 - mChannelListView.getChildAt(1).getHeight()/2);
	        			mCurChannelIndex = mCurChannelIndex -1;
	        			
	        		}else{
	        			// Otherwise four is added to skip the padding rows; for example, index 5
	        			// is centred on row 9.
	        			mChannelListView.setSelectionFromTop(mCurChannelIndex+4, mChannelListView.getHeight() / 2 - mChannelListView.getChildAt(1).getHeight()/2);
	            		mCurChannelIndex = mCurChannelIndex+4;
	            		
	        		}
	            	// Enables onScroll tracking now that the list is positioned.
	            	mSelectedItem = false;
	            	
	            	// A second post waits for the new selection's layout before highlighting the
	            	// fifth child.
	            	mChannelListView.post(new Runnable() {
						@Override
						public void run() {
							setColorFocusItem();
							mItemSelected = true;
		            	}
					});
	            }
	        });
        }
        else if(isFirstStart && mThumbnailListMode){
        	isFirstStart = false;
        	
        	mChannelListView.post(new Runnable() {
	        	
	        	@Override
	        	public void run() {
	        		mCurChannelIndex = (mTempChannelIndex < 0)? 0 : mTempChannelIndex ;
	        		
	        		if(mCurChannelIndex == mCurServiceList.size()-1 || mCurChannelIndex == mCurServiceList.size()-2
	        				|| mCurChannelIndex == mCurServiceList.size()-3 || mCurChannelIndex == mCurServiceList.size()-4){
	        	
	        			Log.d(TAG, "generateAdapter if(chIndex== arrsvcItem.size()-1 ||....");
	        			mChannelListView.setSelectionFromTop(mCurChannelIndex-1, mChannelListView.getHeight() / 2 - mChannelListView.getChildAt(1).getHeight()/2);
	        			mCurChannelIndex = mCurChannelIndex -1;
	        			
	        			
	        		}else{
	        			// Thumbnail mode adds one row for its single padding entry; for example,
	        			// index 5 becomes row 6.
	        			mChannelListView.setSelectionFromTop(mCurChannelIndex+1, mChannelListView.getHeight() / 2 - mChannelListView.getChildAt(1).getHeight()/2);
	            		mCurChannelIndex = mCurChannelIndex+1;
	            		
	        		}
	            	mSelectedItem = false;
	            }
	        });
        }else if(mTextListMode){
        	mChannelListView.post(new Runnable() {
        		
				@Override
				public void run() {
					setColorFocusItem();
					mItemSelected = true;
            	}
			});
        }
       
    }
    
    public void generateData(){
    }
    
    /**
     * Builds arrBipDrawable from a fixed subdirectory of mSDCardPath. It returns early with an
     * empty list when listFiles returns null, for example when the directory is missing. It loops
     * once per .jpg found and takes each file name from the unfiltered file.list() result.
     */
    public void generateImagePool(){
    	arrBipDrawable = new ArrayList<BitmapDrawable>();
		
		File file = new File(mSDCardPath + "/MobileApp2.0/InfoHub"); 
    	FilenameFilter filter = new FilenameFilter(){
    		@Override
    		public boolean accept(File dir, String name){
    			return name.endsWith(".jpg");
    		}
    	};
    	
    	File[] fpath = file.listFiles(filter);
    	
    	if (fpath == null)
    	{
    		Log.e(null, "files == null");
    		return;
    	}
    	
    	String[] sarr = new String[fpath.length];
    	String[] file_list = file.list();
    	
    	Log.d(TAG, file_list[0]+ "  "+file_list[1] + "  " + file_list[2]);
    	
    	for (int i=0; i<fpath.length; i++) {
    		arrBipDrawable.add(new BitmapDrawable(mSDCardPath +"/MobileApp2.0/InfoHub/"+file_list[i]));
    	}
    }
    
    /**
     * Returns the on-air event for a service handle, or null when the service or the on-air event
     * pool is missing.
     */
    public HuEventItemData getLiveChannel(String service_handle) {
    	HuEventItemData eventItem = null;
    	
		HuServiceItemData service_item = HuActivity.getChlistMgr().getServiceItemByHandle(service_handle);
		if(service_item == null){
			return eventItem;
		}
		
		// The event pool is keyed by the service's delivery type and triple id.
		HuSvcUniqueInfo svc_elem = new HuSvcUniqueInfo(service_item.getDeliveryType(), service_item.getTripleId());
		
		
		HuEventPoolData mgr = HuActivity.getEventOnAirPool();
		if (mgr==null)
			return eventItem;

		eventItem = mgr.getOnAirItem(svc_elem);
		
		return eventItem;
	}
    
    /**
     * The blue key moves focus between the list and the action bar and flips the two focus flags
     * to match. Every key still reaches the base class afterwards.
     */
    @Override
    public boolean onKeyDown( int keyCode, KeyEvent event ) 
    {
    	switch(keyCode) 
        {               
            case KeyEvent.KEYCODE_PROG_BLUE:
            	if(focusChListView){
        			mHuLiveTvAppActionBar.requestFocus();
        			focusChListView = false;
        			focusActionBar = true;
            	}
            	else if(focusActionBar){
        			mChannelListView.requestFocus();
        			focusChListView = true;
        			focusActionBar = false;
            	}
            	
            	
            	break;
            default:
            	break;

        }
    	
    	return super.onKeyDown(keyCode, event);
    }
    
    /**
     * Sets the action bar title to the group's type value followed by a localised string.
     */
    private void setChannelGroupText()
    {
    	String mAppTitle = mCurChannelGroupType.getTypeValue() + " " + getStringResource(R.string.str_channel_03_id);
    	TextView mActionBarTitle = (TextView)findViewById(R.id.actionbar_chlist_tv_Mode);
    	mActionBarTitle.setText(mAppTitle);    	
    }
    
    /**
     * Re-centres on mCurChannelIndex minus the given compensation. The second RunnableSetPos
     * argument picks the child whose name is marquee-selected: 1 in thumbnail mode, 4 in text
     * mode. No runnable is built unless the list has focus.
     */
    public void setListViewPosition(int compensation){
    	if (mChlistMgr != null) 
    	{
			mChannelListView.requestFocus();

			RunnableSetPos runnable = null;
			if (mThumbnailListMode) {
				if (focusChListView)
					runnable = new RunnableSetPos(mCurChannelIndex - compensation, 1);
			} 
			else { 
				if (mTextListMode) {
					if (focusChListView)
						runnable = new RunnableSetPos(mCurChannelIndex - compensation, 4);
				}
			}
			
			// The runnable is stored in the tag as well as posted, so the scroll listener can
			// remove it when a new scroll starts.
			mChannelListView.setTag(runnable);
			mChannelListView.post(runnable);
    		
			Log.d(TAG, "setListViewPosition() "+ "chIndex  "+mCurChannelIndex);
    		Log.d(TAG, "focusChListView  "+focusChListView+"   focusActionBar  "+focusActionBar);
    	}
    	
    }
    
    /**
     * Adapter over mCurServiceList that fills rows from either the thumbnail layout or the text
     * layout. It blanks the padding rows, shows CAS and lock badges, and colours text by
     * checkPlayable.
     */
    class ChannelListItemAdapter extends BaseAdapter{
    	
    	Context maincon;
    	LayoutInflater inflater;
    	int layout;
    	
    	boolean selView;
    	HuChannelListGroup curGroupType = HuChannelListGroup.eChlistGroup_Tv;
    	
    	/**
    	 * Building the adapter refills the shared mCurServiceList for the given group, so every
    	 * new adapter replaces the list contents in place.
    	 */
    	public ChannelListItemAdapter(Context context, int layout, HuChannelListGroup group){
    		maincon = context;
    		inflater = (LayoutInflater)maincon.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    		curGroupType = group;
    		this.layout = layout;
    		
    		makeCurrentServiceList(curGroupType);
		    
		    Log.d(null, "chlistMgr.getServiceCount(curGroupType)  "+mChlistMgr.getServiceCount(curGroupType)+"   arrsvcItem.size()   "+mCurServiceList.size());
		}
		

		@Override
		public int getCount() {
			// The count includes the padding rows, so positions match mCurChannelIndex directly.
			return mCurServiceList.size();
		}

		@Override
		public String getItem(int position) {
			HuServiceItemData item = mCurServiceList.get(position);
			return item.getChannelName();
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		
		
		/**
		 * Asks the thumbnail manager for this event's image at the ImageView's layout size,
		 * passing mEvtHandler. It shows the frame and spinner, then lets setThumbnailView apply
		 * the returned status.
		 */
		private void checkThumbnailData(View body, HuEventHandle evtHandle, int chIndex) {
			FrameLayout ll = (FrameLayout)body.findViewById(R.id.ll_chlist_livetv);
    		ImageView iv = (ImageView) body.findViewById(R.id.view_chlist_livetv);
    		ProgressBar pb = (ProgressBar) body.findViewById(R.id.mobileapp_chlist_thumb_pb_loading);

			HuThumbnailData thumbnailData = HuActivity.getThumbnailMgr().getItem(mEvtHandler, evtHandle, 
						iv.getLayoutParams().width, iv.getLayoutParams().height);
			Bitmap image_data = thumbnailData.getBitmap(); 
			int thm_state = thumbnailData.getStatus();

			ll.setVisibility(View.VISIBLE);
			pb.setVisibility(View.VISIBLE);
			
			setThumbnailView(body, thm_state, image_data, chIndex);	
		}
		
		/**
		 * Arranges a thumbnail row for a status code. Status 1 shows the image with the spinner
		 * and play button. Status 3 shows the image with the received marker. Other codes show the
		 * movie icon and request event data; in status 3 and the other codes, play and received
		 * controls appear only when the service has a content URI.
		 */
		private void setThumbnailView(View body, int state, Bitmap imgData, int chIndex) {
			FrameLayout ll = (FrameLayout)body.findViewById(R.id.ll_chlist_livetv);
    		ImageView iv = (ImageView) body.findViewById(R.id.view_chlist_livetv);
    		ImageView movieIcon = (ImageView) body.findViewById(R.id.mobileapp_chlist_thumb_iv_movie);
    		ProgressBar pb = (ProgressBar) body.findViewById(R.id.mobileapp_chlist_thumb_pb_loading);
    		View btnReceived = body.findViewById(R.id.mobileapp_chlist_thumb_pb_received);
    		View btnPlay = (View) body.findViewById(R.id.chlist_thumb_tv_more_play);

    		HuServiceItemData item = mCurServiceList.get(chIndex);
    		
    		HuServiceItemData item_name = mCurServiceList.get(chIndex);
    		Log.d(null, item_name.getChannelName()+" thumbnailState:"+state);
    		switch (state) {
				case 1:		// visible loading.
					ll.setVisibility(View.VISIBLE);
					movieIcon.setVisibility(View.GONE);
					iv.setImageBitmap(imgData);
					pb.setVisibility(View.VISIBLE);
					btnReceived.setVisibility(View.GONE);
					btnPlay.setVisibility(View.VISIBLE);
					break;
				
				case 3:		// non visible loading.
					movieIcon.setVisibility(View.GONE);
					pb.setVisibility(View.GONE);
					btnReceived.setVisibility(View.VISIBLE);
					
					iv.setImageBitmap(imgData);
					iv.setVisibility(View.VISIBLE);	
					
					if(item == null)
						break;
	    			if(item.getContentUri() == null){
	    				btnReceived.setVisibility(View.GONE);
	    				btnPlay.setVisibility(View.GONE);
	    			}
	    			else{
		    			btnReceived.setVisibility(View.VISIBLE);
		    			btnPlay.setVisibility(View.VISIBLE);
	    			}
					
					break;
				
				default:
					ll.setVisibility(View.VISIBLE);
	    			movieIcon.setVisibility(View.VISIBLE);
	    			iv.setImageBitmap(imgData);
	    			pb.setVisibility(View.GONE);	
	    			
	    			if(item == null)
	    				break;
	    			if(item.getContentUri() == null){
	    				btnReceived.setVisibility(View.GONE);
	    				btnPlay.setVisibility(View.GONE);
	    			}
	    			else{
			    		btnReceived.setVisibility(View.VISIBLE);
			    		btnPlay.setVisibility(View.VISIBLE);
			    		// Event data is requested only for services that have a content URI.
			    		requestEventData(item);
	    			}
	    			
					break;
			}
		}

		/**
		 * Searches for the service's on-air EPG item only when an HuRp instance exists and is
		 * logged in, passing the service handle twice and mEvtHandler.
		 */
		void requestEventData(HuServiceItemData svcItem)
		{
			if (svcItem == null) {
				Log.e(null, "check svcItem is null");
				return;
			}
			HuRp rp = HuRp.getInstance();
			if (rp != null && rp.isLogin()) {
				rp.searchEpgOnAirItem(svcItem.getSvcHandle(), svcItem.getSvcHandle(), mEvtHandler);
			}
		}
		
		/**
		 * Fills one row, creating a ViewHolder for a new view or reusing the one stored in a
		 * recycled view's tag. Which holder fields exist depends on the mode in force when the
		 * view was inflated.
		 */
		@Override
		public View getView(int position, View convertview, ViewGroup viewgroup) {
            HuServiceItemData  svcitem = mCurServiceList.get(position);
            int checkPlayable = svcitem.checkPlayable(mHmsLiveSvc);
            
            HuServiceCasType casType = svcitem.getCasType();
            boolean bUserLock = svcitem.isLock();
            
        	ViewHolder holder;
        	View body;

        	if (convertview == null) 
        	{
        		holder = new ViewHolder();
        		body = inflater.inflate(layout, viewgroup, false);
        		holder.txt1 = (TextView)body.findViewById(R.id.view_chlist_chnum);
        		HuTextView.init(null, holder.txt1);
        		holder.txt2 = (TextView)body.findViewById(R.id.view_chlist_chname);
        		HuTextView.init(null, holder.txt2);
    			holder.cas = body.findViewById(R.id.view_chlist_info_cas);
       			holder.usrlock = body.findViewById(R.id.view_chlist_info_usrlock);
        		
        		if (mTextListMode) {
        			holder.linear = (LinearLayout)body.findViewById(R.id.linear_chlist_livetv);
        		} else {
        			holder.frame = (FrameLayout)body.findViewById(R.id.ll_chlist_livetv);
               		holder.txt3 = (TextView)body.findViewById(R.id.view_chlist_event_name);
               		HuTextView.init(null, holder.txt3);
               		
               		holder.btnChannelMorePlay = (View) body.findViewById(R.id.chlist_thumb_tv_more_play);
            		holder.btnChannelMorePlay.setOnClickListener(mThumnailPlayIconListener);
            		holder.btnChannelMorePlay.setFocusable(false);
            		// The play button's tag is the service handle read by
            		// mThumnailPlayIconListener; recycled thumbnail views get the tag refreshed
            		// below.
            		holder.btnChannelMorePlay.setTag(svcitem.getSvcHandle());
				}
        		
        		body.setTag(holder);
        	} else {
        		holder = (ViewHolder)convertview.getTag();
        		body = convertview;
        		if (mThumbnailListMode) // thumbnail mode.
        			holder.btnChannelMorePlay.setTag(svcitem.getSvcHandle());
        	}
            
        	// Lets listeners map a visible child back to its mCurServiceList entry.
        	holder.svcIndex = position;
            
            if (bUserLock) {
    			holder.usrlock.setVisibility(View.VISIBLE);
    		} else { 
    			holder.usrlock.setVisibility(View.GONE);
    		}
            
            // FTA and unrecognised CAS types leave int_icon at 0 and hide the badge; every other
            // listed type shows it.
            int int_icon = 0;
            switch(casType)
            {
            case eCasType_Fta:
            	break;
            case eCasType_Irdeto:
            	int_icon = R.drawable.ltapp_tv_icon_cas_ir;
            	break;
            case eCasType_Nds:
            	int_icon = R.drawable.ltapp_tv_icon_cas_nd;
            	break;
            case eCasType_Nagra:
            	int_icon = R.drawable.ltapp_tv_icon_cas_na;
           	break;
            case eCasType_Viaccess:
            	int_icon = R.drawable.ltapp_tv_icon_cas_va;
            	break;
            case eCasType_Conax:
            	int_icon = R.drawable.ltapp_tv_icon_cas_cx;
            	break;
            case eCasType_Cryptoworks:
            	int_icon = R.drawable.ltapp_tv_icon_cas_cr;
            	break;
            case eCasType_MediaGuard:
            	int_icon = R.drawable.ltapp_tv_icon_cas_mg;
            	break;    
            case eCasType_Other:
            case eCasType_JpBCas:
            case eCasType_JpCCas:
            case eCasType_CiPlus:
            case eCasType_All:
            	int_icon = R.drawable.ltapp_tv_icon_cas_multi;
            	break;
            default:
            	Log.d(null, "unknown cas type");
            	break;
            }
            if (int_icon != 0) {
        		holder.cas.setBackgroundResource(R.drawable.ltapp_tv_icon_cas_multi);
        		holder.cas.setVisibility(View.VISIBLE);
        	} else { 
        		holder.cas.setVisibility(View.GONE);
        	}
            
            // The CAS badge and the lock badge never show together; the CAS badge wins.
            if (holder.cas.getVisibility() == View.VISIBLE && holder.usrlock.getVisibility() == View.VISIBLE)
            	holder.usrlock.setVisibility(View.GONE);
            
            // In thumbnail mode only positions 0 and size-1 are blanked as padding. Every other
            // row shows LCN text, channel name and the current event.
            if (mThumbnailListMode)
            {
            	
            	// first and last entries are padding items
            	if(position == 0 || position == mCurServiceList.size()-1){
            		holder.txt1.setText("");
    			 	holder.txt2.setText("");
    			 	holder.txt3.setText("");
            		holder.frame.setVisibility(View.INVISIBLE);
            		holder.usrlock.setVisibility(View.INVISIBLE);
         			holder.cas.setVisibility(View.INVISIBLE);
            	}else{
            		String lcn_String = svcitem.getLcn_String();
            		holder.txt1.setText(lcn_String);
            		holder.txt2.setText(mCurServiceList.get(position).getChannelName());
            		HuEventItemData evtItem = getLiveChannel(svcitem.getSvcHandle()); 
            		if(evtItem != null) {
            			holder.txt3.setText(evtItem.getEventName());
            			// The event handle is built with the satellite delivery type, the
            			// service's triple id and the event's start time, and is then used to
            			// fetch the thumbnail.
            			HuEventHandle evtHandle = new  HuEventHandle(HuDeliveryType.eChDeliveryType_SAT, mCurServiceList.get(position).getTripleId(), evtItem.getStartTime());

            			Log.d("detail", "infohub - hEvt.getSvcId()    : "+evtHandle.getSvcId());
            			Log.d("detail", "infohub - hEvt.getStartTime(): "+evtHandle.getStartTime());
            			checkThumbnailData(body, evtHandle, position);
            		} else {
            			holder.txt3.setText("");
            			Log.d(null, "call setThumbnailView");
            			// With no on-air event, status 2 takes the default branch, which shows the
            			// movie icon.
            			setThumbnailView(body, 2, null, position);
            		}
            	}
            	
            }else //if - mTextListMode
            {
            	// first four and last four entries are padding items
            	if(position == 0 || position == 1 || position == 2 || position == 3||
	             			position == mCurServiceList.size()-1 || position == mCurServiceList.size()-2 || 
	             			position == mCurServiceList.size()-3 || position == mCurServiceList.size()-4){
	             		holder.txt1.setText("");
	    			 	holder.txt2.setText("");
	    			 	holder.linear.setVisibility(View.GONE);
	    			 	holder.usrlock.setVisibility(View.INVISIBLE);
	             		holder.cas.setVisibility(View.INVISIBLE);
            	}else{
	             		// The LCN is zero-padded to four digits; for example, 7 becomes "0007".
	             		String Number = String.format("%04d", mCurServiceList.get(position).getLcn());
	             		holder.txt1.setText(Number);
	             		holder.txt2.setText(mCurServiceList.get(position).getChannelName());
	             		holder.linear.setVisibility(View.GONE);
            	}
            }
             
            // Playability colouring runs last, so it overrides the colours set above; padding rows
            // are coloured by their duplicated service.
            checkPlayableColor(checkPlayable, holder.txt1);
            checkPlayableColor(checkPlayable, holder.txt2);
            if(mThumbnailListMode)
            	checkPlayableColor(checkPlayable, holder.txt3);
            
    		return body;
	    				
		}

	    /**
	     * Cached child views of one row. frame, txt3 and btnChannelMorePlay are filled only for
	     * thumbnail rows, and linear only for text rows.
	     */
	    class ViewHolder{
			View btnChannelMorePlay;
			View cas;
			FrameLayout frame;
			LinearLayout linear;
			int svcIndex;
			TextView txt1;
			TextView txt2;
			TextView txt3;
			View usrlock;
    	}
	}
    
    
    /**
     * Refills mCurServiceList for a group. The first service is added before the list (once in
     * thumbnail mode, four times in text mode) and the last service after it, so with 10 services
     * the list holds 12 or 18 entries. An empty group produces an empty list with no padding.
     */
    private void makeCurrentServiceList(HuChannelListGroup group) {     
    	if (mCurServiceList == null) {
    		Log.e(null, "mCurServiceList == null");
    		return;
    	}

    	// Cleared in place because the list is final and shared with the adapter and listeners.
    	mCurServiceList.removeAll(mCurServiceList);

	    for(int j=0; j < mChlistMgr.getServiceCount(group); j++){
	        
	    	// pad the list head so the first channel can be centered
	    if(j == 0){
	    	    if(mThumbnailListMode)
	    	    	mCurServiceList.add(mChlistMgr.getServiceItem(group, j));
	    	    else{
	    	    	mCurServiceList.add(mChlistMgr.getServiceItem(group, j));
	    	    	mCurServiceList.add(mChlistMgr.getServiceItem(group, j));
		    	    mCurServiceList.add(mChlistMgr.getServiceItem(group, j));
		    		mCurServiceList.add(mChlistMgr.getServiceItem(group, j));
	    	    }
	    	}
	    	
	    	HuServiceItemData item = mChlistMgr.getServiceItem(group, j);
	    	// With the filter off every service is added. With it on, only services whose
	    	// frequency matches the stored one are added, while the padding copies are added
	    	// regardless.
	    	if(!mRefreshCheckState.isWatchable || mRefreshCheckState.isMatched(item.getFreq()) ){
	    		mCurServiceList.add(item);
	    	}
	    	
	    	// pad the list tail so the last channel can be centered
	    	if(j == mChlistMgr.getServiceCount(group)-1){
	    		
	    		if(mThumbnailListMode)
	    		   mCurServiceList.add(mChlistMgr.getServiceItem(group, j));
	    		else{
	    		   mCurServiceList.add(mChlistMgr.getServiceItem(group, j));
	    		   mCurServiceList.add(mChlistMgr.getServiceItem(group, j));
	    		   mCurServiceList.add(mChlistMgr.getServiceItem(group, j));
	    		   mCurServiceList.add(mChlistMgr.getServiceItem(group, j));
	    		}
	    	}
	    }
	    
	    Log.d(null, "chlistMgr.getServiceCount(curGroupType)  "+mChlistMgr.getServiceCount(group)+"   arrsvcItem.size()   "+mCurServiceList.size());
    }
    
    /**
     * Centres the row at a given fraction of the group's service count. For example, 20 services
     * and rate 0.5 give 10, plus 4 in text mode gives row 14; a rate of 1.0 is capped at 19, and a
     * negative rate is raised to 0.
     */
    public void setCurSelectedItemPosByRate(float rate) {
    	int position = 0;
    	
    	int service_count = mChlistMgr.getServiceCount(mCurChannelGroupType);
    	
    	float temp_pos = (float)service_count*rate;

    	temp_pos = temp_pos > (service_count-1) ? (service_count-1) : temp_pos;
    	temp_pos = temp_pos < 0 ? 0 : temp_pos;
    	
    	temp_pos = mThumbnailListMode ? temp_pos + 1 : temp_pos+4;
    	
    	position = (int)temp_pos;
    	
    	mChannelListView.setSelectionFromTop(position, mChannelListView.getHeight() / 2 - mChannelListView.getChildAt(1).getHeight()/2);
    }
    
	/**
	 * Posted runnable that centres row chIndex and, after another layout pass, resets text-mode
	 * colours, highlights the centred row and starts the marquee on child itemIndex.
	 */
	private class RunnableSetPos implements Runnable {
		int chIndex;
		int itemIndex;
		
		public RunnableSetPos(int index1, int index2) {
			chIndex = index1;
			itemIndex = index2;
		}
		
    	@Override
		public void run() {
    		// Each guard returns quietly when the list, its adapter, its first child or its items
    		// are not available yet.
    		if (mChannelListView == null) {
    			Log.e(null, "mChannelListView == null");
    			return;
    		}
    		
    		if (mChannelListView.getAdapter() == null) {
    			Log.e(null, "mChannelListView.getAdapter() == null");
    			return;
    		}

    		if (mChannelListView.getChildAt(0) == null) {
    			Log.e(null, "mChannelListView.getChildAt(0) == null :"+mChannelListView.getAdapter().getCount());
    			return;
    		}

    		if(mChannelListView.getAdapter().getCount() <= 0){
    			Log.e(null, "mChannelListView.getAdapter().getCount() <= 0");
    			return;
    		}
    		
    		Log.e(null,"chIndex:"+chIndex);
    		
    		// The first child's height is used for the centring offset.
    		mChannelListView.setSelectionFromTop(chIndex, mChannelListView.getHeight() / 2 - mChannelListView.getChildAt(0).getHeight()/2);

    		// The second post waits until the new selection is laid out before reading children by
    		// index.
    		mChannelListView.post(new Runnable() {
    			@Override
    			public void run() {
    				if(mTextListMode){
    					for(int i = 0; i < mChannelListView.getChildCount(); i++){
    						TextView itemNum = (TextView) mChannelListView.getChildAt(i).findViewById(R.id.view_chlist_chnum);
    						TextView itemChName = (TextView) mChannelListView.getChildAt(i).findViewById(R.id.view_chlist_chname);
    						
    						ChannelListItemAdapter.ViewHolder holder = (ChannelListItemAdapter.ViewHolder)mChannelListView.getChildAt(i).getTag();
    						
    						int checkPlayable = mCurServiceList.get(holder.svcIndex).checkPlayable(mHmsLiveSvc);
    						
    						if(checkPlayable == 0)
    							setTextColorNormal(itemNum, itemChName);
    					}
    					
    					setColorFocusItem();
    				}
    				
    				TextView itemChName = (TextView) mChannelListView.getChildAt(itemIndex).findViewById(R.id.view_chlist_chname);
					itemChName.setSelected(true);
    			}
    		});
    		
    	}
    };
    
    /**
     * Handles two application messages and passes every other message to the base class.
     */
    @Override
    protected HuError wmMessageProc(Message msg) {
		switch (msg.what) 
		{
			case 0x3A000001:
			{
				// HMS live service changed: reload it and refresh the list
				String last_hms_service_handle = HuLiveTvSettings.getInstance().getValue("HMS_LIVE_SERVICE_HANDLE");
				// Reloads mHmsLiveSvc with the same empty-means-none rule as onCreate and redraws
				// rows so playability colours follow it.
				if (last_hms_service_handle != null)
				{
					int svcHandle = (last_hms_service_handle.length()>0) ? Integer.valueOf(last_hms_service_handle) : -1;
					
					if (svcHandle==-1)
						mHmsLiveSvc = null;
					else
						mHmsLiveSvc = mChlistMgr.getServiceItemByHandle(last_hms_service_handle);
					
					mChannelListViewAdapter.notifyDataSetChanged();
				}
				return HuError.ERR_OK;
			}
			// Rebuilds mCurServiceList for the current group and refreshes the adapter without
			// re-centring.
			case 0x3A000004:
				makeCurrentServiceList(mCurChannelGroupType);
				mChannelListViewAdapter.notifyDataSetChanged();
				return HuError.ERR_OK;
			default:
				return super.wmMessageProc(msg);
		}
	}
	
	/**
	 * Watchable-filter state: the live service's frequency and whether the filter is on. It is
	 * held in a static field, so it outlives a single activity instance.
	 */
	private class ToolbarState 
	{
		public int freq;
		public boolean isWatchable;
		
		public ToolbarState(int freq,boolean isWatchable) {
			this.freq=freq;
			this.isWatchable=isWatchable;
		}
		
		/**
		 * Rejects a service only when the filter is on, the stored frequency is non-zero and the
		 * two differ. For example, with a stored value of 610, a service at 650 is rejected and
		 * one at 610 passes; with a stored 0, every service passes.
		 */
		public boolean isMatched(int freq) {
			return !(isWatchable && this.freq != freq && this.freq != 0);
		}
	}
	
	/**
	 * Static, so onCreate reuses it when it already exists and only refreshes its frequency.
	 */
	static private ToolbarState mRefreshCheckState=null;
   
}
