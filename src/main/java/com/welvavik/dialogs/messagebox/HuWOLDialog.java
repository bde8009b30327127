/*
 * Asks a yes/no question in a non-cancelable, dark-themed alert whose message joins two string
 * resources on separate lines. The choice goes to a listener kept in a static field: the positive
 * button reports true and the exit button reports false.
 */
package com.welvavik.dialogs.messagebox;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.welvavik.app.activity.HuActivity;
import com.welvavik.mobile.livetv.R;

public class HuWOLDialog {
	public interface OnResultListener {
		public void onResult(boolean result);
	}
	
	/**
	 * Shared by all calls. A show call with a null listener keeps the listener stored earlier, so
	 * its results still go to the earlier caller.
	 */
	static OnResultListener mListener;
	
	static public synchronized void show(Context activity, OnResultListener listener) {

		if( listener != null ) mListener = listener;

		DialogInterface.OnClickListener executor_positive = new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Reads the static field at click time, so the result goes to the listener stored
				// by the most recent show call that passed a non-null one.
				if( mListener != null ) mListener.onResult(true);
			}
		};

		DialogInterface.OnClickListener executor_negative = new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				if( mListener != null ) mListener.onResult(false);
			}
		};
		
		AlertDialog.Builder builder = new AlertDialog.Builder(activity, AlertDialog.THEME_HOLO_DARK);

		builder.setMessage(HuActivity.getStringResource(activity,R.string.str_mesg_3658_id) + "\n" + HuActivity.getStringResource(activity, R.string.str_mesg_3659_id));
		builder.setCancelable(false);
		builder.setPositiveButton(R.string.str_mesg_3661_id, executor_positive);
		builder.setNegativeButton(R.string.str_exit_id, executor_negative);

		AlertDialog alert = builder.create();
		alert.show();

	}
}
