/*
 * Keeps at most one indeterminate progress dialog in a static field shared by all callers; show
 * creates and displays it, and hide dismisses it. A dismiss listener clears the field when the
 * dialog closes some other way, such as the user cancelling it with back, so the next show can
 * build a fresh dialog.
 */
package com.welvavik.dialogs.progress;

import android.app.Activity;
import android.content.DialogInterface;

import com.welvavik.dialogs.HuProgressDialog;
import com.welvavik.hlib.log.Log;

public class HuSingleProgressIndicator {
	private static HuProgressDialog mStaticPrgDialog = null;

	public HuSingleProgressIndicator() {}

	public static void show(Activity activity, String msg) {
		if(mStaticPrgDialog == null) {
			Log.i(null, "show");
			mStaticPrgDialog = new HuProgressDialog(activity);
			mStaticPrgDialog.setMessage(msg);
			mStaticPrgDialog.setIndeterminate(true);
			mStaticPrgDialog.setCancelable(true);
			// The back key still cancels the dialog, but a touch outside it does not.
			mStaticPrgDialog.setCanceledOnTouchOutside(false);
			
			mStaticPrgDialog.setOnDismissListener( new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					dialog.dismiss();
					// Clears the field only if it still points at this dialog, so a dialog created
					// by a later show is not forgotten.
					if(mStaticPrgDialog == dialog) {
						mStaticPrgDialog = null;
					}
				}
			});
			
			mStaticPrgDialog.show();
		}
	}

	public static void hide() {
		if(mStaticPrgDialog != null) {
			Log.i(null,"hide");
			mStaticPrgDialog.dismiss();
			mStaticPrgDialog = null;
		}
	}
}
