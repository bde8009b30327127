/*
 * Shows a non-cancelable alert with three caller-labelled buttons in the positive, neutral and
 * negative slots. The title is optional and skipped when titleId is -1.
 */
package com.welvavik.dialogs.messagebox;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

public class HuThreeButtonMessageBox {
	public static synchronized void show (Activity currentActivity, String msgText,
			int titleId, int btn1Name,
            int btn2Name, int btn3Name,
            DialogInterface.OnClickListener btn1Listener,
			DialogInterface.OnClickListener btn2Listener,
            DialogInterface.OnClickListener btn3Listener)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(currentActivity, AlertDialog.THEME_HOLO_DARK);
		builder.setMessage(msgText);
		builder.setCancelable(false);

		// The button name arguments are string resource ids, not text; the on-screen order of the
		// slots is decided by the platform.
		builder.setPositiveButton(btn1Name, btn1Listener);
        builder.setNeutralButton(btn2Name, btn2Listener);
		builder.setNegativeButton(btn3Name, btn3Listener);

		AlertDialog dlg = builder.create();

		if(titleId != -1)
		{
			dlg.setTitle(titleId);
		}

		dlg.show();
	}
}
