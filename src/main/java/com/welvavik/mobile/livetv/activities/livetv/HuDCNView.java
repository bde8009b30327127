/*
 * A numeric channel-search panel. Digit buttons build up to four characters in an input field, and
 * each press rebuilds a list of services whose logical channel number, zero-padded to four digits,
 * contains that text. The inner adapter renders each match with the typed digits highlighted, a
 * CAS or lock icon, and gray or black text according to the service's playable state against a
 * service handle stored in settings. Tapping a row asks a registered play listener to tune that
 * service; exit and scroll events are forwarded outward. Showing the view again resets the input
 * and the list.
 */
package com.welvavik.mobile.livetv.activities.livetv;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.welvavik.app.activity.HuActivity;
import com.welvavik.hlib.dvbsi.type.HuServiceCasType;
import com.welvavik.hlib.log.Log;
import com.welvavik.mobile.livetv.R;
import com.welvavik.mobile.livetv.data.channellist.HuChlistMgr;
import com.welvavik.mobile.livetv.data.channellist.HuServiceItemData;
import com.welvavik.mobile.livetv.datatype.channel.HuChannelListGroup;
import com.welvavik.mobile.livetv.datatype.message.HuMessage;
import com.welvavik.mobile.livetv.settings.HuLiveTvSettings;

import java.util.ArrayList;

public class HuDCNView extends FrameLayout implements View.OnClickListener, AdapterView.OnItemClickListener, AbsListView.OnScrollListener
{
	final static public String TAG = "HuDCNView";
	
	Context 					mContext;
	private LayoutInflater 		mInflater;	
	private TextView 			mDCNTitleTextView;
	private TextView 			mDCNInputTextView;
	private ListView 			mDCNListView;
	private Button 				mDCNExitButton;
	/**
	 * Filtered services shown by the adapter; cleared and refilled by makeDCNChannelList and read
	 * by position in both getView and onItemClick, so it must match the adapter count whenever
	 * notifyDataSetChanged runs.
	 */
	private final ArrayList<HuServiceItemData> mDCNChannelList = new ArrayList<HuServiceItemData>();
	private HuChlistMgr			mChlistMgr;

	/**
	 * Button ids wired to onClick in init; digit n sits at index n, with the delete key last.
	 */
	int mDCNInputResId[] = {
			R.id.mobileapp_livetv_dcn_input_0,
			R.id.mobileapp_livetv_dcn_input_1,
			R.id.mobileapp_livetv_dcn_input_2,
			R.id.mobileapp_livetv_dcn_input_3,
			R.id.mobileapp_livetv_dcn_input_4,
			R.id.mobileapp_livetv_dcn_input_5,
			R.id.mobileapp_livetv_dcn_input_6,
			R.id.mobileapp_livetv_dcn_input_7,
			R.id.mobileapp_livetv_dcn_input_8,
			R.id.mobileapp_livetv_dcn_input_9,
			R.id.mobileapp_livetv_dcn_input_del
	};
	
	public HuDCNView(Context context) {
        super(context);
        init(context);
    }

    public HuDCNView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public HuDCNView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }
    
    private DCNPlayVideoListener mPlayVideoListener;
    
    public interface DCNPlayVideoListener{
    	public void requestPlayVideo(String url, String svcHandle, boolean bForceTune);
    }
    
    public void setDCNPlayVideoListener(DCNPlayVideoListener listener){
    	this.mPlayVideoListener = listener;
    }
    
    private DCNScrollListener mScrollListener;
    public interface DCNScrollListener{
    	void onScrollStateChanged(AbsListView view, int scrollState);
    }
    
	public void setDCNScrollListener(DCNScrollListener listener){
    	this.mScrollListener = listener;
    }
	
    @Override
    protected void onFinishInflate () {
        super.onFinishInflate();
    }
    
    /**
     * Shared by all three constructors: inflates the layout into this frame and attaches the
     * adapter and listeners. It takes the channel list manager from HuActivity before reading the
     * stored live service, because getHmsLiveService returns null while mChlistMgr is null.
     */
    void init(Context context){    	
        mContext = context;
        mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = mInflater.inflate(R.layout.mobileapp_livetv_dcn_layout, null);
		addView(v);
		
		mDCNTitleTextView = (TextView)v.findViewById(R.id.mobileapp_livetv_dcn_input_title);
		mDCNInputTextView = (TextView)v.findViewById(R.id.mobileapp_livetv_dcn_input_textview);
		mDCNListView = (ListView)v.findViewById(R.id.mobileapp_livetv_dcn_listview);
		mDCNListView.setAdapter(new DCNListViewAdapter());
		mDCNListView.setOnItemClickListener(this);
		
		mDCNExitButton = (Button)v.findViewById(R.id.mobileapp_livetv_dcn_exit_button);
		mDCNExitButton.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				// Exit sends a message tagged "DCN" to the activity handler instead of hiding this
				// view itself.
				HuMessage.sendMessage(HuActivity.getHandler(), 301989920, 0, 0, "DCN");
			}
		});
				
		for(int i=0; i<mDCNInputResId.length; i++){
			v.findViewById(mDCNInputResId[i]).setOnClickListener(this);
		}
		
		mDCNListView.setOnScrollListener(this);
		
		mChlistMgr = HuActivity.getChlistMgr();		
		mHmsLiveSvc = this.getHmsLiveService();
    }
    
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    	
    	// Position indexes mDCNChannelList directly, the same list whose size the adapter reports.
    	HuServiceItemData data = mDCNChannelList.get(position);
    	if(data != null){
    		String url = data.getContentUri();
    		if(url != null){ 
    			// For a locked service, a message carrying the item goes to the activity handler
    			// and the rows refresh; playback is still requested below.
    			if(data.isLock()){
    				HuMessage.sendMessage(HuActivity.getHandler(), 973078531, 0, 0, data);
    				notifyChannelListUpdated();
    			}
    			if (mPlayVideoListener != null) {
    				// Every selection from this list passes true as bForceTune.
    				mPlayVideoListener.requestPlayVideo(url, data.getSvcHandle(), true);
    			}
    		}    		
    	}    	
    }
    
    /**
     * Service resolved from the HMS_LIVE_SERVICE_HANDLE setting and passed to checkPlayable for
     * each row; it is refreshed in init and on every button press.
     */
    private HuServiceItemData mHmsLiveSvc = null;
    
    @Override
    public void onClick(View v) {
    	// Re-read on each key press, so rows rendered after this click use the current setting.
    	mHmsLiveSvc = this.getHmsLiveService();
    	
    	int inputNumber = -1; /* -1 is invalid */
    	switch(v.getId()){
    		case R.id.mobileapp_livetv_dcn_input_0 : { inputNumber = 0; } break;
    		case R.id.mobileapp_livetv_dcn_input_1 : { inputNumber = 1; } break;
    		case R.id.mobileapp_livetv_dcn_input_2 : { inputNumber = 2; } break;
    		case R.id.mobileapp_livetv_dcn_input_3 : { inputNumber = 3; } break;
    		case R.id.mobileapp_livetv_dcn_input_4 : { inputNumber = 4; } break;
    		case R.id.mobileapp_livetv_dcn_input_5 : { inputNumber = 5; } break;
    		case R.id.mobileapp_livetv_dcn_input_6 : { inputNumber = 6; } break;
    		case R.id.mobileapp_livetv_dcn_input_7 : { inputNumber = 7; } break;
    		case R.id.mobileapp_livetv_dcn_input_8 : { inputNumber = 8; } break;
    		case R.id.mobileapp_livetv_dcn_input_9 : { inputNumber = 9; } break;
    		// Delete drops the last character; on an empty field it does nothing, but the list is
    		// still rebuilt below.
    		case R.id.mobileapp_livetv_dcn_input_del : {
    			CharSequence chars = mDCNInputTextView.getText();
    			if(chars.length() > 0){
    				mDCNInputTextView.setText(chars.subSequence(0, chars.length()-1));
    			}
    		} break;
    		default:
    			Log.e(TAG, "dcnClikcListener v.getId() default");
    			break;
    	}
    	
    	if(inputNumber != -1){ /* -1 is invalid */
	    	// Input stops at four digits to match the %04d channel format. A digit pressed when
	    	// four are present clears the field and is not appended: "1234" followed by 5 gives
	    	// empty text and so an empty list.
	    	if(mDCNInputTextView.getText().toString().length() >= 4){
				mDCNInputTextView.setText(null); /* clear */
			} else {
	    		mDCNInputTextView.append(Integer.toString(inputNumber));
			}
    	}
    	
    	// Runs after every button, including delete and unrecognised ids, so the list always
    	// reflects the current text.
    	makeDCNChannelList();
    	((BaseAdapter)mDCNListView.getAdapter()).notifyDataSetChanged();
    }
    
    public void makeDCNChannelList()
    {    	
    	// Cleared first so that empty input leaves an empty list.
    	mDCNChannelList.clear();
    	
    	String serachText = mDCNInputTextView.getText().toString();
    	if(serachText == null || serachText.length() <= 0){
    		return;
    	}
    	
    	final int targetCount = mChlistMgr.getServiceCount();    	
    	mChlistMgr.getServiceCount(HuChannelListGroup.eChlistGroup_Tv);
    	mChlistMgr.getServiceCount(HuChannelListGroup.eChlistGroup_Hdtv);
    	
    	HuServiceItemData serviceItem;
    	
    	// Scans every service by index, from 0 up to the total count returned by
    	// getServiceCount().
    	for(int index = 0; index < targetCount; index++)
    	{
    		serviceItem = mChlistMgr.getServiceItem(index);

    		// Matching is a substring test on the padded number, not a prefix test. Typing "1"
    		// matches LCN 21 because "0021" contains "1", and typing "00" matches every LCN below
    		// 100, among others.
    		String channelNumber = String.format("%04d", serviceItem.getLcn());
    		if(channelNumber.indexOf(serachText) >= 0){ /* contains */
    			mDCNChannelList.add(serviceItem);
    		}
    	}
    }
    
    /**
     * Redraws the rows from the current list without rebuilding it.
     */
    public void notifyChannelListUpdated()
    {
    	((BaseAdapter)mDCNListView.getAdapter()).notifyDataSetChanged();
    }
    
    @Override
    protected void onVisibilityChanged (View changedView, int visibility) {
    	// Each time the view becomes visible, the input, the match list and the rows are reset, so
    	// a reopened panel starts empty.
    	if (visibility == View.VISIBLE) {
    		mDCNInputTextView.setText(null); /* clear */
    		mDCNChannelList.clear();
			((BaseAdapter)mDCNListView.getAdapter()).notifyDataSetChanged();
		}
		super.onVisibilityChanged(changedView, visibility);
    }
    
    @Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Scroll state changes go to the optional DCNScrollListener; onScroll events are dropped.
		if(mScrollListener != null){
			mScrollListener.onScrollStateChanged(view, scrollState);
		}
	}
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {  }
	

	/**
	 * Returns null when the setting is missing or empty, when it holds "-1", or when the channel
	 * manager is not set. Otherwise it looks the service up by the original string. Non-numeric
	 * text makes Integer.valueOf throw NumberFormatException.
	 */
	private HuServiceItemData getHmsLiveService() {
		int svcHandle = -1;
		
		HuLiveTvSettings settings =  HuLiveTvSettings.getInstance();	
		String svcHandleStr = settings.getValue("HMS_LIVE_SERVICE_HANDLE");
		if (svcHandleStr != null && svcHandleStr.length() > 0){
			svcHandle = Integer.valueOf(svcHandleStr);
		}
		
		if(svcHandle != -1){
			
			if (mChlistMgr == null) {
				return null;
			}
	
			return mChlistMgr.getServiceItemByHandle(svcHandleStr);
			
		}else{ return null; }
	}
	
	/**
	 * Backs the list view with mDCNChannelList. getItem and getItemId return constants, so callers
	 * read items by position from the list itself.
	 */
	private class DCNListViewAdapter extends BaseAdapter 
	{
		public DCNListViewAdapter() 
		{
		}

		@Override
		public int getCount() {
			if (mDCNChannelList == null) {
				return 0;
			}
			return mDCNChannelList.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) 
		{
			// Reuses convertView when one is given, otherwise inflates a new row. Every field is
			// rebound below, because recycled rows keep their old state.
			View view = null;
			
			if (convertView == null)
				view = mInflater.inflate(R.layout.mobileapp_livetv_dcn_item, null);
			else 
				view = convertView;
			
			final int state = mDCNChannelList.get(position).checkPlayable(mHmsLiveSvc);
			HuServiceCasType casType = mDCNChannelList.get(position).getCasType();
			boolean  bLock = mDCNChannelList.get(position).isLock();
			
		
			view.findViewById(R.id.mobileapp_livetv_dcn_item_channel_logo);
			final TextView cTvNumber = (TextView)view.findViewById(R.id.mobileapp_livetv_dcn_item_channel_number);
			final TextView cTvName = (TextView)view.findViewById(R.id.mobileapp_livetv_dcn_item_channel_name);
			final View cCas = view.findViewById(R.id.mobileapp_livetv_dcn_item_channel_cas);
			final View cUserLock = view.findViewById(R.id.mobileapp_livetv_dcn_item_channel_usrlock);
			
			String serachText = mDCNInputTextView.getText().toString();
			final String resultString = String.format("%04d", mDCNChannelList.get(position).getLcn());
			
			SpannableStringBuilder hello = new SpannableStringBuilder(resultString);
			
			int foregroundBlue = 0xFF0073B4;			
			// The span covers the first occurrence of the typed text in the padded number. For
			// input "12" and LCN 312, the text is "0312", start is 2 and the span ends at 4,
			// exclusive. Rows exist only where makeDCNChannelList found the text, so start is
			// non-negative while the input and the list agree.
			int start = resultString.indexOf(serachText);
			int end = serachText.length();

			hello.setSpan(new ForegroundColorSpan(foregroundBlue), start, start + end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			
			cTvNumber.setText(hello);
			cTvName.setText(mDCNChannelList.get(position).getChannelName());
		
			// Both icons are hidden first so recycled rows drop them. A non-FTA CAS type shows the
			// CAS icon; the lock icon appears only for locked free-to-air services.
			cCas.setVisibility(View.GONE);
			cUserLock.setVisibility(View.GONE);

			if( casType != HuServiceCasType.eCasType_Fta)
			{
				cCas.setVisibility(View.VISIBLE);
			}else
			{
				if(bLock)
				{
					cUserLock.setVisibility(View.VISIBLE);
				}
			}			
			
			// States 1 to 4 from checkPlayable keep this gray; any other state draws the number
			// and name in black.
			int color = 0xFFA9A9A9;
			switch(state)
			{
				case 1:
				case 2:
				case 3:
				case 4:
					break;
				default :
				{
					color = Color.BLACK;
				} break;
			}
			
			cTvNumber.setTextColor(color);
			cTvName.setTextColor(color);
			
			return view;
		}	
	}
}
