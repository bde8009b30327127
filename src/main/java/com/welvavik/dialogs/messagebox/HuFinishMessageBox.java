/*
 * Shows an exit confirmation alert titled with the exit string. OK asks the app to close all
 * activities. With no handler, it broadcasts the FINISH intent action from the current activity.
 * With a handler, it posts a finish message through HuMessage and cancels the dialog. Cancel only
 * cancels.
 */
package com.welvavik.dialogs.messagebox;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;

import com.welvavik.app.activity.HuActivity;
import com.welvavik.hlib.log.Log;
import com.welvavik.mobile.livetv.R;
import com.welvavik.mobile.livetv.datatype.message.HuMessage;

public class HuFinishMessageBox {
	public static synchronized void show (HuActivity currentHuActivity, Handler handle)
	{
		final HuActivity currentActivity = currentHuActivity;
		final Handler handler = handle;
		DialogInterface.OnClickListener okListener = new DialogInterface.OnClickListener(){
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Log.i(null, "OK Clicked");
				// Without a handler the request goes out as a broadcast, so only receivers
				// registered for this action react.
				if( handler == null )
				{
					Intent intent = new Intent("com.welvavik.mobile.livetv.FINISH");
					Log.e("finish", "mHuActivityHandler is null");
					Log.i("finish", "sendBroadcast - com.welvavik.mobile.livetv.FINISH");

					currentActivity.sendBroadcast(intent);
				}
				else
				{
					/*
					Send MSG_FINISH_ALL_ACTIVITIES
					*/
					HuMessage.sendMessage(handler, 301989889, 0, 0, "MSG_FINISH_ALL_ACTIVITIES");
					// Only the handler branch cancels here; in the broadcast branch the alert
					// closes through AlertDialog's own dismiss on button clicks.
					dialog.cancel();
				}
			}
		};
		DialogInterface.OnClickListener cancelListener = new DialogInterface.OnClickListener(){
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		};

		AlertDialog.Builder builder = new AlertDialog.Builder(currentHuActivity, AlertDialog.THEME_HOLO_DARK);
		builder.setMessage(R.string.str_mobile_0152_id);
		builder.setCancelable(true);
		builder.setPositiveButton(R.string.str_ok_id, okListener);  /* OK */
		builder.setNegativeButton(R.string.str_cancel_id, cancelListener);  /* Cancel */
		
		AlertDialog alertDialog = builder.create();
		alertDialog.setTitle(R.string.str_exit_id);
		alertDialog.show();
	}
}
