/*
 * Action bar that inflates its layout into itself, wires the go-to-live, hub and settings buttons,
 * and turns their clicks into messages posted to HuActivity's handler. Callers can add extra
 * button layouts to the inner actionbar_btns container through setButtons.
 */
package com.welvavik.widget;

import android.app.ActivityManager;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;

import com.welvavik.app.activity.HuActivity;
import com.welvavik.hlib.log.Log;
import com.welvavik.mobile.livetv.R;
import com.welvavik.mobile.livetv.datatype.message.HuMessage;

import java.util.List;

public class HuLiveTvAppActionBar extends LinearLayout implements OnClickListener{
	private final String TAG = "HuLiveTvAppActionBar";
    private Button mBtnGoToLive = null;
    private Button mBtnHub = null;
    private Button mBtnSettings = null;
    private final Context mCtx;
    private LinearLayout mActionBarBtns = null;
    private LayoutInflater mInflater;
    
	/**
	 * Constructor, create LiveTvAppActionBar
	 *  
	 * @param context
	 */
	public HuLiveTvAppActionBar(Context context) {
		super(context);
		Log.i(TAG, "Context context");
		mCtx = context;
        init(context);
	}

	public HuLiveTvAppActionBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		Log.i(TAG, "Context context, AttributeSet attrs");
		mCtx = context;
        init(context);
    }

	public HuLiveTvAppActionBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		Log.i(TAG, "Context context, AttributeSet attrs, int defStyle");
		mCtx = context;
        init(context);
    }

	void init(Context context) {
	    mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mInflater.inflate(R.layout.mobileapp_actionbar_layout, this);
        mBtnGoToLive = (Button)findViewById(R.id.btn_gotolive);
        mBtnHub = (Button)findViewById(R.id.btn_hub);
        mBtnSettings = (Button)findViewById(R.id.btn_settings);
        mActionBarBtns = (LinearLayout)findViewById(R.id.actionbar_btns);

        // If the layout lacks the go-to-live button, no listeners are set. When that button is
        // present, the hub and settings buttons are assumed to be present too.
        if (mBtnGoToLive == null) return;

        mBtnGoToLive.setOnClickListener(this);
        mBtnHub.setOnClickListener(this);
        mBtnSettings.setOnClickListener(this);
    }	

	public void setButtons(int resourse, OnClickListener onclickListener) {
		Log.i(TAG, "setButtons: resourse: " + resourse);
		// Inflated with no parent, so the root's layout attributes are not applied. The listener
		// is set on the container, not on the views inside the added layout.
		View scrollView = mInflater.inflate(resourse, null);
		mActionBarBtns.addView(scrollView);
		mActionBarBtns.setOnClickListener(onclickListener);
	}

	public void setTitle(int resourceID) {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_gotolive: {
			HuMessage.sendMessage(HuActivity.getHandler(), 301989920, 0, 0, "ActionBar");
			break;
		}
		case R.id.btn_hub: {
			ActivityManager am = (ActivityManager)mCtx.getSystemService(Context.ACTIVITY_SERVICE);
			// Asks for at most one task, the front one, so the loop below runs once or not at all.
			List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
			if (tasks == null) {
			    return;
			}
	        
	        // already on the hub: go to live, otherwise open the hub
	        for (ActivityManager.RunningTaskInfo task : tasks) {
				Log.i(TAG, "runningTask: " + task.topActivity.getClassName());
				// When the front task's top activity is the hub class, this sends the same message
				// as the go-to-live button; any other top activity gets a different message.
				if (task.topActivity.getClassName().equals("com.welvavik.mobile.livetv.activities.hub.HuHubActivity")) {
					HuMessage.sendMessage(HuActivity.getHandler(), 301989920, 0, 0, "ActionBar");
				} else {
					HuMessage.sendMessage(HuActivity.getHandler(), 285212688, 0, 0, "ActionBar");
				}
	        }
			break;
		}
		case R.id.btn_settings: {
			// Sends the go-to-live message first, then a second message with no object.
			HuMessage.sendMessage(HuActivity.getHandler(), 301989920, 0, 0, "ActionBar");
			HuMessage.sendMessage(HuActivity.getHandler(), 285212676, 0, 0, null);
			break;
		}
		} // switch
	}
}
