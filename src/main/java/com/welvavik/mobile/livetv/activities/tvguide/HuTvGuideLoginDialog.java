/*
 * Builds an AlertDialog from the login layout with DONE and CANCEL buttons and returns it unshown,
 * so the caller decides when to show it. Both buttons route through setDismiss.
 */
package com.welvavik.mobile.livetv.activities.tvguide;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;

import com.welvavik.mobile.livetv.R;
import com.welvavik.mobile.livetv.data.channellist.HuChlistMgr;
import com.welvavik.mobile.livetv.datatype.channel.HuChannelListGroup;

public class HuTvGuideLoginDialog {
	private Context mContext;
	private Dialog dialog;
	HuChlistMgr mChlistMgr;
	HuChannelListGroup mGroupType;
	public AlertDialog createDialog(Context context)
	{
		mContext = context;
		
        // 레이 아웃 XML 설정 
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(mContext.LAYOUT_INFLATER_SERVICE);
		View inner = inflater.inflate(R.layout.mobileapp_popup_dialogbox_login, null);		
        
        // Dialog Builder 설정
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setView(inner); // 레이 아웃 설정

        // 버튼 및 리스너 설정
        builder.setPositiveButton("DONE",     new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
               // Both buttons pass this class's dialog field rather than the callback's dialog
               // argument to setDismiss.
               setDismiss(HuTvGuideLoginDialog.this.dialog); // 창닫기
            }
        });
        builder.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
               setDismiss(HuTvGuideLoginDialog.this.dialog); // 창닫기
            }
        });
       
        
        return builder.create();

	}
	
	/**
	 * Skips the call when the dialog is null or not showing, so calling it twice or on a dialog
	 * that was never shown does nothing.
	 */
	public void setDismiss(Dialog dialog){
        if(dialog != null && dialog.isShowing()) {
           dialog.dismiss();
        }
    }
}
