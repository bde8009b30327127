/*
 * Shows a TV programme guide with a channel column, an on-air list and a scrollable schedule grid
 * that move together, plus a draggable time bar that turns horizontal scroll into a clock range
 * and a day offset. onCreate wires the views and listeners. The first onResume puts all three
 * lists on the last-watched channel and calls requestEPGData, which collects the visible channels
 * whose cached events do not match the target day and posts them to mEvtHandler. mEvtHandler waits
 * 500 ms before calling the HuRp search methods, and refreshes the adapters when results arrive.
 * Any scroll-state change drops a queued request, and reaching idle builds a new one. Dialogs
 * change the channel group, date and genre filter, and playing a channel passes its handle on and
 * finishes the activity.
 */
package com.welvavik.mobile.livetv.activities.tvguide;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnKeyListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvavik.app.activity.HuActivity;
import com.welvavik.hlib.datetime.HuDateTime;
import com.welvavik.hlib.dvbsi.HuSvcUniqueInfo;
import com.welvavik.hlib.dvbsi.type.HuMainGenreType;
import com.welvavik.hlib.error.HuError;
import com.welvavik.hlib.log.Log;
import com.welvavik.hlib.spec.HuPelvezoSpec;
import com.welvavik.meta.rp.HuRp;
import com.welvavik.mobile.livetv.R;
import com.welvavik.mobile.livetv.data.channellist.HuServiceItemData;
import com.welvavik.mobile.livetv.data.epg.HuEventItemData;
import com.welvavik.mobile.livetv.data.epg.HuEventListData;
import com.welvavik.mobile.livetv.data.epg.HuEventPoolData;
import com.welvavik.mobile.livetv.datatype.channel.HuChannelListGroup;
import com.welvavik.mobile.livetv.datatype.message.HuMessage;
import com.welvavik.mobile.livetv.settings.HuLiveTvSettings;
import com.welvavik.mobile.livetv.settings.HuMyPelvezoLoginDialog;
import com.welvavik.widget.HuLiveTvAppActionBar;
import com.welvavik.widget.HuTextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * Many anonymous listener fields share this activity's state. mDateOffsetDay, mDateFlag_Over24H
 * and the horizontal scroll position together decide which day's EPG data is requested and what
 * the time label shows.
 */
public class HuTvGuideActivity extends HuActivity{
    private static final String TAG = "HuTvGuideActivity";
    public static final String ServiceItemIndex = "ServiceItemIndex";
    /**
     * Set from outside through the public setter. onResume uses its parent to refresh the sibling
     * HuTvGuideNextGridItem views and, unless the on-air list owns focus, gives focus back to this
     * view.
     */
    private View mLastChildFocusOfGrid;

    public View getLastChildFocusOfGrid() {
        return mLastChildFocusOfGrid;
    }
    public void setLastChildFocusOfGrid(View nextgridViewLastChildFocusOfGrid) {
        this.mLastChildFocusOfGrid = nextgridViewLastChildFocusOfGrid;
    }
    /**
     * Holds the last scroll state reported by any of the three list scroll listeners, because all
     * three go through the setter below.
     */
    private int mGridviewListView_ScrollState;
    public int getGridviewListView_scrollState() {
        return mGridviewListView_ScrollState;
    }
    // Any scroll state change cancels a pending EPG request
    private void setGridviewListView_scrollState(int scrollState) {
        this.mGridviewListView_ScrollState = scrollState;
        mEvtHandler.sendEmptyMessage(MSG_TVGUIDE_CANCEL_REQUEST_DLNAEPGDATA);
    }
    /**
     * Holds one flag per HuMainGenreType value. It is static so getGenreStates can be read without
     * an activity instance. onCreate rebuilds it on each creation, and the genre dialog's result
     * replaces the whole array reference instead of editing it in place.
     */
    private static boolean[] mGenreStates;
    private static void setGenreStates(boolean nextgEenreState[]) {
        mGenreStates = nextgEenreState;
    }
    public static boolean[] getGenreStates() {
        return mGenreStates;
    }

    /**
     * mBaseCalendar keeps the creation-time instant. mCalendar is recomputed from it plus
     * mDateOffsetDay every time the date label is redrawn.
     */
    Calendar mCalendar, mBaseCalendar;

    /**
     * dispatchKeyEvent sets this to true and dispatchTouchEvent sets it to false, so
     * onScrollListenerForGrid can tell a scroll caused by key focus movement from one caused by a
     * finger.
     */
    public boolean mIsKeyEvent;

    /**
     * Each of these three fields stores the first visible row of its group, saved when the user
     * leaves that group in mOnChannelGroupChanged and used as the fallback row when returning to
     * it. Each starts at 0.
     */
    private int mLastIndex_TVGroup;
    private int mLastIndex_HDGroup;
    private int mLastIndex_RadioGroup;
    /**
     * Stays null when the stored last-service setting is missing or empty. onResume then finds no
     * service item and falls back to row 0.
     */
    String mServiceHandle;
    private String mLastSelectedServiceHandle;
    HuChannelListGroup mGroupType;

    ImageView     mIvTimeLine;

    View       mRlTimeBar, mVTimeBar;
    View       mVTimeLine;
    LinearLayout mLlChangeMode, mLlChangeDate;
    View       mBtnChannel, mBtnSchedule;
    Button      mBtnPoint, mBtnBulletLeft, mBtnBulletRight;

    /**
     * A null value means no group dialog is open. The click handler opens a dialog only while this
     * is null, and dissmissListener sets it back to null, so the dialog cannot be opened twice.
     */
    private Dialog mModeDialog;
    private Dialog dialog;

    LinearLayout mLlOnAir, mLlNext, mLlCurrentTime, mLlTime;
    HuHorizontalScrollView  mHorizonScrollView;
    LinearLayout             mLlOnAirText, mLlNextText;
    TextView                 mTvOnAir, mTvNext, mTvCurrentTime;

    private ListView          mChannelListView;
    private ListView          mOnairgridviewListView;
    private ListView          mNextgridviewListView;
    ListView                   mLvChannel, mLvNext;
    ListView                   mLvOnAir;
    TextView                   mTvChannel, mTvDate;

    Button mBtnMoveRight, mBtnSearch, mBtnRefresh, mBtnGenreFilter;

    HuTvGuideGridViewAdapter                mHuTvGuideGridViewAdapter;
    HuTvGuideOnAirGridViewAdapter   mHuTvGuideOnAirGridViewAdapter;
    HuTvGuideChannelListAdapter       mHuTvGuideChannelListAdapter;

    HuTvGuideDateDialog          mDateDialog;
    HuTvGuideGenreDialog          mGenreDialog;
    Date                current_date;

    /**
     * Pixel x of the time bar origin: the minutes of the current hour times the per-minute width,
     * plus 23dp. For example, at 2 px per minute and 23dp = 69 px, a creation time of minute 30
     * gives 60 + 69 = 129 px.
     */
    private float mLeftPadding;
    /**
     * This field and the four after it start as dp values and become pixels in onCreate. Any read
     * before that conversion sees dp.
     */
    private int mHandlerLeftMargin = 236;
    private int mHandlerTopMargin = 41;
    private int mDpByMin = 8;
    private int mDivideDp = 4;
    private float mTimeBar1MinDp = 0.6666f;
    /**
     * Ratio of horizontal scroll pixels to handle pixels. Scrolling 1200 px into the grid moves
     * the handle 1200 / 12 = 100 px, and the touch listener uses the same factor in reverse.
     */
    private int mTimeBar1MinDpByHScrollX = 12;
    private int mDisplayWidthPixels;
    /**
     * Left margin that centres the time label over the handle: the handle margin minus half the
     * width difference between label and handle. For example, a 354 px margin, a 120 px label and
     * a 40 px handle give 354 - (60 - 20) = 314.
     */
    private int mHandlerTimeLeftMargin;
    /**
     * The chosen day offset in seconds, passed to the grid adapter. One day gives 86400.
     */
    private long mDateOffsetSec = 0;
    /**
     * Number of days from today chosen in the date dialog. setCurrentTimeValue adds one while the
     * time bar is past midnight and takes it back when the bar returns.
     */
    private int mDateOffsetDay = 0;
    private final int LISTVIEW_FROM_TOP = 30;
    /**
     * Lets the initial channel positioning and the first EPG request in onResume run only once,
     * not on every resume.
     */
    private boolean mIsFirstStart = true;
    /**
     * When true, onResume gives focus to the on-air list. The centre key in that list sets it, and
     * every onResume clears it afterwards.
     */
    boolean mOnAirHasLastFocus = true;
    int mKeySelect;

    int                 mDateFlag_Over24H = 0;    //0: initial, 1: time bar has passed 24 hours
    /**
     * Row of the current channel inside the current group's list. The channel, on-air and grid
     * lists are all aligned on this row.
     */
    int mChannelIndexAll;
    int mChannelIndexByGroup;

    Context mContext;

    public HuTvGuideActivity(){

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Clearing the flag here, before any child handles the touch, means scroll callbacks
        // caused by this touch are treated as touch-driven.
        mIsKeyEvent = false;
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Set before dispatch so scroll callbacks caused by focus moves within this key event see
        // key mode.
        mIsKeyEvent = true;
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mobileapp_tvguide_layout);
        // The array size follows the genre enum, so genre dialogs and grid readers can index it by
        // ordinal.
        mGenreStates = new boolean[HuMainGenreType.values().length];
        for (int i = 0; i < HuMainGenreType.values().length; i++) {
            mGenreStates[i] = false;
        }
        // Only the first genre type starts enabled.
        mGenreStates[0] = true;

        // An empty stored value is treated the same as a missing one and leaves mServiceHandle
        // null.
        String lastServiceHandle = HuLiveTvSettings.getInstance().getValue("LIVETV_LAST_SERVICE_HANDLE");
        if(lastServiceHandle != null && lastServiceHandle.length() != 0) {
            mServiceHandle = lastServiceHandle;
        }
        mGroupType = HuChannelListGroup.getEnumType(HuLiveTvSettings.getInstance().getValue("LIVETV_LAST_CHANNEL_GROUP"));

        // The horizontal scroll view holds the on-air panel (mLlOnAir) followed by the schedule
        // grid. A scroll X beyond mLlOnAir's width therefore measures how far into the schedule
        // the user is.
        mHorizonScrollView = (HuHorizontalScrollView) findViewById(R.id.mobileapp_tvguide_onairgridview_horizontalScrollView);
        mHorizonScrollView.setHuOnScrollListener(new HuOnScrollListener() {
            // Stores the scroll X at which a drag or fling began. It is reset to 0 on idle, and a
            // value of 0 also means nothing has been recorded yet.
            int scrollXatScrollStart = 0;

            @Override
            public void onTouchEventActionUp(MotionEvent event) {
            }

            @Override
            public void onScrollChanged(View view, int l, int t, int oldl, int oldt) {
                // The threshold is computed with integer division first, so a 900 px panel gives
                // 900 / 3 * 2 = 600. Past it, the Next tab look, the time bar and the genre button
                // are shown, and the handle follows the scroll.
                if (mHorizonScrollView.getScrollX() > mLlOnAir.getWidth() / 3 * 2) {
                    mLlNextText.setBackgroundResource(R.drawable.ltapp_tv_topmenu_right_s);
                    mTvNext.setTextColor(Color.parseColor("#4bbeff"));
                    mLlOnAirText.setBackgroundResource(R.drawable.mobileapp_selector_tv_topmenu_left);
                    mTvOnAir.setTextColor(Color.parseColor("#FFFFFF"));
                    mRlTimeBar.setVisibility(View.VISIBLE);
                    mVTimeBar.setVisibility(View.GONE);
                    mBtnGenreFilter.setVisibility(View.VISIBLE);
                    ViewGroup.MarginLayoutParams mlp = new ViewGroup.MarginLayoutParams(mBtnPoint.getLayoutParams());
                    // The handle sits at the time bar origin plus the scroll distance into the
                    // grid divided by 12. For example, 1200 px into the grid moves it 100 px right
                    // of the origin.
                    mlp.setMargins((int) mLeftPadding + mHandlerLeftMargin + (mHorizonScrollView.getScrollX() - mLlOnAir.getWidth()) / mTimeBar1MinDpByHScrollX, mHandlerTopMargin, 0, 0);
                    mBtnPoint.setLayoutParams(new RelativeLayout.LayoutParams(mlp));
                    ViewGroup.MarginLayoutParams mlpc = new ViewGroup.MarginLayoutParams(mLlCurrentTime.getLayoutParams());
                    int timeLeft = (int) mLeftPadding + mHandlerTimeLeftMargin + (mHorizonScrollView.getScrollX() - mLlOnAir.getWidth()) / mTimeBar1MinDpByHScrollX;
                    // Keeps the label's right edge on screen: if margin plus layout width would
                    // pass the display width, the margin is pulled back to display width minus
                    // width.
                    if (mlpc.width + timeLeft > mDisplayWidthPixels) {
                        timeLeft = mDisplayWidthPixels - mlpc.width;
                    }
                    mlpc.setMargins(timeLeft, HuActivity.dpToPx(mContext, 0), 0, 0);
                    mLlCurrentTime.setLayoutParams(new RelativeLayout.LayoutParams(mlpc));
                    setCurrentTimeValue();
                    setNowIconVisibility();
                } else if (mHorizonScrollView.getScrollX() == 0) {
                    mHorizonScrollView.scrollTo(0, mHorizonScrollView.getScrollY());
                    mTvOnAir.setTextColor(Color.parseColor("#4bbeff"));
                    mLlOnAirText.setBackgroundResource(R.drawable.ltapp_tv_topmenu_left_s);
                    ColorStateList colorstates2 = mContext.getResources().getColorStateList(R.drawable.mobileapp_selector_color_toolbar);
                    mTvNext.setTextColor(colorstates2);
                    mLlNextText.setBackgroundResource(R.drawable.mobileapp_selector_tv_topmenu_right);
                    mRlTimeBar.setVisibility(View.INVISIBLE);
                    mVTimeBar.setVisibility(View.VISIBLE);
                    mBtnGenreFilter.setVisibility(View.GONE);
                }
            }

            @Override
            public void onScrollStateChanged(int scrollState) {
                // Recomputed on every state change because onCreate computed it before layout,
                // when both view widths were still 0.
                mHandlerTimeLeftMargin = mHandlerLeftMargin - (mLlCurrentTime.getWidth() / 2 - mBtnPoint.getWidth() / 2);
                Log.d(null, "scroll_state:" + scrollState);
                switch (scrollState) {
                case OnScrollListener.SCROLL_STATE_IDLE:
                    scrollXatScrollStart = 0;
                    // On idle the view snaps to one of two places. For a 900 px panel, X = 400
                    // snaps to 0, X = 600 snaps to 905, and anything above 900 stays where it is.
                    // Exactly 450 matches neither branch and is left unchanged.
                    if (mHorizonScrollView.getScrollX() < mLlOnAir.getWidth() / 2) {
                        mHorizonScrollView.scrollTo(0, mHorizonScrollView.getScrollY());
                        mTvOnAir.setTextColor(Color.parseColor("#4bbeff"));
                        mLlOnAirText.setBackgroundResource(R.drawable.ltapp_tv_topmenu_left_s);
                        ColorStateList colorstates2 = mContext.getResources().getColorStateList(R.drawable.mobileapp_selector_color_toolbar);
                        mTvNext.setTextColor(colorstates2);
                        mLlNextText.setBackgroundResource(R.drawable.mobileapp_selector_tv_topmenu_right);
                        mRlTimeBar.setVisibility(View.INVISIBLE);
                        mVTimeBar.setVisibility(View.VISIBLE);
                        mBtnGenreFilter.setVisibility(View.GONE);
                    } else if (mHorizonScrollView.getScrollX() > mLlOnAir.getWidth() / 2 && mHorizonScrollView.getScrollX() < mLlOnAir.getWidth()) {
                        mHorizonScrollView.scrollTo(mLlOnAir.getWidth() + 5, mHorizonScrollView.getScrollY());
                        mLlNextText.setBackgroundResource(R.drawable.ltapp_tv_topmenu_right_s);
                        mTvNext.setTextColor(Color.parseColor("#4bbeff"));
                        mLlOnAirText.setBackgroundResource(R.drawable.mobileapp_selector_tv_topmenu_left);
                        mTvOnAir.setTextColor(Color.parseColor("#FFFFFF"));
                        mRlTimeBar.setVisibility(View.VISIBLE);
                        mVTimeBar.setVisibility(View.GONE);
                        mBtnGenreFilter.setVisibility(View.VISIBLE);
                        ViewGroup.MarginLayoutParams mlp = new ViewGroup.MarginLayoutParams(mBtnPoint.getLayoutParams());
                        // After snapping, the scroll is only 5 px into the grid, so the handle and
                        // label go back to the origin without a scroll term.
                        mlp.setMargins((int) mLeftPadding + mHandlerLeftMargin, mHandlerTopMargin, 0, 0);
                        mBtnPoint.setLayoutParams(new RelativeLayout.LayoutParams(mlp));
                        ViewGroup.MarginLayoutParams mlpc = new ViewGroup.MarginLayoutParams(mLlCurrentTime.getLayoutParams());
                        mlpc.setMargins((int) mLeftPadding + mHandlerTimeLeftMargin, HuActivity.dpToPx(mContext, 0), 0, 0);
                        mLlCurrentTime.setLayoutParams(new RelativeLayout.LayoutParams(mlpc));
                        setCurrentTimeValue();
                    }
                    break;
                case OnScrollListener.SCROLL_STATE_FLING:
                    // Only the first scroll event of a gesture records its start, because the
                    // value is non-zero after that until idle resets it.
                    if (scrollXatScrollStart == 0) {
                        scrollXatScrollStart = mHorizonScrollView.getScrollX();
                    }
                    break;
                case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                    if (scrollXatScrollStart == 0) {
                        scrollXatScrollStart = mHorizonScrollView.getScrollX();
                    }
                    break;
                }
            }
        });
        // The listener above reads mContext only when it is called, which is after this
        // assignment.
        mContext=this;
        mModeDialog = null;
        mLlOnAir = (LinearLayout) findViewById(R.id.mobileapp_tvguide_onairgridview_listView_layout);
        mLlNext = (LinearLayout) findViewById(R.id.mobileapp_tvguide_nextgridview_listView_layout);
        HuLiveTvAppActionBar actionBar = (HuLiveTvAppActionBar) findViewById(R.id.mobileapp_actionbar_basic);
        // The action bar buttons come from this inflated layout, so the findViewById calls below
        // that look them up must run after it.
        actionBar.setButtons(R.layout.mobileapp_actionbar_tvguide,mActionBarBtnsListener);
        mLlOnAirText = (LinearLayout)findViewById(R.id.actionbar_ll_tvguide_onair);
        mLlNextText = (LinearLayout)findViewById(R.id.actionbar_ll_tvguide_next);
        mBtnSearch = (Button)findViewById(R.id.actionbar_btn_tvguide_search);
        mBtnGenreFilter = (Button)findViewById(R.id.actionbar_btn_tvguide_genrefilter);
        mBtnRefresh = (Button)findViewById(R.id.actionbar_btn_tvguide_refresh);
        mBtnSearch.setVisibility(View.GONE);
        mTvOnAir = (TextView)findViewById(R.id.actionbar_tv_tvguide_onair);
        mTvNext = (TextView)findViewById(R.id.actionbar_tv_tvguide_next);
        mLlOnAirText.setOnClickListener(mActionBarBtnsListener);
        mTvOnAir.setOnClickListener( mActionBarBtnsListener);
        // The touch listener shows the pressed look on the tab text, and the click listener then
        // performs the actual switch.
        mTvOnAir.setOnTouchListener(mActionBarBtnsTouchListener);
        mLlNextText.setOnClickListener(mActionBarBtnsListener);
        mTvNext.setOnClickListener(mActionBarBtnsListener);
        mTvNext.setOnTouchListener(mActionBarBtnsTouchListener);
        mBtnRefresh.setOnClickListener(mActionBarBtnsListener);
        mBtnSearch.setOnClickListener(mActionBarBtnsListener);
        mBtnGenreFilter.setOnClickListener(mActionBarBtnsListener);
        // The screen starts on the On Air tab, so that tab gets the selected background and
        // colour.
        mLlOnAirText.setBackgroundResource(R.drawable.ltapp_tv_topmenu_left_s);
        mTvOnAir.setTextColor(Color.parseColor("#4bbeff"));
        mLlChangeMode = (LinearLayout) findViewById(R.id.mobileapp_tvguide_lv_changeMode);
        mLlChangeDate = (LinearLayout) findViewById(R.id.mobileapp_tvguide_lv_changeDate);
        mBtnChannel = findViewById(R.id.mobileapp_tvguide_btn_channel);
        mBtnBulletRight = (Button) findViewById(R.id.mobileapp_tvguide_btn_bullet_right);
        mTvChannel = (TextView) findViewById(R.id.mobileapp_tvguide_tv_Mode);
        mBtnSchedule = findViewById(R.id.mobileapp_tvguide_btn_schedule);
        mBtnBulletLeft = (Button) findViewById(R.id.mobileapp_tvguide_btn_bullet_left);
        mTvDate = (TextView) findViewById(R.id.mobileapp_tvguide_tv_Date);
        // Every part of the mode and date toolbar groups gets the same pair of listeners, so
        // pressing any part highlights and opens the matching group.
        mLlChangeMode.setOnTouchListener(mToolBarTouchListener);
        mBtnChannel.setOnTouchListener(mToolBarTouchListener);
        mBtnBulletRight.setOnTouchListener(mToolBarTouchListener);
        mTvChannel.setOnTouchListener(mToolBarTouchListener);
        mLlChangeDate.setOnTouchListener(mToolBarTouchListener);
        
        mBtnSchedule.setOnTouchListener(mToolBarTouchListener);
        mBtnBulletLeft.setOnTouchListener(mToolBarTouchListener);
        mTvDate.setOnTouchListener(mToolBarTouchListener);
        mBtnChannel.setOnClickListener(mToolBarBtnsListener);
        mBtnBulletRight.setOnClickListener(mToolBarBtnsListener);
        mTvChannel.setOnClickListener(mToolBarBtnsListener);
        mBtnSchedule.setOnClickListener(mToolBarBtnsListener);
        mBtnBulletLeft.setOnClickListener(mToolBarBtnsListener);
        mTvDate.setOnClickListener(mToolBarBtnsListener);
        mLlChangeDate.setOnClickListener(mToolBarBtnsListener);
        mLlChangeMode.setOnClickListener(mToolBarBtnsListener);
        mLvChannel = (ListView) findViewById(R.id.mobileapp_tvguide_channelList_listView);
        // The channel list cannot be clicked or focused, so key focus stays in the on-air list or
        // the grid and the channel column only follows their scroll.
        mLvChannel.setClickable(false);
        mLvChannel.setFocusable(false);
        mLvChannel.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Log.i(TAG, "mLvChannel onItemSelected:" + position);
                
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                Log.i(TAG, "mLvChannel onNothingSelected");
            }
            
        });
        mLvOnAir = (ListView) findViewById(R.id.mobileapp_tvguide_onairgridview_listView);
        mLvOnAir.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                 // The hasFocus result on the next line is discarded and only feeds this log text.
                 Log.i(TAG, "mLvOnAir onItemSelected "+position+" "+mLvChannel.hasFocus());
                 mLvChannel.hasFocus();
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                Log.i(TAG, "mLvOnAir onNothingSelected ");
            }
        });
        mLvOnAir.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                Log.i(TAG, "mLvOnAir onFocusChange "+hasFocus);
            }
        });
        // Handles keys only on ACTION_DOWN. Any other action clears mHasTouchEvent and lets the
        // key pass. A down event marks this list as the scroll driver so onScrollListenerForOnAir
        // mirrors its movement to the other lists.
        mLvOnAir.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                Log.i(TAG, "mLvOnAir.setOnKeyListener:"+keyCode);  
                if(event.getAction() != KeyEvent.ACTION_DOWN){
                    mHasTouchEvent = null;
                    return false;
                }
                mHasTouchEvent = v;
                switch( keyCode ) {
                // Left is consumed so focus cannot leave the on-air column to the left.
                case KeyEvent.KEYCODE_DPAD_LEFT:
                {
                    return true;
                }
                case KeyEvent.KEYCODE_DPAD_UP: {
                    // At the first row, Up is consumed so focus stays in the list. On other rows
                    // it falls through to normal list movement.
                    if (mLvOnAir.getSelectedItemPosition() == 0) {
                        return true;
                    }
                    break;
                }
                case KeyEvent.KEYCODE_DPAD_RIGHT: {
                    // Right switches to the Next tab but returns false, so the list's own handling
                    // of the key still runs.
                    mTvNext.performClick();
                    break;
                }
                case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE: {
                    // Play/pause activates the play icon inside the selected row. The key is
                    // consumed even when no row is selected.
                    View selectedView = mLvOnAir.getSelectedView();
                    if (selectedView != null) {
                        View playView = selectedView.findViewById(R.id.mobileapp_tvguide_onair_iv_play);
                        playView.performClick();
                    }
                    return true;
                }
                case KeyEvent.KEYCODE_DPAD_CENTER: {
                    // Records that the on-air list had focus, so the next onResume returns focus
                    // here before the row's click runs.
                    mOnAirHasLastFocus = true;
                    View selectedView = mLvOnAir.getSelectedView();
                    if (selectedView != null) {
                        selectedView.performClick();
                    }
                    return true;

                }
                }
                return false;
            }
        });
        // Like the channel list, the grid's outer list is made non-clickable and non-focusable, so
        // focus goes to the items inside its rows.
        mLvNext = (ListView) findViewById(R.id.mobileapp_tvguide_nextgridview_listView);
        mLvNext.setClickable(false);
        mLvNext.setFocusable(false);
        mRlTimeBar = findViewById(R.id.mobileapp_tvguide_timebar);
        mVTimeBar = (View) findViewById(R.id.mobileapp_tvguide_notimebar);
        mLlCurrentTime = (LinearLayout) findViewById(R.id.mobileapp_tvguide_timebar_ll_currentTime);
        mTvCurrentTime = (TextView) findViewById(R.id.mobileapp_tvguide_timebar_tv_currentTime);
        mVTimeLine = findViewById(R.id.mobileapp_tvguide_timeline);
        mVTimeLine.setOnTouchListener(mTimeLineTouchListener);
        mBtnPoint = (Button) findViewById(R.id.mobileapp_tvguide_btn_timepoint);
        mNowIcon = findViewById(R.id.mobileapp_tvguide_timebar_now);
        mIvTimeLine = (ImageView) findViewById(R.id.mobileapp_tvguide_timebar_iv_line);
        mLlTime = (LinearLayout) findViewById(R.id.mobileapp_tvguide_timebar_ll_time);
        //Time Bar
        current_date = new Date();
        // Converts the per-minute width of the time bar from dp to pixels. mLeftPadding below
        // depends on this converted value.
        mTimeBar1MinDp = HuActivity.dpToPx(mContext, mTimeBar1MinDp);
        mLeftPadding = current_date.getMinutes() * mTimeBar1MinDp + HuActivity.dpToPx(mContext, 23);
        mHandlerLeftMargin = HuActivity.dpToPx(mContext, mHandlerLeftMargin);
        mHandlerTopMargin = HuActivity.dpToPx(mContext, mHandlerTopMargin);
        // Both widths are still 0 here because layout has not run. The scroll state listener
        // recomputes this value once real widths exist.
        mHandlerTimeLeftMargin = mHandlerLeftMargin - (mLlCurrentTime.getWidth() / 2 - mBtnPoint.getWidth() / 2);
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        mDisplayWidthPixels = metrics.widthPixels;
        // mDpByMin is pixels per minute in the grid and mDivideDp is half of it.
        // setCurrentTimeValue adds the half to round to the nearest minute.
        mDpByMin = HuActivity.dpToPx(mContext, mDpByMin);
        mDivideDp = HuActivity.dpToPx(mContext, mDivideDp);

        int hour = current_date.getHours();
        String time;
        // Writes 13 hour labels two hours apart starting at the current hour, so mLlTime must have
        // at least 13 TextView children. Hours over 24 have 24 subtracted. Starting at 21 gives
        // 21:00, 23:00 and then 25 becomes 01:00.
        for (int i = 0; i < 13; i++) {
            if (hour > 24) {
                hour = hour - 24;
            }
            if (hour < 10) {
                time = "0" + hour + ":00";
            } else {
                time = hour + ":00";
            }
            hour = hour + 2;

            ((TextView) mLlTime.getChildAt(i)).setText(time);
            HuTextView.init(null, ((TextView) mLlTime.getChildAt(i)));
        }
        // generateAdapter creates the three adapters and scroll listeners. The calendars must
        // exist before updateDateDisplay reads them.
        generateAdapter();
        mCalendar = Calendar.getInstance();
        mBaseCalendar = Calendar.getInstance();
        updateDateDisplay();
        // The handle's key listener does not check the action. Left moves the scroll back 36 px.
        // Right moves it forward only once the scroll is already past the on-air panel. Up is
        // consumed, and Down is not, so focus can leave the handle downward.
        mBtnPoint.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    mHorizonScrollView.scrollTo(mHorizonScrollView.getScrollX() - 36, mHorizonScrollView.getScrollY());
                    return true;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    if (mHorizonScrollView.getScrollX() > mLlOnAir.getWidth()) {
                        mHorizonScrollView.scrollTo(mHorizonScrollView.getScrollX() + 36, mHorizonScrollView.getScrollY());
                    }
                    return true;
                case KeyEvent.KEYCODE_DPAD_UP:
                    return true;
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    return false;
                }
                return false;
            }

        });

        // The login dialog receives mEvtHandler so its result can be posted back to this
        // activity's handler.
        if (!HuRp.getInstance().isLogin()) {
            Dialog login_dialog = new HuMyPelvezoLoginDialog(this, mEvtHandler);
            login_dialog.show();
        }
    }

    @Override
    protected void onStart() {
        HuRp rp = HuRp.getInstance();
        // Asks HuRp for the reservation list. The message code posted next is handled in
        // processMsg by calling requestEPGData(false).
        rp.getReservationList(null);
        if (mEvtHandler != null)
            mEvtHandler.sendEmptyMessage(553648160);
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        findViewById(R.id.mobileapp_tvguide_ll_root).setVisibility(View.VISIBLE);
        // The parent is cast to ViewGroup and walked, so every HuTvGuideNextGridItem beside the
        // last-focused grid item can refresh its view after returning from another screen.
        if (mLastChildFocusOfGrid != null) {
            ViewGroup vg = (ViewGroup) mLastChildFocusOfGrid.getParent();

            for (int i = 0; i < vg.getChildCount(); i++) {
                View v = vg.getChildAt(i);
                if (v instanceof HuTvGuideNextGridItem)
                	((HuTvGuideNextGridItem) v).updateView();
            }
        }
        // On the first resume this flag is still true, so the on-air list gets focus. It is
        // cleared afterwards, so later resumes return focus to the last grid item unless the
        // centre key set the flag again.
        if (mOnAirHasLastFocus) {
            mLvOnAir.requestFocus();
        } else if (getLastChildFocusOfGrid() != null) {
            getLastChildFocusOfGrid().requestFocus();
        }
        mOnAirHasLastFocus = false;

        if (!mIsFirstStart)
            return;
        mIsFirstStart = false;

        HuServiceItemData svcItem = HuActivity.getChlistMgr().getServiceItemByHandle(mServiceHandle);
        
        // A missing service, or one not in the current group (index -1), puts all lists on row 0.
        if( svcItem == null) {
            Log.e(null, "svcItem is null, mServiceHandle="+mServiceHandle);
            mChannelIndexByGroup = 0;
        }
        else {
            mChannelIndexByGroup = HuActivity.getChlistMgr().getIndexInGroup(mGroupType, svcItem);
            mChannelIndexByGroup = (mChannelIndexByGroup == -1) ? 0 : mChannelIndexByGroup;
        }
        // The three lists are set to the same row and pixel offset so their rows line up. The EPG
        // request then reads the channel list's position.
        mChannelListView.setSelectionFromTop(mChannelIndexByGroup, LISTVIEW_FROM_TOP);
        mOnairgridviewListView.setSelectionFromTop(mChannelIndexByGroup, LISTVIEW_FROM_TOP);
        mNextgridviewListView.setSelectionFromTop(mChannelIndexByGroup, LISTVIEW_FROM_TOP);
        requestEPGData(false);
        ((HuTvGuideOnAirGridViewAdapter) mOnairgridviewListView.getAdapter()).setSelectedView(mChannelIndexByGroup);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Ends the grid adapter's handler thread together with the activity, as generateAdapter
        // does when it replaces the adapter.
        mHuTvGuideGridViewAdapter.getHandler().getLooper().quitSafely();
    }

    /**
     * Requests one day of EPG for a range of the last channel group: the whole group when it has
     * 10 or fewer services, or else 3 before to 3 after the stored index. For example, index 1 in
     * 20 services gives rows 0 to 4. A non-numeric stored index makes Integer.valueOf throw
     * NumberFormatException.
     */
    public void testEventRequest() {
        int cnt = HuActivity.getServiceData().size();
        if (cnt <= 0) {
            return;
        }
        String indexString = HuLiveTvSettings.getInstance().getValue("LIVETV_LAST_CHANNEL_ARRAY_INDEX");
        if (indexString != null) {
            int lastServiceIndex;
            if(indexString.length() <= 0) {
                lastServiceIndex = 0;
            }
            else {
                lastServiceIndex = Integer.valueOf(indexString);
            }
            // The stored index is checked against the count of all services, not the group count.
            // The window bounds below are clamped to the group count.
            if (lastServiceIndex >= cnt) {
                lastServiceIndex = 0;
            }

            HuServiceItemData firstSvcItem = null;
            HuServiceItemData lastSvcItem = null;

            HuChannelListGroup groupType = HuChannelListGroup.getEnumType(HuLiveTvSettings.getInstance().getValue(
                    "LIVETV_LAST_CHANNEL_GROUP"));
            int groupServiceCount = HuActivity.getChlistMgr().getServiceCount(groupType);
            if (groupServiceCount <= 10) { /*first item  <-> last  item */
                firstSvcItem = HuActivity.getChlistMgr().getServiceItem(groupType, 0);
                lastSvcItem = HuActivity.getChlistMgr().getServiceItem(groupType, groupServiceCount - 1);
            } else { /*3 items before <-> current item <-> 3 items after */
                int backIdx = 0, nextIdx = 0;
                backIdx = lastServiceIndex - 3;
                if (backIdx < 0) {
                    backIdx = 0;
                }
                nextIdx = lastServiceIndex + 3;
                if (nextIdx >= groupServiceCount) {
                    nextIdx = groupServiceCount - 1;
                }
                firstSvcItem = HuActivity.getChlistMgr().getServiceItem(groupType, backIdx);
                lastSvcItem = HuActivity.getChlistMgr().getServiceItem(groupType, nextIdx);
            }

            HuRp rp = HuRp.getInstance();
            // Searches only when HuRp exists and reports a login. Otherwise nothing is requested.
            if (rp != null && rp.isLogin()) {
                rp.searchEpgOneDay(firstSvcItem.getSvcHandle() , lastSvcItem.getSvcHandle(), 0, mEvtHandler);
            }
        }
    }

    /**
     * Rebuilds all three adapters for mGroupType. The grid adapter also receives the current day
     * offset in seconds, and the on-air adapter receives mEvtHandler. The scroll listeners are set
     * again on the same list views, replacing the earlier ones. Finally the group label is updated
     * and the stored service is marked in the channel list.
     */
    public void generateAdapter() {
        // The replaced adapter's thread ends with it.
        if (mHuTvGuideGridViewAdapter != null) {
            mHuTvGuideGridViewAdapter.getHandler().getLooper().quitSafely();
        }
        mHuTvGuideGridViewAdapter = new HuTvGuideGridViewAdapter(this, mGroupType, mDateOffsetSec);
        mNextgridviewListView = (ListView)findViewById(R.id.mobileapp_tvguide_nextgridview_listView);
        mNextgridviewListView.setAdapter(mHuTvGuideGridViewAdapter);
        mHuTvGuideOnAirGridViewAdapter = new HuTvGuideOnAirGridViewAdapter(this, mGroupType, mEvtHandler);
        mOnairgridviewListView = (ListView)findViewById(R.id.mobileapp_tvguide_onairgridview_listView);
        mOnairgridviewListView.setAdapter(mHuTvGuideOnAirGridViewAdapter);

        mHuTvGuideChannelListAdapter =new HuTvGuideChannelListAdapter(this, mGroupType);
        mChannelListView = (ListView)findViewById(R.id.mobileapp_tvguide_channelList_listView);
        mChannelListView.setAdapter(mHuTvGuideChannelListAdapter);
        mNextgridviewListView.setOnScrollListener(onScrollListenerForGrid); 
        mChannelListView.setOnScrollListener(onScrollListenerForChannel); 
        mOnairgridviewListView.setOnScrollListener(onScrollListenerForOnAir);
        
        // The label is the group's type value followed by a string resource.
        String groupTypeText = mGroupType.getTypeValue() + " " + HuActivity.getStringResource(R.string.str_channel_03_id);
        ((TextView)findViewById(R.id.mobileapp_tvguide_tv_Mode)).setText(groupTypeText);
        mHuTvGuideChannelListAdapter.setSelectedPosition(mServiceHandle);
    }

    /**
     * Converts the scroll into the grid into minutes, rounded by adding half a minute's pixels.
     * For example, 960 px at 24 px per minute with 12 px added gives 40 minutes. Those minutes are
     * added to the creation time and written as a two-hour range "HH:MM-HH:MM". As worked below,
     * 22:50 plus 40 minutes gives "23:30-01:30".
     */
    public void setCurrentTimeValue() {
        int dp = (mHorizonScrollView.getScrollX() - mLlOnAir.getWidth() + mDivideDp) / mDpByMin;
        if (dp < 0) {
            dp = 0;
        }
        int h = current_date.getHours() + dp / 60;
        int m = current_date.getMinutes() + dp % 60;
        // Only one carry is needed because dp % 60 and the creation minute are each at most 59, so
        // m stays below 119.
        if (m > 59) {
            m = m - 60;
            h = h + 1;
        }

        String newTime = "";

        if (h < 10) {
            // Both the early-hours branch and the normal branch undo the extra day if the bar had
            // crossed midnight. The flag makes sure each crossing changes mDateOffsetDay only
            // once.
            if (mDateFlag_Over24H == 1) {
                mDateOffsetDay = mDateOffsetDay - 1;
                mDateFlag_Over24H = 0;
            }
            newTime = newTime + "0" + h;
        } else if (h > 23) {
            if (mDateFlag_Over24H == 0) {
                mDateOffsetDay = mDateOffsetDay + 1;
                mDateFlag_Over24H = 1;
            }
            if (h < 34) {
                newTime = newTime + "0" + (h - 24);
            } else {
                newTime = newTime + (h - 24);
            }
        } else {
            if (mDateFlag_Over24H == 1) {
                mDateOffsetDay = mDateOffsetDay - 1;
                mDateFlag_Over24H = 0;
            }
            newTime += h;
        }

        if (m < 10) {
            newTime = newTime + ":0" + m + "-";
        } else {
            newTime = newTime + ":" + m + "-";
        }

        // The range end is two hours after the start, with the same minutes. It wraps the same
        // way, for example 25 becomes "01".
        h = h + 2;

        if (h < 10) {
            newTime = newTime + "0" + h;
        } else if (h > 23) {
            if (h < 34) {
                h = h - 24;
                newTime = newTime + "0" + h;
            } else {
                h = h - 24;
                newTime = newTime + h;
            }
        } else {
            newTime += h;
        }
        if (m < 10) {
            newTime = newTime + ":0" + m;
        } else {
            newTime += ":" + m;
        }
        mTvCurrentTime.setText(newTime);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
         Log.i(TAG, "onKeyDown 1: "+keyCode);
        switch( keyCode ) {
        // Green selects the On Air tab and gives focus to its list.
        case KeyEvent.KEYCODE_PROG_GREEN:
            mTvOnAir.performClick();
            mLvOnAir.requestFocus();
            return true;
        case KeyEvent.KEYCODE_PROG_YELLOW:
            // Yellow moves focus into the grid. If the time bar is showing, focus goes to the
            // first sibling of the grid adapter's focused view. Otherwise it goes to the first
            // item in the grid row at the same visible position as the selected on-air row. After
            // that the Next tab is selected.
            if (mRlTimeBar.getVisibility() == View.VISIBLE) {
                ViewGroup fl = (ViewGroup)((HuTvGuideGridViewAdapter) mLvNext.getAdapter()).mFocucedView.getParent();
                fl.getChildAt(0).requestFocus();
            } else {
                // This is a visible child index, not an adapter position. It matches the grid's
                // child at the same index only because the scroll listeners keep both lists
                // aligned.
                int position = mLvOnAir.indexOfChild(mLvOnAir.getSelectedView());
                View nextRow = mLvNext.getChildAt(position);
                if (nextRow != null) {
                    ViewGroup fl = (ViewGroup)((ViewGroup)((ViewGroup)nextRow).getChildAt(0)).getChildAt(0);
                    fl.getChildAt(0).requestFocus();
                }
            }
            mTvNext.performClick();
            return true;
        case KeyEvent.KEYCODE_PROG_BLUE:
            // Blue gives focus to the time handle so the left and right keys can move it.
            mBtnPoint.requestFocus();
            return true;
        }
        // Only keys not handled above reach the default handling.
        boolean ret = super.onKeyDown(keyCode, event);
        Log.i(TAG, "onKeyDown 2: "+keyCode +" ret:"+ret);
        return ret;
    }

    /**
     * Formats mBaseCalendar shifted by mDateOffsetDay days as day.month.year, adding a leading
     * zero to a single-digit day or month. getMonth is zero-based and getYear counts from 1900,
     * which explains the +1 and +1900.
     */
    private void updateDateDisplay() {
        StringBuilder dateDisplayBuilder = new StringBuilder();
        // The offset is multiplied in int arithmetic. It stays in range for offsets up to 24 days
        // either way, since 24 × 86400000 = 2073600000 < 2^31.
        mCalendar.setTimeInMillis(mBaseCalendar.getTimeInMillis() + (mDateOffsetDay * 86400000));
        if (mCalendar.getTime().getDate() < 10) {
            dateDisplayBuilder.append("0");
        }
        dateDisplayBuilder.append(mCalendar.getTime().getDate());
        dateDisplayBuilder.append(".");
        if (mCalendar.getTime().getMonth() + 1 < 10) {
            dateDisplayBuilder.append("0");
        }
        dateDisplayBuilder.append(mCalendar.getTime().getMonth() + 1);
        dateDisplayBuilder.append(".");
        dateDisplayBuilder.append(mCalendar.getTime().getYear() + 1900);
        
        ((TextView)findViewById(R.id.mobileapp_tvguide_tv_Date)).setText(dateDisplayBuilder);
    }

    /**
     * Restores the normal look of the channel mode button and clears mModeDialog so the mode
     * dialog can be opened again.
     */
    DialogInterface.OnDismissListener dissmissListener = new DialogInterface.OnDismissListener() {

        @Override
        public void onDismiss(DialogInterface dialog) {
            ColorStateList    colorstates = ((Activity) mContext).getResources().getColorStateList(R.drawable.mobileapp_selector_color_toolbar2);
            mTvChannel.setTextColor(colorstates);
            mBtnChannel.setBackgroundResource(R.drawable.mobileapp_selector_tv_icon_channel);
            mModeDialog = null;
        }
    };

    /**
     * Carries the list of service handles and the day index inside a Message from requestEPGData
     * to the delayed request step in mEvtHandler.
     */
    private class DlnaEpgDataRequestParam {
        ArrayList<String> requestServceList;
        int startDayIndex;

        public DlnaEpgDataRequestParam(ArrayList<String> serviceList, int offset) {
            this.requestServceList = serviceList;
            this.startDayIndex = offset;
        }
    };

    @Override
    protected void dlnaChlistReflash(int result) {
        super.dlnaChlistReflash(result);
        // After the base class refreshes the channel list, only the channel column adapter is told
        // to redraw.
        mHuTvGuideChannelListAdapter.notifyDataSetChanged();
    }

    /**
     * These small codes are handled only by mEvtHandler. A request is held for the delay time so
     * that a newer request replaces it before it is sent.
     */
    private static final int DELAY_MSG_TVGUIDE_REQUEST_DLNAEPGDATA_DELAYED = 500;
    private static final int MSG_TVGUIDE_REQUEST_DLNAEPGDATA = 0;
    private static final int MSG_TVGUIDE_REQUEST_DLNAEPGDATA_DELAYED = 1;
    private static final int MSG_TVGUIDE_CANCEL_REQUEST_DLNAEPGDATA = 2;

    /**
     * Starts from the first visible channel row, or mChannelIndexByGroup before any rows are laid
     * out, and checks that many rows plus one, using 6 when none are visible. A service is added
     * to the request when it has no event list, an empty list, or a first event whose start or end
     * day-of-month differs from the target day. Passing true empties the shared event pool first,
     * so every checked service is requested.
     */
    private void requestEPGData(boolean clearPool) {
        if (clearPool) {
            HuActivity.getEventPoolData().clear();
        }
        View firstVisibleView = null;
        int position = 0;
        firstVisibleView = mChannelListView.getChildAt(0);
        if (firstVisibleView == null) {
            position = mChannelIndexByGroup;
            Log.i(TAG, "requestEPGDataBy() firstVisibleView ==null position:" + position);
        } else {
            position = mChannelListView.getPositionForView(firstVisibleView);
            Log.i(TAG, "requestEPGDataBy() position:" + position);
        }

        HuServiceItemData svcItem = HuActivity.getChlistMgr().getServiceItem(mGroupType, position);
        if (svcItem != null) {
            Log.i(TAG, "requestEPGDataBy() svcItem:" + svcItem.getLcn() + " " + svcItem.getChannelName() + " " + svcItem.getChannelId() + " " + svcItem.getSvcHandle());
        }

        int visibleItemCount = mChannelListView.getChildCount();
        if (visibleItemCount <= 0) {
            visibleItemCount = 6;
        }
        int totalCount = visibleItemCount;
        int totalChlistCount = HuActivity.getChlistMgr().getServiceCount(mGroupType);
        // totalCount becomes the last index to check, and the loop includes it. For example,
        // position 10 with 6 visible rows in 50 services checks rows 10 to 16. Position 46 is
        // capped at 50, and any index for which getServiceItem returns null is skipped.
        if (totalCount + position > totalChlistCount) {
            totalCount = totalChlistCount;
        } else {
            totalCount = totalCount + position;
        }

        // Subtracting the flag keeps the request on the day the time bar started from. For
        // example, a bar that crossed midnight on day 0 has mDateOffsetDay 1 and flag 1, and so
        // still requests day 0.
        final int requestDayIndex = 0 + mDateOffsetDay - mDateFlag_Over24H;
        ArrayList<String> requestServiceList = new ArrayList<String>();
        for (int i = position; i <= totalCount; i++) {
            HuServiceItemData svcItemData = HuActivity.getChlistMgr().getServiceItem(mGroupType, i);
            if (svcItemData != null) {
                HuEventPoolData poolData = HuActivity.getEventPoolData();
                HuEventListData evtListData = poolData.getEventList(new HuSvcUniqueInfo(svcItemData.getDeliveryType(), svcItemData.getTripleId()));
                if (evtListData == null) {
                    requestServiceList.add(new String((svcItemData.getSvcHandle())));
                } else {
                    ArrayList<?> evtList = evtListData.getList();
                    if (evtList.size() <= 0) {
                        requestServiceList.add(new String((svcItemData.getSvcHandle())));
                    } else {
                        HuEventItemData evtItemData = (HuEventItemData) evtList.get(0);
                        HuDateTime now = new HuDateTime();
                        // Event times are in seconds and are multiplied by 1000L to get
                        // milliseconds. Only the day-of-month numbers are compared with the target
                        // day.
                        HuDateTime targetDate = new HuDateTime(now.getTime() + requestDayIndex * 86400000L);
                        HuDateTime startDatetime = new HuDateTime(evtItemData.getStartTime() * 1000L);
                        HuDateTime endDatetime = new HuDateTime(evtItemData.getEndTime() * 1000L);
                        if ((targetDate.getDate() != startDatetime.getDate()) || (targetDate.getDate() != endDatetime.getDate())) {
                            requestServiceList.add(new String((svcItemData.getSvcHandle())));
                        }
                    }
                }
            }
        }

        // Nothing is posted when every checked service already has matching data. Otherwise the
        // request goes through the delayed step, so a burst of calls leads to a single search.
        if (requestServiceList.size() > 0) {
            Message msg = mEvtHandler.obtainMessage(MSG_TVGUIDE_REQUEST_DLNAEPGDATA_DELAYED);
            msg.obj = new DlnaEpgDataRequestParam(requestServiceList, requestDayIndex);
            mEvtHandler.sendMessage(msg);
        }

    }

    /**
     * A "now" marker on the time bar. setNowIconVisibility and the time line listener show or hide
     * it.
     */
    View mNowIcon;

    /**
     * Moves the handle and the grid together based on the touch X, in three zones. Past the right
     * limit, the grid jumps far to the right. Between the origin and that limit, the handle
     * follows the finger and the grid scrolls by 12 px per handle pixel. Left of the origin, both
     * snap back to the start. Returning true keeps every event of the gesture for this view.
     */
    private final View.OnTouchListener mTimeLineTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            ViewGroup.MarginLayoutParams MAGR_PARAMS_ChnName_Btn = new ViewGroup.MarginLayoutParams(mBtnPoint.getLayoutParams());
            ViewGroup.MarginLayoutParams MAGR_PARAMS_CurrentTime = new ViewGroup.MarginLayoutParams(mLlCurrentTime.getLayoutParams());
            int mBtnPointWidthHalf = mBtnPoint.getWidth() / 2;
            int mCurrentTimeWidthHalf = mLlCurrentTime.getWidth() / 2;
            switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                mBtnPoint.setBackgroundResource(R.drawable.ltapp_tv_handler_timeline);
                // The right limit is the display width minus half the label width minus the
                // handler margin.
                if (event.getX() > mDisplayWidthPixels - mLlCurrentTime.getWidth() / 2 - mHandlerLeftMargin) {
                    mNowIcon.setVisibility(View.VISIBLE);
                    // After this jump, the handle position comes from the resulting scroll, the
                    // same way as in the scroll listener.
                    mHorizonScrollView.scrollTo((int) (mLlOnAir.getWidth() + HuActivity.dpToPx(mContext, 10565)), mHorizonScrollView.getScrollY());
                    MAGR_PARAMS_ChnName_Btn.setMargins((int) mLeftPadding + mHandlerLeftMargin + (mHorizonScrollView.getScrollX() - mLlOnAir.getWidth()) / mTimeBar1MinDpByHScrollX, mHandlerTopMargin, 0, 0);
                    mBtnPoint.setLayoutParams(new RelativeLayout.LayoutParams(MAGR_PARAMS_ChnName_Btn));

                    int timeLeft = (int) mLeftPadding + mHandlerTimeLeftMargin + (mHorizonScrollView.getScrollX() - mLlOnAir.getWidth()) / mTimeBar1MinDpByHScrollX;
                    if (MAGR_PARAMS_CurrentTime.width + timeLeft > mDisplayWidthPixels) {
                        timeLeft = mDisplayWidthPixels - MAGR_PARAMS_CurrentTime.width;
                    }
                    MAGR_PARAMS_CurrentTime.setMargins(timeLeft, HuActivity.dpToPx(mContext, 0), 0, 0);
                    setCurrentTimeValue();
                } else if (event.getX() > mLeftPadding) {
                    mNowIcon.setVisibility(View.VISIBLE);
                    MAGR_PARAMS_ChnName_Btn.setMargins((int) event.getX() + mHandlerLeftMargin, mHandlerTopMargin, 0, 0);
                    
                    mBtnPoint.setLayoutParams(new RelativeLayout.LayoutParams(MAGR_PARAMS_ChnName_Btn));
                    MAGR_PARAMS_CurrentTime.setMargins((int) event.getX() + mHandlerTimeLeftMargin, HuActivity.dpToPx(mContext, 0), 0, 0);
                    mLlCurrentTime.setLayoutParams(new RelativeLayout.LayoutParams(MAGR_PARAMS_CurrentTime));
                    // Inverse of the handle formula. A finger 50 px right of the origin scrolls
                    // 5dp plus 600 px into the grid, and 600 / 12 brings the handle back to 50 px.
                    mHorizonScrollView.scrollTo((int) (mLlOnAir.getWidth() + HuActivity.dpToPx(mContext, 5) + (event.getX() - mLeftPadding) * mTimeBar1MinDpByHScrollX), mHorizonScrollView.getScrollY());
                    setCurrentTimeValue();
                } else if (event.getX() < mLeftPadding) {
                    mNowIcon.setVisibility(View.INVISIBLE);
                    mHorizonScrollView.scrollTo((int) (mLlOnAir.getWidth() + HuActivity.dpToPx(mContext, 5)), (int) mHorizonScrollView.getY());
                    MAGR_PARAMS_ChnName_Btn.setMargins((int) mLeftPadding + mHandlerLeftMargin, mHandlerTopMargin, 0, 0);
                    
                    mBtnPoint.setLayoutParams(new RelativeLayout.LayoutParams(MAGR_PARAMS_ChnName_Btn));
                    MAGR_PARAMS_CurrentTime.setMargins((int) mLeftPadding + mHandlerTimeLeftMargin, HuActivity.dpToPx(mContext, 0), 0, 0);
                    mLlCurrentTime.setLayoutParams(new RelativeLayout.LayoutParams(MAGR_PARAMS_CurrentTime));
                    setCurrentTimeValue();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mBtnPoint.setBackgroundResource(R.drawable.ltapp_tv_handler_timeline);
                break;
            default:
                break;
            }
            return true;
        }
    };

    /**
     * Shows the pressed colour and icon on down and the normal ones on up or cancel, for whichever
     * of the channel or date groups was touched. Returning false lets the click listener run as
     * well.
     */
    private final View.OnTouchListener mToolBarTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                switch (v.getId()) {
                case R.id.mobileapp_tvguide_lv_changeMode:
                case R.id.mobileapp_tvguide_btn_channel:
                case R.id.mobileapp_tvguide_tv_Mode:
                case R.id.mobileapp_tvguide_btn_bullet_right:
                    mTvChannel.setTextColor(Color.parseColor("#4bbeff"));
                    mBtnChannel.setBackgroundResource(R.drawable.ltapp_tv_icon_channel_p);
                    break;
                case R.id.mobileapp_tvguide_lv_changeDate:
                case R.id.mobileapp_tvguide_btn_schedule:
                case R.id.mobileapp_tvguide_tv_Date:
                case R.id.mobileapp_tvguide_btn_bullet_left:
                    mTvDate.setTextColor(Color.parseColor("#4bbeff"));
                    mBtnSchedule.setBackgroundResource(R.drawable.ltapp_tv_icon_schedule_p);
                    break;
                default:
                    break;
                }
                break;
            }
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP: {
                switch (v.getId()) {
                case R.id.mobileapp_tvguide_lv_changeMode:
                case R.id.mobileapp_tvguide_btn_channel:
                case R.id.mobileapp_tvguide_tv_Mode:
                case R.id.mobileapp_tvguide_btn_bullet_right:
                    mTvChannel.setTextColor(Color.parseColor("#FFFFFF"));
                    mBtnChannel.setBackgroundResource(R.drawable.ltapp_tv_icon_channel_n);
                    break;
                case R.id.mobileapp_tvguide_lv_changeDate:
                case R.id.mobileapp_tvguide_btn_schedule:
                case R.id.mobileapp_tvguide_tv_Date:
                case R.id.mobileapp_tvguide_btn_bullet_left:
                    mTvDate.setTextColor(Color.parseColor("#FFFFFF"));
                    mBtnSchedule.setBackgroundResource(R.drawable.ltapp_tv_icon_schedule_n);
                    break;
                default:
                    break;
                }
                break;
            }
            }
            return false;

        }
    };

    /**
     * Any part of the mode group opens the group dialog, and any part of the date group opens the
     * date dialog. Each opens only while its field is null, and each dismiss listener sets the
     * field back to null so it can be opened again.
     */
    private final View.OnClickListener mToolBarBtnsListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
            case R.id.mobileapp_tvguide_lv_changeMode:
            case R.id.mobileapp_tvguide_btn_channel:
            case R.id.mobileapp_tvguide_tv_Mode:
            case R.id.mobileapp_tvguide_btn_bullet_right: {
                if (mModeDialog == null) {
                    mTvChannel.setTextColor(Color.parseColor("#4bbeff"));
                    mBtnChannel.setBackgroundResource(R.drawable.ltapp_tv_icon_channel_p);
                    HuTvGuideModeDialog modeDialog = new HuTvGuideModeDialog();
                    mModeDialog = modeDialog.createDialog(mContext, TAG, mGroupType, mOnChannelGroupChanged);
                    mModeDialog.setOnDismissListener(dissmissListener);
                    mModeDialog.show();
                }
                break; }
            case R.id.mobileapp_tvguide_btn_schedule:
            case R.id.mobileapp_tvguide_tv_Date:
            case R.id.mobileapp_tvguide_btn_bullet_left: {
                mTvDate.setTextColor(Color.parseColor("#4bbeff"));
                mBtnSchedule.setBackgroundResource(R.drawable.ltapp_tv_icon_schedule_p);
                if (mDateDialog == null) {
                    mDateDialog = new HuTvGuideDateDialog(HuTvGuideActivity.this, mDateOffsetDay, mEvtHandler);
                    mDateDialog.setOnResultListener(new HuTvGuideDateDialog.OnResultListener() {
                        @Override
                        public void onResult(boolean isSelected, int dayOffset) {
                            // When a date is chosen, the midnight flag is reset and the offset is
                            // stored in days and seconds. The event pool is cleared and refilled
                            // before the grid adapter gets the new date. The time label, date
                            // label, lists and now marker are then refreshed.
                            if (isSelected) {
                                mDateFlag_Over24H = 0;
                                mDateOffsetDay = dayOffset;
                                mDateOffsetSec = dayOffset * 60 * 60 * 24;
                                requestEPGData(true);
                                mHuTvGuideGridViewAdapter.setGroup_Date(mGroupType, mDateOffsetSec);
                                setCurrentTimeValue();
                                updateDateDisplay();
                                adapterNotifyData();
                                setNowIconVisibility();
                            }
                            // The date button's normal look is restored whether or not a date was
                            // chosen.
                            ColorStateList colorstates = mContext.getResources().getColorStateList(R.drawable.mobileapp_selector_color_toolbar2);
                            mTvDate.setTextColor(colorstates);
                            mBtnSchedule.setBackgroundResource(R.drawable.mobileapp_selector_tv_icon_schedule);
                        }
                    });
                    mDateDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            mDateDialog = null;
                        }
                    });
                    mDateDialog.show();
                }
                break; }
            default:
                break;
            }
        }
    };

    /**
     * Handles the action bar. Refresh clears the event cache and requests again. Genre opens the
     * filter dialog. The On Air and Next tabs scroll the shared horizontal view and swap which
     * controls are shown.
     */
    private final View.OnClickListener mActionBarBtnsListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int mBtnPointWidthHalf = mBtnPoint.getWidth() / 2;
            int mCurrentTimeWidthHalf = mLlCurrentTime.getWidth() / 2;
            switch (view.getId()) {
            case R.id.actionbar_btn_tvguide_refresh: {
                requestEPGData(true);
                adapterNotifyData();
                break;
            }
            case R.id.actionbar_btn_tvguide_genrefilter: {
                if (mGenreDialog == null) {

                    // The dialog gets the current static array. On confirm, the array is replaced
                    // and the grid adapter's setAllEvent is called.
                    mGenreDialog = new HuTvGuideGenreDialog(HuTvGuideActivity.this, mGenreStates);
                    mGenreDialog.setOnResultListener(new HuTvGuideGenreDialog.OnResultListener() {
                        @Override
                        public void onResult(boolean isClick, boolean genreStates[]) {
                            if (isClick) {
                                HuTvGuideActivity.setGenreStates(genreStates);
                                mHuTvGuideGridViewAdapter.setAllEvent();
                            }
                        }

                    });
                    mGenreDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            mGenreDialog = null;
                        }
                    });
                    mGenreDialog.show();
                }
                break; }
            case R.id.actionbar_tv_tvguide_onair:
            case R.id.actionbar_ll_tvguide_onair: {
                mTvOnAir.setTextColor(Color.parseColor("#4bbeff"));
                mLlOnAirText.setBackgroundResource(R.drawable.ltapp_tv_topmenu_left_s);
                ColorStateList    colorstates = ((Activity) view.getContext()).getResources().getColorStateList(R.drawable.mobileapp_selector_color_toolbar);
                mTvNext.setTextColor(colorstates);
                mLlNextText.setBackgroundResource(R.drawable.mobileapp_selector_tv_topmenu_right);
                mHorizonScrollView.scrollTo(0, mHorizonScrollView.getScrollY());
                mRlTimeBar.setVisibility(View.INVISIBLE);
                mVTimeBar.setVisibility(View.VISIBLE);
                mBtnGenreFilter.setVisibility(View.GONE);
                break; }
            case R.id.actionbar_tv_tvguide_next:
            case R.id.actionbar_ll_tvguide_next: {
                mLlNextText.setBackgroundResource(R.drawable.ltapp_tv_topmenu_right_s);
                mTvNext.setTextColor(Color.parseColor("#4bbeff"));
                ColorStateList    colorstates2 = ((Activity) view.getContext()).getResources().getColorStateList(R.drawable.mobileapp_selector_color_toolbar);
                mTvOnAir.setTextColor(colorstates2);
                mLlOnAirText.setBackgroundResource(R.drawable.mobileapp_selector_tv_topmenu_left);
                // The Next tab scrolls 5dp past the on-air panel. getScrollX below then reads the
                // value this scrollTo set, so the handle lands only the 5dp / 12 offset right of
                // the origin.
                mHorizonScrollView.scrollTo((int) (mLlOnAir.getWidth() + HuActivity.dpToPx(mContext, 5)), (int) mHorizonScrollView.getY());
                mRlTimeBar.setVisibility(View.VISIBLE);
                mVTimeBar.setVisibility(View.GONE);
                mBtnGenreFilter.setVisibility(View.VISIBLE);
                ViewGroup.MarginLayoutParams MAGR_PARAMS_ChnName_Btn = new ViewGroup.MarginLayoutParams(mBtnPoint.getLayoutParams());
                MAGR_PARAMS_ChnName_Btn.setMargins((int) mLeftPadding + mHandlerLeftMargin + (mHorizonScrollView.getScrollX() - mLlOnAir.getWidth()) / mTimeBar1MinDpByHScrollX, mHandlerTopMargin, 0, 0);
                mBtnPoint.setLayoutParams(new RelativeLayout.LayoutParams(MAGR_PARAMS_ChnName_Btn));
                ViewGroup.MarginLayoutParams MAGR_PARAMS_CurrentTime = new ViewGroup.MarginLayoutParams(mLlCurrentTime.getLayoutParams());
                MAGR_PARAMS_CurrentTime.setMargins((int) mLeftPadding + mHandlerTimeLeftMargin, HuActivity.dpToPx(mContext, 0), 0, 0);
                mLlCurrentTime.setLayoutParams(new RelativeLayout.LayoutParams(MAGR_PARAMS_CurrentTime));
                // The marker is hidden here, and setCurrentTimeValue then shows the time from the
                // new scroll position.
                mNowIcon.setVisibility(View.INVISIBLE);
                setCurrentTimeValue();
                break; }
            default:
                break;
            }

        }
    };

    /**
     * Gives the tab text a pressed look (black text, press background) on down, but only when the
     * tab is not already selected. The colour is read before the switch, so on up or cancel a
     * value of -16777216, which is the ARGB value of the "#000000" set on down, means the pressed
     * look is showing and the normal selector is restored. Returning false lets the click listener
     * apply the selected look afterwards.
     */
    private final View.OnTouchListener mActionBarBtnsTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            int v_id = v.getId();
            int mColor = mTvOnAir.getCurrentTextColor();
            int mColor2 = mTvNext.getCurrentTextColor();
            switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                switch (v_id) {
                case R.id.actionbar_tv_tvguide_onair:
                    if (mTvOnAir.getCurrentTextColor() != Color.parseColor("#4bbeff")) {
                        mTvOnAir.setTextColor(Color.parseColor("#000000"));
                        mLlOnAirText.setBackgroundResource(R.drawable.ltapp_tv_topmenu_press);
                    }
                    break;
                case R.id.actionbar_tv_tvguide_next:
                    if (mTvNext.getCurrentTextColor() != Color.parseColor("#4bbeff")) {
                        mTvNext.setTextColor(Color.parseColor("#000000"));
                        mLlNextText.setBackgroundResource(R.drawable.ltapp_tv_topmenu_press);
                    }
                    break;
                default:
                    break;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                switch (v_id) {
                case R.id.actionbar_tv_tvguide_onair:
                    if (mColor == -16777216) {
                        ColorStateList    colorstates = ((Activity) mContext).getResources().getColorStateList(R.drawable.mobileapp_selector_color_toolbar);
                        mTvOnAir.setTextColor(colorstates);
                        mLlOnAirText.setBackgroundResource(R.drawable.mobileapp_selector_tv_topmenu_left);
                    }
                    break;
                case R.id.actionbar_tv_tvguide_next:
                    if (mColor2 == -16777216) {
                        ColorStateList    colorstates = ((Activity) mContext).getResources().getColorStateList(R.drawable.mobileapp_selector_color_toolbar);
                        mTvNext.setTextColor(colorstates);
                        mLlNextText.setBackgroundResource(R.drawable.mobileapp_selector_tv_topmenu_right);
                    }
                    break;
                default:
                    break;
                }
                break;
            }
            return false;
        }
    };

    /**
     * Consumes every touch, so a view it is set on ignores touch input.
     */
    View.OnTouchListener onTouchListenerDisable = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            return true;
        }
    };

    /**
     * When a finger lifts from the horizontal scroll view, it scrolls forward to at least the
     * start of the grid and applies the Next tab look. It returns false so the view still handles
     * the event.
     */
    View.OnTouchListener onTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            switch (event.getAction()) {
            case MotionEvent.ACTION_UP: {
                if (view.getId() == R.id.mobileapp_tvguide_onairgridview_horizontalScrollView) {
                    if (view.getScrollX() < mLlOnAir.getWidth()) {
                        view.scrollTo(mLlOnAir.getWidth(), view.getScrollY());
                    }
                    mLlNextText.setBackgroundResource(R.drawable.ltapp_tv_topmenu_right_s);
                    mTvNext.setTextColor(Color.parseColor("#4bbeff"));
                    ColorStateList    colorstates2 = ((Activity) view.getContext()).getResources().getColorStateList(R.drawable.mobileapp_selector_color_toolbar);
                    mTvOnAir.setTextColor(colorstates2);
                    mLlOnAirText.setBackgroundResource(R.drawable.mobileapp_selector_tv_topmenu_left);
                }
                break;
            }
            }

            return false;
        }
    };

    /**
     * Holds the list currently driving the vertical scroll. Only that list's onScroll copies its
     * position to the others, so their own onScroll calls caused by setSelectionFromTop do not
     * copy positions back. It is cleared at idle.
     */
    View mHasTouchEvent = null;
    /**
     * Mirrors the on-air list's scroll to the channel list and the grid. On idle, an EPG request
     * for the newly visible rows is made.
     */
    OnScrollListener onScrollListenerForOnAir = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            Log.i(TAG, "onScrollListenerForOnAir onScrollStateChanged()");
            setGridviewListView_scrollState(scrollState);
            mHasTouchEvent = view;
            switch (scrollState) {
            case OnScrollListener.SCROLL_STATE_IDLE:
                mHasTouchEvent = null;
                requestEPGData(false);
                break;
            }
        } 

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // Copies both the first visible position and its pixel top, so the other lists land on
            // the same row at the same offset.
            int position = view.getFirstVisiblePosition()   ;
            View v = view.getChildAt(0);
            int top = (v == null) ? 0 : v.getTop();
            if(mHasTouchEvent == view) {
                mChannelListView.setSelectionFromTop(position, top);
                mNextgridviewListView.setSelectionFromTop(position, top);
            }
        }
    };

    /**
     * Same as the on-air listener, but mirrors the channel column's scroll to the on-air list and
     * the grid.
     */
    OnScrollListener onScrollListenerForChannel = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            setGridviewListView_scrollState(scrollState);
            mHasTouchEvent = view;
            switch (scrollState) {
            case OnScrollListener.SCROLL_STATE_IDLE:
                mHasTouchEvent = null;
                requestEPGData(false);
                break;
            }
     
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	        int position = view.getFirstVisiblePosition();
	        View v = view.getChildAt(0);
	        int top = (v == null) ? 0 : v.getTop();
	    if(mHasTouchEvent == view) { 
	        mOnairgridviewListView.setSelectionFromTop(position, top);
	        mNextgridviewListView.setSelectionFromTop(position, top);
        }
        }
    };

    /**
     * Mirrors the grid's scroll to the channel and on-air lists. When the scroll comes from keys,
     * the target row is the grid adapter's focused position instead of the first visible row.
     */
    OnScrollListener onScrollListenerForGrid = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            Log.i(TAG, "onScrollListenerForGrid onScrollStateChanged()");
            setGridviewListView_scrollState(scrollState);
            mHasTouchEvent = view;
            switch (scrollState) {
            case OnScrollListener.SCROLL_STATE_IDLE:
            	mHasTouchEvent = null;
            	requestEPGData(false);
                break;
            }

        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        	Log.i(TAG, "onScrollListenerForGrid onScroll()"); 
                    int position = view.getFirstVisiblePosition();
                    View v = view.getChildAt(0);
                    int top = (v == null) ? 0 : v.getTop();
                    if(mIsKeyEvent) {
                    	if(v != null ) {
                    		position = ((HuTvGuideGridViewAdapter)mLvNext.getAdapter()).mFocucedViewPosition;
                            View vNext = mLvNext.getChildAt(0);
                    		// off is how many rows the focused row is below the first visible one.
                    		// The top offset adds 3 px for each row after the first. For example,
                    		// rows 100 px high, off = 2 and a first-row top of -20 give 106 + (-20
                    		// + 100) = 186. With off = 0 it is just -20 + 100 = 80.
                    		int off = position - mLvNext.getFirstVisiblePosition();
                    		int top1 = (vNext == null) ? 0 : vNext.getHeight() * off;
                    		int top2 = (off > 0) ? 
                    				((vNext == null) ? 0 : ( off * 3 + vNext.getHeight() * (off - 1)) ) : top1;
                    		top = top2 +  ((vNext == null) ? 0 :(vNext.getTop() + v.getHeight()));
                     		
                    	}
                    }
          		
                    if(mHasTouchEvent == view) {
                        mChannelListView.setSelectionFromTop(position, top); 
                        mOnairgridviewListView.setSelectionFromTop(position, top);
                        Log.i(TAG, "onScrollListenerForGrid onairgridviewListView.setSelectionFromTop("+position +"," +top+") firstVisibleItem "+firstVisibleItem);
                    }
        }
    };

    @Override
    protected HuError wmMessageProc(Message msg) {
        return super.wmMessageProc(msg);
    }
    
    /**
     * Created when the activity instance is created, so listeners that post to it during onCreate
     * find it already set. processMsg handles known codes and returns ERR_OK. Any other code is
     * passed to the default Handler handling.
     */
    private final Handler mEvtHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Log.i(TAG, "Handler Message : " + msg.toString());
            if (processMsg(msg) == HuError.ERR_OK) {
                return;
            }
            super.handleMessage(msg);
        }

        private HuError processMsg(Message msg) {
            switch ( msg.what ) {
            case 855638018:
            {
                // A Boolean payload of true triggers an EPG request for the visible rows. A null
                // payload would throw on unboxing.
                if ((Boolean)msg.obj) {
                    requestEPGData(false);
                }
                return HuError.ERR_OK;
            }
            case 855638024: { // EVT_RP_EPG_SEARCH_RESULT_RECEIVED
                Log.d(null, "EVT_RP_EPG_SEARCH_RESULT_RECEIVED searchResultCount:"+msg.arg1);
                // Received search results only redraw the on-air and grid adapters. The channel
                // column is not refreshed.
                adapterNotifyData();
                return HuError.ERR_OK;
            }

            case 905969666: // EVT_DLNAEPG_SEARCH_RESULT_RECEIVED
                Log.d(null, "EVT_DLNAEPG_SEARCH_RESULT_RECEIVED");
                adapterNotifyData();
                return HuError.ERR_OK;

            // This is the same code onStart posts, so each start requests EPG for the visible
            // rows.
            case 553648160:
                requestEPGData(false);
                return HuError.ERR_OK;

            case MSG_TVGUIDE_REQUEST_DLNAEPGDATA_DELAYED: {
                Log.d(TAG, "MSG_TVGUIDE_REQUEST_DLNAEPGDATA_DELAYED");
                //check exsiting message
                while (mEvtHandler.hasMessages(MSG_TVGUIDE_REQUEST_DLNAEPGDATA)) {
                    mEvtHandler.removeMessages(MSG_TVGUIDE_REQUEST_DLNAEPGDATA);
                    Log.d(TAG, "remove MSG_TVGUIDE_REQUEST_DLNAEPGDATA_DELAYED");
                }
                Message evtMsg = mEvtHandler.obtainMessage(MSG_TVGUIDE_REQUEST_DLNAEPGDATA, msg.obj);
                mEvtHandler.sendMessageDelayed(evtMsg, DELAY_MSG_TVGUIDE_REQUEST_DLNAEPGDATA_DELAYED);
                return HuError.ERR_OK;
            }

            case MSG_TVGUIDE_REQUEST_DLNAEPGDATA: {
                Log.d(TAG, "MSG_TVGUIDE_REQUEST_DLNAEPGDATA");
                DlnaEpgDataRequestParam params = (DlnaEpgDataRequestParam) msg.obj;

                ArrayList<String> requestServceList = params.requestServceList;
                int startDayIndex = params.startDayIndex;
                HuRp rp = HuRp.getInstance();
                // Runs both the on-air search and the one-day search for the same services, and
                // only while logged in. Otherwise the request is dropped.
                if (rp != null && rp.isLogin()) {
                    rp.searchEpgOnAirItem(requestServceList, mEvtHandler);
                    rp.searchEpgOneDay(requestServceList, startDayIndex, mEvtHandler);
                    Log.d(TAG, "MSG_TVGUIDE_REQUEST_DLNAEPGDATA toastMsg:" + String.format("requset EPG %s day(%d)", requestServceList.toString(), startDayIndex));
                }
                return HuError.ERR_OK;
            }
            case MSG_TVGUIDE_CANCEL_REQUEST_DLNAEPGDATA: {
                //check exsiting message
                while (mEvtHandler.hasMessages(MSG_TVGUIDE_REQUEST_DLNAEPGDATA)) {
                    mEvtHandler.removeMessages(MSG_TVGUIDE_REQUEST_DLNAEPGDATA);
                    Log.d(TAG, "remove2 MSG_TVGUIDE_REQUEST_DLNAEPGDATA_DELAYED");
                }
                return HuError.ERR_OK;
            }

            case 822083592: { // EVT_THUMBNAIL_RECEIVED
                Log.i("tvguide_dev","EVT_THUMBNAIL_RECEIVED");
                // Thumbnail arrival redraws only the on-air adapter, which shows them.
                mHuTvGuideOnAirGridViewAdapter.notifyDataSetChanged();
                return HuError.ERR_OK;
            }

            }
            return HuError.ERR_FAIL;
        }

    };

    /**
     * Redraws the on-air and grid adapters together, since both display event data from the shared
     * pool.
     */
    private void adapterNotifyData() {
        mHuTvGuideOnAirGridViewAdapter.notifyDataSetChanged();
        mHuTvGuideGridViewAdapter.notifyDataSetChanged();
    }

    /**
     * Shows the marker only when the time bar is on today's date (day offset minus midnight flag
     * equals 0) and the scroll is more than 5 px into the grid. Returns whether the marker is
     * visible. It returns false without touching the marker if the views are not created yet.
     */
    private boolean setNowIconVisibility() {
        if (mHorizonScrollView == null || mLlOnAir == null) {
            return false;
        }
        if ((mDateOffsetDay - mDateFlag_Over24H) == 0 && mHorizonScrollView.getScrollX() > mLlOnAir.getWidth() + 5) {
            mNowIcon.setVisibility(View.VISIBLE);
            return true;
        } else {
            mNowIcon.setVisibility(View.INVISIBLE);
            return false;
        }
    }

    /**
     * Changing to the same group does nothing. Otherwise the first visible row is saved for the
     * old group, and groups other than TV, HD and radio are saved in the TV slot. The service at
     * that row is remembered, the adapters are rebuilt for the new group, and its saved row is
     * used. An unknown group falls back to TV.
     */
    HuTvGuideModeDialog.OnResultListener mOnChannelGroupChanged = new HuTvGuideModeDialog.OnResultListener() {
        @Override
        public void onResult(HuChannelListGroup resultValue) {
            if (mGroupType == resultValue) {
                return;
            }
            int firstVisibleItemIndex = 0;
            View firstVisibleView = mChannelListView.getChildAt(0);
            if(firstVisibleView != null ) {
                firstVisibleItemIndex = mChannelListView.getPositionForView(firstVisibleView);
            }
            HuServiceItemData svcItem = HuActivity.getChlistMgr().getServiceItem(mGroupType, firstVisibleItemIndex);
            
            if(mGroupType == HuChannelListGroup.eChlistGroup_Tv) {
                mLastIndex_TVGroup = firstVisibleItemIndex;
            } else if(mGroupType == HuChannelListGroup.eChlistGroup_Hdtv) {
                mLastIndex_HDGroup = firstVisibleItemIndex;
            } else if(mGroupType == HuChannelListGroup.eChlistGroup_Radio) {
                mLastIndex_RadioGroup = firstVisibleItemIndex;
            }
            else {
                mLastIndex_TVGroup = firstVisibleItemIndex;
            }
            
            mGroupType = resultValue;
            generateAdapter();
            
            switch (mGroupType) {
            case eChlistGroup_Tv: {
                mChannelIndexByGroup = mLastIndex_TVGroup;
                break;
            }
            case eChlistGroup_Radio: {
                mChannelIndexByGroup = mLastIndex_RadioGroup;
                break;
            }
            case eChlistGroup_Hdtv: {
                mChannelIndexByGroup = mLastIndex_HDGroup;
                break;
            }
            default: {
                mGroupType = HuChannelListGroup.eChlistGroup_Tv;
                mChannelIndexByGroup = mLastIndex_TVGroup;
                break;
            }
            }
            Log.d(TAG, "Cur mChannelIndexByGroup:" + mChannelIndexByGroup);
            // If the remembered service also exists in the new group, its row wins. For example,
            // row 12 in TV that is row 3 in HD aligns the lists on 3, and the cache is cleared and
            // requested again. Otherwise the saved row is used without a new request.
            int index = HuActivity.getChlistMgr().getIndexInGroup(mGroupType, svcItem);
            if(index != -1)  {
                mChannelIndexByGroup = index;
            }
            ((HuTvGuideOnAirGridViewAdapter)mOnairgridviewListView.getAdapter()).setSelectedView(mChannelIndexByGroup);
            // The lists are aligned with a zero pixel offset here, not the offset used on the
            // first resume.
            mChannelListView.setSelectionFromTop(mChannelIndexByGroup, 0);
            mOnairgridviewListView.setSelectionFromTop(mChannelIndexByGroup, 0);
            mNextgridviewListView.setSelectionFromTop(mChannelIndexByGroup, 0);
            if(index != -1) {
                requestEPGData(true);
                adapterNotifyData();
            }
        }

    };

    /**
     * Looks up the service set as the current live service and asks the chosen item whether it can
     * play against it. A non-zero error code shows a toast with the error message and keeps the
     * guide open. Otherwise the handle goes to the app-wide handler, the group is stored, and the
     * activity finishes.
     */
    public void playOnLiveTvActivity(HuServiceItemData item) {
        String svcHandle = HuLiveTvSettings.getInstance().getValue("HMS_LIVE_SERVICE_HANDLE");
        HuServiceItemData svcItem = svcHandle != null ? getChlistMgr().getServiceItemByHandle(svcHandle) : null;
        if (svcItem == null) {
            Log.e(null, "hmsLiveSvcItem == null");
        }

        int errCode = item.checkPlayable(svcItem);
        if (errCode != 0) {
            String  errMsg = HuPelvezoSpec.getErrorMessage(HuActivity.getCurrentHuActivity(), errCode, item);
            Log.e(null, errMsg);
            HuActivity.showToast(null, errMsg);
            return;
        }
        Log.d(TAG, "item:" + item.getChannelName() + " " + item.getLcn() + " getSvcHandle():" + item.getSvcHandle() + " group:" + mGroupType.getTypeValue());
        // Posts the chosen service handle on the shared activity handler with this message code,
        // then stores the group so the next start of the guide restores it.
        HuMessage.sendMessage(HuActivity.mHuActivityHandler, 285212704, 0, 0, item.getSvcHandle());
        HuLiveTvSettings.getInstance().setValue("LIVETV_LAST_CHANNEL_GROUP", mGroupType.getTypeValue());
        finish();
    }
  	
}
