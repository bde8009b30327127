/*
 * Shows the live-TV user guide screen and lets the user either close it or hide it for good.
 * onCreate inflates the layout and reveals the live-TV frame only when the launching intent
 * carries the extra "user_guide_type" equal to "livetv", compared case-insensitively. It then
 * routes both buttons' clicks to this activity and focuses the close button. Either button
 * finishes the activity, and the do-not-display button first stores "do_not_display_again" under
 * "USER_GUIDE_LIVETV" in HuLiveTvSettings.
 */
package com.welvavik.mobile.livetv.activities.userguide;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.welvavik.app.activity.HuActivity;
import com.welvavik.hlib.log.Log;
import com.welvavik.mobile.livetv.R;
import com.welvavik.mobile.livetv.settings.HuLiveTvSettings;

public class HuUserGuideActivity extends HuActivity implements View.OnClickListener {

    private final int USER_GUIDE_TYPE_LIVETV = 3;
    /**
     * Starts at the live-TV value, so the check in onClick passes even when no matching extra was
     * supplied.
     */
    private int mUserGuideType = USER_GUIDE_TYPE_LIVETV;

    private FrameLayout mBtnDoNotDisplay, mBtnClose;

    private View mLiveTvUserGuide;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.livetvapp_user_guide_layout);

        mLiveTvUserGuide = findViewById(R.id.livetvapp_user_guide_livetv_frame);

        // Extras are null when the activity is started without any; the live-TV frame then keeps
        // the visibility set in the layout.
        Bundle extras = getIntent().getExtras();
        String userGuideType = null;
        if (extras != null) {
            userGuideType = extras.getString("user_guide_type");
            Log.i(null, "user_guide_type : " + userGuideType);
        }

        if (userGuideType != null) {
            if (userGuideType.equalsIgnoreCase("livetv")) {
                mLiveTvUserGuide.setVisibility(View.VISIBLE);
                mUserGuideType = USER_GUIDE_TYPE_LIVETV;
            }
        }

        mBtnDoNotDisplay = (FrameLayout) findViewById(R.id.livetvapp_user_guide_do_not_display_btn);
        mBtnClose = (FrameLayout) findViewById(R.id.livetvapp_user_guide_close_btn);

        mBtnDoNotDisplay.setOnClickListener(this);
        mBtnClose.setOnClickListener(this);

        TextView txtDoNotDisplay = (TextView) findViewById(R.id.livetvapp_user_guide_do_not_display_text);
        TextView txtClose = (TextView) findViewById(R.id.livetvapp_user_guide_close_text);

        // Gives initial focus to close, so pressing select straight away dismisses the guide
        // without writing the setting.
        mBtnClose.requestFocus();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.livetvapp_user_guide_do_not_display_btn:

                // Don't show the guide again
                if (mUserGuideType == USER_GUIDE_TYPE_LIVETV)
                    HuLiveTvSettings.getInstance().setValue("USER_GUIDE_LIVETV", "do_not_display_again");

                finish();
                break;

            case R.id.livetvapp_user_guide_close_btn:

                finish();
                break;

            default:
                break;
        }
    }
}
