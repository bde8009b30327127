/*
 * Holds at most one indeterminate, cancelable progress dialog per instance. show creates a dialog
 * only when none is held, and hide dismisses it and forgets it so the next show builds a new one.
 */
package com.welvavik.dialogs.progress;

import android.app.Activity;

import com.welvavik.dialogs.HuProgressDialog;
import com.welvavik.hlib.log.Log;

public class HuProgressIndicator {
	private HuProgressDialog mProgressDialog = null;

	public HuProgressIndicator() {}

	public void show(Activity activity, String msg) {
		// A show call made while a dialog is held does nothing, and its new message is not
		// applied.
		if(mProgressDialog == null) {
			Log.i(null, "show");
			mProgressDialog = new HuProgressDialog(activity);
			mProgressDialog.setMessage(msg);
			mProgressDialog.setIndeterminate(true);
			mProgressDialog.setCancelable(true);
			
			mProgressDialog.show();
		}
	}

	public void hide() {
		if(mProgressDialog != null) {
			Log.i(null,"hide");
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
	}
}
