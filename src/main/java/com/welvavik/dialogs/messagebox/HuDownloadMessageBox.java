/*
 * Shows a centered-text alert offering to open the store page for a given package. OK launches an
 * ACTION_VIEW intent on a market details URI built from the package name; Later just cancels the
 * dialog.
 */
package com.welvavik.dialogs.messagebox;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.Gravity;
import android.widget.TextView;

import com.welvavik.app.activity.HuActivity;
import com.welvavik.hlib.log.Log;
import com.welvavik.mobile.livetv.R;

public class HuDownloadMessageBox {
    public static synchronized void show (HuActivity currentHuActivity, String pkgName )
    {
        final HuActivity currentActivity = currentHuActivity;
        final String packageName  = pkgName;
        DialogInterface.OnClickListener okListener = new DialogInterface.OnClickListener(){
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Log.i(null, "OK Clicked");
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // startActivity throws ActivityNotFoundException when no installed app handles
                // market URIs.
                intent.setData(Uri.parse("market://details?id=" + packageName ));
                currentActivity.startActivity(intent);
            }
        };
        DialogInterface.OnClickListener cancelListener = new DialogInterface.OnClickListener(){
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        };

        AlertDialog.Builder builder = new AlertDialog.Builder(currentHuActivity,  AlertDialog.THEME_HOLO_DARK);
        builder.setMessage(R.string.str_mesg_3600_id);
        builder.setCancelable(true);
        builder.setPositiveButton(R.string.str_ok_id, okListener); /* OK */
        builder.setNegativeButton(R.string.str_later_02_id, cancelListener); /* Later */

        AlertDialog alertDialog = builder.show();
        // The android.R.id.message view exists only after the dialog is shown, so builder.show()
        // must run before the text is centered.
        TextView textView = (TextView) alertDialog.findViewById(android.R.id.message);
        textView.setGravity(Gravity.CENTER);
        alertDialog.show();
    }
}
