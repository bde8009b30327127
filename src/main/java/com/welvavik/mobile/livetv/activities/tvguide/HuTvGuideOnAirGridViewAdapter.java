/*
 * Builds one list row per service in the channel group held by the channel-list manager, and fills
 * each row from the on-air event pool with a programme's title, description, start and end times,
 * elapsed-time bar, thumbnail and reservation icon. getView looks up the service by position and
 * fetches its event list. It then picks one event and asks the thumbnail manager for an image,
 * passing the handler given to the constructor. The chosen event is stored as the row's plain tag,
 * and the row's position as a keyed tag on its play button. Row clicks read the event to open the
 * programme detail activity, and play clicks read the position to hand the service to
 * HuTvGuideActivity. The context must be that activity.
 */
package com.welvavik.mobile.livetv.activities.tvguide;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welvavik.app.activity.HuActivity;
import com.welvavik.hlib.datetime.HuDateTime;
import com.welvavik.hlib.dvbsi.HuSvcUniqueInfo;
import com.welvavik.hlib.dvbsi.type.HuDeliveryType;
import com.welvavik.hlib.log.Log;
import com.welvavik.meta.dlna.tuner.HuDlnaTuner;
import com.welvavik.meta.thumbnail.HuThumbnailData;
import com.welvavik.mobile.livetv.R;
import com.welvavik.mobile.livetv.data.channellist.HuChlistMgr;
import com.welvavik.mobile.livetv.data.channellist.HuServiceItemData;
import com.welvavik.mobile.livetv.data.epg.HuEventHandle;
import com.welvavik.mobile.livetv.data.epg.HuEventItemData;
import com.welvavik.mobile.livetv.data.epg.HuEventPoolData;
import com.welvavik.mobile.livetv.datatype.channel.HuChannelListGroup;
import com.welvavik.mobile.livetv.settings.HuLiveTvSettings;
import com.welvavik.widget.HuTextView;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class HuTvGuideOnAirGridViewAdapter extends BaseAdapter {

	private static final String TAG = "HuTvGuideOnAirGridViewAdapter";

	Context mContext;
	LayoutInflater mInflater;
	private int mIndexSelectedView = -1;
	HuChlistMgr mChlistMgr;
	HuChannelListGroup mGroupType;
	Handler mEvtHandler;

	DecimalFormat mDecimalFormat;

	/**
	 * Icon resources for the reservation indicator, picked near the end of getView from the
	 * event's reservation fields.
	 */
	private static int D_REC_SINGLE = R.drawable.ltapp_tv_icon_clock_r;
	private static int D_REC_SERIES = R.drawable.ltapp_tv_icon_clock_sr;
	private static int D_REMINDER = R.drawable.ltapp_tv_icon_clock_b;
	private static int D_REC_QUEUE = R.drawable.ltapp_tv_icon_queued;
	private static int D_REMINDER_QUEUE = R.drawable.ltapp_tv_icon_reminder_queued;
	private static int D_FAIL = R.drawable.ltapp_tv_icon_fail;

	/**
	 * These four fields are overwritten on every getView call, so they only hold whatever the most
	 * recently bound row used.
	 */
	HuSvcUniqueInfo mSvcUniqInfo = null;
	HuServiceItemData mSvcItem = null;

	HuEventPoolData mEventPool = null;
	ArrayList<HuEventItemData> mEvtItemList = null;

	public HuTvGuideOnAirGridViewAdapter(Context context, HuChannelListGroup cList, Handler evtHandler) {
		mGroupType = cList; // 수신된 그룹조건이 전달되어 온다.

		mChlistMgr = HuActivity.getChlistMgr();
		mContext = context;
		mEvtHandler = evtHandler;
		mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * Shows the pressed play-button background on ACTION_DOWN and restores the normal one on
	 * ACTION_UP or ACTION_CANCEL. It returns false so the click listener still fires. It is also
	 * attached to whole rows, whose id matches no case, so nothing changes there.
	 */
	private final View.OnTouchListener mOnTouchListener = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				switch (v.getId()) {
				case R.id.mobileapp_tvguide_onair_iv_play: {
					v.setBackgroundResource(R.drawable.ltapp_tv_live_btn_more_play_p);
					break;
                }
				}
				break;

			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				switch (v.getId()) {
				case R.id.mobileapp_tvguide_onair_iv_play: {
					v.setBackgroundResource(R.drawable.ltapp_tv_live_btn_more_play_n);
					break;
                }
				}

				break;
			}

			return false;
		}
	};

	private final View.OnFocusChangeListener mOnFocusChangeListener = new View.OnFocusChangeListener() {

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
		}
	};

	private final View.OnClickListener mImgOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
            int nCurPlayIndex = -1;
			ListView lv = (ListView) ((Activity)mContext).findViewById(R.id.mobileapp_tvguide_onairgridview_listView);

			// The position tag is set in ViewHolder.init and again in getView before any row is
			// shown, so unboxing it here finds a value.
			nCurPlayIndex = (Integer) v.getTag(R.id.tag_gridview_adapter_nowplay);

			for (int i = 0; i<lv.getChildCount(); i++) {
				LinearLayout ll = (LinearLayout) lv.getChildAt(i);
				ImageView imgPlay = (ImageView) ll.findViewById(R.id.mobileapp_tvguide_onair_iv_play);
				int nIndex = (Integer) imgPlay.getTag(R.id.tag_gridview_adapter_nowplay);
			}

			// With no DLNA tuner instance the click does nothing; otherwise the service at the
			// tagged position is passed to the hosting guide activity.
			if(HuDlnaTuner.getInstance() != null) {
				HuServiceItemData itemData = mChlistMgr.getServiceItem(mGroupType, nCurPlayIndex);
				((HuTvGuideActivity) mContext).playOnLiveTvActivity(itemData);
			}
		}

	};

	private final View.OnClickListener mViewOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The plain tag is the event set at the end of getView; it is null when the row has
			// never had an event bound, and then the click only logs.
			HuEventItemData data = (HuEventItemData) v.getTag();
			if(data != null) {
				int nEvtNum = data.getServiceItemIndex();
				int nEvtId = data.getOrgEvtId();

				Intent intent = new Intent(mContext, HuTvGuideProgrammeDetailActivity.class);
				intent.putExtra("ServiceItemIndex", nEvtNum);
				intent.putExtra("EVENT_ID", nEvtId);
				intent.putExtra("STATE", 0);
				intent.putExtra("SERVICE_HANDLE", data.getSvcHandle());

				((Activity)mContext).findViewById(R.id.mobileapp_tvguide_ll_root).setVisibility(View.GONE);
				mContext.startActivity(intent);
			} else {
				Log.d(null, "empty");
			}
		}
	};

	@Override
	public int getCount() {
		// One row per service in the group given to the constructor.
		return mChlistMgr.getServiceCount(mGroupType);
	}

	@Override
	public Object getItem(int position) {
		return mChlistMgr.getServiceItem(mGroupType, position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	class ViewHolder {
		ImageView imgThumNail;
		ImageView imgMovie;
		ProgressBar mPbThumNailLoading;
		TextView tvTitle;
		TextView tvStarttime;
		TextView tvEndtime;
		TextView tvDesc;
		ImageView imgPlay;
		ImageView imgRec;
		ImageView imgLoaded;
		ProgressBar mPbPlayStateTime;

		/**
		 * Resets every widget of a possibly recycled row, so text, progress, icons and thumbnail
		 * from the previous service do not show while the new data is bound. It also rebinds the
		 * play listeners and the position tag.
		 */
		void init(int position) {
			tvTitle.setText(null);
			tvStarttime.setText(null);
			tvEndtime.setText(null);
			tvDesc.setText(null);
			mPbPlayStateTime.setMax(0);
			mPbPlayStateTime.setProgress(0);
			imgRec.setVisibility(View.GONE);
			imgLoaded.setVisibility(View.GONE);
			mPbThumNailLoading.setVisibility(View.GONE);
			imgThumNail.setImageDrawable(new ColorDrawable(Color.BLACK));
			imgMovie.setVisibility(View.VISIBLE);
			imgPlay.setOnTouchListener(mOnTouchListener);
			imgPlay.setOnClickListener(mImgOnClickListener);
			imgPlay.setTag(R.id.tag_gridview_adapter_nowplay, position);
			imgPlay.setBackgroundResource(R.drawable.ltapp_tv_live_btn_more_play_n);
		}
	};

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;

		// Pads hour and minute values to two digits, for example 7 becomes "07".
		mDecimalFormat = new DecimalFormat("00");
		ViewHolder viewHolder = new ViewHolder();
		Bitmap bmp = null;
		HuThumbnailData tmbItem = null;
		HuEventItemData eventData = null;

		if(convertView == null) {

			v = mInflater.inflate(R.layout.mobileapp_tvguide_onair_item, null);

			viewHolder.imgThumNail = (ImageView) v.findViewById(R.id.mobileapp_tvguide_onair_iv_thumnail);
			viewHolder.mPbThumNailLoading = (ProgressBar) v.findViewById(R.id.mobileapp_tvguide_onair_pb_loading);
			viewHolder.imgMovie = (ImageView) v.findViewById(R.id.mobileapp_tvguide_onair_iv_movie);
			viewHolder.tvTitle = (TextView) v.findViewById(R.id.mobileapp_tvguide_onair_iv_title);
			HuTextView.init(null, viewHolder.tvTitle);
			viewHolder.tvDesc = (TextView) v.findViewById(R.id.mobileapp_tvguide_onair_tv_descriptor);
			HuTextView.init(null, viewHolder.tvDesc);
			viewHolder.tvStarttime = (TextView) v.findViewById(R.id.mobileapp_tvguide_onair_tv_starttime);
			HuTextView.init(null, viewHolder.tvStarttime);
			viewHolder.tvEndtime = (TextView) v.findViewById(R.id.mobileapp_tvguide_onair_tv_endtime);
			HuTextView.init(null, viewHolder.tvEndtime);
			viewHolder.imgRec = (ImageView) v.findViewById(R.id.mobileapp_tvguide_onair_iv_rec);
			viewHolder.imgPlay = (ImageView) v.findViewById(R.id.mobileapp_tvguide_onair_iv_play);
			viewHolder.imgLoaded = (ImageView) v.findViewById(R.id.mobileapp_tvguide_onair_iv_loaded);
			viewHolder.mPbPlayStateTime = (ProgressBar) v.findViewById(R.id.mobileapp_tvguide_onair_timebar);

			// The holder is kept under its own tag key because the plain tag is later used for the
			// event.
			v.setTag(R.id.tag_onairview_viewholder, viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag(R.id.tag_onairview_viewholder);
		}

		viewHolder.init(position);
		v.setClickable(true);

		v.setOnClickListener(mViewOnClickListener);
		v.setOnTouchListener(mOnTouchListener);

		mSvcItem = mChlistMgr.getServiceItem(mGroupType, position);
		// The service's delivery type and triple id form the key for looking up its events in the
		// on-air pool.
		mSvcUniqInfo = new HuSvcUniqueInfo(mSvcItem.getDeliveryType(), mSvcItem.getTripleId());

		mEventPool = HuActivity.getEventOnAirPool();
		mEvtItemList = mEventPool.getList(mSvcUniqInfo);

		// With no events the row shows the no-programme text and is made non-clickable.
		if(mEvtItemList == null) {
			Log.d(null, "if (evtItemList == null)");
			viewHolder.tvTitle.setText(HuActivity.getStringResource(R.string.str_no_programme_information_id));
			v.setClickable(false);
			return v;
		}

		HuDateTime dt = new HuDateTime();
		// Current time in seconds, to compare with event start times, which are treated as seconds
		// when multiplied by 1000 further down.
		long unixtime = dt.getTime() / 1000;
		long oneDayOffset = 24 * 60 * 60;

		Log.d(null, "offset onair gettime : " + unixtime);

		// pick the first event that starts or ends within the next 24 hours
		for(int i = 0; i < mEvtItemList.size(); ++i) {

			eventData = mEvtItemList.get(i);
			long startTime = eventData.getStartTime();
			long endTime = startTime + eventData.getDuration();

			// Matches when the start or the end lies in the window from now to now plus 86400 s.
			// For example, with now at 1000, an event starting at 900 with duration 200 ends at
			// 1100 and matches. An event that began before now and ends more than a day later does
			// not match.
			if((startTime >= unixtime && startTime <= (unixtime + oneDayOffset)) ||
					((endTime >= unixtime && endTime <= (unixtime + oneDayOffset)))) {
				v.setTag(R.id.tag_listview_evtNum, i);
				v.setTag(R.id.tag_listview_svcNum, position);
				break;
			}
		}

		// If no event matches, eventData still holds the last list element, so this branch is
		// taken only for an empty list.
		if(eventData == null) {
			Log.d(null, "if (eventData == null)");
			viewHolder.tvTitle.setText(HuActivity.getStringResource(R.string.str_no_programme_information_id));
			v.setClickable(false);
			return v;
		}

		viewHolder.imgThumNail.setImageDrawable(new ColorDrawable(Color.BLACK));
		viewHolder.imgMovie.setVisibility(View.GONE);
		viewHolder.mPbThumNailLoading.setVisibility(View.VISIBLE);

		viewHolder.tvDesc.setText(eventData.getEventText());
		// The handle uses the satellite delivery type constant together with the service's triple
		// id and the event start time.
		HuEventHandle evtHandle = new HuEventHandle(HuDeliveryType.eChDeliveryType_SAT, mSvcItem.getTripleId(), eventData.getStartTime());
		int width = viewHolder.imgThumNail.getLayoutParams().width;
		int height = viewHolder.imgThumNail.getLayoutParams().height;
		tmbItem = HuActivity.getThumbnailMgr().getItem(mEvtHandler, evtHandle, width, height);
		// Status stays 2 when the manager returns no item, so it falls into the default branch.
		// Status 1 keeps the loading spinner, 3 shows the bitmap, and any other value shows the
		// movie placeholder.
		int status = 2;

		if(tmbItem != null) {
			bmp = tmbItem.getBitmap();
			status = tmbItem.getStatus();
		} else {
			Log.e(TAG, "tmbItem != null");
		}

		switch (status) {
		case 1:
			// still loading: keep the loading indicator
			break;

		case 3:
			viewHolder.imgThumNail.setImageBitmap(bmp);
			viewHolder.imgMovie.setVisibility(View.GONE);
			viewHolder.mPbThumNailLoading.setVisibility(View.GONE);
			// The external-playback setting decides whether the play button stays visible.
			if(HuLiveTvSettings.getInstance().getExternalPlayBack())
				viewHolder.imgPlay.setBackgroundResource(R.drawable.ltapp_tv_live_btn_more_play_n);
			else
				viewHolder.imgPlay.setVisibility(View.INVISIBLE);
			break;

		default:
			if(!HuLiveTvSettings.getInstance().getExternalPlayBack())
				viewHolder.imgPlay.setVisibility(View.INVISIBLE);
			viewHolder.imgMovie.setVisibility(View.VISIBLE);
			viewHolder.mPbThumNailLoading.setVisibility(View.GONE);
			break;

		}
		viewHolder.tvTitle.setText(eventData.getEventName());

		// Start and duration are truncated to whole minutes before being converted to
		// milliseconds. For example, a start of 3725 s becomes 3720 and a duration of 1799 s
		// becomes 1740, giving an end of 5460 s.
		long nTmpStart = ((eventData.getStartTime() / 60) * 60);
		long nTmpDuration = ((eventData.getDuration() / 60) * 60);
		long nStartTime = (nTmpStart) * 1000;
		long nEndTime = (nTmpStart + nTmpDuration) * 1000;

		HuDateTime startDate = new HuDateTime(nStartTime);
		HuDateTime endDate = new HuDateTime(nEndTime);

		viewHolder.tvStarttime.setText(mDecimalFormat.format(startDate.getHourOfDay()) + " : "
				+ mDecimalFormat.format(startDate.getMinute()));

		viewHolder.tvEndtime.setText(mDecimalFormat.format(endDate.getHourOfDay()) + " : "
				+ mDecimalFormat.format(endDate.getMinute()));

		viewHolder.imgPlay.setOnTouchListener(mOnTouchListener);
		viewHolder.imgPlay.setOnClickListener(mImgOnClickListener);
		v.setOnClickListener(mViewOnClickListener);
		v.setOnTouchListener(mOnTouchListener);

		viewHolder.imgPlay.setTag(R.id.tag_gridview_adapter_nowplay, position);

		v.setTag(eventData);

		// The maximum is the event length in milliseconds and the progress is the time elapsed
		// since the start. Before the start the progress is negative and after the end it exceeds
		// the maximum; ProgressBar clamps both cases to its range.
		int nMax = (int) (endDate.getTime() - startDate.getTime());
		HuDateTime curDate = new HuDateTime();
		int nProgress = (int) (curDate.getTime() - startDate.getTime());

		viewHolder.mPbPlayStateTime.setMax(nMax);
		viewHolder.mPbPlayStateTime.setProgress(nProgress);

		short RpResult = eventData.getRpResult();
		short RpType = eventData.getRsvType();
		short ControlType = eventData.getRpActionType();
		short RpRepeatType = eventData.getRpRepeat();

		// Results 0 and 1 show an icon chosen by action type. Action 0 gives the plain icons and
		// action 1 the queued ones. Repeat 1 with type 2 is a single recording, repeat 4 with type
		// 2 a series, and repeat 1 with type 1 a reminder. Other combinations leave the background
		// as it was but still make the icon visible.
		if((RpResult == 1) || (RpResult == 0)) {
			// reservation registered: icon by action, repeat and reservation type

			if(ControlType == 0) {

				if((RpRepeatType == 1) && (RpType == 2)) {
					viewHolder.imgRec.setBackgroundResource(D_REC_SINGLE);
				}
				if((RpRepeatType == 4) && (RpType == 2)) {
					viewHolder.imgRec.setBackgroundResource(D_REC_SERIES);
				}
				if((RpRepeatType == 1) && (RpType == 1)) {
					viewHolder.imgRec.setBackgroundResource(D_REMINDER);
				}
			} else if(ControlType == 1) {

				if((RpRepeatType == 1) && (RpType == 2)) {
					viewHolder.imgRec.setBackgroundResource(D_REC_QUEUE);
				}
				if((RpRepeatType == 4) && (RpType == 2)) {
					viewHolder.imgRec.setBackgroundResource(D_REC_QUEUE);
				}
				if((RpRepeatType == 1) && (RpType == 1)) {
					viewHolder.imgRec.setBackgroundResource(D_REMINDER_QUEUE);
				}
			}

			viewHolder.imgRec.setVisibility(View.VISIBLE);
		} else if((RpResult == 2) || (RpResult == 4)
				|| (RpResult == 5) || (RpResult == 6)
				|| (RpResult == 3) || (RpResult == 7)) {
			// reservation failed

			viewHolder.imgRec.setBackgroundResource(D_FAIL);
			viewHolder.imgRec.setVisibility(View.VISIBLE);

		} else {
			// Any other result hides the icon while keeping its space in the layout.
			viewHolder.imgRec.setVisibility(View.INVISIBLE);
		}
		return v;
	}

	public void setSelectedView(int index) {
		mIndexSelectedView = index;
	}

	/**
	 * A D-pad centre press on ACTION_DOWN performs the view's click and consumes the key; every
	 * other key passes through.
	 */
	View.OnKeyListener mOnKeyListener = new View.OnKeyListener() {

		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			Log.i(TAG, "mLvOnAir.OnKeyListener mOnKeyListener:" + keyCode);
			switch (event.getAction()) {
			case KeyEvent.ACTION_DOWN:
				if(keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
					v.performClick();
					return true;
				}
				break;
			case KeyEvent.ACTION_UP:
				break;
			}
			return false;
		}
	};

}
