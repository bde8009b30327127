/*
 * A horizontal scroll view that feeds every touch to a GestureDetector to classify each drag as
 * horizontal or vertical. It reports scroll state (idle, touch scroll, fling) and scroll offsets
 * to an optional HuOnScrollListener. A horizontal fling that starts at offset 0 or at the on-air
 * width jumps to the other position instead of scrolling freely. The direction is locked on the
 * first onScroll of a gesture and cleared on finger lift. The state moves from touch scroll to
 * idle on lift, or to fling and then to idle once a 100 ms poll sees the offset stop changing.
 */
package com.welvavik.mobile.livetv.activities.tvguide;

import static android.widget.AbsListView.OnScrollListener.SCROLL_STATE_FLING;
import static android.widget.AbsListView.OnScrollListener.SCROLL_STATE_IDLE;
import static android.widget.AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.HorizontalScrollView;

import com.welvavik.hlib.log.Log;
import com.welvavik.mobile.livetv.R;

public class HuHorizontalScrollView extends HorizontalScrollView {
    private static final String TAG = "HuHorizontalScrollView\t";
    public static final int SCROLLING_DIRECTION_NONE = 0;
    public static final int SCROLLING_DIRECTION_UP_DOWM = 1;
    public static final int SCROLLING_DIRECTION_LEFT_RIGHT = 2;
    public int    state_flag = SCROLL_STATE_IDLE;
    
    private GestureDetector mGesture;

    private int mMinimumVelocity;
    private int mMaximumVelocity;
    private int mTouchSlop;

    /**
     * Holds the first direction seen in a gesture; cleared on ACTION_UP and on a single tap.
     */
    private int mScrollingDirection = SCROLLING_DIRECTION_NONE;
    /**
     * Snap target for flings: the measured on-air layout width plus 5 px, or 0 if that layout is
     * absent.
     */
    private int mOnairW = 0;
    /**
     * Scroll offset at ACTION_DOWN. onFling snaps only when this is exactly 0 or mOnairW.
     */
    private int mScrollXatStartScroll = 0;

    private HuOnScrollListener mScrollListener = null;
    /**
     * State last reported to the listener. onScroll reports TOUCH_SCROLL again on every scroll
     * step, while the other transitions are reported once.
     */
    int mState_Flag = SCROLL_STATE_IDLE;
    
    public HuHorizontalScrollView(Context context) {
        super(context);
        init();
    }

    public HuHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public HuHorizontalScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }
    
    public HuOnScrollListener getHuOnScrollListener() {
        return mScrollListener;

    }
    
    public void setHuOnScrollListener(HuOnScrollListener listener) {
        mScrollListener = listener;
    }

    /**
     * Called from every constructor, so the detector exists before the first touch arrives.
     */
    private void init() {
        mGesture = new GestureDetector(getContext(), mOnGesture);
        final ViewConfiguration vc = ViewConfiguration.get(getContext());
        mTouchSlop = vc.getScaledTouchSlop();
        mMinimumVelocity = vc.getScaledMinimumFlingVelocity();
        mMaximumVelocity = vc.getScaledMaximumFlingVelocity();
    }

    @Override
    protected void onFinishInflate() {
        // The children exist once inflation has finished. Measuring with UNSPECIFIED gives the
        // layout's natural width whatever the screen size.
        View layoutView = (View)findViewById(R.id.mobileapp_tvguide_onairgridview_listView_layout);

        if(layoutView == null)
            return;

        layoutView.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
        mOnairW = layoutView.getMeasuredWidth();
        // e.g. a 300 px on-air layout gives a snap target of 305.
        mOnairW +=5;
        Log.d(null, "mOnairW:"+mOnairW);

        super.onFinishInflate();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The detector sees every event first, including ACTION_UP, where onFling runs. If it
        // returns true (a snap), the view's own handling of that event is skipped.
        boolean consumed = mGesture.onTouchEvent(ev);
        // A fling has already set FLING inside the detector call above, so only a plain drag, or a
        // fling that snapped, drops back to idle here.
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            mScrollingDirection = SCROLLING_DIRECTION_NONE;
            if(mState_Flag == SCROLL_STATE_TOUCH_SCROLL) {
                mState_Flag = SCROLL_STATE_IDLE;
                if(mScrollListener != null) {
                    mScrollListener.onScrollStateChanged(mState_Flag);
                }
            }
            if(mScrollListener != null) {
                mScrollListener.onTouchEventActionUp(ev);
            }
        }
        return consumed ? consumed : super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if(mScrollListener != null) {
            mScrollListener.onScrollChanged(this, l, t, oldl, oldt);
        }
    }

    private final GestureDetector.OnGestureListener mOnGesture = new GestureDetector.SimpleOnGestureListener() {
        @Override
        public void onShowPress(MotionEvent e) {
        }

        @Override
        public boolean onDown(MotionEvent e) {
            // Returning false keeps the detector from claiming the down event, so normal scrolling
            // still starts.
            mScrollXatStartScroll = getScrollX();
            return false;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            mScrollingDirection = SCROLLING_DIRECTION_NONE;
            return false;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            return false;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            return false;
        }

        @Override
        public boolean onDoubleTapEvent(MotionEvent e) {
            return false;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // e.g. distanceX 12 and distanceY 3 mark the gesture horizontal, but only if no
            // direction is set yet.
            if (Math.abs(distanceX) > Math.abs(distanceY)) {
                if(mScrollingDirection == SCROLLING_DIRECTION_NONE) {
                    mScrollingDirection = SCROLLING_DIRECTION_LEFT_RIGHT;
                }
            } else {
                if(mScrollingDirection == SCROLLING_DIRECTION_NONE) {
                    mScrollingDirection = SCROLLING_DIRECTION_UP_DOWM;
                }
            }

            mState_Flag = SCROLL_STATE_TOUCH_SCROLL;

            if(mScrollListener != null) {
                mScrollListener.onScrollStateChanged(mState_Flag);
            }
            // Returning false leaves the actual scrolling to HorizontalScrollView.
            return false;
        }

        @Override
        public void onLongPress(MotionEvent e) {
        }

        @Override
        public boolean onFling(MotionEvent fromEvent, MotionEvent toEvent, float velocityX, float velocityY) {

            // Vertical or unclassified gestures neither snap nor report a fling.
            if(mScrollingDirection != SCROLLING_DIRECTION_LEFT_RIGHT) {
                return false;
            }

            // a horizontal fling snaps between the start and the on-air column
            if ((Math.abs(velocityX) > Math.abs(velocityY)) && (Math.abs(velocityX) > mMinimumVelocity)) {
                // Leftward velocity is negative: at 0 it jumps to mOnairW, and rightward velocity
                // at mOnairW jumps back to 0. Returning true skips the fling state below.
                if(mScrollXatStartScroll == 0){
                    if (velocityX < 0) {
                        scrollTo(mOnairW, 0);
                        return true;
                    }
                } else if (mScrollXatStartScroll == mOnairW){
                    if (velocityX> 0) {
                        scrollTo(0, 0);
                        return true;
                    }
                }
            }

            // FLING is reported once and the poll is posted once, so a second fling during polling
            // posts no extra runnable.
            if(mState_Flag != SCROLL_STATE_FLING) {
                mState_Flag = SCROLL_STATE_FLING;
                if(mScrollListener != null) {
                    mScrollListener.onScrollStateChanged(mState_Flag);
                }
                
                post(mCheckFlingState);
            }
            return false;
        }
    };

    // polls the scroll position until the fling has stopped
    Runnable mCheckFlingState = new Runnable() {
        // Kept between flings, so the first run compares against where the last poll stopped (0 at
        // first) and reports idle at once if the offset has not moved yet.
        int preScrollX;
        public void run()
        {
              int scrollX = getScrollX();
              if(preScrollX == scrollX) {
                  mState_Flag = SCROLL_STATE_IDLE;
                  if(mScrollListener != null) {
                      mScrollListener.onScrollStateChanged(mState_Flag);
                   }
              } else {
                  preScrollX = scrollX;
                  // Idle is reported only after two reads 100 ms apart return the same offset.
                  postDelayed(this, 100);
              }
          }
      };
}
