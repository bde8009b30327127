/*
 * Builds a "Notice" alert dialog around the inflated base popup layout. DONE opens a new login
 * dialog from HuTvGuideLoginDialog using the context saved here, and CANCEL goes through
 * setDismiss. Both buttons also close the alert through the dialog's own button handling.
 */
package com.welvavik.mobile.livetv.activities.tvguide;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;

import com.welvavik.mobile.livetv.R;

public class HuTvGuideBaseDialog {

    private Context mContext;
    private Dialog dialog;
    
    /**
     * The caller must show the returned dialog. The button listeners read mContext, which is set
     * here.
     */
    public AlertDialog createDialog(Context context) {
        this.mContext = context;
        
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.mobileapp_popup_dialogbox_base, null);
        
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Notice");
        builder.setView(layout);
        builder.setPositiveButton("DONE", new DialogInterface.OnClickListener() {
            
            @Override
            public void onClick(DialogInterface dialog, int which) {
                setDismiss(HuTvGuideBaseDialog.this.dialog);
               
                HuTvGuideLoginDialog mHuLoginDialog = new HuTvGuideLoginDialog();
                // Uses the context stored by createDialog, so the login dialog opens on the same
                // window.
                AlertDialog loginDialog = mHuLoginDialog.createDialog(HuTvGuideBaseDialog.this.mContext);
                loginDialog.show();
            }
        });
        
        builder.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
            
            @Override
            public void onClick(DialogInterface dialog, int which) {
                setDismiss(HuTvGuideBaseDialog.this.dialog);
            }
        });
        
        return builder.create();
    }
    
    /**
     * Does nothing for a null dialog or one that is not showing.
     */
    public void setDismiss(Dialog dialog) {
        if (dialog != null && dialog.isShowing()) { 
            dialog.dismiss();
        }
    }
     
}
