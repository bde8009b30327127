/*
 * Builds and shows a non-cancelable, dark-themed alert with two buttons, each wired to the
 * caller's listener; the title is a string resource id, and passing -1 leaves the dialog without a
 * title.
 */
package com.welvavik.dialogs.messagebox;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

public class HuTwoButtonMessageBox {
    static public synchronized void show(Activity activity, String strMesg, int strTitle, int strOkBtn, int strCancelBtn, DialogInterface.OnClickListener executor_positive, DialogInterface.OnClickListener executor_negative) {

        AlertDialog.Builder builder = new AlertDialog.Builder(activity, AlertDialog.THEME_HOLO_DARK);
        builder.setMessage(strMesg);
        builder.setCancelable(false);
        builder.setPositiveButton(strOkBtn, executor_positive);
        builder.setNegativeButton(strCancelBtn, executor_negative);

        AlertDialog alert = builder.create();
        if (strTitle != -1) {
            alert.setTitle(strTitle);
        }
        alert.show();
    }
}
