/*
 * Runs a java.util.Timer that fires either once after a delay or every period until a deadline.
 * Each tick goes through a Handler, so EventTimerEnd runs on the thread that built the timer.
 * startTimer must run before anything fires, and endTimer drops both the task and the timer.
 */
package com.welvavik.hlib.timer;

import android.os.Handler;
import android.os.Message;

import java.util.Timer;
import java.util.TimerTask;

public class HuAppTimer {
	public static final int TIMER_INFINITE = -1;
	public static final int RUN_ONCE = 1;
	public static final int RUN_REPEATE = 2;
	
	
	private TimerTask mTimerTask;
	private Timer mTimer;
	private long mStartTime;
	/**
	 * Delay for run-once mode, or the elapsed-time limit for repeat mode; TIMER_INFINITE means no
	 * limit.
	 */
	private final int mEndTimeAfter;
	private final int mMilliSecPeriod;
	private int mRepeatMode;
	private EventTimerEnd mEventHandler;
	
	
	// Interface for notifying timer(once count timer) end
	public interface EventTimerEnd {
		public abstract void onTimerEnd();

	}
	
	Handler timeHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if(mEventHandler!=null) {
				mEventHandler.onTimerEnd();
			}
			super.handleMessage(msg);
		}
	};

	// Timer Construcor
	public HuAppTimer(int repeatmode, int period, int MilliSecond) {
		// Any mode other than RUN_REPEATE falls back to RUN_ONCE.
		if(repeatmode == RUN_REPEATE) {
			mRepeatMode = RUN_REPEATE;
		} else {
			mRepeatMode = RUN_ONCE;
		}
		mMilliSecPeriod = period;
		mEndTimeAfter = MilliSecond;
		mStartTime = System.currentTimeMillis();
	}

	// Reset timer 
	public void reset() {
		// Moves the start of the deadline window so repeat mode counts from now.
		mStartTime = System.currentTimeMillis();
		endTimer();
		startTimer();
	}

	// Start Timer
	public void startTimer() {
		mTimerTask = new TimerTask() {


			@Override
			public void run() {
				timeHandler.sendEmptyMessage(0);

				if(mRepeatMode == RUN_REPEATE) {
					if(TIMER_INFINITE == mEndTimeAfter) {

					} else {
						// Example: period 1000 and limit 3000 give ticks near 1, 2 and 3 seconds,
						// stopping after the third once elapsed reaches 3000.
						if((System.currentTimeMillis() - mStartTime) >= mEndTimeAfter){
							endTimer();
						}
					}
				} else {
					endTimer();
				}
			}
		};
		
		// endTimer nulls mTimer, so a cancelled Timer is never reused.
		if(mTimer == null) {
			mTimer = new Timer();
		}

		if(mRepeatMode == RUN_REPEATE) {
			mTimer.schedule(mTimerTask, mMilliSecPeriod, mMilliSecPeriod);
		} else {
			mTimer.schedule(mTimerTask, mEndTimeAfter, mEndTimeAfter);
		}
	}

	// End Timer
	public void endTimer() {
		if(mTimerTask != null) {
			mTimerTask.cancel();
			mTimerTask = null;
		}

		if(mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
	}

	
	public void setTimerEvent(EventTimerEnd handler) {
		mEventHandler = handler;
	}

}
