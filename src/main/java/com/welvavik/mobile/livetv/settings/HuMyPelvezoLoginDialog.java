/*
 * Shows a login dialog. On open it restores the auto-sign and show-password flags from
 * HuLiveTvSettings, then binds the input fields, the two toggle views, the buttons and a link
 * text. Sign-in passes the typed credentials to HuRp.login, with the inner mHandler as callback.
 * On success mHandler may store the credentials, closes the dialog and asks HuRp to load the
 * channel list into the caller's handler. On failure it clears the stored credentials, and in
 * either case it forwards the result to that caller handler.
 */
package com.welvavik.mobile.livetv.settings;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.URLSpan;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.welvavik.app.activity.HuActivity;
import com.welvavik.dialogs.HuDialog;
import com.welvavik.hlib.log.Log;
import com.welvavik.meta.rp.HuRp;
import com.welvavik.mobile.livetv.R;

public class HuMyPelvezoLoginDialog extends HuDialog implements View.OnClickListener {

    /**
     * Toggle state. It is shown only through the toggle views' background drawables and is written
     * to settings by updateCheckbox.
     */
    boolean mAutoSignChecked;
    boolean mShowPasswordChecked;

    Button mSignInButton;
    Button mRegisterButton;
    EditText mEmaiEditTextl;
    EditText mPasswordEditText;
    View mAutoSignCheckBox;
    View mShowPasswordCheckBox;
    View mProgressBar;

    Context mContext;
    /**
     * Caller's handler. It receives the forwarded login result and is passed to
     * HuRp.loadRpChannelList after a successful login; when it is null, nothing is forwarded.
     */
    Handler mResultHandler = null;
    /**
     * Filled on sign-in and read again by mHandler, which stores these values in settings on
     * success.
     */
    String mStrEmail;
    String mStrPpassword;

    public HuMyPelvezoLoginDialog(Context ctx,Handler handler) {        
        super(ctx, android.R.style.Theme_Holo_Dialog);

        mContext = ctx;
        mResultHandler = handler;
    }

    public void showDialog(Activity activity) {
        super.show();
    }

    protected void onCreate(Bundle savedInstanceState) {
        // A transparent window background and no title let the layout draw its own frame.
        // requestWindowFeature must run before setContentView, or the framework throws.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCanceledOnTouchOutside(true);

        setContentView(R.layout.hudialog_myhumaxlogin_view);

        // The flags are read before getControlByXml because it calls updateCheckbox, which paints
        // from them. parseBoolean gives false for a missing value or anything other than "true" in
        // any letter case.
        String value = HuLiveTvSettings.getInstance().getValue("SETTINGS_MYPROFILE_ACCOUNT_AUTO_SIGN");
        mAutoSignChecked = Boolean.parseBoolean(value);
        value = HuLiveTvSettings.getInstance().getValue("SETTINGS_MYPROFILE_ACCOUNT_SHOW_PW");
        mShowPasswordChecked = Boolean.parseBoolean(value);

        getControlByXml();

        super.onCreate(savedInstanceState);
    }

    public void updateCheckbox() {
        if (mAutoSignChecked)
            mAutoSignCheckBox.setBackgroundResource(R.drawable.ltapp_comm_login_check);
        else
            mAutoSignCheckBox.setBackgroundResource(R.drawable.ltapp_comm_login_uncheck);

        if (mShowPasswordChecked) {
            mShowPasswordCheckBox.setBackgroundResource(R.drawable.ltapp_comm_login_check);
            mPasswordEditText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else {
            mShowPasswordCheckBox.setBackgroundResource(R.drawable.ltapp_comm_login_uncheck);
            mPasswordEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }

        // Every toggle, and the first paint on open, writes both flags back, so the next dialog
        // starts in the same state.
        HuLiveTvSettings.getInstance().setValue("SETTINGS_MYPROFILE_ACCOUNT_AUTO_SIGN",mAutoSignChecked);
        HuLiveTvSettings.getInstance().setValue("SETTINGS_MYPROFILE_ACCOUNT_SHOW_PW",mShowPasswordChecked);
    }

    public void getControlByXml() {
        TextView tv = (TextView)findViewById(R.id.hudialog_myhumax_forgotten_passwrd_link_textview);
        // The span runs from 0 to the text length, so a tap anywhere on the text opens the page.
        // Without LinkMovementMethod the span would not react to taps.
        SpannableString mSpannableString = new SpannableString(tv.getText());
        mSpannableString.setSpan(new URLSpan("https://www.portal.example/Account/ForgotPassword"), 0, mSpannableString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        tv.setText(mSpannableString);
        tv.setMovementMethod(LinkMovementMethod.getInstance());        

        mEmaiEditTextl = (EditText)findViewById(R.id.hudialog_myhumax_email_edit);
        mPasswordEditText = (EditText)findViewById(R.id.hudialog_myhumax_password_edit);

        mAutoSignCheckBox    = findViewById(R.id.hudialog_myhumax_autosign_checkbox);
        mShowPasswordCheckBox = findViewById(R.id.hudialog_myhumax_showpassword_checkbox);

        updateCheckbox();

        mAutoSignCheckBox.setOnClickListener(this);
        mShowPasswordCheckBox.setOnClickListener(this);

        mSignInButton  = (Button)findViewById(R.id.hudialog_myhumax_signin_button);
        mRegisterButton  = (Button)findViewById(R.id.hudialog_myhumax_register_button);
        mSignInButton.setOnClickListener(this);
        mRegisterButton.setOnClickListener(this);

        mProgressBar = findViewById(R.id.hudialog_myhumax_progressbar);
        mProgressBar.setVisibility(View.INVISIBLE);

        findViewById(R.id.hudialog_myhumax_close).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch(id) {
        case R.id.hudialog_myhumax_autosign_checkbox:
            // Each tap flips the flag, and updateCheckbox repaints and saves it; for example,
            // turning show-password on switches the password field to plain text.
            mAutoSignChecked = !mAutoSignChecked;
            updateCheckbox();
            break;

        case R.id.hudialog_myhumax_showpassword_checkbox:            
            mShowPasswordChecked = !mShowPasswordChecked;
            updateCheckbox();
            break;

        case R.id.hudialog_myhumax_register_button:
            // ACTION_VIEW with an https Uri hands the page to whichever app handles web links.
            Intent in = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.portal.example/Account"));
            getContext().startActivity(in);
            break;

        case R.id.hudialog_myhumax_signin_button:
            mStrEmail =  mEmaiEditTextl.getText().toString();
            mStrPpassword =  mPasswordEditText.getText().toString();

            // Both fields must be non-empty. If either is empty, a toast is shown and break skips
            // both the keyboard hiding and the login call.
            if (mStrEmail.length() <= 0 || mStrPpassword.length() <= 0) {
                String strFormat = HuActivity.getStringResource(R.string.str_mesg_3776_id);
                HuActivity.showToast(null,strFormat);
                break;
            }						

            // hide input method
            InputMethodManager imm = (InputMethodManager)mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
            // Every view in the dialog shares one window token, so the email field's token closes
            // the keyboard whichever field has focus.
            imm.hideSoftInputFromWindow(mEmaiEditTextl.getWindowToken(), 0);

            mStrEmail =  mEmaiEditTextl.getText().toString();
            mStrPpassword =  mPasswordEditText.getText().toString();

            HuRp.getInstance().login(mStrEmail, mStrPpassword, mHandler);
            break;

        case R.id.hudialog_myhumax_close:
            dismiss();
            break;

        case R.id.hudialog_myhumax_forgotten_passwrd_link_textview:
            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.portal.example/Account/ForgotPassword"));
            getContext().startActivity(i);
            break;
        }
    }

    /**
     * Created without a Looper, so it runs on the thread that constructs the dialog, and login
     * results arrive there.
     */
    Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // result of the RP login request
                case 855638018 :
                    // msg.obj must be a non-null Boolean, because it is cast and unboxed here.
                    if ((Boolean)msg.obj) {
                        // Credentials are stored only when HuActivity.isShowPP is false. The
                        // dismiss and the channel list request happen on every success.
                        if (!HuActivity.isShowPP) {
                            String msgs = "rp login success";
                            Log.d(null,msgs);
                            HuActivity.showDebugToast(null,msgs);
                            HuLiveTvSettings.getInstance().setValue("RP_LOGIN_ID",mStrEmail);
                            HuLiveTvSettings.getInstance().setValue("RP_LOGIN_PASSWORD",mStrPpassword);
                        }
			dismiss();
                        HuRp.getInstance().loadRpChannelList(mResultHandler);
                    } else {
                        String msgs = "rp login fail";
                        Log.d(null,msgs);
                        String ResultMsg = HuActivity.getStringResource(R.string.str_mesg_3266_id);
                        HuActivity.showToast(null,ResultMsg);
                        // Setting both keys to empty strings drops any credentials saved by an
                        // earlier successful login.
                        HuLiveTvSettings.getInstance().setValue("RP_LOGIN_ID","");
                        HuLiveTvSettings.getInstance().setValue("RP_LOGIN_PASSWORD","");
                    }
                    if (mResultHandler != null) {
                        // A new Message is obtained because the one being handled is still owned
                        // by the looper and cannot be sent again. The new one keeps the same what
                        // and the Boolean result.
                        msg = mResultHandler.obtainMessage(855638018,msg.obj);
                        mResultHandler.sendMessage(msg);
                    }
                    break;

                default:
                    super.handleMessage(msg);
                    break;
            }
        }
    };

}
