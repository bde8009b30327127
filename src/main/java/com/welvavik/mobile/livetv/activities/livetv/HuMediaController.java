/*
 * Shows an on-screen playback controller that drives a player through HuMediaPlayerControl, in one
 * of two modes chosen by isRecordings. In live mode the seek bar spans a start and end time. In
 * recordings mode it spans a duration in seconds and shows play, pause, fast-forward and rewind
 * buttons. The view is built from XML, where onFinishInflate wires its children, or in code, where
 * setAnchorView inflates media_controller. One Handler orders the timed work: FADE_OUT hides the
 * overlay, SHOW_PROGRESS refreshes the bar each second while it is showing, and CHECK_VIDEO_STATE
 * polls the player.
 */
package com.welvavik.mobile.livetv.activities.livetv;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.welvavik.hlib.datetime.HuDateTime;
import com.welvavik.hlib.log.Log;
import com.welvavik.mobile.livetv.R;
import com.welvavik.widget.HuTextView;

import java.text.DecimalFormat;
import java.util.Formatter;
import java.util.Locale;

public class HuMediaController extends FrameLayout {
    private final String TAG = "HuMediaController";
    private final Context mContext;

    /**
     * The progress and recording paths cast this to VideoSeekBar without checking, so any other
     * ProgressBar type bound to mediacontroller_progress would throw ClassCastException.
     */
    private ProgressBar mProgress;
    private TextView mEndTime, mStartTime;
    private TextView mTitle;
    /**
     * show and hide flip this flag, and SHOW_PROGRESS reschedules itself only while it is true.
     */
    private boolean mShowing;
    /**
     * Set only when a drag starts in recordings mode. While it is true, the refresh methods return
     * early and the SHOW_PROGRESS chain stops.
     */
    private boolean mDragging;
    /**
     * setProgressForRecordings(int) sets this, setProgress(HuDateTime, HuDateTime) clears it, and
     * setRecordings writes it directly; the refresh and drag code branch on it.
     */
    private boolean isRecordings;
    /**
     * seekTo raises this and the next CHECK_VIDEO_STATE poll lowers it. Meanwhile recordings
     * refreshes are skipped, so the bar stays where the user released it.
     */
    private boolean mSeeking;
    /**
     * Passed to the VideoSeekBar by setSeekable.
     */
    private boolean mSeekable = false;
    /**
     * Milliseconds before FADE_OUT hides the overlay after show().
     */
    private static final int sDefaultTimeout = 3000;

    /**
     * The key, click and seek handlers call this directly, so setMediaPlayer must run before any
     * of them fires.
     */
    private HuMediaPlayerControl mPlayer;
    /**
     * A reused buffer for stringForTime; it is cleared before each format so results do not pile
     * up.
     */
    StringBuilder mFormatBuilder;
    Formatter mFormatter;
    private ImageButton mMediaFF;
    private ImageButton mMediaREW;
    private ImageButton mMediaPlay;
    private ImageButton mMediaPause;
    private LinearLayout mMediaPlyerControllerView;

    /**
     * An optional spinner from setCircleProgressBar, visible while mSeeking is true.
     */
    private ProgressBar mCircleProgressBar;

    private View mRoot;
    private View mControllerView;
    /**
     * show and hide treat null as not attached: show then leaves visibility unchanged and hide
     * returns at once.
     */
    private View mAnchor;
    private View mPauseButton;
    /**
     * Target of the last seekTo, in seconds.
     */
    private int seekPosition = 0;
    
    /**
     * An optional hook that doPauseResume asks first; a true return skips the built-in toggle.
     */
    private HuMediaPlayerDoPauseResume mDoPauseResume;

    // receives the current playback position
    private HuMediaUpdata mMediaUpdata;

    /**
     * Handler message codes: hide, refresh progress, poll player state.
     */
    private static final int FADE_OUT = 1;
    private static final int SHOW_PROGRESS = 2;
    private static final int CHECK_VIDEO_STATE = 3;

    /**
     * Positions and durations are in milliseconds; getRecordingsPosition divides by 1000 and
     * seekTo multiplies by 1000.
     */
    public interface HuMediaPlayerControl {
        void start();

        void pause();

        int getDuration();

        int getCurrentPosition();

        void seekTo(int pos);

        boolean isPlaying();

        boolean isPaused();

        int getBufferPercentage();

        boolean canPause();

        boolean canSeekBackward();

        boolean canSeekForward();

        boolean canPlayback();
    }

    /**
     * videoStateCheck calls this with the raw millisecond position on every poll.
     */
    public interface HuMediaUpdata {
        void onUpdataMediaData(int currentPosition);
    }

    /**
     * Gets canPlayback() and isPaused() and returns whether it handled the toggle itself.
     */
    public interface HuMediaPlayerDoPauseResume {
    	boolean onDoPauseResume(boolean currentStart, boolean pausing);
    }

    public HuMediaController(Context context) {
        this(context, true);
    }

    /**
     * XML path: using the view itself as mRoot lets onFinishInflate wire the children declared
     * inside it.
     */
    public HuMediaController(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRoot = this;
        mContext = context;
    }

    /**
     * The code path, also used by the one-argument constructor, makes a focusable controller with
     * no children; mRoot stays null until makeControllerView inflates the layout.
     */
    public HuMediaController(Context context, boolean useFastForward) {
        super(context);
        mContext = context;
        initFloatingWindow();
    }

    @Override
    public void onFinishInflate() {
        Log.d(TAG, "onFinishInflate");
        if (mRoot != null)
            initControllerView(mRoot);
        super.onFinishInflate();
    }

    /**
     * Makes the controller focusable and lets children take focus first, so dispatchKeyEvent still
     * gets keys while the seek bar holds focus.
     */
    private void initFloatingWindow() {
        Log.d(TAG, "initFloatingWindow");
        setFocusable(true);
        setFocusableInTouchMode(true);
        setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
        requestFocus();
    }

    /**
     * Only logs. setAnchorView moves it from the old anchor to the new one, so a replaced anchor
     * does not keep the listener.
     */
    private final OnLayoutChangeListener mLayoutChangeListener = new OnLayoutChangeListener() {

        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop,
                int oldRight, int oldBottom) {
            Log.d(TAG, "onLayoutChange");
        }
    };

    // Consume all touch events on the controller
    public boolean onTouchEvent(MotionEvent ev) {
        return true;
    }

    /**
     * Hides the overlay on finger down and returns false, so the touch goes on to other handlers.
     */
    private final OnTouchListener mTouchListener = new OnTouchListener() {
        public boolean onTouch(View v, MotionEvent event) {
            Log.d(TAG, "onTouch");
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                if (mShowing) {
                    hide();
                }
            }
            return false;
        }
    };

    /**
     * Refreshes play state at once; updatePausePlay returns early until the controller views
     * exist.
     */
    public void setMediaPlayer(HuMediaPlayerControl player) {
        Log.d(TAG, "setMediaPlayer");
        mPlayer = player;
        updatePausePlay();
    }

    /**
     * Each call throws away the children inflated before and rebinds every view field from a fresh
     * layout.
     */
    public void setAnchorView(View view) {
        Log.d(TAG, "setAnchorView");

        if (mAnchor != null) {
            mAnchor.removeOnLayoutChangeListener(mLayoutChangeListener);
        }
        mAnchor = view;
        if (mAnchor != null) {
            mAnchor.addOnLayoutChangeListener(mLayoutChangeListener);
        }
        // Clearing first keeps repeated calls from stacking inflated layouts.
        if (mControllerView != null) {
            removeAllViews();
        }
        mControllerView = makeControllerView();

        addView(mControllerView);

    }

    /**
     * The transport row and the bar start hidden; the refresh methods reveal them later.
     */
    protected View makeControllerView() {
        Log.d(TAG, "makeControllerView");

        LayoutInflater inflate = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        mRoot = inflate.inflate(R.layout.media_controller, null);

        // Must run before the bar's visibility is set below, because it assigns mProgress.
        initControllerView(mRoot);

        mMediaPlyerControllerView = (LinearLayout) mRoot.findViewById(R.id.livetv_media_player_controller_ll);
        mMediaPlyerControllerView.setVisibility(View.GONE);
        mMediaPlay = (ImageButton) mRoot.findViewById(R.id.livetv_media_player_controller_play);
        mMediaPlay.setOnClickListener(mMediaPlayerListener);
        mMediaPause = (ImageButton) mRoot.findViewById(R.id.livetv_media_player_controller_pause);
        mMediaPause.setOnClickListener(mMediaPlayerListener);
        mMediaFF = (ImageButton) mRoot.findViewById(R.id.livetv_media_player_controller_ff);
        mMediaFF.setOnClickListener(mMediaPlayerListener);
        mMediaREW = (ImageButton) mRoot.findViewById(R.id.livetv_media_player_controller_rew);
        mMediaREW.setOnClickListener(mMediaPlayerListener);
        // Starts in the playing state, with only the pause button showing.
        mMediaPlay.setVisibility(View.GONE);
        mMediaPause.setVisibility(View.VISIBLE);
        mProgress.setVisibility(View.INVISIBLE);

        return mRoot;
    }

    /**
     * play_pause and the seek bar may be missing from the layout. Each call also creates a new
     * formatter and queues the first player-state poll.
     */
    private void initControllerView(View v) {
        Log.d(TAG, "initControllerView");

        mPauseButton = v.findViewById(R.id.play_pause);
        if (mPauseButton != null) {
            mPauseButton.setOnClickListener(mPauseListener);
        }

        mProgress = (ProgressBar) v.findViewById(R.id.mediacontroller_progress);
        if (mProgress != null) {
            // Only a VideoSeekBar gets the listeners, so its drags go to mSeekListener and its
            // taps to mPauseListener.
            if (mProgress instanceof VideoSeekBar) {
                VideoSeekBar seeker = (VideoSeekBar) mProgress;
                seeker.setOnSeekBarChangeListener(mSeekListener);
                seeker.setOnClickListener(mPauseListener);
                seeker.requestFocus();
            }
            // A default of 1000 steps; the live setProgress overload and
            // setProgressForRecordings(int) replace it with a real duration.
            mProgress.setMax(1000);
        }

        mTitle = (TextView) v.findViewById(R.id.file_name);
        mEndTime = (TextView) v.findViewById(R.id.end_time);
        mStartTime = (TextView) v.findViewById(R.id.time_current);
        HuTextView.init(null, mTitle);
        HuTextView.init(null, mStartTime);
        HuTextView.init(null, mEndTime);

        // The Formatter writes into mFormatBuilder, so stringForTime must reset the builder before
        // each use.
        mFormatBuilder = new StringBuilder();
        mFormatter = new Formatter(mFormatBuilder, Locale.getDefault());
        installPrevNextListeners();
        // Starts the one-second CHECK_VIDEO_STATE loop, which runs until playback ends or
        // endVideoStateCheck is called.
        startVideoStateCheck();
    }

    public void show() {
        show(sDefaultTimeout);
    }

    /**
     * Any IncompatibleClassChangeError from the player call is swallowed, so showing the overlay
     * does not fail.
     */
    private void disableUnsupportedButtons() {
        Log.d(TAG, "disableUnsupportedButtons");
        try {
            if (mPauseButton != null && !mPlayer.canPause()) {
                mPauseButton.setEnabled(false);
            }

        } catch (IncompatibleClassChangeError ex) {
        }
    }

    /**
     * Only the first call while hidden refreshes the bar and makes the root visible. Every call
     * then posts SHOW_PROGRESS and, when the timeout is not zero, replaces any pending FADE_OUT. A
     * timeout of 0 queues no fade but also keeps one already queued, so show(0) after show(3000)
     * still hides after three seconds.
     */
    public void show(int timeout) {
        if (!mShowing && mAnchor != null) {
            if (isRecordings) {
                setProgressForRecordings();
            } else {
                setProgress();
            }

            if (mProgress != null && !mProgress.isFocused()) {
                mProgress.requestFocus();
            }
            disableUnsupportedButtons();

            mShowing = true;
            mRoot.setVisibility(View.VISIBLE);
        }
        updatePausePlay();
        mHandler.sendEmptyMessage(SHOW_PROGRESS);
        Message msg = mHandler.obtainMessage(FADE_OUT);
        if (timeout != 0) {
            mHandler.removeMessages(FADE_OUT);
            mHandler.sendMessageDelayed(msg, timeout);
        }
    }

    public boolean isShowing() {
    	Log.d(TAG, "isShowing :" + mShowing);
        return mShowing;
    }

    /**
     * Stops the refresh and makes the root invisible without removing it, so the next show only
     * has to flip visibility back. A queued FADE_OUT stays; when it fires, mShowing is already
     * false and nothing changes.
     */
    public void hide() {
        if (mAnchor == null) {
            return;
        }
        if (mShowing) {
            try {
                mHandler.removeMessages(SHOW_PROGRESS);
                mRoot.setVisibility(View.INVISIBLE);
            } catch (IllegalArgumentException ex) {
                Log.w("MediaController", "already removed");
            }
            mShowing = false;
        }
    }

    /**
     * Formats milliseconds as HH:MM:SS with hours left uncapped: 3,725,000 ms is 3725 s, which
     * gives 01:02:05.
     */
    private String stringForTime(int timeMs) {
        int totalSeconds = timeMs / 1000;

        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;

        mFormatBuilder.setLength(0);
        return mFormatter.format("%02d:%02d:%02d", hours, minutes, seconds).toString();
    }

    /**
     * Live refresh: it does not move the bar from the player. It shows the bar only when it
     * already has positive progress, and labels it with the current clock time. It always returns
     * 0.
     */
    private int setProgress() {
        if (mPlayer == null || mDragging) {
            return 0;
        }
        Log.d(null, "setProgress() getCurrentPosition():" + mPlayer.getCurrentPosition() + " mProgress.getProgress():"
                + mProgress.getProgress());
        // Positive progress comes from setProgress(HuDateTime, HuDateTime) placing the bar inside
        // the time window; with 0 the bar stays hidden.
        if (mProgress.getProgress() > 0) {
            mProgress.setVisibility(View.VISIBLE);
            DecimalFormat df = new DecimalFormat("00");
            HuDateTime dateTime = new HuDateTime();
            ((VideoSeekBar) mProgress).setCurPosition(df.format(dateTime.getHourOfDay()) + ":"
                    + df.format(dateTime.getMinute()) + ":" + df.format(dateTime.getSecond()));
        } else {
            mProgress.setVisibility(View.INVISIBLE);
        }
        return 0;
    }

    /**
     * Recordings refresh: it reads the player position in whole seconds and puts it on the bar.
     * The bar's label gets the same value times 1000, so 75 becomes 75,000. It also reveals the
     * transport row and time labels, and it returns 0.
     */
    private int setProgressForRecordings() {
        if (mPlayer == null || mDragging || mSeeking) {
            return 0;
        }
        int position = getRecordingsPosition();
        mProgress.setProgress(position);
        Log.d(null, "setProgressForRecordings() getCurrentPosition():" + mPlayer.getCurrentPosition()
                + " mProgress.getProgress():" + mProgress.getProgress());
        // ProgressBar.setProgress clamps to 0..max, so getProgress is not negative here and this
        // branch is the one taken.
        if (mProgress.getProgress() >= 0) {
            mMediaPlyerControllerView.setVisibility(View.VISIBLE);
            mStartTime.setVisibility(View.VISIBLE);
            mEndTime.setVisibility(View.VISIBLE);
            mProgress.setVisibility(View.VISIBLE);
            ((VideoSeekBar) mProgress).setCurPosition(position * 1000);
            mProgress.setProgress(position);
        } else {
            mProgress.setVisibility(View.INVISIBLE);
            mStartTime.setVisibility(View.INVISIBLE);
            mEndTime.setVisibility(View.INVISIBLE);
        }
        return 0;
    }

    /**
     * Switches to live mode and scales the bar in getTime units across the window. With start
     * 1000, end 5000 and now 2000, max is 4000 and progress is 1000. Both spans are cast to int,
     * so they must fit in int range. Secondary progress fills the whole window.
     */
    public void setProgress(HuDateTime startOfTimer, HuDateTime endOfTimer) {

        isRecordings = false;
        HuDateTime currentPosition = new HuDateTime();
        long endOftime = endOfTimer.getTime();
        long startOftime = startOfTimer.getTime();
        int duration = (int) (endOftime - startOftime);
        int position = (int) (currentPosition.getTime() - startOftime);

        // Returns before touching any view when the layout has not been bound yet.
        if (mProgress == null) {
            Log.e(null, "mProgress == null");
            return;
        }
        mProgress.setMax(duration);
        mProgress.setSecondaryProgress(duration);
        // Clamping means a time before the start shows an empty bar and a time after the end shows
        // a full one.
        mProgress.setProgress(position);
        DecimalFormat df = new DecimalFormat("00");
        ((VideoSeekBar) mProgress).setCurPosition(df.format(currentPosition.getHourOfDay()) + ":"
                + df.format(currentPosition.getMinute()) + ":" + df.format(currentPosition.getSecond()));
        mStartTime.setText(df.format(startOfTimer.getHourOfDay()) + ":" + df.format(startOfTimer.getMinute()) + ":"
                + df.format(startOfTimer.getSecond()));
        mEndTime.setText(df.format(endOfTimer.getHourOfDay()) + ":" + df.format(endOfTimer.getMinute()) + ":"
                + df.format(endOfTimer.getSecond()));

    }

    /**
     * Switches to recordings mode with the bar in seconds; a duration of 3725 gives the end label
     * 01:02:05. The mode flag is set before the early return, so later SHOW_PROGRESS ticks take
     * the recordings path even when this call bails out.
     */
    public void setProgressForRecordings(int duration) {

        isRecordings = true;
        if (mPlayer == null || mDragging || mSeeking) {
            Log.e(null, "mProgress == null");
            return;
        }
        Log.d(null, "setProgressForRecordings(int duration) getCurrentPosition():" + mPlayer.getCurrentPosition()
                + " mProgress.getProgress():" + mProgress.getProgress());
        int position = getRecordingsPosition();
        // Visibility is chosen with the old max and progress; the new values are applied below.
        if (mProgress.getProgress() >= 0) {
            mMediaPlyerControllerView.setVisibility(View.VISIBLE);
            mStartTime.setVisibility(View.VISIBLE);
            mEndTime.setVisibility(View.VISIBLE);
            mProgress.setVisibility(View.VISIBLE);
            ((VideoSeekBar) mProgress).setCurPosition(position * 1000);
            mProgress.setProgress(position);
        } else {
            mProgress.setVisibility(View.INVISIBLE);
            mStartTime.setVisibility(View.INVISIBLE);
            mEndTime.setVisibility(View.INVISIBLE);
        }
        mProgress.setMax(duration);
        mProgress.setSecondaryProgress(duration);
        // Setting progress again after setMax clamps it against the new duration instead of the
        // old one.
        mProgress.setProgress(position);
        mStartTime.setText("00:00:00");
        int hours = duration / 3600;
        int minute = duration % 3600 / 60;
        int second = duration % 3600 % 60;
        mEndTime.setText(String.format("%02d:%02d:%02d", hours, minute, second));
    }

    @Override
    public boolean onTrackballEvent(MotionEvent ev) {
        Log.d(TAG, "onTrackballEvent");
        show(sDefaultTimeout);
        return false;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        Log.d(TAG, "dispatchKeyEvent");
        int keyCode = event.getKeyCode();
        final boolean uniqueDown = event.getRepeatCount() == 0 && event.getAction() == KeyEvent.ACTION_DOWN;
        if (keyCode == KeyEvent.KEYCODE_HEADSETHOOK || keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE
                || keyCode == KeyEvent.KEYCODE_SPACE) {
            if (uniqueDown) {
            		doPauseResume();
            		show(sDefaultTimeout);
                if (mProgress != null && !mProgress.isFocused()) {
                    mProgress.requestFocus();
                }
            }
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_MEDIA_PLAY) {
            // Acts only when the state would change, so PLAY while already playing just returns
            // true.
            if (uniqueDown && !mPlayer.isPlaying()) {
                mPlayer.start();
                updatePausePlay();
                show(sDefaultTimeout);
            }
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_MEDIA_STOP || keyCode == KeyEvent.KEYCODE_MEDIA_PAUSE) {
            // STOP is handled as a pause, so the position stays where it is.
            if (uniqueDown && mPlayer.isPlaying()) {
                mPlayer.pause();
                updatePausePlay();
                show(sDefaultTimeout);
            }
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_UP
                || keyCode == KeyEvent.KEYCODE_VOLUME_MUTE) {
            // don't show the controls for volume adjustment
            return super.dispatchKeyEvent(event);
        } else if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_MENU) {
            // Both down and up are consumed, so back and menu never get past the controller.
            if (uniqueDown) {
                hide();
            }
            return true;
        }

        // Keys not handled above keep the overlay up for another default timeout.
        show(sDefaultTimeout);
        return super.dispatchKeyEvent(event);
    }

    /**
     * Shared by play_pause and the seek bar's tap; each toggles playback and resets the hide
     * timer.
     */
    private final View.OnClickListener mPauseListener = new View.OnClickListener() {
        public void onClick(View v) {
        	Log.d(TAG, "onClick");
        	doPauseResume();
            show(sDefaultTimeout);
        }
    };

    private void updatePausePlay() {
        if (mRoot == null || mPauseButton == null) {
            return;
        }

        mPlayer.isPlaying();
    }

    /**
     * The optional hook gets the first chance, and a true return ends the call. Otherwise a
     * playing player is paused and any other one is started.
     */
    private void doPauseResume() {
    	Log.d(TAG,"doPauseResume:" + mPlayer.isPlaying());
    	if (mDoPauseResume != null) {
    		boolean handled = mDoPauseResume.onDoPauseResume(mPlayer.canPlayback(), mPlayer.isPaused());
    		updatePausePlay();
    		if (handled) {
    			return;
    		}
    	}
	    if (mPlayer.isPlaying()) {
	        mPlayer.pause();
	    } else {
	        mPlayer.start();
	    }
        updatePausePlay();
    }

    @Override
    public void setEnabled(boolean enabled) {
        Log.d(TAG, "setEnabled : " + enabled);
        if (mPauseButton != null) {
            mPauseButton.setEnabled(enabled);
        }
        if (mProgress != null) {
            mProgress.setEnabled(enabled);
        }

        disableUnsupportedButtons();
        super.setEnabled(enabled);
    }

    private void installPrevNextListeners() {
        Log.d(TAG, "installPrevNextListeners");
    }

    public void setPrevNextListeners(OnClickListener prev, OnClickListener next) {
        Log.d(TAG, "setPrevNextListeners");
        if (mRoot != null) {
            installPrevNextListeners();
        }

    }

    /**
     * Selecting the title lets it scroll if the layout gives it marquee ellipsizing.
     */
    public void setTitle(String title) {
        if (mTitle != null) {
            mTitle.setText(title);
            mTitle.setSelected(true);
        }
    }

    private View.OnClickListener mOnMenuBtnListeners = null;

    public void setOnMenuBtnListeners(View.OnClickListener onMenuBtnListeners) {
      Log.d(TAG, "setOnMenuBtnListeners");
        mOnMenuBtnListeners = onMenuBtnListeners;

    }
    
    /**
     * Null restores the built-in toggle in doPauseResume.
     */
    public void setOnDoPauseResume(HuMediaPlayerDoPauseResume doPauseResume) {
    	mDoPauseResume = doPauseResume;
    }

    /**
     * Null stops the position callbacks; videoStateCheck checks for null before each call.
     */
    public void setMediaUpdata(HuMediaUpdata mediaup) {
        mMediaUpdata = mediaup;
    }

    /**
     * Drags work differently by mode. Live mode seeks on every user move, while recordings mode
     * stores the target in seconds and seeks once on release.
     */
    private final SeekBar.OnSeekBarChangeListener mSeekListener = new SeekBar.OnSeekBarChangeListener() {
        // The last bar value the user picked in recordings mode, in seconds, read by
        // onStopTrackingTouch.
        int progress;

        public void onStartTrackingTouch(SeekBar bar) {
            Log.d(TAG, "onStartTrackingTouch");
            // 3000 × 1200 ms is one hour, so the overlay does not fade during a drag. Only live
            // mode shortens it again on release.
            show(sDefaultTimeout * 1200);
            // Live mode neither marks the drag nor stops refreshes, so periodic setProgress calls
            // go on while dragging.
            if (!isRecordings)
                return;

            mDragging = true;

            // Stops the refresh chain so player updates do not move the thumb mid-drag.
            mHandler.removeMessages(SHOW_PROGRESS);
        }

        public void onProgressChanged(SeekBar bar, int progress, boolean fromuser) {
            Log.d(TAG, "onProgressChanged");
            if (!fromuser) {
                // We're not interested in programmatically generated changes to
                // the progress bar's position.
                return;
            }
            VideoSeekBar seeker = (VideoSeekBar) mProgress;
            if (!isRecordings) {
                // Live mode maps the bar's position within its current max onto the
                // player duration. The long cast keeps the product from overflowing: 7,200,000 ms
                // * 500 / 1000 = 3,600,000 ms.
                long newposition = ((long) mPlayer.getDuration() * progress) / bar.getMax();
                mPlayer.seekTo((int) newposition);

                if (mProgress instanceof VideoSeekBar) {
                    // The label takes milliseconds in both modes.
                    seeker.setCurPosition((int) newposition);
                }
            } else {
                // Bar units here are seconds and the label gets milliseconds, so 90 becomes
                // 90,000.
                this.progress = progress;
                seeker.setCurPosition(progress * 1000);
            }
        }

        public void onStopTrackingTouch(SeekBar bar) {
            Log.d(TAG, "onStopTrackingTouch");

            // Cleared in both modes so the refresh below is not skipped.
            mDragging = false;
            if (!isRecordings) {
                setProgress();
                updatePausePlay();
                show(sDefaultTimeout);
            } else {
                // Seeks in seconds to the stored value; mSeeking then holds off refreshes until
                // the next poll.
                seekTo(progress);
            }
            // Restarts the chain that onStartTrackingTouch stopped; it keeps going only while the
            // overlay shows and no drag is active.
            mHandler.sendEmptyMessage(SHOW_PROGRESS);
        }
    };

    /**
     * Play and pause swap which of the two buttons is visible. FF and REW jump 10 seconds from the
     * current second, so from 125 s they go to 135 s or 115 s.
     */
    private final OnClickListener mMediaPlayerListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.livetv_media_player_controller_play:
                    mPlayer.start();
                    mMediaPlay.setVisibility(View.GONE);
                    mMediaPause.setVisibility(View.VISIBLE);
                    break;
                case R.id.livetv_media_player_controller_pause:
                    mPlayer.pause();
                    mMediaPlay.setVisibility(View.VISIBLE);
                    mMediaPause.setVisibility(View.GONE);
                    break;
                case R.id.livetv_media_player_controller_ff:
                    seekTo(getRecordingsPosition() + 10);
                    break;
                case R.id.livetv_media_player_controller_rew:
                    seekTo(getRecordingsPosition() - 10);
                    break;

            }

        }
    };

    // position is in seconds
    private void seekTo(int position) {
        // Converts seconds to milliseconds (30 becomes 30,000) and raises the seeking flag, which
        // shows the spinner until the next poll.
        seekPosition = position;
        mPlayer.seekTo(position * 1000);
        setSeeking(true);
    }

    public boolean isDragging() {
        return mDragging;
    }

    public boolean isRecordings() {
        return isRecordings;
    }

    public void setRecordings(boolean isRecordings) {
        this.isRecordings = isRecordings;
    }

    public boolean isSeeking() {
        return mSeeking;
    }

    public int getDuration() {
        return (mPlayer == null) ? 0 : mPlayer.getDuration();
    }

    /**
     * Whole seconds, truncated: 125,900 ms gives 125, and 0 when no player is set.
     */
    public int getRecordingsPosition() {
        return (mPlayer == null) ? 0 : mPlayer.getCurrentPosition() / 1000;
    }

    public void setCircleProgressBar(ProgressBar progressBar) {
        mCircleProgressBar = progressBar;
    }

    /**
     * The spinner's visibility follows the flag when a spinner has been supplied.
     */
    public void setSeeking(boolean seeking) {
        if (mCircleProgressBar != null)
            mCircleProgressBar.setVisibility(seeking ? View.VISIBLE : View.INVISIBLE);
        mSeeking = seeking;
    }

    /**
     * Built without a Looper, so it uses the looper of the thread that constructs the view; all
     * three message kinds run there, in order.
     */
    @SuppressLint("HandlerLeak") private final Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            int pos;
            switch (msg.what) {
                case FADE_OUT:
                    hide();
                    break;
                case SHOW_PROGRESS:
                    if (isRecordings()) {
                        pos = setProgressForRecordings();
                    } else {
                        pos = setProgress();
                    }
                    // A hidden overlay or an active drag ends the chain; show or
                    // onStopTrackingTouch starts it again.
                    if (!mDragging && mShowing) {
                        msg = obtainMessage(SHOW_PROGRESS);
                        // Both refresh methods return 0, so the next tick comes 1000 - 0 = 1000 ms
                        // later.
                        sendMessageDelayed(msg, 1000 - (pos % 1000));
                    }
                    break;
                case CHECK_VIDEO_STATE:
                    videoStateCheck();
                    break;
                default:
                    super.handleMessage(msg);
                    break;
            }
        }
    };

    /**
     * The check keeps at most one poll queued, however often this is called.
     */
    public void startVideoStateCheck() {
        if (!mHandler.hasMessages(CHECK_VIDEO_STATE)) {
            mHandler.sendEmptyMessageDelayed(CHECK_VIDEO_STATE, 1000);
        }
    }

    /**
     * Stops both the poll and the progress refresh; a pending FADE_OUT still fires.
     */
    public void endVideoStateCheck() {
        if (mHandler.hasMessages(CHECK_VIDEO_STATE)) {
            mHandler.removeMessages(CHECK_VIDEO_STATE);
        }
        if (mHandler.hasMessages(SHOW_PROGRESS)) {
            mHandler.removeMessages(SHOW_PROGRESS);
        }
    }

    // Polls the player once a second until playback reaches the end
    private void videoStateCheck() {
        // Keeps polling while no player is attached, so the loop is still running when
        // setMediaPlayer is called later.
        if (mPlayer == null) {
            Log.d(TAG, "mPlayer is null");
            startVideoStateCheck();
            return;
        }
        boolean isPaused = mPlayer.isPaused();
        int duration = mPlayer.getDuration();
        int currnetPosition = mPlayer.getCurrentPosition();
        if (mMediaUpdata != null) {
            mMediaUpdata.onUpdataMediaData(currnetPosition);
        }
        // Any poll after seekTo clears the seeking flag, so the spinner shows for about one poll
        // interval at most.
        if (isSeeking()) {
            setSeeking(false);
        }
        // Polling ends only when the player is not paused and the position has reached a known
        // duration; 0 and -1 count as unknown. With a duration of 60,000, position 60,000 stops
        // the loop and 59,000 reschedules it.
        if (!isPaused && (currnetPosition >= duration) && (duration != 0) && (duration != -1)) {
            Log.e("dev_user", "currnetPosition : " + currnetPosition + "     duration : " + duration);
        } else {
            startVideoStateCheck();
        }
    }

    /**
     * The seek bar must already be bound, since it is cast and called directly.
     */
    public void setSeekable(boolean seekable) {
    		mSeekable = seekable;
        ((VideoSeekBar)mProgress).setSeekable(mSeekable);
    }
    
}
