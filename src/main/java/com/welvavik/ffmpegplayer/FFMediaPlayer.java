/*
 * Exposes the native FFmpeg player through Java calls and five listener types. The constructor
 * binds an EventHandler to a looper and registers a weak reference to itself with native_setup;
 * native events enter through the static postEventFromNative, are queued as Messages, and
 * EventHandler passes each to its listener if one is set. Control and query calls go straight to
 * native methods.
 */
package com.welvavik.ffmpegplayer;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Surface;
import android.view.SurfaceHolder;

import java.io.IOException;
import java.lang.ref.WeakReference;

/**
 * Java side of the native FFmpeg player. The native side reports through postEventFromNative,
 * and the events reach the listeners on the thread that made the player. The state is one of
 * the FFVideoView MEDIA_PLAYER_* bits.
 */
public class FFMediaPlayer {

	static {
		System.loadLibrary("ffmpeg_jni");
	}

	/**
	 * Values of msg.what sent by the native side; any other code, such as 3, falls to the default
	 * case and is ignored.
	 */
	private static final int MEDIA_PREPARED = 1;
	private static final int MEDIA_PLAYBACK_COMPLETE = 2;
	private static final int MEDIA_SEEK_COMPLETE = 4;
	private static final int MEDIA_SET_VIDEO_SIZE = 5;
	private static final int MEDIA_ERROR = 100;

	public interface OnPreparedListener {
		void onPrepared(FFMediaPlayer mp);
	}

	public interface OnVideoSizeChangedListener {
		void onVideoSizeChanged(FFMediaPlayer mp, int width, int height);
	}

	public interface OnCompletionListener {
		void onCompletion(FFMediaPlayer mp);
	}

	public interface OnErrorListener {
		boolean onError(FFMediaPlayer mp, int what, int extra);
	}

	public interface OnSeekCompleteListener {
		void onSeekComplete(FFMediaPlayer mp);
	}

	/**
	 * The native player; 0 once released.
	 */
	private int mNativeContext;
	private final EventHandler mEventHandler;

	/**
	 * Each listener is null until set, and a null listener makes EventHandler skip that event.
	 */
	private OnPreparedListener mOnPreparedListener;
	private OnVideoSizeChangedListener mOnVideoSizeChangedListener;
	private OnCompletionListener mOnCompletionListener;
	private OnErrorListener mOnErrorListener;
	private OnSeekCompleteListener mOnSeekCompleteListener;

	public FFMediaPlayer() {
		// A thread with no looper, such as a plain worker, falls back to the main looper, so
		// events then arrive on the UI thread.
		Looper looper = Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper();
		mEventHandler = new EventHandler(looper);
		// Only a weak reference goes to native code, so the native side does not keep the player
		// alive; once it is collected, postEventFromNative gets null and drops events.
		native_setup(new WeakReference<FFMediaPlayer>(this));
	}

	public void setOnPreparedListener(OnPreparedListener listener) {
		mOnPreparedListener = listener;
	}

	public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener) {
		mOnVideoSizeChangedListener = listener;
	}

	public void setOnCompletionListener(OnCompletionListener listener) {
		mOnCompletionListener = listener;
	}

	public void setOnErrorListener(OnErrorListener listener) {
		mOnErrorListener = listener;
	}

	public void setOnSeekCompleteListener(OnSeekCompleteListener listener) {
		mOnSeekCompleteListener = listener;
	}

	public void setDisplay(SurfaceHolder holder) throws IOException {
		// A null holder passes a null surface to the native side.
		setVideoSurface(holder != null ? holder.getSurface() : null);
	}

	public native void setDataSource(String path) throws IOException, IllegalStateException;
	public native void setAudioSource(int channelCount) throws IllegalStateException;
	private native void setVideoSurface(Surface surface) throws IOException;
	public native void prepareAsync() throws IllegalStateException;
	public native void start() throws IllegalStateException;
	public native void pause() throws IllegalStateException;
	public native void seekTo(int msec) throws IllegalStateException;
	public native void release();
	public native int getDuration();
	public native int getCurrentPosition();
	public native int getVideoWidth();
	public native int getVideoHeight();
	public native int getAudioSampleRate();
	public native int getCurrentState();
	private native void native_setup(Object weakThis);

	/**
	 * Called by the native side; the event is handed to the player's own thread.
	 */
	@SuppressWarnings("unchecked")
	private static void postEventFromNative(Object weakThis, int what, int arg1, int arg2) {
		// weakThis must be the WeakReference given to native_setup; any other object makes this
		// cast throw ClassCastException.
		FFMediaPlayer mp = ((WeakReference<FFMediaPlayer>) weakThis).get();
		if (mp != null) {
			// sendMessage only queues the Message holding what, arg1 and arg2, so this returns
			// before any listener runs on the player's looper.
			mp.mEventHandler.sendMessage(mp.mEventHandler.obtainMessage(what, arg1, arg2));
		}
	}

	private class EventHandler extends Handler {
		EventHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			// No Java code writes mNativeContext; once the native side has set it to 0, events
			// already queued are dropped instead of reaching listeners of a released player.
			if (mNativeContext == 0) {
				return;
			}
			switch (msg.what) {
			case MEDIA_PREPARED:
				if (mOnPreparedListener != null) mOnPreparedListener.onPrepared(FFMediaPlayer.this);
				break;
			case MEDIA_PLAYBACK_COMPLETE:
				if (mOnCompletionListener != null) mOnCompletionListener.onCompletion(FFMediaPlayer.this);
				break;
			case MEDIA_SEEK_COMPLETE:
				if (mOnSeekCompleteListener != null) mOnSeekCompleteListener.onSeekComplete(FFMediaPlayer.this);
				break;
			case MEDIA_SET_VIDEO_SIZE:
				// arg1 carries the width and arg2 the height.
				if (mOnVideoSizeChangedListener != null)
					mOnVideoSizeChangedListener.onVideoSizeChanged(FFMediaPlayer.this, msg.arg1, msg.arg2);
				break;
			case MEDIA_ERROR:
				// Whatever onError returns, nothing further is done with it.
				if (mOnErrorListener != null) mOnErrorListener.onError(FFMediaPlayer.this, msg.arg1, msg.arg2);
				break;
			default:
				break;
			}
		}
	}
}
