/*
 * Shows a dark-themed confirmation alert with a delete button and a cancel button, reporting the
 * choice as true or false through OnResultListener. Closing it with the back key or an outside tap
 * runs neither button listener, so the result listener is not called in that case.
 */
package com.welvavik.dialogs.messagebox;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.welvavik.app.activity.HuActivity;
import com.welvavik.mobile.livetv.R;

public class HuConfirmDialog {
    public static synchronized void show(HuActivity currentActivity, final OnResultListener listener) {
        DialogInterface.OnClickListener okListener = new DialogInterface.OnClickListener(){
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The listener is optional; when null, a tap only closes the dialog, as
                // AlertDialog dismisses itself on button clicks.
                if (listener != null) {
                    listener.onResult(true);
                }
            }
        };

        DialogInterface.OnClickListener cancelListener = new DialogInterface.OnClickListener(){
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (listener != null) {
                    listener.onResult(false);
                }
            }
        };

        AlertDialog.Builder builder = new AlertDialog.Builder(currentActivity, AlertDialog.THEME_HOLO_DARK);
        // The message is three resource strings, each on its own line.
        String messageText = HuActivity.getStringResource(R.string.str_mobile_0153_id) + "\n"
                + HuActivity.getStringResource(R.string.str_mesg_3653_id);
        messageText += "\n"+HuActivity.getStringResource(R.string.str_mesg_3648_id);
        builder.setMessage(messageText);
        builder.setCancelable(true);
        builder.setPositiveButton(R.string.str_delete_02_id, okListener);
        builder.setNegativeButton(R.string.str_cancel_03_id, cancelListener);

        AlertDialog alertDialog = builder.create();
        alertDialog.setCanceledOnTouchOutside(true);
        alertDialog.show();
    }

    public interface OnResultListener {
        void onResult(boolean okStatus);
    }
}
