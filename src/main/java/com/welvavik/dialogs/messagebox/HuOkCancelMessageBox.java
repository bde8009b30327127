/*
 * Shows an OK/Cancel alert that can only be closed by a button. The two overloads differ only in
 * taking the message as a resource id or as a string. The title is set only when titleId is not
 * -1.
 */
package com.welvavik.dialogs.messagebox;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.welvavik.mobile.livetv.R;

public class HuOkCancelMessageBox {
	public static synchronized void show (Activity currentActivity, int msgResourceId,
			int titleId, DialogInterface.OnClickListener okListener, DialogInterface.OnClickListener cancelListener)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(currentActivity, AlertDialog.THEME_HOLO_DARK);
		builder.setMessage(msgResourceId);
		// Not cancelable, so the back key does nothing and one of the two buttons must be pressed.
		builder.setCancelable(false);
		builder.setPositiveButton(R.string.str_ok_id, okListener);  /* OK */	
		builder.setNegativeButton(R.string.str_cancel_id, cancelListener);  /* Cancel */
		
		AlertDialog dlg = builder.create();
		
		// -1 means no title.
		if( titleId != -1 )
		{
			dlg.setTitle(titleId);
		}
		
		dlg.show();
	}
	public static synchronized void show (Activity currentActivity, String msgText,
			int titleId, DialogInterface.OnClickListener okListener, DialogInterface.OnClickListener cancelListener)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(currentActivity, AlertDialog.THEME_HOLO_DARK);
		builder.setMessage(msgText);
		builder.setCancelable(false);
		builder.setPositiveButton(R.string.str_ok_id, okListener);  /* OK */	
		builder.setNegativeButton(R.string.str_cancel_id, cancelListener);  /* Cancel */
		
		AlertDialog dlg = builder.create();
		
		// Same -1 rule as the resource-id overload.
		if( titleId != -1 )
		{
			dlg.setTitle(titleId);
		}
		
		dlg.show();
	}
}
