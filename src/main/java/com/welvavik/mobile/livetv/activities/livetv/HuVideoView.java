/*
 * Wraps a MediaPlayer in a SurfaceView and keeps the player, the surface holder and the prepared
 * flag in step. setVideoPath releases any old player, builds a new one and prepares it
 * asynchronously. The prepared callback then applies the pending seek and start. Control calls
 * made before preparation are held in mStartWhenPrepared and mSeekWhenPrepared and applied at that
 * point. The surface callbacks attach and detach the display apart from the player's lifetime, so
 * either the surface or the player may come first.
 */
package com.welvavik.mobile.livetv.activities.livetv;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.SystemClock;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.welvavik.hlib.log.Log;

import java.io.IOException;

/**
 * The live TV screen's video view on the platform's MediaPlayer, the counterpart of FFVideoView.
 * The player is prepared as soon as a path is set; the picture goes to the surface once it
 * exists. It hands itself to its controller once prepared.
 */
public class HuVideoView extends SurfaceView implements HuMediaController.HuMediaPlayerControl {
    private static final String TAG = "HuVideoView";

    /**
     * Told once per path, when the first picture is on screen, with the time since the path was
     * set.
     */
    public interface OnShowOnScreenListener {
        /**
         * delayTime is in elapsedRealtime milliseconds, counted from mOpenTime, which setVideoPath
         * sets.
         */
        void OnShowOnScreen(long delayTime);
    }

    private MediaPlayer mMediaPlayer;
    private SurfaceHolder mSurfaceHolder;
    private HuMediaController mMediaController;
    private MediaPlayer.OnErrorListener mOnErrorListener;
    private MediaPlayer.OnCompletionListener mOnCompletionListener;
    private OnShowOnScreenListener mOnShowOnScreenListener;

    /**
     * Set only in onPrepared and cleared by release. Every control call that needs a prepared
     * player checks it together with mMediaPlayer.
     */
    private boolean mIsPrepared = false;
    /**
     * Set by start and cleared by pause, stopPlayback and completion. It is read in onPrepared and
     * isPaused, and setVideoPath does not reset it.
     */
    private boolean mStartWhenPrepared = false;
    /**
     * It is not cleared after onPrepared seeks, so it also applies to the next path unless it is
     * set again.
     */
    private int mSeekWhenPrepared = 0;
    private long mOpenTime;

    public HuVideoView(Context context) {
        super(context);
        // Registered in the constructor so the surface's creation is seen even before any path is
        // set.
        getHolder().addCallback(mSHCallback);
    }

    public void setMediaController(HuMediaController controller) {
        if (mMediaController != null) {
            // The old controller is hidden before it is replaced.
            mMediaController.hide();
        }
        mMediaController = controller;
        // Does nothing until the player is prepared; onPrepared calls it again at that point.
        attachMediaController();
    }

    public void setOnErrorListener(MediaPlayer.OnErrorListener listener) {
        mOnErrorListener = listener;
    }

    public void setOnCompletionListener(MediaPlayer.OnCompletionListener listener) {
        mOnCompletionListener = listener;
    }

    public void setOnShowOnScreenListener(OnShowOnScreenListener listener) {
        mOnShowOnScreenListener = listener;
    }

    /**
     * Only read when the player is prepared, so it must be set before the path.
     */
    public void setSeekTime(int msec) {
        mSeekWhenPrepared = msec;
    }

    public void setVideoPath(String path) {
        // Drops the old player and clears mIsPrepared, so control calls do nothing until the new
        // player is prepared.
        release();
        mOpenTime = SystemClock.elapsedRealtime();
        try {
            mMediaPlayer = new MediaPlayer();
            // The listeners are set before setDataSource and prepareAsync, so no callback fires on
            // a player without them.
            mMediaPlayer.setOnPreparedListener(mPreparedListener);
            mMediaPlayer.setOnInfoListener(mInfoListener);
            mMediaPlayer.setOnCompletionListener(mCompletionListener);
            mMediaPlayer.setOnErrorListener(mErrorListener);
            mMediaPlayer.setDataSource(path);
            // If the surface does not exist yet, surfaceCreated sets the display later.
            if (mSurfaceHolder != null) {
                mMediaPlayer.setDisplay(mSurfaceHolder);
            }
            // Returns at once; onPrepared or onError follows asynchronously.
            mMediaPlayer.prepareAsync();
        } catch (IOException | IllegalArgumentException | IllegalStateException e) {
            Log.e(TAG, "Couldn't open " + path + ": " + e);
            // Opening failures go through the same error path as player errors. The player stays
            // assigned but unprepared, so control calls stay no-ops.
            mErrorListener.onError(mMediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        }
        requestLayout();
        invalidate();
    }

    public void setVolume(float leftVolume, float rightVolume) {
        if (mMediaPlayer != null) {
            mMediaPlayer.setVolume(leftVolume, rightVolume);
        }
    }

    public void stopPlayback() {
        release();
        // Unlike setVideoPath, this also drops a pending start, so a path set afterwards is only
        // prepared and not played.
        mStartWhenPrepared = false;
    }

    private void release() {
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        mIsPrepared = false;
    }

    private void attachMediaController() {
        // All three are needed. The controller and preparation can arrive in either order, and
        // this is called from both places.
        if (mMediaPlayer != null && mIsPrepared && mMediaController != null) {
            mMediaController.setMediaPlayer(this);
            // Anchors to the parent when the parent is a View, otherwise to this view.
            View anchorView = getParent() instanceof View ? (View) getParent() : this;
            mMediaController.setAnchorView(anchorView);
        }
    }

    private void showOnScreen() {
        if (mOnShowOnScreenListener != null) {
            // Example: a path set at 10000 ms whose first frame renders at 10750 ms reports 750.
            mOnShowOnScreenListener.OnShowOnScreen(SystemClock.elapsedRealtime() - mOpenTime);
        }
    }

    private final MediaPlayer.OnPreparedListener mPreparedListener = new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer mp) {
            // Set before attachMediaController, because its check needs the flag.
            mIsPrepared = true;
            attachMediaController();
            // The seek happens before start, so playback begins at the saved position. A value of
            // 0 means start from the beginning.
            if (mSeekWhenPrepared > 0) {
                mp.seekTo(mSeekWhenPrepared);
            }
            if (mStartWhenPrepared) {
                mp.start();
            }
            // A stream without a picture is on screen as soon as it is prepared.
            if (mp.getVideoWidth() == 0) {
                showOnScreen();
            }
        }
    };

    private final MediaPlayer.OnInfoListener mInfoListener = new MediaPlayer.OnInfoListener() {
        @Override
        public boolean onInfo(MediaPlayer mp, int what, int extra) {
            // Only the first rendered frame counts. Returning false tells the player the info was
            // not consumed.
            if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                showOnScreen();
            }
            return false;
        }
    };

    private final MediaPlayer.OnCompletionListener mCompletionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
            // Clearing it makes isPaused true after the end and keeps the next prepared path from
            // starting on its own.
            mStartWhenPrepared = false;
            if (mOnCompletionListener != null) {
                mOnCompletionListener.onCompletion(mp);
            }
        }
    };

    private final MediaPlayer.OnErrorListener mErrorListener = new MediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            Log.e(TAG, "error what:" + what + " extra:" + extra);
            if (mOnErrorListener != null) {
                mOnErrorListener.onError(mp, what, extra);
            }
            // Returning true tells MediaPlayer the error was handled, so it does not go on to call
            // the completion listener.
            return true;
        }
    };

    private final SurfaceHolder.Callback mSHCallback = new SurfaceHolder.Callback() {
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            // The holder is kept so that a player created later in setVideoPath can use it.
            mSurfaceHolder = holder;
            if (mMediaPlayer != null) {
                mMediaPlayer.setDisplay(holder);
            }
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            // Only the display is detached; the player is not released.
            mSurfaceHolder = null;
            if (mMediaPlayer != null) {
                mMediaPlayer.setDisplay(null);
            }
        }
    };

    //--------------------
    // HuMediaController.HuMediaPlayerControl
    //--------------------

    @Override
    public void start() {
        if (mMediaPlayer != null && mIsPrepared) {
            mMediaPlayer.start();
        }
        // Set even when playback started at once, so isPaused reads false and a later prepared
        // path also starts.
        mStartWhenPrepared = true;
    }

    @Override
    public void pause() {
        // pause is only called on a playing player.
        if (mMediaPlayer != null && mIsPrepared && mMediaPlayer.isPlaying()) {
            mMediaPlayer.pause();
        }
        mStartWhenPrepared = false;
    }

    @Override
    public int getDuration() {
        // -1 means no duration is known yet.
        return (mMediaPlayer != null && mIsPrepared) ? mMediaPlayer.getDuration() : -1;
    }

    @Override
    public int getCurrentPosition() {
        return (mMediaPlayer != null && mIsPrepared) ? mMediaPlayer.getCurrentPosition() : 0;
    }

    @Override
    public void seekTo(int msec) {
        if (mMediaPlayer != null && mIsPrepared) {
            mMediaPlayer.seekTo(msec);
        } else {
            // Kept for onPrepared to apply.
            mSeekWhenPrepared = msec;
        }
    }

    @Override
    public boolean isPlaying() {
        return mMediaPlayer != null && mIsPrepared && mMediaPlayer.isPlaying();
    }

    @Override
    public boolean isPaused() {
        // Prepared but not asked to play counts as paused, so a stream whose start was never
        // called also reads as paused.
        return mMediaPlayer != null && mIsPrepared && !mStartWhenPrepared;
    }

    @Override
    public int getBufferPercentage() {
        // Buffer progress is not tracked, so this is always 0.
        return 0;
    }

    @Override
    public boolean canPause() {
        return true;
    }

    @Override
    public boolean canSeekBackward() {
        // The controller is told that seeking either way is unavailable.
        return false;
    }

    @Override
    public boolean canSeekForward() {
        return false;
    }

    /**
     * Whether start() plays at once: the path is prepared and the player was not stopped.
     */
    @Override
    public boolean canPlayback() {
        return mMediaPlayer != null && mIsPrepared;
    }
}
