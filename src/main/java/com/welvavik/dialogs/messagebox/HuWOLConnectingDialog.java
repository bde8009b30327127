/*
 * Shows a non-cancelable, dark-themed alert with a single exit button and returns it so the caller
 * can dismiss it later. The message is one string resource followed, on a new line and in
 * parentheses, by a second string resource.
 */
package com.welvavik.dialogs.messagebox;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.welvavik.app.activity.HuActivity;
import com.welvavik.mobile.livetv.R;

public class HuWOLConnectingDialog {
	public interface OnResultListener {
		public void onResult(boolean result);
	}
	
	static public synchronized AlertDialog show(Context activity, OnResultListener listener) {
		DialogInterface.OnClickListener executor_positive = new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Pressing the button reports true. The listener may be null, in which case the
				// press only closes the dialog.
				if( listener != null ) listener.onResult(true);
			}
		};
				
		AlertDialog.Builder builder = new AlertDialog.Builder(activity, AlertDialog.THEME_HOLO_DARK);

		builder.setMessage(HuActivity.getStringResource(activity,R.string.str_connecting_id) 
				+ "\n(" + HuActivity.getStringResource(activity,R.string.str_mesg_3660_id) + ")");
		builder.setCancelable(false);
		builder.setPositiveButton(R.string.str_exit_id, executor_positive);
		AlertDialog dialog = builder.create();
		dialog.show();
		return dialog;
	}
}
