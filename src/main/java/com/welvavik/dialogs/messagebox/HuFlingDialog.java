/*
 * Asks whether to send content to, or bring content in from, another device, in two independent
 * ways. The static show builds a stock AlertDialog whose title and message depend on the mode and
 * reports yes or no through OnResultListener. An instance is a custom dialog on the fling layout
 * that fills in the same texts in onCreate, reports 1 for yes or 0 for no through Callback_Result,
 * then dismisses. An instance also holds a handler that forwards one message code to
 * mParentHandler and then dismisses. setWaitingMode swaps the buttons for a progress bar.
 */
package com.welvavik.dialogs.messagebox;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welvavik.app.activity.HuActivity;
import com.welvavik.dialogs.HuDialog;
import com.welvavik.hlib.log.Log;
import com.welvavik.mobile.livetv.R;

public class HuFlingDialog extends HuDialog implements View.OnClickListener {
	public static final int FLING_MODE_SEND_TO 		= 0;
	public static final int FLING_MODE_BRING_IN 	= 1;

	public static synchronized void show (HuActivity currentHuActivity, final int mode, String contentName, final OnResultListener listener)
	{
		DialogInterface.OnClickListener okListener = new DialogInterface.OnClickListener(){
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if( listener != null )
				{
					listener.onResult(true);
				}
			}
		};
		DialogInterface.OnClickListener cancelListener = new DialogInterface.OnClickListener(){
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if( listener != null )
				{
					listener.onResult(false);
				}
			}
		};

		/* message */
		String msgText = null;
		String titleText = null;
		// An unknown mode is only logged; title and message stay null, so the alert shows with no
		// title or message text.
		switch( mode )
		{
		case FLING_MODE_SEND_TO:
			titleText = HuActivity.getStringResource(R.string.str_send_to_id);
			// contentName is inserted into the resource string with String.format.
			msgText = String.format(HuActivity.getStringResource(R.string.str_mesg_3985_id), contentName);
			break;
		case FLING_MODE_BRING_IN:
			titleText = HuActivity.getStringResource(R.string.str_bring_in_id);
			msgText = String.format(HuActivity.getStringResource(R.string.str_mesg_3984_id), contentName);
			break;
		default:
			Log.e(null, "error mode:"+mode);
			break;
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(currentHuActivity, AlertDialog.THEME_HOLO_DARK);
		// Title : 보내기/당겨오기 표시
		builder.setMessage(msgText);
		builder.setCancelable(true);
		builder.setPositiveButton(R.string.str_yes_01_id, okListener);  /* Yes */
		builder.setNegativeButton(R.string.str_no_03_id, cancelListener);  /* No */
		
		AlertDialog alertDialog = builder.create();
		alertDialog.setTitle(titleText);
		alertDialog.setCanceledOnTouchOutside(true);
		alertDialog.show();
	}
	public static interface OnResultListener {
		public abstract void onResult(boolean isYes);
	}

	private Activity mActivity;
	/**
	 * Defaults to send-to until the constructor overwrites it.
	 */
	int mMode = FLING_MODE_SEND_TO;
	
	interface Callback_Result {
		public abstract void OnResult(int resultId);
	}

	TextView mTitle_TextView;
	TextView mMsg_TextView;
	Button mYesButton;
	Button mNoButton;	
	ProgressBar mProgressBar;
	String mContentName;

	/**
	 * Built with the no-argument constructor, so it is bound to the Looper of the thread that
	 * constructs the dialog.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Forwards the same what code to mParentHandler and closes the dialog; any other code
			// falls through to the default handling.
			case 553648640:
				Log.d(null, "MSG_INIT_DLNA_CHANNEL_END");
				/* send main */
				mParentHandler.sendEmptyMessage(553648640);
				/* Dialog Dismiss */
				dismiss();
				break;

			default:
				super.handleMessage(msg);
				break;
			}
		}
	};

	Handler mParentHandler;
	Callback_Result mCallback_Result;

	/**
	 * Stores the mode, the content name and the callback; the texts are filled in only when
	 * onCreate runs on first show.
	 */
	public HuFlingDialog(Context context, int mode, String contentName, Callback_Result callback)
	{
		super(context);
		mMode = mode;
		mContentName = contentName;
		mCallback_Result = callback;
	}

	public void showDialog(Activity activity) {
		mActivity = activity;
		super.show();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setCanceledOnTouchOutside(true);
		setContentView(R.layout.hudialog_fling_view);

		getControlByXml();
		// Same mode choice as the static show; an unknown mode clears both text views instead of
		// leaving layout defaults.
		switch( mMode )
		{
		case FLING_MODE_SEND_TO:
			mTitle_TextView.setText(HuActivity.getStringResource(R.string.str_send_to_id));
			mMsg_TextView.setText(String.format(HuActivity.getStringResource(R.string.str_mesg_3985_id), mContentName));
			break;
		case FLING_MODE_BRING_IN:
			mTitle_TextView.setText(HuActivity.getStringResource(R.string.str_bring_in_id));
			mMsg_TextView.setText(String.format(HuActivity.getStringResource(R.string.str_mesg_3984_id), mContentName));
			break;
		default:
			Log.e(null, "error mode:"+mMode);
			mTitle_TextView.setText(null);
			mMsg_TextView.setText(null);
			break;
		}

		super.onCreate(savedInstanceState);
	}
	
	// 컨트롤러 정의
	public void getControlByXml() {
		mTitle_TextView = (TextView)findViewById(R.id.hudialog_fling_title_textView);
		mMsg_TextView = (TextView)findViewById(R.id.hudialog_fling_msg_textView);
		mYesButton = (Button)findViewById(R.id.hudialog_fling_yes_button);
		mNoButton = (Button)findViewById(R.id.hudialog_fling_no_button);
		mProgressBar = (ProgressBar)findViewById(R.id.hudialog_fling_progressbar);
		// Made visible here because setWaitingMode hides them.
		mYesButton.setVisibility(View.VISIBLE);
		mNoButton.setVisibility(View.VISIBLE);
		
		mYesButton.setOnClickListener(this);
		mNoButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		// A click from any view other than the two buttons reports 0, the same as No.
		int resultId = 0;
		int id = view.getId();
		if ( id == R.id.hudialog_fling_no_button)
		{
			resultId = 0;
		}
		else if ( id == R.id.hudialog_fling_yes_button)
		{
			resultId = 1;
		}

		if( mCallback_Result != null )
		{
			mCallback_Result.OnResult(resultId);
		}
		// Dismisses after the callback whatever the result.
		dismiss();
	}
	
	/**
	 * Hides both buttons, shows the progress bar, and stops outside taps from closing the dialog
	 * while it waits.
	 */
	void setWaitingMode()
	{
		mYesButton.setVisibility(View.INVISIBLE);
		mNoButton.setVisibility(View.INVISIBLE);
		mProgressBar.setVisibility(View.VISIBLE);
		
		this.setCanceledOnTouchOutside(false);
	}
}
