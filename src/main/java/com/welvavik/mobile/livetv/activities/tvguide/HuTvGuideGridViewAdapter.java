/*
 * Lays out a TV guide grid with one list row per channel in the current group, each row showing
 * that channel's programmes as cells whose width follows their duration in minutes, starting at
 * mDisplay_StartTime. getView returns an empty row at once, tags its inner layer with the row
 * position and queues an EVENT_ADD message to a background HandlerThread. That thread builds the
 * cells through makeView and getEventItemListBy, then posts AddEventViewRunable to the main
 * handler, which attaches them. In remote-control mode, setAllEvent builds and caches every row in
 * mConvertViewHashMap so getView can hand back finished rows. Key and focus listeners on the cells
 * move focus between rows and keep the on-air list scrolled in line with the next-programme list.
 */
package com.welvavik.mobile.livetv.activities.tvguide;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.view.FocusFinder;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.welvavik.app.activity.HuActivity;
import com.welvavik.config.HuConfig;
import com.welvavik.hlib.datetime.HuDateTime;
import com.welvavik.hlib.dvbsi.HuSvcUniqueInfo;
import com.welvavik.hlib.dvbsi.type.HuMainGenreType;
import com.welvavik.hlib.log.Log;
import com.welvavik.mobile.livetv.R;
import com.welvavik.mobile.livetv.data.channellist.HuChlistMgr;
import com.welvavik.mobile.livetv.data.channellist.HuServiceItemData;
import com.welvavik.mobile.livetv.data.epg.HuEventItemData;
import com.welvavik.mobile.livetv.data.epg.HuEventListData;
import com.welvavik.mobile.livetv.datatype.channel.HuChannelListGroup;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.TimeZone;

/**
 * Fields such as mDisplay_StartTime, mViewParam and the mEvent_* values are read and written both
 * by the main thread (getView, listeners) and by the MakeEventViewHandler thread.
 */
public class HuTvGuideGridViewAdapter extends BaseAdapter {
    private final static String TAG = "HuTvGuideGridViewAdapter";
    /**
     * Supplies the row count and the service for each row, always queried with mGroupType.
     */
    HuChlistMgr mChlistMgr;
    
    /**
     * Cast to Activity and to HuTvGuideActivity in several places, so it must be the guide
     * activity that holds the grid views.
     */
    Context mContext;
    LayoutInflater mInflater;

    HuChannelListGroup mGroupType;
    /**
     * Offset in seconds added to the current time to get the start of the guide window, so a value
     * of 86400 shows the same clock time on the next day.
     */
    long mOffsetDateSec;
    /**
     * Left edge of the grid in seconds, set to now plus mOffsetDateSec. Events that start earlier
     * are clipped to this point when cells are sized.
     */
    long mDisplay_StartTime = 0;
    /**
     * Scratch values that EVENT_ADD overwrites for each event it lays out. The duration and width
     * are in minutes and pixels.
     */
    long mEvent_StartTime = 0;
    long mEvent_Duration = 0;
    long mEvent_ViewWidth = 0;
    
    long mCurrentTime = 0;
    
    /**
     * These three start in dp and are converted in place to pixels by the constructor. Every later
     * use therefore sees pixel values.
     */
    int mEVENTVIEW_HEIGHT = 108;
    int mEVENT_GAP_BTW_EVENTS = 4;
    /**
     * Pixels per minute of programme. With a converted value of 8, a 30-minute event gets a 240 px
     * cell.
     */
    float mEVENT_WIDTH_PER_MINUTE = 8;

    /**
     * Five rows on each side plus the centre row give a buffer of 11. Point and base both start at
     * index 5.
     */
    final int mRow_Cnt = 5;
    int mBufferSize = mRow_Cnt * 2 + 1;
    int mBufferPoint = 0 +mRow_Cnt;
    int mBufferBase = 0 +mRow_Cnt;
    /**
     * Set by the key listener: 0 on DPAD_UP and 1 on DPAD_DOWN.
     */
    int mDirectionState = 0; // 0 : up / 1 : down    

    HuEventItemData mTempEvent;
    DecimalFormat mDecimalFormat;
    int mDirection;

    /**
     * Derived once in the constructor from the default time zone's raw offset plus its DST
     * savings. Each unit is clamped to 0 when the offset is not positive. At UTC+9 with no DST,
     * 32400000 ms gives 32400 s, then 540 min, then 9 hours.
     */
    int mGMT_GAP_MILLISECOND, mGMT_GAP_SEC, mGMT_GAP_MIN, mGMT_GAP_HOUR; 
    long mGMT = 0;
    long mDST = 0;
    
    HuHorizontalScrollView mHuHorizontalScrollView;
    ListView mLvOnAir, mLvNext, mLvChannel;

    /**
     * Indexed by HuMainGenreType ordinal. Index 0 being true means no genre highlighting is
     * applied.
     */
    boolean[] mTvGuideActStates;        //장르별 색 설정 ( 0 : All / 1~ : 장르별 )
    
    /**
     * Title used for every cell built without event data (gaps, fillers and rows with no events).
     */
    String mNoProgramInfo;
    /**
     * Maps a row position to a fully built row view. It is filled by EVENT_ADD_ALL and
     * makeViewMessage, cleared by setAllEvent, and read by getView only in remote-control mode.
     */
    HashMap<Integer, View> mConvertViewHashMap;

    /**
     * mMainHandler is bound to the thread that ran the constructor. mHandler runs
     * MakeEventViewHandler on its own HandlerThread.
     */
    Handler mMainHandler, mHandler;

    /**
     * mFocuseView is the cell the key listener last moved focus to. EVENT_ADD_ALL re-requests
     * focus on it after rebuilding.
     */
    View mFocuseView, mCurEventView, mNextEventView;
    /**
     * Overwritten by every makeView call, so it only describes the most recently built cell.
     */
    HuNextGridParam mViewParam;
    /**
     * handleMessage acts on ADD, ADD_ALL and UPDATED. Any other code, BUFF included, goes to the
     * default branch.
     */
    public static final int MSG_TVGUIDE_GRID_ADAPTER_EVENT_ADD         = 0;        //그리드 한개 단위
    public static final int MSG_TVGUIDE_GRID_ADAPTER_EVENT_ADD_ALL     = 1;        //전체 그리드 단위
    public static final int MSG_TVGUIDE_GRID_ADAPTER_EVENT_BUFF        = 2;
    public static final int MSG_TVGUIDE_GRID_ADAPTER_EVENT_UPDATED     = 3;        //전체 그리드 단위

    /**
     * True for about one second after EVENT_ADD_ALL, during which getView skips reusing recycled
     * rows.
     */
    boolean mEVENT_ADD_ALL = false;

    boolean mIsHorizonListViewMode = false;
    
    /**
     * make View Message
     */

    public void makeViewMessage(int position, View convertView) {
        // Same steps as the tail of getView, except the new row is also cached by position so
        // remote-control getView can return it. The convertView argument plays no part.
        View v = mInflater.inflate(R.layout.mobileapp_tvguide_gridview_row_empty, null);
        LinearLayout vLayer = (LinearLayout)((LinearLayout) v).getChildAt(0);
        Message msg = mHandler.obtainMessage();
        vLayer.setTag(position);

        msg.what = MSG_TVGUIDE_GRID_ADAPTER_EVENT_ADD;
        msg.obj = vLayer;

        mHandler.sendMessage(msg);

        mConvertViewHashMap.put(position, v);
        v.setFocusable(false);
        vLayer.setFocusable(false);
    }
    
    /**
     * Chooses, in order: a cached row in remote-control mode, a recycled or blank row while
     * scrolling, a recycled row whose cells still match the events, and otherwise a fresh empty
     * row with its cells queued for background building.
     */
    public View getView(int position, View convertView, ViewGroup parent)
    {
        int curTag;
        LinearLayout con_subLayout = null;
        LinearLayout eventGridLayout = null;
        HuTvGuideNextGridItem nextGridItem0 = null;
        HuEventItemData childViewData = null;

        if( HuConfig.getHuConfig().isRcuControlMode() ) {
            View v = mConvertViewHashMap.get(position);
            if( v != null ){
                return v;
            }
        }

        // While the activity reports scroll state 2, no event work is queued. A recycled row is
        // kept only if it already belongs to this position; otherwise a bare empty row is shown.
        if(((HuTvGuideActivity)mContext).getGridviewListView_scrollState() == 2 ) {

            if( convertView != null ) {
                curTag = -1;
                // A row whose inner layer is not a LinearLayout or has no Integer tag leaves
                // curTag at -1, so it never matches a real position.
                try {
                    con_subLayout = (LinearLayout)((LinearLayout) convertView).getChildAt(0);
                    curTag = (Integer)con_subLayout.getTag();
                } catch (Exception e) {
                }
                if(position != curTag) {
                    return mInflater.inflate(R.layout.mobileapp_tvguide_gridview_row_empty, null);
                    
                } else {
                    return convertView;
                }
            } else {
                return mInflater.inflate(R.layout.mobileapp_tvguide_gridview_row_empty, null);
            }
        }

        // During the EVENT_ADD_ALL window, recycled rows are never reused, so every visible row is
        // rebuilt.
        if( convertView != null && !mEVENT_ADD_ALL) {
            curTag = -1;
            try {
                con_subLayout = (LinearLayout)((LinearLayout) convertView).getChildAt(0);
                curTag = (Integer)con_subLayout.getTag();
            } catch (Exception e) {
            }
            if(position == curTag) {
                // The inner layer only has a child once AddEventViewRunable has attached the built
                // cells. A row still waiting for its cells falls through and is rebuilt.
                if( con_subLayout.getChildCount() != 0) {
                    
                    eventGridLayout = (LinearLayout)con_subLayout.getChildAt(0);
                    nextGridItem0 = (HuTvGuideNextGridItem)eventGridLayout.getChildAt(0);
                    // The first cell's event data is null when that cell is a leading gap or the
                    // "no programme" filler.
                    childViewData = (HuEventItemData)nextGridItem0.getHuNextGridParam().getEventData();
                    
                    // Repeats the query that built the row, over a 25-hour window (1500 minutes in
                    // seconds), to check whether the row is still current.
                    ArrayList<HuEventItemData> evtItemList = getEventItemListBy(position, mDisplay_StartTime, (1500 * 60));
                    // Reuse applies when both the fetch and the first cell have no events. It also
                    // applies when the cell count equals the event count and the first cell
                    // matches the first event's start time and name, ignoring case. Any other
                    // combination rebuilds the row.
                    if( evtItemList == null) {
                        if(childViewData == null){
                            Log.d(null, "reuse position:"+position);
                            return convertView;
                        }
                    } else {
                        if( childViewData != null) {
                            if( evtItemList.size() > 0 && evtItemList.size() == eventGridLayout.getChildCount()) {
                                HuEventItemData e = (HuEventItemData)evtItemList.get(0);
                                if( e != null && childViewData.getStartTime() == e.getStartTime()
                                    && childViewData.getEventName().equalsIgnoreCase(e.getEventName())) {

                                    return convertView;
                                }
                            }
                        } else {
                            if( evtItemList.size() <= 0)
                            {
                                Log.d(null, "reuse position:"+position);
                                return convertView;
                            }
                        }
                    }
                }
            }
        }

        // The returned row is blank until the background thread finishes and the main handler
        // attaches its cells. Unlike makeViewMessage, this row is not cached.
        View none = mInflater.inflate(R.layout.mobileapp_tvguide_gridview_row_empty, null);
        LinearLayout vLayer = (LinearLayout)((LinearLayout) none).getChildAt(0);
        Message msg = mHandler.obtainMessage();
        vLayer.setTag(position);

        msg.what = MSG_TVGUIDE_GRID_ADAPTER_EVENT_ADD;
        msg.obj = vLayer;
        mHandler.sendMessage(msg);
        
        none.setFocusable(false);
        vLayer.setFocusable(false);

        return none;
    }    
    
    public Handler getHandler() {
        return mHandler;
    }

    /**
     * Runs on the HandlerThread looper. View objects are created here, but they are added to the
     * visible row only through mMainHandler.
     */
    private class MakeEventViewHandler extends Handler {
        /**
         * Copied when the handler is created, at the end of the constructor after the dp-to-pixel
         * conversion, so it holds the pixel gap.
         */
        int EVENTVIEW_SIDE_GAP = mEVENT_GAP_BTW_EVENTS;

        public MakeEventViewHandler(Looper looper){
            super(looper);
        }
        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what){

                case MSG_TVGUIDE_GRID_ADAPTER_EVENT_ADD:
                    {   
                        LinearLayout convertView_subLayout = (LinearLayout)msg.obj;
                        // Uses the width from the inflated layout params, not a measured width, as
                        // the pixel budget for the row's cells.
                        int grid_width = convertView_subLayout.getLayoutParams().width;

                        LinearLayout sub = new LinearLayout(mContext);
                        LinearLayout.LayoutParams params = 
                            new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                        sub.setLayoutParams(params);
                        sub.setFocusable(false);
                        int position = 0; 
                        // The position comes back from the tag set before the message was sent, so
                        // the message needs no extra argument.
                        position = (Integer) convertView_subLayout.getTag();

                        int view_width_cnt = 0;
                        int evt_size = 0;

                        Log.i(TAG, "EVENT ADD :" + position);
                        ArrayList<HuEventItemData> evtItemList = getEventItemListBy(position, mDisplay_StartTime, (1500 * 60));//1500*60
    
                        if( evtItemList != null && evtItemList.size()>0 ) {

                            evt_size = evtItemList.size();
                            Log.d(TAG, "evtItemList.size:"+evt_size);

                            for(int i=0; i<evt_size; i++) {
                                String eventName = evtItemList.get(i).getEventName();
                                // Start and end are converted from seconds to whole minutes by
                                // integer division. Widths are then always whole minutes times
                                // mEVENT_WIDTH_PER_MINUTE.
                                long eventStartTime = evtItemList.get(i).getStartTime() / 60;
                                long eventEndTime = (evtItemList.get(i).getStartTime()+evtItemList.get(i).getDuration()) / 60;

                                mEvent_Duration = eventEndTime - eventStartTime;
                                mEvent_StartTime = evtItemList.get(i).getStartTime();
                                // An event already running at the left edge keeps only its
                                // remaining minutes. With the display starting at minute 605 and
                                // an event running 570 to 630, the duration becomes 25.
                                if(mEvent_StartTime < mDisplay_StartTime) {
                                    mEvent_Duration -= (mDisplay_StartTime - mEvent_StartTime) / 60;
                                    mEvent_Duration -=  (mDisplay_StartTime / 60) - eventStartTime;
                                    mEvent_Duration = eventEndTime - (mDisplay_StartTime / 60);
                                }
                                else if ((i==0) && (mEvent_StartTime > mDisplay_StartTime)) {
                                    int emptyWidth = (int)((eventStartTime - (mDisplay_StartTime / 60)) * mEVENT_WIDTH_PER_MINUTE);
                                    View emptyView = makeView(emptyWidth, mEVENTVIEW_HEIGHT, 0, null, position, -1);
                                    sub.addView(emptyView);
                                    view_width_cnt += (emptyView.getLayoutParams().width + EVENTVIEW_SIDE_GAP);
                                }
                                else {
                                    // A gap of at least one minute after the previous event's end
                                    // becomes an empty cell. Shorter gaps and overlaps add
                                    // nothing.
                                    if(i > 0) {
                                        long emptyDuration = eventStartTime - (evtItemList.get(i-1).getStartTime() + evtItemList.get(i-1).getDuration()) / 60;
                                        if ( emptyDuration >= 1 ) {
                                            int emptyWidth = (int)(emptyDuration * mEVENT_WIDTH_PER_MINUTE);
                                            View emptyView = null;
                                            emptyView = makeView(emptyWidth, mEVENTVIEW_HEIGHT, 0, null, position, -1);
                                            sub.addView(emptyView);
                                            view_width_cnt += (emptyView.getLayoutParams().width + EVENTVIEW_SIDE_GAP);
                                        }
                                    }
                                }

                                // makeView stores width minus the gap plus a gap-sized right
                                // margin. Adding the gap back in view_width_cnt therefore counts
                                // each cell's full footprint.
                                mEvent_ViewWidth = (long)(mEvent_Duration * mEVENT_WIDTH_PER_MINUTE);
                                HuEventItemData tempData = evtItemList.get(i);
                                View fillView = makeView((int)mEvent_ViewWidth, mEVENTVIEW_HEIGHT, 0, tempData, position, i);
                                sub.addView(fillView);
                                view_width_cnt += (fillView.getLayoutParams().width + EVENTVIEW_SIDE_GAP);

                                // Stops once the cells exceed the row width, or at the last event,
                                // so later events are never built for this row.
                                if(view_width_cnt > grid_width || i >= evt_size-1) {
                                    //최대 width 넘어가면 break
                                    break;
                                }
                            }
                            evtItemList = null;
                            View view = sub.getChildAt(sub.getChildCount()-1);
                            // A row that does not reach the full width gets a trailing "no
                            // programme" filler with weight 1. Otherwise the last cell is set to
                            // width 0 with weight 1, so it shrinks to the space left instead of
                            // running past the row.
                            if( view_width_cnt <= grid_width ) {
                                //만든 뷰를 다 더해도 최대 width보다 작으면 마지막 뷰에 weight줘서 채운다                            
                                Log.i(TAG, "last view set weight");
                                view = makeView(LinearLayout.LayoutParams.MATCH_PARENT, mEVENTVIEW_HEIGHT, 0, null, position, -1);
                                sub.addView(view);
                            } else {
                                //만든 뷰를 다 더했을때 최대 width보다 크면 언제든지 화면에서 그릴수 없는 뷰가 생기므로
                                //마지막 뷰에 weight을 줘서 크기를 줄여준다
                                Log.i(TAG, "convertView_subLayout.getWidth() set weight");
                                LinearLayout.LayoutParams p = (LinearLayout.LayoutParams) view.getLayoutParams();
                                p.width = 0;
                                p.weight = 1;
                            }
                            // postAtFrontOfQueue lets the finished cells be attached on the main
                            // thread before other pending main-thread work.
                            mMainHandler.postAtFrontOfQueue(new AddEventViewRunable(convertView_subLayout,sub));
                        } else {
                            // Reached when the fetch returned null or an empty list. The row gets
                            // one full-width "no programme" cell.
                            sub.addView(makeView(LinearLayout.LayoutParams.MATCH_PARENT, mEVENTVIEW_HEIGHT, 0, null, position, -1));
                            mMainHandler.postAtFrontOfQueue(new AddEventViewRunable(convertView_subLayout,sub));
                        }
                        break;
                    }
                // Builds an empty row for every service in the group, queues an EVENT_ADD for each
                // behind this message on the same looper, and caches the rows. The cells are
                // filled in later as each ADD completes.
                case MSG_TVGUIDE_GRID_ADAPTER_EVENT_ADD_ALL:
                    Log.i(TAG, "EVENT_ADD_ALL");
                    int max = mChlistMgr.getServiceCount(mGroupType);
                    for(int idx = 0; idx < max; idx++) {
                        View convertView = mInflater.inflate(R.layout.mobileapp_tvguide_gridview_row_empty, null);
                        LinearLayout vLayer = (LinearLayout)((LinearLayout) convertView).getChildAt(0);
                        Message eventMsg = mHandler.obtainMessage();
                        vLayer.setTag(idx);
                        eventMsg.what = MSG_TVGUIDE_GRID_ADAPTER_EVENT_ADD;
                        eventMsg.obj = vLayer;
                        mHandler.sendMessage(eventMsg);
                        mConvertViewHashMap.put(idx, convertView);
                    }

                    // Raises the flag and refreshes the list on the main thread, so remote-control
                    // getView returns the cached rows.
                    mMainHandler.post( new Runnable() {
                        @Override public void run() {
                            mEVENT_ADD_ALL = true;
                            notifyDataSetChanged();
                        }
                    });
                    
                    // After 1000 ms, recycled rows may be reused again. In remote-control mode,
                    // focus returns to the last cell the key listener chose.
                    mMainHandler.postDelayed( new Runnable() {
                        @Override public void run() {
                            mEVENT_ADD_ALL = false;
                            if(HuConfig.getHuConfig().isRcuControlMode() ) {
                                if( mFocuseView != null ) {
                                    mFocuseView.requestFocus();
                                }
                            }
                        }
                    }, 1000);
                    break;
                    // Only triggers a refresh of the list, so getView runs again for the visible
                    // rows.
                    case MSG_TVGUIDE_GRID_ADAPTER_EVENT_UPDATED:
                        notifyDataSetChanged();
                        break;
                    default:
                        super.handleMessage(msg);    
                        break;
            }
        }
    }

    /**
     * Runs on the main thread. It makes the inner layer fully transparent and appends the built
     * cell container after any existing children.
     */
    private class AddEventViewRunable implements Runnable {
        LinearLayout mParent;
        View mChild;
        private long sT;
        private long eT;

        public AddEventViewRunable(LinearLayout parent, View child) {
            Log.i(TAG, "AddEventViewRunable()");
            mParent = parent;
            mChild = child;
        }

        @Override
        public void run() {
            mParent.setBackgroundColor( 0x00000000  );
            mParent.addView(mChild,mParent.getChildCount());
        }

    }      

    /**
     * Pairs a service name view with its icon view.
     */
    private class HuTvGuideChannelListAdapterItem {
        public TextView serviceNameTextView;
        public ImageView serviceIconImageView;

        public HuTvGuideChannelListAdapterItem(TextView serviceNameTextView, ImageView serviceIconImageView) {
            this.serviceNameTextView = serviceNameTextView;
            this.serviceIconImageView = serviceIconImageView;
        }
    }

    /**
     * The order matters: the dp-to-pixel conversions run before MakeEventViewHandler is created,
     * because the handler copies the converted gap. The view lookups assume the activity's layout
     * is already set.
     */
    public HuTvGuideGridViewAdapter(Context context, HuChannelListGroup type, long offsetDate) {
        mChlistMgr = HuActivity.getChlistMgr();
        mContext = context;
        mGroupType = type;
        mOffsetDateSec = offsetDate;
        mTvGuideActStates = HuTvGuideActivity.getGenreStates();

        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mEVENTVIEW_HEIGHT = HuActivity.dpToPx(mContext, mEVENTVIEW_HEIGHT);
        mEVENT_GAP_BTW_EVENTS = HuActivity.dpToPx(mContext, mEVENT_GAP_BTW_EVENTS);
        mEVENT_WIDTH_PER_MINUTE = (float)HuActivity.dpToPx(mContext, mEVENT_WIDTH_PER_MINUTE);
        HuDateTime dateTime = new HuDateTime();
        // HuDateTime time is divided by 1000, so mCurrentTime and mDisplay_StartTime are in
        // seconds.
        mCurrentTime = (dateTime.getTime()/1000) + mOffsetDateSec;
        mDisplay_StartTime = mCurrentTime;

        mGMT = TimeZone.getDefault().getRawOffset();
        mDST = TimeZone.getDefault().getDSTSavings();

        mGMT_GAP_MILLISECOND = (int)(mGMT + mDST);
        mGMT_GAP_SEC = (mGMT_GAP_MILLISECOND > 0 ? mGMT_GAP_MILLISECOND / 1000 : 0 );
        mGMT_GAP_MIN = (mGMT_GAP_SEC > 0 ? mGMT_GAP_SEC / 60 : 0);
        mGMT_GAP_HOUR = (mGMT_GAP_MIN > 0 ? mGMT_GAP_MIN / 60: 0);
        Log.i(TAG, "mGMT:"+mGMT+" mDST:"+mDST+" mGMT_GAP_MILLISECOND:"+mGMT_GAP_MILLISECOND
            +" mGMT_GAP_SEC:"+mGMT_GAP_SEC+" mGMT_GAP_MIN:"+mGMT_GAP_MIN
            +" mGMT_GAP_HOUR:"+mGMT_GAP_HOUR);

        mNoProgramInfo = HuActivity.getStringResource(R.string.str_no_programme_information_id);
        
        if(mConvertViewHashMap == null) mConvertViewHashMap = new HashMap<Integer, View>();

        mHuHorizontalScrollView = (HuHorizontalScrollView)((Activity)mContext).findViewById(R.id.mobileapp_tvguide_onairgridview_horizontalScrollView);
        mLvOnAir = (ListView)((Activity)mContext).findViewById(R.id.mobileapp_tvguide_onairgridview_listView);
        mLvNext = (ListView)((Activity)mContext).findViewById(R.id.mobileapp_tvguide_nextgridview_listView);
        mLvChannel = (ListView)((Activity)mContext).findViewById(R.id.mobileapp_tvguide_channelList_listView);

        // Handler() binds to the calling thread's looper, so main-thread posts only reach the UI
        // if the constructor runs on the UI thread.
        mMainHandler = new Handler();

        HandlerThread ht = new HandlerThread("HuTvGuideGridViewAdapter_HandlerThread");
        // A daemon thread does not keep the process alive. getLooper waits until the thread has
        // started its looper.
        ht.setDaemon(true);
        ht.start();
        Looper looper = ht.getLooper();
        if( looper != null) {
            // If no looper is returned, mHandler stays null and only an error is logged.
            mHandler = new MakeEventViewHandler(ht.getLooper());
        }else {
            Log.e( null, "looper == null");
        }
    }

    /**
     * Moves the window start to now plus the new offset and switches the group. It does not clear
     * mConvertViewHashMap or queue any rebuild; setAllEvent does both.
     */
    public void setGroup_Date(HuChannelListGroup type, long offsetDate) 
    {
        mGroupType = type;
        mOffsetDateSec = offsetDate;
        HuDateTime dateTime = new HuDateTime();
        mCurrentTime = (dateTime.getTime()/1000) + mOffsetDateSec;
        mDisplay_StartTime = mCurrentTime;
    }

    @Override
    public int getCount() {
        // One row per service in the current group.
        return mChlistMgr.getServiceCount(mGroupType);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    public Object getItem(int position) {
        // Returns the service item for the row, not its events.
        return mChlistMgr.getServiceItem(mGroupType, position);
    }

    /**
     * Rereads the genre switches so rebuilt cells use the current colouring, then drops cached
     * rows before queueing the full rebuild.
     */
    public void setAllEvent(){
        mTvGuideActStates = HuTvGuideActivity.getGenreStates();
        mConvertViewHashMap.clear();

        mHandler.sendEmptyMessage(MSG_TVGUIDE_GRID_ADAPTER_EVENT_ADD_ALL);
    }

    /**
     * ACTION_DOWN paints the selected colour. Every other action, including UP and CANCEL, paints
     * the normal colour. Returning false lets click handling still run.
     */
    View.OnTouchListener mOnTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            int color = mContext.getResources().getColor(R.color.mobileapp_tvguide_gridview_item_bg);
            switch (event.getAction()) {
                // Being clicked
                // Make the view lighter here
                case MotionEvent.ACTION_DOWN:
                    color = mContext.getResources().getColor(R.color.mobileapp_tvguide_gridview_item_bg_selected);
                    break;

                case MotionEvent.ACTION_CANCEL:
                    break;
            }

            v.setBackgroundColor(color);

            return false;
        };
    };

    View.OnFocusChangeListener mOnFocusChangeListener = new View.OnFocusChangeListener() {
        
        @Override
        public void onFocusChange(View v, boolean hasFocus)
        {
            //onAir는 focus가 안되므로
            //next grid 하나당 2개의 이벤트가 있을수 있으므로 focus가 onAir와 동기 되어 있어야 하니
            HuEventItemData data = (HuEventItemData)v.getTag();
            // Every cell from makeView carries a service index, so this branch covers all grid
            // cells.
            Integer svcNum = (Integer)v.getTag(R.id.tag_listview_svcNum);
            int evtNum = -1;

            if(svcNum != null) {
                mFocucedViewPosition = svcNum;
                evtNum = svcNum;
                ListView channelList = (ListView)((Activity)mContext).findViewById(R.id.mobileapp_tvguide_channelList_listView);

                // On gaining focus, scrolls the on-air list so the same channel sits at the pixel
                // offset of the focused row in the next list.
                if( hasFocus ) {
                    mFocucedView = v;

                    View nextGrid = mLvNext.getChildAt(0);
                    int nextGridTop = v.getHeight() + nextGrid.getTop();
                    int focusViewTopTmp = mLvNext.getFirstVisiblePosition();
                    // With cell height 108, first child top -20, first visible row 10 and focused
                    // row 12: nextGridTop is 88, the row distance is 2, focusViewTop is 108 + 6 =
                    // 114, and the on-air list places row 12 at 202.
                    int focusViewTop = (svcNum - focusViewTopTmp) * v.getHeight();
                    int heightMileStone = (svcNum-focusViewTopTmp);
                    if((svcNum - focusViewTopTmp) > 0 ) {
                        focusViewTop = (v.getHeight()*((svcNum - focusViewTopTmp)-1)) + (heightMileStone * 3);
                    }

                    int result = focusViewTop + nextGridTop;

                    mLvOnAir.setSelectionFromTop(svcNum, result);
                    Log.i(TAG, "onFocusChange2 setSelectionFromTop: "+svcNum+" "+focusViewTop+" "+nextGridTop+" "+result);

                    FocusFinder.getInstance().findNextFocus(mLvNext, v, View.FOCUS_DOWN);
                    FocusFinder.getInstance().findNextFocus(mLvNext, v, View.FOCUS_UP);

                } else {
                    // Losing focus resets the stored position to 0 but keeps mFocucedView.
                    mFocucedViewPosition = 0;
                }
            }
        }
    };

    /**
     * The last focused row index and cell, written by the focus listener.
     */
    public int mFocucedViewPosition;
    public View mFocucedView;
    /**
     * Only cells built with event data get this listener, set in makeView.
     */
    View.OnClickListener mOnClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            int event_cnt;
            HuEventItemData data = null;
            ((HuTvGuideActivity) mContext).setLastChildFocusOfGrid(v);

            // The default tag holds the HuEventItemData that makeView stored. Gap and filler cells
            // hold null.
            data = (HuEventItemData)v.getTag();
            if( data != null) {
                int servicesPosition = data.getServiceItemIndex();
                int eventId = data.getOrgEvtId();
                Intent intent = new Intent(mContext, HuTvGuideProgrammeDetailActivity.class);
                intent.putExtra("ServiceItemIndex", servicesPosition);
                intent.putExtra("EVENT_ID", eventId);
                intent.putExtra("SERVICE_HANDLE", data.getSvcHandle());
                event_cnt = (Integer)v.getTag(R.id.tag_listview_evtNum);
                // The first event cell in a row (index 0) is sent with STATE 0. Any later cell is
                // sent with STATE 1.
                if( event_cnt == 0){
                    intent.putExtra("STATE", 0);// first
                }else {
                    intent.putExtra("STATE", 1);// any position
                }
                ((Activity)mContext).findViewById(R.id.mobileapp_tvguide_ll_root).setVisibility(View.GONE);
                // The guide's root layout is hidden before the detail screen starts.
                mContext.startActivity(intent);
            } else {
                Toast.makeText(mContext, "empty", Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * Handles remote-control keys on a cell. mLvNext is marked as the touch source in the activity
     * until the key is released.
     */
    View.OnKeyListener mOnKeyListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {

            mCurEventView = v;

            // Unboxes the service tag, so every cell must have been built by makeView.
            int svcnum = (Integer) mCurEventView.getTag(R.id.tag_listview_svcNum);

            View focusFindView = null;

            boolean result = false;
            int direction = -1;

            ((HuTvGuideActivity)mContext).mHasTouchEvent = mLvNext;

            switch(event.getAction()) {
                case KeyEvent.ACTION_UP:
                    ((HuTvGuideActivity)mContext).mHasTouchEvent = null;
                    break;
                case KeyEvent.ACTION_DOWN:
                    switch(event.getKeyCode()) {
                        case KeyEvent.KEYCODE_DPAD_LEFT:
                            direction = View.FOCUS_LEFT;
                            break;
                        case KeyEvent.KEYCODE_DPAD_UP:
                            mDirectionState = 0;
                            // DPAD_UP on the first row is consumed, so focus cannot leave the top
                            // of the grid.
                            if( svcnum <= 0){
                               return true;
                            }
                            direction = View.FOCUS_UP;
                            break;
                        case KeyEvent.KEYCODE_DPAD_RIGHT:
                            direction = View.FOCUS_RIGHT;
                            break;
                        case KeyEvent.KEYCODE_DPAD_DOWN:
                            mDirectionState = 1;
                            direction = View.FOCUS_DOWN;
                            break;
                        // Centre triggers a click, which only acts on cells that have a click
                        // listener.
                        case KeyEvent.KEYCODE_DPAD_CENTER:
                            v.performClick();
                            return true;
                        default:
                            return false;
                    }
                    // The search is limited to mLvNext, so focus never moves into the channel or
                    // on-air lists from here.
                    focusFindView = FocusFinder.getInstance().findNextFocus(mLvNext, v, direction);
                    if( focusFindView != null ) {
                        // For up and down moves, the search walks left in the target row to land
                        // on the cell under the current one's left edge, not on whatever
                        // FocusFinder picked first.
                        if((direction == View.FOCUS_UP) || (direction == View.FOCUS_DOWN)) {
                            int curLeft = v.getLeft();
                            int focusFindViewLeft = focusFindView.getLeft();
                            int focusFindViewRight = focusFindView.getRight();

                            // The current left edge is raised to the horizontal scroll position
                            // minus the on-air list width when it lies further left.
                            int adjust = mHuHorizontalScrollView.getScrollX() - mLvOnAir.getWidth();

                            if(curLeft < adjust){
                                curLeft = adjust;
                            }

                            // move left in the target row while the found view starts right of the current one
                            while( focusFindViewLeft > curLeft && curLeft <= focusFindViewRight ) {
                                // Example: current cell at left 400, target row cell at left 640;
                                // the walk steps left to a cell at 300 and stops, since 300 is not
                                // greater than 400. It also stops when no cell lies to the left.
                                View nextView;
                                if( focusFindViewLeft > curLeft ) {
                                    nextView = FocusFinder.getInstance().findNextFocus(mLvNext, focusFindView, View.FOCUS_LEFT);
                                } else {
                                    nextView = FocusFinder.getInstance().findNextFocus(mLvNext, focusFindView, View.FOCUS_RIGHT);
                                }
                                if( nextView == null) {
                                    break;
                                }
                                curLeft = v.getLeft();
                                focusFindViewLeft = nextView.getLeft();
                                focusFindViewRight = nextView.getRight();
                                focusFindView = nextView;
                            }
                        }

                        mNextEventView = focusFindView;
                        FocusFinder.getInstance().findNextFocus(mLvNext, focusFindView, direction);
                        // The chosen cell is also stored in mFocuseView so EVENT_ADD_ALL can
                        // restore focus to it.
                        mNextEventView.requestFocus();
                        mFocuseView = mNextEventView;

                        // Three parents up from a cell is the list row: cell, then cell container,
                        // then inner layer, then row.
                        View parentView = (View)focusFindView.getParent().getParent().getParent();
                        // Depending on where the target row's top sits, the key is replayed into
                        // mLvNext one to five times so the list scrolls the row into view. A row
                        // that overruns the bottom edge gets one step.
                        if( parentView.getTop() > 560 ) {
                            mLvNext.onKeyMultiple(event.getKeyCode(), 5, event);    //scroll down
                        } else if( parentView.getTop() < -100 ) {
                            mLvNext.onKeyMultiple(event.getKeyCode(), 1, event);    //scroll up
                            if( parentView.getTop() < -100 ) {
                                mLvNext.onKeyMultiple(event.getKeyCode(), 4, event);    //scroll up
                            }
                        } else if( parentView.getTop() < 0 ) {
                            mLvNext.onKeyMultiple(event.getKeyCode(), 1, event);    //scroll up
                        } else {
                            int top = parentView.getTop();
                            int parentViewHeight = parentView.getHeight() + top;
                            int viewHeight = mLvNext.getHeight();

                            if( parentViewHeight > viewHeight) {
                                mLvNext.onKeyMultiple(event.getKeyCode(), 1, event);
                            }
                        }
                        result = true;
                    } else {
                        // With no cell found in that direction, the key is not consumed, so
                        // default handling can run.
                        focusFindView = mLvNext.getFocusedChild();
                        result = false;
                    }
                    break;
                default:
                    break;
            }

            return result;
        }
    };

    /**
     * Builds one guide cell. Passing null data gives an empty gap or filler cell titled with
     * mNoProgramInfo. eventPosition is -1 for those cells.
     */
    public View makeView(int width, int height, int padding, HuEventItemData tempData, int servicePosition, int eventPosition) {

        // Each call replaces the shared mViewParam. The new cell keeps its own reference through
        // its constructor.
        mViewParam = new HuNextGridParam();

        mViewParam.setWidth(width);
        mViewParam.setHeight(height);
        mViewParam.setMarginX(padding);

        if(tempData != null) {
            mViewParam.setEventData(tempData);
            mViewParam.setImgLock(mContext.getResources().getDrawable(R.drawable.ltapp_tv_icon_clock_r));
            mViewParam.setImgRecQueue(mContext.getResources().getDrawable(R.drawable.ltapp_tv_icon_queued));
            mViewParam.setImgRemQueue(mContext.getResources().getDrawable(R.drawable.ltapp_tv_icon_reminder_queued));
            mViewParam.setImgRecFail(mContext.getResources().getDrawable(R.drawable.ltapp_tv_icon_fail));
            mViewParam.setImgRem(mContext.getResources().getDrawable(R.drawable.ltapp_tv_icon_clock_b));
            mViewParam.setImgRemFail(mContext.getResources().getDrawable(R.drawable.ltapp_tv_icon_fail));
            mViewParam.setImgRecSingle(mContext.getResources().getDrawable(R.drawable.ltapp_tv_icon_clock_r));
            mViewParam.setImgRecSeries(mContext.getResources().getDrawable(R.drawable.ltapp_tv_icon_clock_sr));

            //set Genre color
            if(mTvGuideActStates[0]){        //ALL
                // Genre highlighting is turned off for every event when the "all" switch is on.
                mViewParam.isGenre = false;
            }
            else {        //try to caculate genre
                // Looks for the event's main genre among ordinals 1 and up and copies that genre's
                // switch. A genre with ordinal 0 keeps whatever a fresh HuNextGridParam holds.
                // mTvGuideActStates needs at least as many entries as HuMainGenreType has values.
                int max_genre_color_cnt = HuMainGenreType.values().length;
                for(int i=1;i<max_genre_color_cnt;i++) {
                    if( HuMainGenreType.values()[i] == tempData.getMainGenreType()) {
                        if(mTvGuideActStates[i]){
                            mViewParam.isGenre = true;
                        }else {
                            mViewParam.isGenre = false;
                        }
                    }
                }
            }
        } else {
            mViewParam.setTitle(mNoProgramInfo);
        }

        HuTvGuideNextGridItem tempGrid = new HuTvGuideNextGridItem(mContext, mViewParam);

        LinearLayout.LayoutParams p = (LinearLayout.LayoutParams) tempGrid.getLayoutParams();
        if(p == null) p = new LinearLayout.LayoutParams(width, height);
        // The layout width is the given width minus the gap, with the gap as the right margin. A
        // 240 px width with an 8 px gap gives a 232 px cell followed by 8 px of space.
        p.width = width - mEVENT_GAP_BTW_EVENTS;
        p.height = height;
        p.setMargins(padding, 0, mEVENT_GAP_BTW_EVENTS, 0);
        // A MATCH_PARENT width gives the cell weight 1 so it takes the row's leftover space.
        if( width == LinearLayout.LayoutParams.MATCH_PARENT || width == LinearLayout.LayoutParams.FILL_PARENT ) {
            p.weight = 1;
        }
        tempGrid.setLayoutParams(p);

        tempGrid.setBackgroundResource(R.drawable.mobileapp_selector_tvguide_grid_item_bg);      //selector
        
        // Every cell, empty or not, is focusable and gets the focus and key listeners, so remote
        // focus can land on gap cells too.
        tempGrid.setFocusable(true);
        tempGrid.setOnFocusChangeListener(mOnFocusChangeListener);
        tempGrid.setOnKeyListener(mOnKeyListener);
        
        if(tempData != null) {
            tempGrid.setClickable(true);
            tempGrid.setOnClickListener(mOnClickListener);
        }
        // The listeners read these tags back: event data under the default tag, and the event and
        // service indexes under their ids.
        tempGrid.setTag(tempData); //eventdata
        tempGrid.setTag(R.id.tag_listview_evtNum, eventPosition); // positionIndex
        tempGrid.setTag(R.id.tag_listview_svcNum, servicePosition); // positionIndex
        return tempGrid; 
    }

    /**
     * Returns null when the service, its event list, or any events are missing. Otherwise it
     * returns a new list, possibly empty, of events in list order that start or end inside
     * [offsetStart, offsetStart + offsetEnd], in the same seconds unit as mDisplay_StartTime.
     */
    private ArrayList<HuEventItemData> getEventItemListBy(int svcIndex, long offsetStart, long offsetEnd) {
        ArrayList<HuEventItemData> evt_item_list = null;
        HuServiceItemData itemData = mChlistMgr.getServiceItem(mGroupType, svcIndex);
        if( itemData == null) {
            return null;
        }
        HuSvcUniqueInfo uinfo = new HuSvcUniqueInfo( itemData.getDeliveryType(), 
            itemData.getTripleId());
        // The service is found in the event pool by its delivery type and triple id.
        HuEventListData eventData =  HuActivity.getEventPoolData().getEventList(uinfo);
        if(eventData == null)
        {
            return null;
        }
        ArrayList<HuEventItemData> eventList = (ArrayList<HuEventItemData>)eventData.getList();
        if( eventList.size() == 0) {
            return null;
        }
        long offsetStartTime = offsetStart;
        long offsetEndTime = offsetStartTime + offsetEnd;
        evt_item_list = new ArrayList<HuEventItemData>();
        evt_item_list.clear();
        long previousStartTime = 0;
        long previousEndTime = 0;
        
        for(int i=0; i< eventList.size(); i++) {
            long startTime = eventList.get(i).getStartTime();
            long endTime = startTime + eventList.get(i).getDuration();
            previousStartTime = 0;
            previousEndTime = 0;
            // For an event sharing the previous event's start time, the sum below is that previous
            // event's end time.
            if( i > 0) {
                
                previousStartTime = eventList.get(i-1).getStartTime();
                previousEndTime = startTime + eventList.get(i-1).getDuration();
            }
            // For two events with the same start, the shorter one wins. If the later one ends
            // sooner, the last kept entry is removed (the earlier twin when it passed the window
            // test) and the later one is tested. Otherwise the later one is skipped.
            if( startTime == previousStartTime ) {
                if( endTime < previousEndTime ) {
                    if( evt_item_list.size() >0){
                        evt_item_list.remove(evt_item_list.size()-1);
                    }
                    previousStartTime = 0;
                }
            }
            // An event that starts before the window and ends after it matches neither test and is
            // left out.
            if( startTime != previousStartTime) {
                if( (startTime >= offsetStartTime && startTime <= offsetEndTime)
                    ||  ( endTime >= offsetStartTime && endTime <= offsetEndTime) ){
                    evt_item_list.add(eventList.get(i));
                }
            }
        }
        eventList = null;
        return evt_item_list;
    }
}
