/*
 * Counts down whole seconds and then notifies a listener. startTimer schedules a task every 1000
 * ms from now on a java.util.Timer thread, and each tick decrements mCount. The tick that finds 0
 * posts to timeHandler and cancels the timer. With setTimerTick(3), the count reaches 0 by about 2
 * s and the listener fires at about 3 s, on the looper of the thread that created the AppTimer.
 */
package com.caltelix;

import android.os.Handler;
import android.os.Message;

import java.util.Timer;
import java.util.TimerTask;

public class AppTimer {

	public int mCount = 0;

	private Timer mTimer;
	private TimerTask mTimerTask;
	private EventTimerEnd mEventHandler;
	
	public void setTimerTick(int time) {
		mCount = time;
	}
	
	public void startTimer() {
		mTimerTask = new TimerTask() {
			
			@Override
			public void run() {
				if(mCount == 0) {
					timeHandler.sendEmptyMessage(0);
					endTimer();
				}
				else {
					mCount--;
				}
			}
		};
		
		if(mTimer == null)
			mTimer = new Timer();
		
		try {
			mTimer.schedule(mTimerTask, 0, 1000);
		}
		catch(IllegalStateException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * A cancelled Timer cannot take new tasks, so both references are nulled and the next
	 * startTimer builds a fresh Timer.
	 */
	public void endTimer() {
		mCount = 0;
		
		if(mTimerTask != null) {
			mTimerTask.cancel();
			mTimerTask = null;
		}
		
		if(mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
		
	}
	
	public interface EventTimerEnd {
		public void onTimerEnd();
	}
	
	public void setTimerEvent(EventTimerEnd event) {
		mEventHandler = event;
	}
	
	Handler timeHandler = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {
			if(mEventHandler != null)
				mEventHandler.onTimerEnd();
			
			super.handleMessage(msg);
		}
		
	};
}
