/*
 * Shows a small popup for picking one of the next seven days in the TV guide and reports the
 * picked day index through OnResultListener. The caller builds the dialog with a starting offset
 * and calls showDialog. onCreate places the window and fills one radio button per day, and the
 * radio group keeps mDateOffset up to date while the dialog is open. A button click only records
 * done or cancel and dismisses; onStop then reports both values to the listener.
 */
package com.welvavik.mobile.livetv.activities.tvguide;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.welvavik.app.activity.HuActivity;
import com.welvavik.dialogs.HuDialog;
import com.welvavik.hlib.datetime.HuDateTime;
import com.welvavik.mobile.livetv.R;

public class HuTvGuideDateDialog extends HuDialog implements
		View.OnClickListener, RadioGroup.OnCheckedChangeListener {
	/**
	 * Starts false and is set only by the two buttons, so any other way of closing the dialog
	 * reports false.
	 */
	boolean mIsDone ;
	TextView mTextView;
	TextView mTextViewTitle;
	ProgressBar mProgressBar;
	Button mYesButton;
	Button mNoButton;
	Handler mParentHandler;
	/**
	 * Day index from 0 (today) to 6; it holds the caller's initial value until the user checks
	 * another radio button.
	 */
	int mDateOffset;
	HuDateTime mToday;
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
		}
	};
	private Activity mActivity;

	public HuTvGuideDateDialog(Context context, int dateOffset, Handler parentHandler) {
		super(context);
		mDateOffset = dateOffset;
		mParentHandler = parentHandler;
		mToday = new HuDateTime();
	}

	public void showDialog(Activity activity) {
		mActivity = activity;
		super.show();
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		getWindow().setBackgroundDrawable(new ColorDrawable(0));
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setCanceledOnTouchOutside(true);
		setContentView(R.layout.hudialog_jump_to_day_view);
		// With TOP|LEFT gravity, x and y are offsets from the screen's top-left corner, so the
		// popup sits 971dp right and 81dp down, converted to pixels.
		getWindow().setGravity(Gravity.TOP | Gravity.LEFT);
		WindowManager.LayoutParams lpWindow = getWindow().getAttributes(); 
        lpWindow.x = HuActivity.dpToPx(getContext(),971);
        lpWindow.y = HuActivity.dpToPx(getContext(),81);
        getWindow().setAttributes(lpWindow);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		getControlByXml();
		super.onCreate(savedInstanceState);
	}

	/* Set Layout XML */	
	public void getControlByXml() {
		mTextViewTitle = (TextView) findViewById(R.id.hudialog_jump_to_day_title);

		String tvGuide_jumpto_date = HuActivity.getStringResource(R.string.str_date_01_id);
		mTextViewTitle.setText(tvGuide_jumpto_date);
		mYesButton = (Button) findViewById(R.id.hudialog_jump_to_day_done);
		mNoButton = (Button) findViewById(R.id.hudialog_jump_to_day_cancel);

		mYesButton.setOnClickListener(this);
		mNoButton.setOnClickListener(this);

		// the views of each day are found by offset from fixed view ids
		for (int i = 0; i < 7 ; i++)		
		{					
			// Each step adds one day in milliseconds; for i = 6 the int product is 518,400,000,
			// which still fits in an int.
			HuDateTime dayDateTime = new HuDateTime(mToday.getTime() + (24*1000*60*60 * i));
			// The loop adds i to a fixed base id, so the seven radio buttons must have consecutive
			// ids; the same base is subtracted again in onCheckedChanged.
			RadioButton radioButton = (RadioButton) findViewById(2131165320 + i);
			if(mDateOffset == i)
				radioButton.setChecked(true);
			TextView dayOfWeek = (TextView) findViewById(2131165334 + i);
			dayOfWeek.setText(dayDateTime.getDayOfWeek() + ".");
			TextView date = (TextView) findViewById(2131165327 + i);
			date.setText(dayDateTime.getDateString3());
		}
		RadioGroup dateRadioGroup = (RadioGroup) findViewById(R.id.hudialog_jump_to_day_offset);
	    
		// The listener is attached after the loop, so the setChecked call during setup does not
		// reach onCheckedChanged.
		dateRadioGroup.setOnCheckedChangeListener(this);
	}

	public void setOnResultListener(OnResultListener listener) {
		this.mOnResultListener = listener;
	}
	OnResultListener mOnResultListener;

	interface OnResultListener {
		void onResult(boolean isDone, int dateOffset);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// For example, a checked id of base + 3 gives offset 3, which the listener later receives
		// as three days after today.
		mDateOffset = checkedId - 2131165320; // day index of the checked button
		HuActivity.showDebugToast(null, "offset:"+mDateOffset);
	}

	@Override
	public void onClick(View v) {
		// Any click closes the dialog, and clicks from other ids leave mIsDone unchanged.
		switch (v.getId()) {
			case R.id.hudialog_jump_to_day_cancel:
				mIsDone = false;
				break;
			case R.id.hudialog_jump_to_day_done:
				mIsDone = true;
				break;
		}
		dismiss();
	}

	/**
	 * This runs on every dismissal, including a touch outside. In that case the listener gets
	 * mIsDone as false together with whatever offset was last checked.
	 */
	protected void onStop() {
		if (mOnResultListener != null)
			mOnResultListener.onResult(mIsDone, mDateOffset);
		super.onStop();
	}
}
