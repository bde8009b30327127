/*
 * Shows the programmes of one channel as a depth-scaled gallery and opens a programme's detail
 * screen when its item is tapped. onCreate resolves the service from the intent's handle and fills
 * the shared event list with cached events that have not yet ended. It then asks the remote EPG
 * for more data, fills the channel header and binds the adapter. mEvtHandler handles two kinds of
 * message: EPG replies, which rebuild the list and refresh the gallery, and a self-posted timeout
 * that asks the application handler to close the screen. The timeout fires 10 seconds after the
 * last touch or start. The adapter reads the shared list directly, requests a thumbnail per item
 * and draws a progress bar on the item that is on air.
 */
package com.welvavik.mobile.livetv.activities.infohub;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welvavik.app.activity.HuActivity;
import com.welvavik.hlib.datetime.HuDateTime;
import com.welvavik.hlib.dvbsi.HuSvcUniqueInfo;
import com.welvavik.hlib.dvbsi.type.HuDeliveryType;
import com.welvavik.hlib.error.HuError;
import com.welvavik.hlib.log.Log;
import com.welvavik.meta.rp.HuRp;
import com.welvavik.meta.thumbnail.HuThumbnailData;
import com.welvavik.mobile.livetv.R;
import com.welvavik.mobile.livetv.activities.tvguide.HuTvGuideProgrammeDetailActivity;
import com.welvavik.mobile.livetv.data.channellist.HuChlistMgr;
import com.welvavik.mobile.livetv.data.channellist.HuServiceItemData;
import com.welvavik.mobile.livetv.data.epg.HuEventHandle;
import com.welvavik.mobile.livetv.data.epg.HuEventItemData;
import com.welvavik.mobile.livetv.data.epg.HuEventPoolData;
import com.welvavik.mobile.livetv.datatype.channel.HuChannelListGroup;
import com.welvavik.mobile.livetv.datatype.message.HuMessage;
import com.welvavik.widget.HuLiveTvAppActionBar;
import com.welvavik.widget.HuTextView;

import java.util.ArrayList;

public class HuInfoHubIplate extends HuActivity {
    private static final String TAG = "HuInfoHubIplate";

    /**
     * The timeout message uses id 0. The handler's mask checks do not match 0, so it is accepted
     * by an explicit equality test.
     */
    private static final int INTERNAL_MSG_TIMEOUT_CLOSE = 0;
    private static final int DELAY_INTERNAL_MSG_TIMEOUT_CLOSE = 10 * 1000;

    private View mIplateLy;
    private View mIplateChinfoLy;
    private CustomGallery iplateGallery;
    private HuLiveTvAppActionBar mHuLiveTvAppActionBar;
    private IPlateItemAdapter iplateAdapter;
    private HuChlistMgr mChlistMgr;
    HuServiceItemData mSvcItem;
    private TextView chnum;
    private TextView chname;
    /**
     * Written by getView with the position of the last bound item found on air.
     */
    private int mOnAirEventIndex;

    private ProgressBar mProgressBar;

    private Intent subIntent;

    /**
     * Shared by the adapter, the click listener, isLiveChannel and getLiveCurrentTime. Gallery
     * positions index directly into this list, so it must only change through generateEvData,
     * followed by notifyDataSetChanged.
     */
    private final ArrayList<HuEventItemData> mIplateEventItemArray = new ArrayList<HuEventItemData>();
    /**
     * Exactly one of these two flags is true; together they track whether the blue key last moved
     * focus to the action bar or back to the gallery.
     */
    private boolean focusActionBar = false;
    private boolean focusIPlate = true;
    /**
     * Last position reported by onItemSelected; a click acts only when it matches this position.
     */
    private int mSeletedGalItemPosition;

    private HuChannelListGroup curGroupType = HuChannelListGroup.eChlistGroup_Tv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mobileapp_infohub_iplate_layout_b);
        mIplateLy = findViewById(R.id.view_iplate);
        mHuLiveTvAppActionBar = (HuLiveTvAppActionBar) findViewById(R.id.mobileapp_actionbar_basic);
        mProgressBar = (ProgressBar) findViewById(R.id.mobileapp_iplate_progressbar);

        chnum = (TextView) findViewById(R.id.view_iplate_chnum);
        HuTextView.init(null, chnum);
        chname = (TextView) findViewById(R.id.view_iplate_chname);
        HuTextView.init(null, chname);
        mIplateChinfoLy = findViewById(R.id.ll_iplate_chinfo);

        mChlistMgr = HuActivity.getChlistMgr();
        subIntent = new Intent();
        subIntent = this.getIntent();
        String mSvcHandle = subIntent.getStringExtra("SERVICE_HANDLE");
        // generateEvData, requestEpgData, generateView and the adapter all dereference mSvcItem,
        // so the SERVICE_HANDLE extra must name a service the channel-list manager knows.
        mSvcItem = mChlistMgr.getServiceItemByHandle(mSvcHandle);
        String curGrouptypeStr = subIntent.getStringExtra("curGroupType");
        curGroupType = HuChannelListGroup.getEnumType(curGrouptypeStr);

        // The list is filled from the cache before the adapter is created, so the first binding
        // already shows cached events. generateAdapter must run before any EPG reply reaches
        // processMsg, because that handler calls iplateAdapter.
        generateEvData();
        requestEpgData();
        generateView();
        generateAdapter();
    }

    public void generateView() {
        HuServiceItemData servicedata = mSvcItem;
        // Pads the channel number to four digits, for example LCN 7 becomes "0007".
        String str = String.format("%04d", servicedata.getLcn());
        chnum.setText(str);
        chname.setText(servicedata.getChannelName());
    }

    public void generateAdapter() {
        iplateAdapter = new IPlateItemAdapter(this, R.layout.mobileapp_infohub_iplate_adapter_b, curGroupType);
        iplateGallery = (CustomGallery) findViewById(R.id.gallery);
        iplateGallery.setAdapter(iplateAdapter);
        iplateGallery.requestFocus();
        iplateGallery.setOnItemClickListener(mOnItemClickListener);
        iplateGallery.setOnItemSelectedListener(mOnItemSelectedListener);
    }


    public int generateEvData() {
        // Removing the list from itself empties it, so repeated calls rebuild the list rather than
        // append to it.
        mIplateEventItemArray.removeAll(mIplateEventItemArray);
        if (mChlistMgr != null) {
            HuServiceItemData mSvcData = mSvcItem;
            // The event pool is keyed by delivery type plus triple id, not by the service handle.
            HuSvcUniqueInfo mUniqueSvcID = new HuSvcUniqueInfo(mSvcData.getDeliveryType(), mSvcData.getTripleId());
            HuEventPoolData epgListData = HuActivity.getEventPoolData();
            // A missing pool, or a missing or empty list for this service, leaves the array empty
            // and the method returns 0.
            if (epgListData != null && epgListData.getList(mUniqueSvcID) != null && epgListData.getList(mUniqueSvcID).size() > 0) {
                ArrayList<HuEventItemData> list = epgListData.getList(mUniqueSvcID);
                HuDateTime hdt = new HuDateTime();
                long now = hdt.getUnixTime();
                for (int i = 0; i < list.size(); i++) {
                    HuEventItemData mEvItem = list.get(i);
                    if (mEvItem != null) {
                        // Keeps every event whose end is strictly after now, including the one on
                        // air. An event ending exactly now is dropped.
                        if (mEvItem.getEndTime() > now)
                            mIplateEventItemArray.add(mEvItem);
                    }
                }
            }
        }
        return mIplateEventItemArray.size();
    }

    void requestEpgData() {
        ArrayList<String> svcHandles = new ArrayList<String>();
        svcHandles.add(mSvcItem.getSvcHandle());
        HuRp rp = HuRp.getInstance();
        if (rp != null && rp.isLogin()) {
            // The reply is delivered to mEvtHandler, where processMsg hides the progress bar and
            // rebuilds the list. The request is sent only while HuRp reports a login.
            rp.searchEpgOneDay(svcHandles, 0, 7, mEvtHandler);
        }
        mProgressBar.setVisibility(View.VISIBLE);
    }

    /**
     * Messages matching one of three group masks, or equal to the timeout id, go to processMsg.
     * Any message processMsg does not report as ERR_OK, including matched but unknown codes, falls
     * through to the default Handler handling.
     */
    private final Handler mEvtHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            HuError result = HuError.ERR_OK;
            // 메시지 그룹별 마스크 검사
            if ((msg.what & 0x31000000) == 0x31000000 ||
                    (msg.what & 0x36000000) == 0x36000000 ||
                    (msg.what & 0x33000000) == 0x33000000 || msg.what == INTERNAL_MSG_TIMEOUT_CLOSE) {
                result = processMsg(msg);
            }
            if (result != HuError.ERR_OK) {
                super.handleMessage(msg);
            }
        }

        private HuError processMsg(Message msg) {
            HuError result = HuError.ERR_FAIL;
            switch (msg.what) {
                case INTERNAL_MSG_TIMEOUT_CLOSE: {
                    // 타임아웃 발생 인플레이트 종료
                    HuMessage.sendMessage(HuActivity.getHandler(), 301989920, 0, 0, "InfoHub");
                    result = HuError.ERR_OK;
                }
                break;
                case 822083592:
                case 855638024:
                case 905969666: {
                    // Any of these three replies hides the spinner, rebuilds the list from the
                    // event pool and notifies the adapter, so getCount and getView see the new
                    // list.
                    mProgressBar.setVisibility(View.GONE);
                    generateEvData();
                    iplateAdapter.notifyDataSetChanged();

                    result = HuError.ERR_OK;
                }
                break;
            }
            return result;
        }
    };
    AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
            // 스크롤중일 때에는 동작을 수행하지 않음.
            int nCurrentPosition = position;
            // A tap on a position other than the currently selected one is ignored; only the
            // selected item opens the detail screen.
            if (mSeletedGalItemPosition != nCurrentPosition) {
                return;
            }

            int orgEvtId = mIplateEventItemArray.get(nCurrentPosition).getOrgEvtId();
            Intent intent = new Intent(HuInfoHubIplate.this, HuTvGuideProgrammeDetailActivity.class);
            intent.putExtra("EVENT_ID", orgEvtId);
            intent.putExtra("SERVICE_HANDLE", mSvcItem.getSvcHandle());

            // STATE is 0 when the tapped event is on air now and 1 otherwise.
            if (isLiveChannel(position)) {
                intent.putExtra("STATE", 0);
            } else {
                intent.putExtra("STATE", 1);
            }

            startActivity(intent);
            // The gallery layout stays hidden behind the detail screen; onResume shows it again if
            // the list is not empty.
            mIplateLy.setVisibility(View.INVISIBLE);
        }

    };
    AdapterView.OnItemSelectedListener mOnItemSelectedListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
            mSeletedGalItemPosition = position;
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };

    /**
     * Inner adapter whose count, items and views all come from the enclosing activity's
     * mIplateEventItemArray. Item ids are simply positions.
     */
    class IPlateItemAdapter extends BaseAdapter {
        private static final String TAG = "iPlateItemAdapter";
        Context maincon;
        LayoutInflater inflater;
        HuChlistMgr chlistMgr;
        int layout;
        HuChannelListGroup curGroupType = HuChannelListGroup.eChlistGroup_Tv;

        public IPlateItemAdapter(Context context, int alayout, HuChannelListGroup curGroupType) {
            maincon = context;
            inflater = (LayoutInflater) context.getSystemService(android.content.Context.LAYOUT_INFLATER_SERVICE);
            this.curGroupType = curGroupType;
            chlistMgr = HuActivity.getChlistMgr();
            layout = alayout;
        }

        public int getCount() {
            return mIplateEventItemArray.size();
        }

        public String getItem(int position) {
            return mIplateEventItemArray.get(position).getEventName();
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            View v = convertView;
            ViewHolder holder;

            // A new row is inflated once and its child views are cached in a tag; recycled rows
            // reuse that holder instead of looking the views up again.
            if (convertView == null) {
                holder = new ViewHolder();
                v = inflater.inflate(layout, parent, false);

                holder.txt1 = (TextView) v.findViewById(R.id.iplate_event_name);
                HuTextView.init(null, holder.txt1);
                holder.txt2 = (TextView) v.findViewById(R.id.iplate_current_time);
                HuTextView.init(null, holder.txt2);
                holder.frame = (FrameLayout) v.findViewById(R.id.iplate_frame_livetv);
                holder.img1 = (ImageView) v.findViewById(R.id.iplate_livetv);
                holder.thumbMovieIcon = (ImageView) v.findViewById(R.id.mobileapp_iplate_thumb_iv_movie);
                holder.thumbLodingIcon = (ProgressBar) v.findViewById(R.id.mobileapp_iplate_thumb_pb_loading);
                holder.liveIcon = (ImageView) v.findViewById(R.id.iplate_live_icon);
                holder.proBarLl = (LinearLayout) v.findViewById(R.id.view_adapter_progress);
                holder.proBar = (ImageView) v.findViewById(R.id.view_adapter_progress_image);

                v.setTag(holder);
            } else {
                holder = (ViewHolder) v.getTag();
            }

            //이벤트이름
            String pProgname = mIplateEventItemArray.get(position).getEventName();
            holder.txt1.setText(pProgname);

            // Event times are multiplied by 1000 before being given to HuDateTime. For example,
            // start 3600 and duration 1800 give an end of 5,400,000.
            HuDateTime startDateTime = new HuDateTime(mIplateEventItemArray.get(position).getStartTime() * (long) 1000);
            HuDateTime endDateTime = new HuDateTime((mIplateEventItemArray.get(position).getStartTime() * (long) 1000 + mIplateEventItemArray.get(position).getDuration() * (long) 1000));

            // Only minutes are zero-padded; hours are not. Minute 5 becomes "05", so the text
            // reads like "9 : 05 ~ 10 : 30 / " followed by the day of week and date.
            String startMin = startDateTime.getMinute() < 10 ? "0" + (Long.valueOf(startDateTime.getMinute()).toString()) : Long.valueOf(startDateTime.getMinute()).toString();
            String endMin = endDateTime.getMinute() < 10 ? "0" + (Long.valueOf(endDateTime.getMinute()).toString()) : Long.valueOf(endDateTime.getMinute()).toString();

            String timeStr = startDateTime.getHourOfDay() + " : " + startMin + " ~ " + endDateTime.getHourOfDay() + " : " + endMin + " / " + startDateTime.getDayOfWeek() + " " + startDateTime.getDateString2();

            holder.txt2.setText(timeStr);


            if (mIplateEventItemArray.get(position) != null) {
                // The thumbnail key is built from the satellite delivery type, the service's
                // triple id and the event start. The requested size comes from img1's layout
                // params, and mEvtHandler is passed to the thumbnail manager.
                HuEventHandle mEvtHandle = new HuEventHandle(HuDeliveryType.eChDeliveryType_SAT, mSvcItem.getTripleId(), mIplateEventItemArray.get(position).getStartTime());
                HuThumbnailData mThumnbailData = HuActivity.getThumbnailMgr().getItem(mEvtHandler, mEvtHandle, holder.img1.getLayoutParams().width, holder.img1.getLayoutParams().height);
                Bitmap bitmap = mThumnbailData.getBitmap();
                int status = mThumnbailData.getStatus();


                holder.frame.setVisibility(View.VISIBLE);
                holder.thumbLodingIcon.setVisibility(View.VISIBLE);

                // Every branch sets each of these views explicitly, because a recycled row may
                // still show the previous item's bitmap or spinner.
                switch (status) {
                    case 1:
                        // 썸네일 요청 중
                        holder.frame.setVisibility(View.VISIBLE);
                        holder.thumbMovieIcon.setVisibility(View.GONE);
                        holder.img1.setBackgroundResource(R.drawable.ltapp_tv_video_default_tv);
                        holder.thumbLodingIcon.setVisibility(View.VISIBLE);
                        break;

                    case 3:
                        // 썸네일 수신 완료
                        holder.frame.setVisibility(View.VISIBLE);
                        holder.thumbMovieIcon.setVisibility(View.GONE);
                        holder.thumbLodingIcon.setVisibility(View.GONE);
                        holder.img1.setImageBitmap(bitmap);
                        holder.img1.setBackgroundDrawable(null);
                        holder.img1.setVisibility(View.VISIBLE);
                        break;

                    default:
                        holder.frame.setVisibility(View.VISIBLE);
                        holder.thumbMovieIcon.setVisibility(View.GONE);
                        holder.img1.setImageBitmap(null);
                        holder.img1.setBackgroundResource(R.drawable.ltapp_tv_video_default_tv);
                        holder.thumbLodingIcon.setVisibility(View.GONE);
                        break;
                }
            } else {
                holder.frame.setVisibility(View.VISIBLE);
                holder.thumbMovieIcon.setVisibility(View.GONE);
                holder.img1.setImageBitmap(null);
                holder.img1.setBackgroundResource(R.drawable.ltapp_tv_video_default_tv);
                holder.thumbLodingIcon.setVisibility(View.GONE);
            }

            // For the on-air item, the progress image's width is set to the 0–440 value from
            // getLiveCurrentTime. setLayoutParams re-applies the changed params so the new width
            // takes effect.
            if (isLiveChannel(position)) {
                int tmpInt = (int) getLiveCurrentTime(position);
                holder.proBar.getLayoutParams().width = tmpInt;
                holder.proBar.setLayoutParams(holder.proBar.getLayoutParams());

                holder.proBarLl.setVisibility(View.VISIBLE);
                holder.liveIcon.setVisibility(View.VISIBLE);
                // The last position found on air is stored here.
                mOnAirEventIndex = position;
            } else {
                holder.liveIcon.setVisibility(View.INVISIBLE);
                holder.proBarLl.setVisibility(View.GONE);
            }


            return v;
        }


        class ViewHolder {
            ImageView liveIcon;
            FrameLayout frame;
            ImageView img1;
            TextView txt1;
            TextView txt2;
            ImageView thumbMovieIcon;
            ProgressBar thumbLodingIcon;
            LinearLayout proBarLl;
            ImageView proBar;

        }
    }

    /**
     * Converts the elapsed part of event idx into pixels out of 440. For example, a 3600-second
     * event gives a duration of 3,600,000; 900,000 after its start the result is 900,000 × 440 /
     * 3,600,000 = 110. It returns 0 for an empty list; idx must be a valid position.
     */
    public long getLiveCurrentTime(int idx) {

        if (mIplateEventItemArray.size() <= 0)
            return 0;

        HuDateTime endDateTime = new HuDateTime((mIplateEventItemArray.get(idx).getStartTime() * (long) 1000 + mIplateEventItemArray.get(idx).getDuration() * (long) 1000));
        HuDateTime startDateTime = new HuDateTime(mIplateEventItemArray.get(idx).getStartTime() * (long) 1000);
        HuDateTime lastDateTime = new HuDateTime();
        long durationTime = mIplateEventItemArray.get(idx).getDuration() * (long) 1000;
        long nCurrentTime = lastDateTime.getTime();
        long nStartTime = startDateTime.getTime();
        // 경과 비율을 진행바 최대 길이(440)로 환산
        long result = ((nCurrentTime - nStartTime) * (long) 440) / durationTime;
        System.out.println("per  " + result);
        return result;
    }

    /**
     * True when now lies within the event's start and end, both bounds inclusive; false for an
     * empty list.
     */
    public boolean isLiveChannel(int idx) {
        if (mIplateEventItemArray.size() <= 0)
            return false;

        HuDateTime startDateTime = new HuDateTime(mIplateEventItemArray.get(idx).getStartTime() * (long) 1000);
        HuDateTime endDateTime = new HuDateTime((mIplateEventItemArray.get(idx).getStartTime() * (long) 1000 + mIplateEventItemArray.get(idx).getDuration() * (long) 1000));

        HuDateTime curDateTime = new HuDateTime();

        Log.i(TAG, "startTime =   " + startDateTime.getTime() + "  endTime =   " + endDateTime.getTime() + " curTime =  " + curDateTime.getTime());
        if (startDateTime.getTime() <= curDateTime.getTime() && endDateTime.getTime() >= curDateTime.getTime())
            return true;
        else
            return false;
    }


    @Override
    protected void onStart() {
        // Posts the close timeout each time the activity starts.
        setTimeoutClose();
        super.onStart();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Every touch anywhere on the screen restarts the timer, so the close fires only after 10
        // seconds with no touch.
        setTimeoutClose();
        return super.dispatchTouchEvent(event);
    }

    void setTimeoutClose() {
        // Removes every pending timeout before posting a new one, so at most one is queued.
        while (mEvtHandler.hasMessages(INTERNAL_MSG_TIMEOUT_CLOSE)) {
            mEvtHandler.removeMessages(INTERNAL_MSG_TIMEOUT_CLOSE);
        }
        mEvtHandler.sendEmptyMessageDelayed(INTERNAL_MSG_TIMEOUT_CLOSE, DELAY_INTERNAL_MSG_TIMEOUT_CLOSE);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Re-shows the layout hidden by a tap and returns focus to the gallery, but only when
        // there are events to show.
        if (mIplateEventItemArray.size() > 0) {
            mIplateLy.setVisibility(View.VISIBLE);
            iplateGallery.requestFocus();
        }
    }

    @Override
    protected void onPause() {
        // Drops every pending message on the handler, the timeout included, so nothing closes the
        // screen while it is paused.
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
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // The blue key moves focus between the gallery and the action bar, switching the two
        // flags. The key event is then still passed to the superclass.
        switch (keyCode) {
            case KeyEvent.KEYCODE_PROG_BLUE:
                if (focusIPlate) {
                    mHuLiveTvAppActionBar.requestFocus();
                    focusIPlate = false;
                    focusActionBar = true;
                } else if (focusActionBar) {
                    iplateGallery.requestFocus();
                    focusIPlate = true;
                    focusActionBar = false;
                }

                break;

            default:
                break;
        }
        return super.onKeyDown(keyCode, event);

    }

    @Override
    protected HuError wmMessageProc(Message msg) {
        return super.wmMessageProc(msg);
    }
}
