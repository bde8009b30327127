/*
 * Shows a single-button OK alert with centered message text. The four overloads differ in activity
 * type (HuActivity or plain Activity) and message form (resource id or string). Each one sets the
 * message and delegates to _showDlg, which applies the optional title, makes the dialog
 * non-cancelable, adds the OK button, shows it and centers the text.
 */
package com.welvavik.dialogs.messagebox;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.Gravity;
import android.widget.TextView;

import com.welvavik.app.activity.HuActivity;
import com.welvavik.mobile.livetv.R;

public class HuOkConfirmMessage {
	/**
	 * Static synchronized like the public overloads; Java monitors are reentrant, so calling it
	 * from them does not block.
	 */
	private static synchronized void _showDlg (AlertDialog.Builder builder, int titleId, DialogInterface.OnClickListener listener)
	{
		// -1 means no title.
		if( titleId != -1 )
		{
			builder.setTitle(titleId);
		}
		// Non-cancelable, so OK is the only way to close it.
		builder.setCancelable(false);
		builder.setPositiveButton(R.string.str_ok_id, listener); /* OK */
		AlertDialog alertDialog = builder.show();
		// The message view exists only after show, which is why it is looked up here.
		TextView textView = (TextView) alertDialog.findViewById(android.R.id.message);
		textView.setGravity(Gravity.CENTER);
		alertDialog.show();
	}
	
	/**
	 * The HuActivity overloads build exactly as the Activity ones do.
	 */
	public static synchronized void show (HuActivity currentHuActivity, int titleId,
			int msgResourceId, DialogInterface.OnClickListener listener)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(currentHuActivity, AlertDialog.THEME_HOLO_DARK);
		builder.setMessage(msgResourceId);
		_showDlg(builder, titleId, listener);		
	}
	
	public static synchronized void show (HuActivity currentHuActivity, int titleId,
			String msgText, DialogInterface.OnClickListener listener)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(currentHuActivity, AlertDialog.THEME_HOLO_DARK);
		builder.setMessage(msgText);
		_showDlg(builder, titleId, listener);
	}
	
	public static synchronized void show (Activity currentActivity, int titleId,
			int msgResourceId, DialogInterface.OnClickListener listener)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(currentActivity, AlertDialog.THEME_HOLO_DARK);
		builder.setMessage(msgResourceId);
		_showDlg(builder, titleId, listener);
	}
	
	public static synchronized void show (Activity currentActivity, int titleId,
			String msgText, DialogInterface.OnClickListener listener)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(currentActivity, AlertDialog.THEME_HOLO_DARK);
		builder.setMessage(msgText);
		_showDlg(builder, titleId, listener);
	}
}
