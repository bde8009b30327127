/*
 * Shows the detail screen of one guide programme and lets the user reserve recordings or reminders
 * for it through the remote portal (HuRp). onCreate reads the service handle and event ID from the
 * intent and finds the matching service and pool event. It fills the header and thumbnail, then
 * asks the portal for programme detail, with mEvtHandler as the callback. The first reply builds
 * the sorted episode list. Tapping an episode requests that episode's detail, which then drives
 * the reservation buttons. Each button sends a set or delete request and marks the pool events at
 * once; the handler redraws on success and restores the portal's state on failure.
 */
package com.welvavik.mobile.livetv.activities.tvguide;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.XmlResourceParser;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvavik.app.activity.HuActivity;
import com.welvavik.dialogs.messagebox.HuOkConfirmMessage;
import com.welvavik.hlib.datetime.HuDateTime;
import com.welvavik.hlib.datetime.HuDateTimeUtil;
import com.welvavik.hlib.dvbsi.HuSvcUniqueInfo;
import com.welvavik.hlib.dvbsi.type.HuDeliveryType;
import com.welvavik.hlib.error.HuError;
import com.welvavik.hlib.log.Log;
import com.welvavik.hlib.spec.HuPelvezoSpec;
import com.welvavik.meta.rp.HuRp;
import com.welvavik.meta.rp.tvportal.humaxrc.server.ChannellistVO;
import com.welvavik.meta.rp.tvportal.humaxrc.server.ProgramdetailVO;
import com.welvavik.meta.rp.tvportal.humaxrc.server.ReservationlistVO;
import com.welvavik.meta.thumbnail.HuThumbnailData;
import com.welvavik.mobile.livetv.R;
import com.welvavik.mobile.livetv.data.channellist.HuServiceItemData;
import com.welvavik.mobile.livetv.data.epg.HuEventHandle;
import com.welvavik.mobile.livetv.data.epg.HuEventItemData;
import com.welvavik.mobile.livetv.data.epg.HuEventPoolData;
import com.welvavik.mobile.livetv.datatype.channel.HuChannelListGroup;
import com.welvavik.mobile.livetv.datatype.message.HuMessage;
import com.welvavik.mobile.livetv.settings.HuLiveTvSettings;
import com.welvavik.widget.HuTextView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The activity keeps two portal replies: the first detail reply fixes the episode list, and the
 * latest one is the episode the buttons act on. Because of that, the button actions and the list
 * rows both read the shared pool event fields and these two replies.
 */
public class HuTvGuideProgrammeDetailActivity extends HuActivity {
    private final static String TAG = "HuTvGuideProgrammeDetailActivity";

    private Context mContext;

    /**
     * Taken from the "STATE" extra (-1 when absent); isOnAirEvent treats 0 as on air until a
     * portal detail reply arrives.
     */
    private int mBeforeState;
    /**
     * Service looked up by the "SERVICE_HANDLE" extra; its triple ID keys the event pool, logos
     * and thumbnails, and its LCN and name fill the header.
     */
    private HuServiceItemData mSvcItem;
    /**
     * First pool event whose original event ID equals the "EVENT_ID" extra; stays null if none
     * matches, in which case initData fails and no detail UI is built. Its reservation fields are
     * read by every row and by setRsvButtons, and doRecordWholeAction rewrites them.
     */
    private HuEventItemData mMainEvtItem = null;
    private ChannellistVO._Channel mRpChItem;

    /**
     * Events of this service from the chosen pool; the reservation actions rewrite entries of this
     * list in place, so the changes are visible to any other user of the same list objects.
     */
    private ArrayList<HuEventItemData> mEvtItemList;

    /**
     * Waiting dialog for a pending portal request, or null when none is shown; hideWaitingMsg
     * relies on the null to make repeated hides harmless.
     */
    private ProgressDialog mCircleTypeProgress = null;
    /**
     * First successful detail reply, set once and never replaced; it backs the episode adapter's
     * list and supplies the series ID, count and season (Relay) used later.
     */
    private ProgramdetailVO mRpMainDetail = null;
    /**
     * Latest successful detail reply, i.e. the episode last requested; record-this, reminder,
     * isOnAirEvent and the second half of setRsvButtons read it.
     */
    private ProgramdetailVO mRpSeriesDetail = null;
    /**
     * Pads numbers to at least two digits, e.g. 7 becomes "07" and 12 stays "12"; used for times,
     * dates and the season number.
     */
    private DecimalFormat mDecimalFormat;
    private String mEpisodeStr;
    private String mSeasonStr;

    private TextView mTvTitle;
    private TextView mTvEpisodeInfo;
    private TextView mTvChannelNumber;
    private TextView mTvChannelName;
    private TextView mTvMainGenre;
    private TextView mTvTimeInfo;
    private TextView mTvDescription;
    private TextView mTvCast;
    private TextView mTvCreators;
    private ImageView mIvChannelLogo;
    private ImageView mIvOnAir;
    private ImageView mIvThumbnail;
    private ImageView mIvMovie;
    
    private ProgressBar mPbThumbNailLoading;
    
    private Button mBtnRecordWhole;
    private Button mBtnRecordThis;
    private Button mBtnSetReminder;
    private Button mBtnWatchLiveTv;
    private Button mBtnDescription;
    private Button mBtnCast;
    private Button mBtnCreators;
    
    private LinearLayout mLlDescription;
    private LinearLayout mLlCast;
    private LinearLayout mLlCreators;
    
    private ListView mLvEpisode;
    
    private HuThumbnailData mTmbItem;
    /**
     * Text colour selectors loaded in initUi; they stay null if reading the XML throws, and
     * setTextColor is then given null.
     */
    private ColorStateList mEpisodeOnAirColorList;
    private ColorStateList mEpisodeNextColorList;
    
    /**
     * Fixed to the TV group; its type value is logged and stored as the last channel group when
     * live TV is started from this screen.
     */
    private final HuChannelListGroup mGroupType = HuChannelListGroup.eChlistGroup_Tv;
    
    /**
     * Value of the "IS_ONAIR_ITEM" extra; only 1 selects the on-air event pool, any other value
     * (including -1 when absent) selects the regular pool.
     */
    private int mIsUsingOnAirPool;
    /**
     * UniqueID of the tapped episode. While it is -1, getView leaves every row background as
     * inflated, so no row is highlighted before the first tap.
     */
    private int mFocusUniqueId = -1;
    private final int mSelectedPosition = -1;
    
    /**
     * Caches one episode row's views in the row tag. episodeInfo lets the item click listener get
     * the row's series entry without using the list position.
     */
    class ViewHolder{
        TextView tv_episode_num;
        LinearLayout iconLayout;
        View iconSingleRec;
        View iconSeriesRec;
        View iconSingleQueue;
        View iconReminder;
        View iconReminderQueue;
        ProgramdetailVO._SeriesList episodeInfo;
    }
    
    /**
     * Supplies the episode rows from a series list. Each getView re-reads mMainEvtItem, the portal
     * reservation list and mFocusUniqueId, so notifyDataSetChanged is enough to refresh icons and
     * highlight after a reservation or tap.
     */
    class CustomAdapter extends BaseAdapter{
        
        Context context;
        int layout;
        List<ProgramdetailVO._SeriesList> items;
        LayoutInflater inflater;
        
        public CustomAdapter(Context context, int layout, List<ProgramdetailVO._SeriesList> items) {
            this.context = context;
            this.layout = layout;
            this.items = items;
            this.inflater = LayoutInflater.from(context);
            
            // Logs every entry's UniqueID and Start once when the adapter is built, which is after
            // the list has been sorted by start time.
            Log.d(null, "[seriesinfo] size=" + items.size());
            for (int i = 0; i < items.size(); i++) {
                ProgramdetailVO._SeriesList item = items.get(i);
                Log.d(null, "    (" + i + ") UniqueID=" + item.UniqueID +
                            ", Start=" + item.Start);
            }
        }
        
        @Override
        public int getCount() {
            return items.size();
        }
        
        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the item ID; IDs are not stable across list changes.
            return position;
        }
        
        
        @Override 
        public View getView(final int position, View convertView, ViewGroup parent) {
        	 ViewHolder holder;
        	 if (convertView == null) {
        		 // attachToRoot is false because the ListView adds the returned row itself;
        		 // passing the parent only gives the row its layout params.
        		 convertView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(layout, parent, false);
            	 
    			 holder = new ViewHolder();
    			 holder.tv_episode_num =  (TextView)convertView.findViewById(R.id.tvguide_programmedetail_episodeList_tv_episodeNum);
    			 HuTextView.init(null, holder.tv_episode_num);
                 
                 holder.iconLayout = (LinearLayout)convertView.findViewById(R.id.tvguide_programmedetail_episodeList_icon_layout);
                 holder.iconReminder = convertView.findViewById(R.id.tvguide_programmedetail_episodeList_icon_reminder);
                 holder.iconSingleRec = convertView.findViewById(R.id.tvguide_programmedetail_episodeList_icon_single_rec);
                 holder.iconSeriesRec = convertView.findViewById(R.id.tvguide_programmedetail_episodeList_icon_series_rec);
                 holder.iconSingleQueue = convertView.findViewById(R.id.tvguide_programmedetail_episodeList_icon_single_rec_queue);
                 holder.iconReminderQueue = convertView.findViewById(R.id.tvguide_programmedetail_episodeList_icon_reminder_queue);
        		 // The holder is stored in the tag so recycled rows skip the findViewById calls,
        		 // and so the click listener can read episodeInfo.
        		 convertView.setTag(holder);
        	} else {
        		 holder = (ViewHolder)convertView.getTag();
        	}
        	 
        	// Only reachable when a recycled view arrives without a holder in its tag; the view is
        	// returned unchanged.
        	if (holder == null) {
        		Log.e(null, "holder == null");
        		return convertView;
        	}
        	 
        	final ProgramdetailVO._SeriesList data = items.get(position);
        	if(data != null) {
        		
        	    // Every icon is hidden first because a recycled row may still show the icons of
        	    // the episode it displayed before; the branches below then turn on at most one
        	    // icon.
        	    holder.iconSeriesRec.setVisibility(View.GONE);
                holder.iconSingleRec.setVisibility(View.GONE);
                holder.iconReminder.setVisibility(View.GONE);
                holder.iconSingleQueue.setVisibility(View.GONE);
                holder.iconReminderQueue.setVisibility(View.GONE);
                holder.iconLayout.setVisibility(View.VISIBLE);
                
                // whole series recording reserved (type 2, repeat 4)
        		if (mMainEvtItem.getRsvType() == 2
        				&& mMainEvtItem.getRpRepeat() == 4)
                {
        		    // The whole-series branch uses the main event's fields, so every episode row
        		    // shows the series icon. Action 1 selects the queued image and action 0 the
        		    // clock image; any other value keeps whatever background the view already had.
        		    if(mMainEvtItem.getRpActionType() == 1) {
        		        holder.iconSeriesRec.setBackgroundResource(R.drawable.ltapp_tv_icon_queued);
        		    }
        		    else if(mMainEvtItem.getRpActionType() == 0) {
        		        holder.iconSeriesRec.setBackgroundResource(R.drawable.ltapp_tv_icon_clock_sr);
        		    }
        		    
        		    holder.iconSeriesRec.setVisibility(View.VISIBLE);
        		    
                } 
                else 
        	    {
                    // Each episode is looked up by the channel number parsed from the main event's
                    // service handle and the episode's UniqueID. Integer.valueOf throws
                    // NumberFormatException if the handle is not a decimal number.
                    ReservationlistVO._Reservation _rsv = HuRp.getInstance().getRpReservationItem(Integer.valueOf(mMainEvtItem.getSvcHandle()).intValue(), data.UniqueID);
                    if (_rsv == null)
                    {
                        // INVISIBLE rather than GONE keeps the icon area's space, so rows with and
                        // without icons lay out the same.
                        holder.iconLayout.setVisibility(View.INVISIBLE);
                    }
                    else if (_rsv != null)
                    {
                        // Copies the reservation's type, repeat and action. Type 1 is a reminder;
                        // type 2 is a recording, with repeat 1 single and repeat 4 series; action
                        // 1 selects the queued variant of the icon. Any other type shows no icon,
                        // but the icon area stays visible.
                        short __rsvType = _rsv.RsvType;
                        short __rpRepeat = _rsv.RPRepeat;
                        short __action = _rsv.RPAction;
                        switch (__rsvType)
                        {
                            case 1: // reminder
                                if (__action == 1)
                                    holder.iconReminderQueue.setVisibility(View.VISIBLE);
                                else
                                    holder.iconReminder.setVisibility(View.VISIBLE);
                                break;
                            case 2: // recording
                                // A recording with a repeat other than 1 or 4 shows no icon.
                                if (__rpRepeat == 1)
                                {
                                    if (__action == 1)
                                        holder.iconSingleQueue.setVisibility(View.VISIBLE);
                                    else
                                        holder.iconSingleRec.setVisibility(View.VISIBLE);
                                }
                                else if (__rpRepeat == 4)
                                {
                                    if (__action == 1)
                                    {
                                        holder.iconSeriesRec.setBackgroundResource(R.drawable.ltapp_tv_icon_queued);
                                    }
                                    else
                                    {
                                        holder.iconSeriesRec.setBackgroundResource(R.drawable.ltapp_tv_icon_clock_sr);
                                    }
                                    holder.iconSeriesRec.setVisibility(View.VISIBLE);
                                }
                                break;

                        }
                    }
        	    }
                
                String evtStatus;
                // An episode airing now gets the on-air colour selector and any other gets the
                // normal one; the focus branch below can still override this with a fixed colour.
                if (HuEventPoolData.isOnAirItem(data.Start,data.End) == true)
                {
                    holder.tv_episode_num.setTextColor(mEpisodeOnAirColorList);
                }
                else
                {
                    holder.tv_episode_num.setTextColor(mEpisodeNextColorList);
                }
                
                // The row label is the episode's day and month from its start time, e.g. "05.03".
                evtStatus = makeDayMonthString(data.Start);

                holder.tv_episode_num.setText(evtStatus);
                holder.episodeInfo = data;
                
                // Rows are highlighted only after a tap. The matching row gets the selected
                // background and a fixed ARGB text colour; every other row gets the selector
                // background back, which clears a highlight left on a recycled view.
                if (mFocusUniqueId != -1)
                {
                    if (mFocusUniqueId == data.UniqueID)
                    {
                        Log.d(null, evtStatus + ", position=" + position + ", mFocusUniqueId=" + mFocusUniqueId + ", start=" + data.Start);
                        convertView.setBackgroundResource(R.drawable.ltapp_tv_detail_channel_bg_s);
                        holder.tv_episode_num.setTextColor(0xFF4BBEFF);
                        Log.d(null, "requestFocus - " + evtStatus + ", position=" + position);
                    }
                    else
                    {
                        convertView.setBackgroundResource(R.drawable.mobileapp_selector_tv_detail_channel_bg);
                        Log.d(null, "clearFocus - " + evtStatus + ", position=" + position);
                    }
                }
                
        		convertView.setTag(holder);
    		}
        	
        	return convertView;
        }
    }
    
    /**
     * Orders series entries by ascending Start. A null on either side compares equal to anything,
     * so nulls stay where the sort leaves them instead of throwing.
     */
    static class TimeComparisonAsc implements Comparator<ProgramdetailVO._SeriesList> {

        @Override
        public int compare(ProgramdetailVO._SeriesList lhs, ProgramdetailVO._SeriesList rhs) {
            if(lhs == null || rhs == null)
                return 0;
            
            if(lhs.Start < rhs.Start)
                return -1;
            else if (lhs.Start > rhs.Start)
                return 1;
            else
                return 0;
        }
    };
    
    /**
     * Two passes over the clicked ID. The first only changes the tab buttons' selected state: all
     * three are cleared and then the clicked one is selected. The second dispatches the action.
     * The record and reminder cases do nothing in the first pass.
     */
    private final View.OnClickListener mBtnOnClickListener = new View.OnClickListener() { 
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tvguide_programmedetail_btn_recordWhole:
                    break;
                case R.id.tvguide_programmedetail_btn_recordThis:
                    break;
                case R.id.tvguide_programmedetail_btn_reminder:
                    break;
                case R.id.tvguide_programmedetail_btn_description:
                case R.id.tvguide_programmedetail_btn_creators:
                case R.id.tvguide_programmedetail_btn_cast:
                    mBtnDescription.setSelected(false);
                    mBtnCast.setSelected(false);
                    mBtnCreators.setSelected(false);
                    v.setSelected(true);
                    break;

            }
            
            switch (v.getId()) {
                case R.id.tvguide_programmedetail_btn_recordWhole:
                    doRecordWholeAction();
                    break;
                case R.id.tvguide_programmedetail_btn_recordThis:
                    doRecordThisAction();
                    break;
                case R.id.tvguide_programmedetail_btn_reminder:
                    doReminderAction();
                    break;
                    
                case R.id.tvguide_programmedetail_btn_description:
                case R.id.tvguide_programmedetail_btn_creators:
                case R.id.tvguide_programmedetail_btn_cast:
                    setTabButtons(v.getId());
                    break;
            }
        }
    };
    
    /**
     * initUi must run before initData and initUiData, because initUiData and the detail reply
     * handler use the views and colour lists it sets up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mobileapp_tvguide_programmedetail_layout);
        mContext = this;
        
        Intent intent = getIntent();
        String svcHandle = intent.getStringExtra("SERVICE_HANDLE");
        // -1 is the default when the extra is missing; initData then only succeeds if a pool event
        // has original ID -1.
        int orgEvtId = intent.getIntExtra("EVENT_ID", -1);
        mBeforeState = intent.getIntExtra("STATE", -1);
        mIsUsingOnAirPool = intent.getIntExtra("IS_ONAIR_ITEM", -1);
        
        mDecimalFormat = new DecimalFormat("00");
        mEpisodeStr = getResources().getString(R.string.str_episode_id);
        mSeasonStr = getResources().getString(R.string.str_season_id);
        
        initUi();
        // On ERR_FAIL the layout stays on screen without header data, thumbnail, portal request or
        // tab listeners.
        HuError ret = initData(svcHandle, orgEvtId);
        if(ret == HuError.ERR_FAIL)
            return;
        
        initUiData();
    }

    /**
     * Resolves the service and the main event. Steps: find the service by handle, pick the on-air
     * or regular pool, fetch the service's event list, then search it linearly for the first event
     * whose original ID matches. Each missing piece returns ERR_FAIL, and any null list entries
     * are skipped.
     */
    private HuError initData(String _servicehandle, int _orgEvtId) {
        
        mSvcItem = getChlistMgr().getServiceItemByHandle(_servicehandle);
        if(mSvcItem == null) {
            Log.i(TAG, "mSvcItem is null");
            return HuError.ERR_FAIL;
        }
        
        // The pool is keyed by the service's delivery type together with its triple ID.
        HuSvcUniqueInfo chUinfo = new HuSvcUniqueInfo(mSvcItem.getDeliveryType(), mSvcItem.getTripleId());
        
        HuEventPoolData evtPool;
        if(mIsUsingOnAirPool == 1) {
            evtPool = getEventOnAirPool();
        } else {
            evtPool = getEventPoolData();
        }
        
        if(evtPool == null) {
            Log.i(TAG, "evtPool is null");
            return HuError.ERR_FAIL;
        }
        
        mEvtItemList = evtPool.getList(chUinfo);
        if(mEvtItemList == null) {
            Log.i(TAG, "evtItemList is null");
            return HuError.ERR_FAIL;
        }
        
        // The search stops at the first match, so if two events share an original ID, the earlier
        // one in the list becomes the main event.
        for (int i=0; i<mEvtItemList.size(); i++) {
            HuEventItemData evtItem = mEvtItemList.get(i);
            if(evtItem == null)
                continue;

            if(evtItem.getOrgEvtId() == _orgEvtId)
            {
                mMainEvtItem = evtItem;
                break;
            }
        }
        
        if(mMainEvtItem == null) {
            return HuError.ERR_FAIL;
        }
        
        return HuError.ERR_OK;
    }
    
    /**
     * Loads both episode text colour selectors from drawable XML. Any exception is printed and
     * swallowed, so both lists can stay null. It then wires the three reservation buttons; the tab
     * buttons and watch button are wired later, in initUiData.
     */
    private void initUi() {
        try
        {
            XmlResourceParser onAirXpp;
            XmlResourceParser nextXpp;
            

            onAirXpp = getResources().getXml(R.drawable.mobileapp_selector_color_episodetext_onair);
            nextXpp = getResources().getXml(R.drawable.mobileapp_selector_color_episodetext);
            
            // The colour lists are set only when both parsers are non-null, so they are either
            // both loaded or both left as they were.
            if(onAirXpp != null && nextXpp != null)
            {
                mEpisodeOnAirColorList = ColorStateList.createFromXml(getResources(), onAirXpp);
                mEpisodeNextColorList = ColorStateList.createFromXml(getResources(), nextXpp);
            }
        }
      catch (Exception e)
      {
          e.printStackTrace();
      }
        
        mTvDescription = (TextView)findViewById(R.id.tvguide_programmedetail_tv_description);
        mTvCast = (TextView)findViewById(R.id.tvguide_programmedetail_tv_casts);
        mTvCreators = (TextView)findViewById(R.id.tvguide_programmedetail_tv_creators);
        mTvEpisodeInfo = (TextView)findViewById(R.id.tvguide_programmedetail_tv_episode);
        
        mBtnRecordWhole = (Button)findViewById(R.id.tvguide_programmedetail_btn_recordWhole);
        mBtnRecordThis = (Button)findViewById(R.id.tvguide_programmedetail_btn_recordThis);
        mBtnSetReminder = (Button)findViewById(R.id.tvguide_programmedetail_btn_reminder);
        
        mBtnRecordWhole.setOnClickListener(mBtnOnClickListener);
        mBtnRecordThis.setOnClickListener(mBtnOnClickListener);
        mBtnSetReminder.setOnClickListener(mBtnOnClickListener);
    }
    
    /**
     * Does nothing without a portal instance or while logged out, so the screen then keeps pool
     * data only. The reply comes back to mEvtHandler; the channel is the service handle parsed as
     * a decimal int.
     */
    private void requestRpProgramDetail(long _startTime) {
        HuRp rpMgr = HuRp.getInstance();
        if(rpMgr == null)
            return;
        
        if(rpMgr.isLogin() == false)
            return;
        
        int ch = Integer.valueOf(mMainEvtItem.getSvcHandle());
        rpMgr.getProgramDetail(ch, _startTime, mEvtHandler);
    }
    
    /**
     * Switches the detail and thumbnail to a tapped episode. The waiting dialog is shown only
     * under the same login condition that lets requestRpProgramDetail actually send. Otherwise no
     * reply would ever come to dismiss the dialog.
     */
    private void selectAnotherEpisode(ProgramdetailVO._SeriesList ei) {
        
        if (HuRp.getInstance() != null && HuRp.getInstance().isLogin())
            showWaitingMsg();
        requestRpProgramDetail(ei.Start);
        
        // The thumbnail handle is built with the satellite delivery type, the service's triple ID
        // and the episode's start time, sized to the thumbnail view's layout params.
        HuEventHandle evHandle = new HuEventHandle(HuDeliveryType.eChDeliveryType_SAT, mSvcItem.getTripleId(), ei.Start);   
        mTmbItem = getThumbnailMgr().getItem(mEvtHandler, evHandle, mIvThumbnail.getLayoutParams().width, mIvThumbnail.getLayoutParams().height);
        setThumbnailState();
    }
    
    /**
     * Fills the header from the pool event and asks the portal for its detail. The title starts
     * centred and the episode line hidden; both change when a detail reply with a series number
     * arrives. The episode list gets its adapter only in that reply.
     */
    private void initUiData() {
        requestRpProgramDetail(mMainEvtItem.getStartTime());
        
        mTvTitle = (TextView)findViewById(R.id.tvguide_programmedetail_tv_title);
        mTvTitle.setText(mMainEvtItem.getEventName());
        
        // Centred while there is no episode line under the title.
        setTitleLayout(true);       // true=중앙정렬, false=윗정렬
        
        mTvEpisodeInfo.setVisibility(View.GONE);
        
        mTvMainGenre = (TextView)findViewById(R.id.tvguide_programmedetail_tv_stateInfo);
        mTvMainGenre.setText(mMainEvtItem.getMainGenreType().getTypeValue());
        
        mTvDescription.setText(mMainEvtItem.getEventText());
        
        mTvTimeInfo = (TextView)findViewById(R.id.tvguide_programmedetail_tv_progressTime);
        String sEvtTime = HuDateTimeUtil.getEventTimeString(
                            mDecimalFormat, mMainEvtItem);
        
        mTvTimeInfo.setText(sEvtTime);
        
        mTvChannelNumber = (TextView)findViewById(R.id.tvguide_programmedetail_iv_currentChannelNumber);
        mTvChannelName = (TextView)findViewById(R.id.tvguide_programmedetail_iv_currentChannelName);
        mIvChannelLogo = (ImageView)findViewById(R.id.tvguide_programmedetail_iv_currentChannelLogo);
        
        // Both logo bitmaps are needed for the state drawable; if either is missing, the channel
        // name text is shown instead of the logo.
        Bitmap normal = getLogoData().getNormalLogo(mSvcItem.getTripleId());
        Bitmap select = getLogoData().getSelectedLogo(mSvcItem.getTripleId());
        
        mTvChannelNumber.setText(mSvcItem.getLcn_String());
        
        if( normal != null && select != null ) {
            BitmapDrawable btnDrawable = new BitmapDrawable(normal);
            BitmapDrawable btnDrawable_s = new BitmapDrawable(select);
            
            StateListDrawable listDrawable = new StateListDrawable();
            // StateListDrawable uses the first state set that matches, so the empty set, which
            // matches every state, must be added last or it would hide the pressed and focused
            // images.
            listDrawable.addState(new int[] { android.R.attr.state_pressed }, btnDrawable_s);
            listDrawable.addState(new int[] { android.R.attr.state_focused }, btnDrawable_s);
            listDrawable.addState(new int[] {}, btnDrawable);
            
            mIvChannelLogo.setImageDrawable(listDrawable);
            
        } else { // no channel logo
            mTvChannelName.setVisibility(View.VISIBLE);
            mIvChannelLogo.setVisibility(View.GONE);
            mTvChannelName.setText(mSvcItem.getChannelName());
        }
        
        mIvThumbnail = (ImageView)findViewById(R.id.mobileapp_tvguide_detail_iv_video);
        mPbThumbNailLoading = (ProgressBar)findViewById(R.id.mobileapp_tvguide_detail_pb_loading);
        mIvOnAir = (ImageView)findViewById(R.id.mobileapp_tvguide_detail_iv_onair);
        mBtnWatchLiveTv = (Button)findViewById(R.id.mobileapp_tvguide_detail_watch_livetv);
        mBtnWatchLiveTv.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
            	// Starts live TV for this service. checkPlayable is called even when the saved
            	// handle gives no service item, and a non-zero result shows its error message as a
            	// toast and stops there.
            	String hmsLiveSrvHandle = HuLiveTvSettings.getInstance().getValue( 
            			"HMS_LIVE_SERVICE_HANDLE");
            	
            	HuServiceItemData hmsLiveSvcItem = null; 
            	if(hmsLiveSrvHandle != null) {
            		hmsLiveSvcItem = getChlistMgr().getServiceItemByHandle(hmsLiveSrvHandle);
            	}
            	
            	if(hmsLiveSvcItem == null)
            	{
            	    Log.e(null, "hmsLiveSvcItem == null");
            	}
            	int ret = mSvcItem.checkPlayable(hmsLiveSvcItem);
                if(ret != 0) {
                    showToast(null, HuPelvezoSpec.getErrorMessage(
                        getCurrentHuActivity(), ret, mSvcItem));
                    return;
                }
                
                Log.d(TAG, "item:" + mSvcItem.getChannelName() 
                            + " " + mSvcItem.getLcn() + " getSvcHandle():" 
                            + mSvcItem.getSvcHandle() + " group:" + mGroupType.getTypeValue() );
                
                // request a channel change to this service
                HuMessage.sendMessage(mHuActivityHandler, 285212704, 
                        0,
                        0, 
                        mSvcItem.getSvcHandle());
                
                // Saved after the channel change message is sent, so the live TV side can restore
                // the TV group.
                HuLiveTvSettings.getInstance().setValue(
                        "LIVETV_LAST_CHANNEL_GROUP", 
                        mGroupType.getTypeValue());
            }
        });
        
        // Sets a placeholder background for TV or radio services; other service types keep the
        // layout's background.
        switch (mSvcItem.getSvcType())
        {
            case eSvcType_Tv:
                mIvThumbnail.setBackgroundResource(R.drawable.ltapp_tv_video_default_tv);
                break;
            case eSvcType_Radio :
                mIvThumbnail.setBackgroundResource(R.drawable.ltapp_tv_video_default_radio);
                break;
            default:
                Log.d(null, "getSvcType() default");
                break;
        }

        HuEventHandle evHandle = new HuEventHandle(HuDeliveryType.eChDeliveryType_SAT, mSvcItem.getTripleId(), mMainEvtItem.getStartTime());

        // getItem may return null, in which case setThumbnailState does nothing; otherwise the
        // thumbnail manager later posts a message to mEvtHandler, which calls setThumbnailState
        // again.
        mTmbItem = getThumbnailMgr().getItem(mEvtHandler, evHandle, mIvThumbnail.getLayoutParams().width, mIvThumbnail.getLayoutParams().height);
        setThumbnailState();
        
        
        mBtnDescription = (Button) findViewById(R.id.tvguide_programmedetail_btn_description);
        mBtnCast = (Button) findViewById(R.id.tvguide_programmedetail_btn_cast);
        mBtnCreators = (Button) findViewById(R.id.tvguide_programmedetail_btn_creators);

        // Only the button's selected state is set here; the three panels keep their visibility
        // from the layout until a tab is clicked.
        mBtnDescription.setSelected(true);
        
        mLlDescription = (LinearLayout) findViewById(R.id.tvguide_programmedetail_ll_description);
        mLlCast = (LinearLayout) findViewById(R.id.tvguide_programmedetail_ll_cast);
        mLlCreators = (LinearLayout) findViewById(R.id.tvguide_programmedetail_ll_creators);
        
        mBtnDescription.setOnClickListener(mBtnOnClickListener);
        mBtnCast.setOnClickListener(mBtnOnClickListener);
        mBtnCreators.setOnClickListener(mBtnOnClickListener);
        
        
        mLvEpisode = (ListView)findViewById(R.id.tvguide_programmedetail_lv_episodeList);
    }
    
    /**
     * Reflects the thumbnail item's status. Status 1 shows the spinner and hides the image, on-air
     * mark and watch button. Status 3 sets the bitmap and falls through into default, which hides
     * the spinner and updates the on-air mark and watch button. Other statuses do the default only
     * and keep the current image.
     */
    private void setThumbnailState() {
        if(mTmbItem == null)
            return;

        switch (mTmbItem.getStatus()) {
            case 1: // waiting for thumbnail
                mPbThumbNailLoading.setVisibility(View.VISIBLE);
                mIvThumbnail.setImageBitmap(null);
                mIvOnAir.setVisibility(View.GONE);
                mBtnWatchLiveTv.setVisibility(View.GONE);
                break;
            case 3: // thumbnail loaded
                Bitmap bmp_thumbnail = mTmbItem.getBitmap();
                mIvThumbnail.setImageBitmap(bmp_thumbnail);
            default:
                mPbThumbNailLoading.setVisibility(View.GONE);
                if(isOnAirEvent()) {
                    mIvOnAir.setVisibility(View.VISIBLE);
                    // The watch button is VISIBLE only with external playback enabled. Otherwise
                    // INVISIBLE keeps its space next to the on-air mark.
                    if(HuLiveTvSettings.getInstance().getExternalPlayBack()) {
                        mBtnWatchLiveTv.setVisibility(View.VISIBLE);
                    } else {
                        mBtnWatchLiveTv.setVisibility(View.INVISIBLE);
                    }
                } else {
                    mIvOnAir.setVisibility(View.GONE);
                    mBtnWatchLiveTv.setVisibility(View.GONE);
                }
                break;
        }
    }
    
    /**
     * The handler runs on the thread that creates the activity. ret starts as ERR_OK, so a message
     * outside both masks is dropped without reaching super. Only a masked code that processMsg
     * does not know, and so returns ERR_FAIL for, is passed on to super.handleMessage.
     */
    private final Handler mEvtHandler = new Handler() {
        
        @Override
        public void handleMessage(Message msg) {
            
            HuError ret = HuError.ERR_OK;
            Log.i("HuTvGuideProgrammeDetailActivity", "ProgrammeDetail Handler Message : " + msg.toString());
            
            // only RP and thumbnail messages are handled here
            if( (msg.what & 0x33000000) == 0x33000000
                || (msg.what & 0x31000000) == 0x31000000 ) {
                ret = processMsg(msg);
            }
            if(ret != HuError.ERR_OK) {
                super.handleMessage(msg);
            } else {
                return;
            }
        }

        // Returns ERR_OK for every known code, even when the reply is rejected, so handled
        // messages never reach super.
        private HuError processMsg(Message msg) {
            
            switch(msg.what) {
                case 822083592:
                    setThumbnailState();    // thumbnail loading
                    return HuError.ERR_OK;
                case 855638032: // programme detail received
                    // The dialog is dismissed before the reply is checked, so a null,
                    // missing-status or non-"true" reply still closes it.
                    hideWaitingMsg();
                    
                    ProgramdetailVO programDetail = (ProgramdetailVO)msg.obj;
                    if(programDetail == null)
                        return HuError.ERR_OK;
                    
                    if(programDetail.Status == null)
                        return HuError.ERR_OK;
                    
                    if(!programDetail.Status.equals("true"))
                        return HuError.ERR_OK;
                    
                    // Sorts the reply's own list in place. For the first reply, that list becomes
                    // the adapter's backing list.
                    Collections.sort(programDetail.Program.SeriesList, new TimeComparisonAsc()); 
                    
                    // The episode line is empty when SeriesNumber is empty; the title then returns
                    // to centred layout.
                    String title = makeEpisodeFullText(programDetail.Program.SeriesNumber,
                            programDetail.Program.Relay);
                    
                    if (title != null && title.length() > 0)
                    {
                        mTvEpisodeInfo.setText(title);
                        mTvEpisodeInfo.setVisibility(View.VISIBLE);
                        
                        setTitleLayout(false);       // true=중앙정렬, false=윗정렬
                    } else {
                        mTvEpisodeInfo.setVisibility(View.GONE);
                        
                        setTitleLayout(true);       // true=중앙정렬, false=윗정렬
                    }
                    
                    // The description, cast and creators panels and the time line always show the
                    // latest reply, i.e. the episode last selected.
                    mTvDescription.setText(programDetail.Program.LongText);
                    mTvCast.setText(programDetail.Program.Actor);
                    mTvCreators.setText(programDetail.Program.Director);
                    
                    String sEvtTime = HuDateTimeUtil.getEventTimeString(mDecimalFormat, programDetail.Program.Start, programDetail.Program.End);
                    mTvTimeInfo.setText(sEvtTime);
                    
                    // Only the first successful reply builds the adapter. Later replies, from
                    // tapping episodes, replace mRpSeriesDetail only, so the list keeps the first
                    // series list and the buttons follow the chosen episode.
                    if(mRpMainDetail == null)
                    {
                        mRpMainDetail = programDetail;
                        mRpSeriesDetail = programDetail;
                        
                        CustomAdapter mAdapter = new CustomAdapter(mContext, R.layout.mobileapp_tvguide_programmedetail_episodelist, mRpMainDetail.Program.SeriesList);
                        mLvEpisode.setAdapter(mAdapter);
                        mLvEpisode.setOnItemClickListener(mEpisodeListOnItemClickListener);
                    }
                    else
                    {
                        mRpSeriesDetail = programDetail;
                    }
                    
                    redrawEpisodeListAndButtons();
                    
                    return HuError.ERR_OK;
                case 855638080:
                    Log.d(null, "EVT_SET_RESERVATION, arg1:" + msg.arg1 + ", arg2:" + msg.arg2);
                    hideWaitingMsg();
                    // An arg1 of 0 is treated as success. Any other value closes the dialog and
                    // gives the events marked before the reply the portal's state again.
                    if (msg.arg1 == 0)
                    {
                        redrawEpisodeListAndButtons();
                    }
                    else
                    {
                        restoreRsvInfo();
                    }
                    return HuError.ERR_OK;
                // The reservation list reply is only logged; the dialog is not touched.
                case 855638048:
                    Log.d(null, "EVT_GET_RESERVATION, arg1:" + msg.arg1 + ", arg2:" + msg.arg2);
                    return HuError.ERR_OK;
                // Handled like the set reply: on arg1 0 it redraws from the pool fields changed
                // before sending; otherwise restoreRsvInfo reloads them from the portal's list.
                case 855638144:
                    Log.d(null, "EVT_DEL_RESERVATION, arg1:" + msg.arg1 + ", arg2:" + msg.arg2);
                    hideWaitingMsg();
                    if (msg.arg1 == 0)
                    {
                        redrawEpisodeListAndButtons();
                    }
                    else
                    {
                        restoreRsvInfo();
                    }
                    return HuError.ERR_OK;
        
                default:
                    break;
            }
            // Unknown masked codes return ERR_FAIL, which sends them on to super.handleMessage.
            return HuError.ERR_FAIL;
        }
    };

    /**
     * Works from the row's holder rather than the position, and ignores rows without a holder or
     * series entry. The episode line pairs the tapped episode's SeriesNumber with the first
     * reply's season (Relay). It redraws right away, so the highlight moves before the new detail
     * arrives.
     */
    private final AdapterView.OnItemClickListener mEpisodeListOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override public void onItemClick(AdapterView<?> parent, View listItem, int position, long id) {
            if(listItem == null)
                return;
            
            ViewHolder holder = (ViewHolder)listItem.getTag();
            if(holder == null)
                return;
            
            ProgramdetailVO._SeriesList ei = holder.episodeInfo;

            if(ei == null)
                return;
            
            String text = makeEpisodeFullText(ei.SeriesNumber, mRpMainDetail.Program.Relay);
            if (text != null && text.length() > 0)
            {
                mTvEpisodeInfo.setText(text);
                mTvEpisodeInfo.setVisibility(View.VISIBLE);
                
                setTitleLayout(false);       // true=중앙정렬, false=윗정렬
            }
            else
            {
                mTvEpisodeInfo.setVisibility(View.GONE);
                
                setTitleLayout(true);       // true=중앙정렬, false=윗정렬
            }
            
            mFocusUniqueId = ei.UniqueID;
            
            Log.d(null, "requestFocus - " + text +
                        ", mFocusUniqueId=" + mFocusUniqueId +
                        ", arg2=" + position + ", arg3=" + id);

            selectAnotherEpisode(ei);
            redrawEpisodeListAndButtons();
        }
    };
    
    
    /**
     * Each branch clears the opposite rule with addRule(verb, 0) first, because otherwise both
     * rules would stay on the params. Re-setting the same params makes the view lay out again. It
     * returns early if the title view or its params are not set yet.
     */
    private void setTitleLayout(boolean isCenterAlign) {
        if (mTvTitle == null || mTvTitle.getLayoutParams() == null) 
            return;
        
        // true=중앙정렬, false=윗정렬
        if (isCenterAlign)
        {
            ((RelativeLayout.LayoutParams)mTvTitle.getLayoutParams()).addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
            ((RelativeLayout.LayoutParams)mTvTitle.getLayoutParams()).addRule(RelativeLayout.CENTER_VERTICAL);
        } else {
            ((RelativeLayout.LayoutParams)mTvTitle.getLayoutParams()).addRule(RelativeLayout.CENTER_VERTICAL, 0);
            ((RelativeLayout.LayoutParams)mTvTitle.getLayoutParams()).addRule(RelativeLayout.ALIGN_PARENT_TOP);
        }
        
        mTvTitle.setLayoutParams(mTvTitle.getLayoutParams());
    }
    
    /**
     * True only for a successful detail reply whose programme UniqueID has a portal reservation
     * with RPIndex above 0. A reservation with RPIndex of 0 or less counts as not cancelable.
     */
    private boolean isCancelableReservation(ProgramdetailVO programData) {
        if(programData == null)
            return false;
        
        if(programData.Status == null)
            return false;
        
        if(!programData.Status.equals("true"))
            return false;
        
        ReservationlistVO._Reservation rsv = HuRp.getInstance().getRpReservationItem(
                Integer.valueOf(mMainEvtItem.getSvcHandle()), programData.Program.UniqueID);
        
        if(rsv == null)
            return false;
        else if(rsv.RPIndex > 0)
            return true;
        else
            return false;
    }
    
    /**
     * Rebuilds the three reservation buttons in a fixed order. Texts are reset to the "add" forms.
     * Visibility is set by on-air state and recordability, and the whole-series button also needs
     * a series ID and count above 0. Then the main event's whole-series reservation, if
     * cancelable, takes over and returns. Otherwise the selected episode's reservation decides.
     */
    private void setRsvButtons() {
        short rsvType;
        short rpRepeat;

        if (mMainEvtItem == null) return;

        mBtnRecordThis.setText(R.string.str_record_this_programme_id);
        mBtnRecordWhole.setText(R.string.str_record_whole_series_id);
        mBtnSetReminder.setText(R.string.str_set_reminder_01_id);
        
        if(isOnAirEvent()) {
            mIvOnAir.setVisibility(View.VISIBLE);
            if(HuLiveTvSettings.getInstance().getExternalPlayBack()) {
                mBtnWatchLiveTv.setVisibility(View.VISIBLE);
            } else {
                mBtnWatchLiveTv.setVisibility(View.INVISIBLE);
            }
            mBtnSetReminder.setVisibility(View.GONE);
            mBtnRecordThis.setVisibility(View.GONE);
        } else {
            mIvOnAir.setVisibility(View.GONE);
            mBtnWatchLiveTv.setVisibility(View.GONE);
            mBtnSetReminder.setVisibility(View.VISIBLE);
            mBtnRecordThis.setVisibility(isRecordable() ? View.VISIBLE : View.GONE);
        }

        // Checked against the first reply, so the whole-series button depends on the series the
        // screen opened with, not on the tapped episode.
        if (mRpMainDetail != null && mRpMainDetail.Program != null && mRpMainDetail.Program.SeriesID > 0 && mRpMainDetail.Program.SeriesCount > 0)
            mBtnRecordWhole.setVisibility(isRecordable() ? View.VISIBLE : View.GONE);
        else
            mBtnRecordWhole.setVisibility(View.GONE);

        rsvType = mMainEvtItem.getRsvType();
        rpRepeat = mMainEvtItem.getRpRepeat();

        // whole series recording already reserved
        if (isCancelableReservation(mRpMainDetail) && rsvType == 2 && rpRepeat == 4)
        {
            mBtnRecordWhole.setText(R.string.str_cancel_whole_series_id);
            mBtnSetReminder.setVisibility(View.GONE);
            mBtnRecordThis.setVisibility(View.GONE);
            mBtnRecordWhole.setVisibility(isRecordable() ? View.VISIBLE : View.GONE);

            return;
        }

        // Without a successful reply for the selected episode, the visibility chosen above stays.
        if (mRpSeriesDetail == null) return;
        if (mRpSeriesDetail.Status == null) return;
        if (!mRpSeriesDetail.Status.equals("true")) return;

        ReservationlistVO._Reservation rsv = HuRp.getInstance().getRpReservationItem(
                Integer.valueOf(mMainEvtItem.getSvcHandle()),
                mRpSeriesDetail.Program.UniqueID);

        // No reservation for the selected episode leaves the "add" buttons as set above.
        if (rsv == null)
        {
            return;
        }
        else if (rsv.RPIndex <= 0)
        {
            mBtnSetReminder.setVisibility(View.GONE);
            mBtnRecordThis.setVisibility(View.GONE);
            mBtnRecordWhole.setVisibility(View.GONE);

            return;
        }

        rsvType = rsv.RsvType;
        rpRepeat = rsv.RPRepeat;

        // Example: a type 2, repeat 1 reservation turns record-this into its cancel form and hides
        // the other two buttons. Other types, or a recording with another repeat, leave the
        // buttons as the earlier steps set them.
        switch (rsvType)
        {
            case 2: // recording

                if (rpRepeat == 4)
                {
                    mBtnRecordWhole.setText(R.string.str_cancel_whole_series_id);
                    mBtnSetReminder.setVisibility(View.GONE);
                    mBtnRecordThis.setVisibility(View.GONE);
                    mBtnRecordWhole.setVisibility(isRecordable() ? View.VISIBLE : View.GONE);
                }
                else if (rpRepeat == 1)
                {
                    mBtnRecordThis.setText(R.string.str_cancel_this_programme_id);
                    mBtnSetReminder.setVisibility(View.GONE);
                    mBtnRecordThis.setVisibility(isRecordable() ? View.VISIBLE : View.GONE);
                    mBtnRecordWhole.setVisibility(View.GONE);
                }

                break;
            case 1: // reminder
                mBtnSetReminder.setText(R.string.str_cancel_reminder_id);
                mBtnSetReminder.setVisibility(View.VISIBLE);
                mBtnRecordThis.setVisibility(View.GONE);
                mBtnRecordWhole.setVisibility(View.GONE);
                break;
        }
    }
    
    /**
     * Builds the episode line, e.g. text "5" and relay 3 give the episode label, " 5, ", the
     * season label and " 03". An empty text returns "" with no labels at all, and every caller
     * then hides the episode line.
     */
    private String makeEpisodeFullText(String text, int relay) {
        String place = "";
        
        place += mEpisodeStr;
        place += " ";
        
        if (text.equals(""))
            return "";
        
        place += text;
        place += ", ";
        
        place += mSeasonStr;
        place += " ";
        place += mDecimalFormat.format(relay);
        
        return place;
    }
    
    private String makeEpisodeShortText(String text) {
        String place = "";
        
        place += mEpisodeStr;
        place += " ";
        
        if (text.equals(""))
        {
            place += "--";
            
            return place;
        }
        
        place += text;
        
        return place;
    }
    
    /**
     * Start times are in seconds and are multiplied by 1000 for HuDateTime. The result is day then
     * month, each padded to two digits and joined by a dot; a day of 5 and month of 3 give
     * "05.03".
     */
    private String makeDayMonthString(long startTime) {
        HuDateTime sTime = new HuDateTime(startTime * 1000L);   // change to millisecond
        
        String dayMonthStr = (mDecimalFormat.format(sTime.getDate()) + "." + mDecimalFormat.format(sTime.getMonth()));
        
        return dayMonthStr;
    }
    
    /**
     * Shows exactly one of the three panels for a tab button ID; any other ID changes nothing.
     */
    private void setTabButtons(int buttonId) {
        
        switch (buttonId)
        {
            case R.id.tvguide_programmedetail_btn_description:
                mLlDescription.setVisibility(View.VISIBLE);
                mLlCast.setVisibility(View.GONE);
                mLlCreators.setVisibility(View.GONE);
                break;

            case R.id.tvguide_programmedetail_btn_cast:
                mLlDescription.setVisibility(View.GONE);
                mLlCast.setVisibility(View.VISIBLE);
                mLlCreators.setVisibility(View.GONE);
                break;

            case R.id.tvguide_programmedetail_btn_creators:
                mLlDescription.setVisibility(View.GONE);
                mLlCast.setVisibility(View.GONE);
                mLlCreators.setVisibility(View.VISIBLE);
                break;

        }
    }
    
    private void showRecordingResponsePopup() {
        HuOkConfirmMessage.show(getCurrentHuActivity(), R.string.str_mesg_3631_id, R.string.str_mesg_3632_id, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
    }
    
    private void showReminderResponsePopup() {
        HuOkConfirmMessage.show(getCurrentHuActivity(), R.string.str_add_event_id, R.string.str_mesg_3637_id, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
    }
    
    /**
     * Shows an indeterminate dialog with an empty title; the field holds it until hideWaitingMsg
     * dismisses it.
     */
    private void showWaitingMsg() {
        mCircleTypeProgress = ProgressDialog.show(getCurrentHuActivity(), "",
                getResources().getString(R.string.str_waiting_id), true);
    }
    
    private void hideWaitingMsg() {
        // Clearing the field after dismissing makes a second call, e.g. a late reply after a
        // failure, do nothing.
        if (mCircleTypeProgress != null) {
            mCircleTypeProgress.dismiss();
            mCircleTypeProgress = null;
        }
    }

    /**
     * Before any detail reply, only a "STATE" extra of 0 counts as on air. After one, the selected
     * episode's start and end times decide.
     */
    private boolean isOnAirEvent() {
        if(mRpSeriesDetail == null)
            return (mBeforeState == 0) ? true : false;
        
        return HuEventPoolData.isOnAirItem(mRpSeriesDetail.Program.Start, mRpSeriesDetail.Program.End);
    }

    /**
     * Recordability always comes from the main event, even when another episode is selected.
     */
    private boolean isRecordable() {
        return mMainEvtItem.isRec();
    }

    /**
     * Zeroes the main event's reservation fields. The adapter's series-icon branch and
     * doRecordWholeAction read these fields, so the series state disappears from the screen on the
     * next redraw.
     */
    private void resetMainRsvInfo() {
        
        mMainEvtItem.setRsvType((short)0);
        mMainEvtItem.setRpRepeat((short)0);
        mMainEvtItem.setRpResult((short)0);
    }

    /**
     * Zeroes the reservation fields of every pool event whose original ID equals the selected
     * episode's UniqueID; other pool events keep their state.
     */
    private void resetSelectedRsvInfo() {
        
        for (int _num=0; _num<mEvtItemList.size(); _num++)
        {
            HuEventItemData evtItem = mEvtItemList.get(_num);
            if(evtItem == null)
                continue;
            
            if(mRpSeriesDetail.Program.UniqueID != evtItem.getOrgEvtId())
                continue;
            
            evtItem.setRsvType((short)0);
            evtItem.setRpRepeat((short)0);
            evtItem.setRpResult((short)0);
        }
    }

    /**
     * Gives every pool event the reservation state of the portal's list, as the guide's grid
     * does when it draws an event.
     */
    private void restoreRsvInfo() {
        for (HuEventItemData evtItem : mEvtItemList) {
            if (evtItem == null)
                continue;

            // A negative index means the portal has no reservation for the event, and all three
            // fields are set to 0.
            int rsvIndex = HuRp.getInstance().getRpReservationIndex(evtItem.getOrgEvtId());
            ReservationlistVO._Reservation rsv = rsvIndex < 0 ? null : HuRp.getInstance().getRpReservationItem(rsvIndex);
            evtItem.setRsvType(rsv == null ? (short)0 : rsv.RsvType);
            evtItem.setRpRepeat(rsv == null ? (short)0 : rsv.RPRepeat);
            evtItem.setRpResult(rsv == null ? (short)0 : rsv.RPResult);
        }
    }

    /**
     * Toggles a single recording of the selected episode. An existing type 2, repeat 1 reservation
     * is deleted only if its index is found. A reservation of any other kind leaves everything
     * unchanged. With none, a type 2, repeat 1 reservation is requested, and matching pool events
     * are marked before the reply arrives.
     */
    private void doRecordThisAction() {
        
        int rsvIndex;
        ReservationlistVO._Reservation rsv;
        
        if (mRpSeriesDetail == null)
            return;

        rsv = HuRp.getInstance().getRpReservationItem
                (Integer.valueOf(mMainEvtItem.getSvcHandle()), mRpSeriesDetail.Program.UniqueID);
        
        if (rsv != null)
        {
            if ((rsv.RsvType == 2) &&
                (rsv.RPRepeat == 1))
            {
                rsvIndex = HuRp.getInstance().getRpReservationIndex(mRpSeriesDetail.Program.UniqueID);
                if (rsvIndex != -1)
                {
                    showWaitingMsg();
                    HuRp.getInstance().deleteReservation(rsvIndex, mEvtHandler);
                    resetSelectedRsvInfo();
                }
            }
        }
        else
        {
            showWaitingMsg();
            HuRp.getInstance().setReservation(mSvcItem.getTripleId().getSvcId(), mRpSeriesDetail.Program.UniqueID,
                Integer.valueOf(mMainEvtItem.getSvcHandle()), (short)2, 
                (short)1, mEvtHandler);
            
            for (int _num=0; _num<mEvtItemList.size(); _num++)
            {
                HuEventItemData evtItem = mEvtItemList.get(_num);
                if(evtItem == null)
                    continue;
                
                if(mRpSeriesDetail.Program.UniqueID != evtItem.getOrgEvtId())
                    continue;
                
                evtItem.setRsvType((short)2);
                evtItem.setRpRepeat((short)1);
                evtItem.setRpResult((short)0);
            }
        }
    }
    
   /**
    * Toggles the whole-series recording from the main event's own fields rather than a portal
    * lookup. Cancel deletes by the main event's original ID, resets the main event and clears
    * every pool event that appears in the first reply's series list. Add requests type 2, repeat 4
    * and marks those same events and the main event.
    */
   private void doRecordWholeAction() {
        
        int rsvIndex;
        
        if ((mMainEvtItem.getRsvType() == 2) &&
                (mMainEvtItem.getRpRepeat() == 4))
        {
            rsvIndex = HuRp.getInstance().getRpReservationIndex(mMainEvtItem.getOrgEvtId());
            if (rsvIndex != -1)
            {
                showWaitingMsg();
                HuRp.getInstance().deleteReservation(rsvIndex, mEvtHandler);
                resetMainRsvInfo();
            }
            
            // The nested loop compares each pool event with every series entry, so its cost is the
            // pool size times the series size; the break stops at the first match.
            for (int _num=0; _num<mEvtItemList.size(); _num++)
            {
                HuEventItemData evtItem = mEvtItemList.get(_num);
                if(evtItem == null)
                    continue;
                
                // The first reply's series list must exist here; it is set only once a successful
                // detail reply has arrived.
                for (int _rnum=0; _rnum<mRpMainDetail.Program.SeriesList.size(); ++_rnum)
                {
                    if (mRpMainDetail.Program.SeriesList.get(_rnum).UniqueID ==
                            evtItem.getOrgEvtId())
                    {
                        evtItem.setRpRepeat((short)0);
                        evtItem.setRsvType((short)0);
                        evtItem.setRpResult((short)0);
                        
                        break;
                    }
                }
            }
        }
        else
        {
            showWaitingMsg();
            HuRp.getInstance().setReservation(mSvcItem.getTripleId().getSvcId(), mMainEvtItem.getOrgEvtId(),
                Integer.valueOf(mMainEvtItem.getSvcHandle()), (short)2, 
                (short)4, mEvtHandler);
            
            for (int _num=0; _num<mEvtItemList.size(); _num++)
            {
                HuEventItemData evtItem = mEvtItemList.get(_num);
                if(evtItem == null)
                    continue;
                
                for (int _rnum=0; _rnum<mRpMainDetail.Program.SeriesList.size(); ++_rnum)
                {
                    if (mRpMainDetail.Program.SeriesList.get(_rnum).UniqueID ==
                        evtItem.getOrgEvtId())
                    {

                        evtItem.setRpRepeat((short)4);
                        evtItem.setRsvType((short)2);
                        evtItem.setRpResult((short)0);
                        
                        break;
                    }
                }
            }
            
            // The main event is marked last, so the adapter's whole-series branch and
            // setRsvButtons treat the series as reserved on the next redraw.
            mMainEvtItem.setRsvType((short)2);
            mMainEvtItem.setRpRepeat((short)4);
        }
    }
    
   /**
    * Toggles a reminder for the selected episode. Any type 1 reservation is deleted, whatever its
    * repeat, if its index is found. A reservation of another type changes nothing. With none, a
    * type 1, repeat 1 reservation is requested and matching pool events are marked before the
    * reply.
    */
   private void doReminderAction() {
       int rsvIndex;
       ReservationlistVO._Reservation rsv;

       if (mRpSeriesDetail == null)
           return;

       rsv = HuRp.getInstance().getRpReservationItem
               (Integer.valueOf(mMainEvtItem.getSvcHandle()), mRpSeriesDetail.Program.UniqueID);

       if (rsv != null)
       {
           if (rsv.RsvType == 1)
           {
               rsvIndex = HuRp.getInstance().getRpReservationIndex(mRpSeriesDetail.Program.UniqueID);
               if (rsvIndex != -1)
               {
                   showWaitingMsg();
                   HuRp.getInstance().deleteReservation(rsvIndex, mEvtHandler);
                   resetSelectedRsvInfo();
               }
           }
       }
       else
       {
           showWaitingMsg();
           HuRp.getInstance().setReservation(mSvcItem.getTripleId().getSvcId(), mRpSeriesDetail.Program.UniqueID,
                 Integer.valueOf(mMainEvtItem.getSvcHandle()), (short)1,
                 (short)1, mEvtHandler);

           for (int _num=0; _num<mEvtItemList.size(); _num++)
           {
               HuEventItemData evtItem = mEvtItemList.get(_num);
               if(evtItem == null)
                   continue;
               
               if(mRpSeriesDetail.Program.UniqueID != evtItem.getOrgEvtId())
                   continue;
               
               evtItem.setRsvType((short)1);
               evtItem.setRpRepeat((short)1);
               evtItem.setRpResult((short)0);
           }
       }
   }
   
   /**
    * Needs the adapter set by the first successful detail reply. notifyDataSetChanged makes every
    * visible row run getView again, so icons and highlight follow the changed fields; the buttons
    * are then rebuilt from the same state.
    */
   private void redrawEpisodeListAndButtons() {
       
       CustomAdapter episodeAdapter = (CustomAdapter)mLvEpisode.getAdapter();
       episodeAdapter.notifyDataSetChanged();
       
       setRsvButtons();
   }
}
