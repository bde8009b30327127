/*
 * Shows a privacy-policy dialog that an outside tap cannot close. Its single button opens the
 * policy site via ACTION_VIEW. setDomain picks the site address from a hidden setting and stores
 * it in a static field shared by all instances. Pressing back clears the saved login ID and
 * password and logs out if a session exists, then finishes the current HuActivity in both cases.
 */
package com.welvavik.dialogs.messagebox;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.welvavik.app.activity.HuActivity;
import com.welvavik.dialogs.HuDialog;
import com.welvavik.meta.rp.HuRp;
import com.welvavik.mobile.livetv.R;
import com.welvavik.mobile.livetv.settings.HuLiveTvSettings;

public class HuShowPrivacyDialog extends HuDialog implements View.OnClickListener {
    public static final String RP_SQE_SERVER	  = "sqe";
    public static final String RP_TEST_SERVER	  = "test";
    public static final String RP_WWW_SERVER	  = "www";

    private static final String RP_TEST_SERVER_URL = "http://test.rp-portal.example";
    private static final String RP_SQE_SERVER_URL = "http://sqe.rp-portal.example";
    public static final String RP_COMMERCIAL_SERVER_URL = "http://www.rp-portal.example";
    /**
     * Static, so the address chosen by the latest setDomain call persists across instances; it
     * starts as the commercial address.
     */
    private static String RP_SERVER_URL = RP_COMMERCIAL_SERVER_URL;

    private  static String TAG =  HuShowPrivacyDialog.class.getSimpleName();
    private Context mContext;
    public HuShowPrivacyDialog(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Runs on each creation, so the hidden setting is re-read every time the dialog is built.
        setDomain();
        // With outside taps disabled, the back key is the only way to close the dialog.
        setCanceledOnTouchOutside(false);
        setContentView(R.layout.hudialog_privacy_policy_agree);
        initView();
    }

    private void initView(){
        TextView message = (TextView) findViewById(R.id.m_dialog_one_button_description);
        Button goToPrivacy = (Button) findViewById(R.id.m_dialog_one_button_positive_btn);
        message.setText(mContext.getResources().getString(R.string.STR_MESG_7346_ID));
        goToPrivacy.setText(mContext.getResources().getString(R.string.STR_GO_TO_AGREE_ID));
        goToPrivacy.setOnClickListener(this);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        this.dismiss();
        // When logged in, the stored login ID and password are blanked and logout is called with
        // null before the activity finishes.
        if (HuRp.getInstance().isLogin()) {
            HuLiveTvSettings.getInstance ().setValue ("RP_LOGIN_ID", "");
            HuLiveTvSettings.getInstance ().setValue ("RP_LOGIN_PASSWORD", "");
            HuRp.getInstance ().logout (null);
            HuActivity huActivity = HuActivity.getCurrentHuActivity();
            huActivity.finish();
        } else
        {
            HuActivity huActivity = HuActivity.getCurrentHuActivity();
            huActivity.finish();
        }
    }

    @Override
    public void onClick(View v) {
        int viewID = v.getId ();
        if (viewID == R.id.m_dialog_one_button_positive_btn) {
            // Launching the browser leaves this dialog open.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse (RP_SERVER_URL));
            getContext().startActivity (intent);
        }
    }

    /**
     * The comparison ignores case; a setting that matches none of the three names, including null,
     * leaves RP_SERVER_URL unchanged. For example, a value of "prod" keeps the commercial default
     * or whatever an earlier call chose.
     */
    public String setDomain() {
        if (RP_TEST_SERVER.equalsIgnoreCase (HuLiveTvSettings.getInstance ().getValue (HuLiveTvSettings.ITEM_NAME_SETTINGS_HIDDEN_MYHUMAX_SERVER)))
            RP_SERVER_URL = RP_TEST_SERVER_URL;
        else if (RP_SQE_SERVER.equalsIgnoreCase (HuLiveTvSettings.getInstance ().getValue (HuLiveTvSettings.ITEM_NAME_SETTINGS_HIDDEN_MYHUMAX_SERVER)))
            RP_SERVER_URL = RP_SQE_SERVER_URL;
        else if (RP_WWW_SERVER.equalsIgnoreCase (HuLiveTvSettings.getInstance ().getValue (HuLiveTvSettings.ITEM_NAME_SETTINGS_HIDDEN_MYHUMAX_SERVER)))
            RP_SERVER_URL = RP_COMMERCIAL_SERVER_URL;

        return RP_SERVER_URL;
    }

}
