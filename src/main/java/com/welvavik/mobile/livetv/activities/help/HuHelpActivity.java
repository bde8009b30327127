/*
 * Runs a help screen that opens on an intro page and swaps to one of four scrollable sub-pages
 * when one of four tab buttons is tapped. onCreate binds the views and fills localized texts, then
 * shows the intro. Each tab click goes through onClick to setBtnSelected, which hides the intro
 * and leaves exactly one sub-page and its indicator visible. The close button finishes the
 * activity. Any touch outside the help frame also finishes it, tested in dispatchTouchEvent
 * against a rectangle cached on first use.
 */
package com.welvavik.mobile.livetv.activities.help;

import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.welvavik.app.activity.HuActivity;
import com.welvavik.hlib.string.HuString;
import com.welvavik.mobile.livetv.R;
import com.welvavik.mobile.livetv.settings.HuLiveTvSettings;

public class HuHelpActivity extends HuActivity implements View.OnClickListener {

    private FrameLayout mHelpFrame;
    private FrameLayout mHelpIntroPage;
    private FrameLayout mHelpSubPage;
    private FrameLayout mHelpBtn1, mHelpBtn2, mHelpBtn3, mHelpBtn4;
    private View mSubPageIndicator1, mSubPageIndicator2, mSubPageIndicator3, mSubPageIndicator4;
    private ScrollView mSubPage1, mSubPage2, mSubPage3, mSubPage4;
    private View mBtnClose;
    private View mBottomLine;

    /**
     * Id of the tab last passed to setBtnSelected; it is written only after one of the four known
     * ids has been handled.
     */
    private int mLastSelectedBtn;

    /**
     * Screen rectangle of mHelpFrame, filled once by dispatchTouchEvent after the frame has a
     * layout position; null until then.
     */
    private Rect mHelpFrameRect = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before initDefaultFrame, because every findViewById there looks
        // up views in this layout.
        setContentView(R.layout.livetvapp_help_layout);
        initDefaultFrame();
        showIntroPage();
    }

    private void initDefaultFrame() {
        mHelpFrame = (FrameLayout)findViewById(R.id.livetvapp_help_frame);
        mHelpIntroPage = (FrameLayout)findViewById(R.id.livetvapp_help_intro);
        mHelpSubPage = (FrameLayout)findViewById(R.id.livetvapp_help_sub_page);

        mSubPageIndicator1 = (View)findViewById(R.id.livetvapp_help_sub_page_indicator_1);
        mSubPageIndicator2 = (View)findViewById(R.id.livetvapp_help_sub_page_indicator_2);
        mSubPageIndicator3 = (View)findViewById(R.id.livetvapp_help_sub_page_indicator_3);
        mSubPageIndicator4 = (View)findViewById(R.id.livetvapp_help_sub_page_indicator_4);

        mSubPage1 = (ScrollView)findViewById(R.id.livetvapp_help_sub_page_1);
        mSubPage2 = (ScrollView)findViewById(R.id.livetvapp_help_sub_page_2);
        mSubPage3 = (ScrollView)findViewById(R.id.livetvapp_help_sub_page_3);
        mSubPage4 = (ScrollView)findViewById(R.id.livetvapp_help_sub_page_4);

        mBtnClose = (View)findViewById(R.id.livetvapp_help_close_btn);
        mBottomLine = (View) findViewById(R.id.livetvapp_help_bottom_line);

        mHelpBtn1 = (FrameLayout)findViewById(R.id.livetvapp_help_btn_1);
        mHelpBtn2 = (FrameLayout)findViewById(R.id.livetvapp_help_btn_2);
        mHelpBtn3 = (FrameLayout)findViewById(R.id.livetvapp_help_btn_3);
        mHelpBtn4 = (FrameLayout)findViewById(R.id.livetvapp_help_btn_4);

        // Each click target shares this activity as listener, so onClick tells them apart by view
        // id.
        mBtnClose.setOnClickListener(this);
        mHelpBtn1.setOnClickListener(this);
        mHelpBtn2.setOnClickListener(this);
        mHelpBtn3.setOnClickListener(this);
        mHelpBtn4.setOnClickListener(this);

        TextView itemText1 = null;
        TextView itemText2 = null;
        TextView itemText3 = null;
        TextView itemText4 = null;
        TextView text = null;

        boolean isDisabledIPEPG = HuLiveTvSettings.getInstance().isDisabledIPEPG();

        itemText1 = (TextView)findViewById(R.id.livetvapp_help_btn_1_text);
        itemText2 = (TextView)findViewById(R.id.livetvapp_help_btn_2_text);
        // With IP EPG disabled, the second tab is greyed to rgb(102,102,102) and made unclickable.
        // setClickable(false) has to come after setOnClickListener above, since setting a click
        // listener makes a view clickable again.
        if(isDisabledIPEPG) {
            itemText2.setTextColor(Color.rgb(102,102, 102));
            mHelpBtn2.setClickable(false);
        }
        itemText3 = (TextView)findViewById(R.id.livetvapp_help_btn_3_text);
        itemText4 = (TextView)findViewById(R.id.livetvapp_help_btn_4_text);

        text = (TextView)findViewById(R.id.livetvapp_help_intro_description_text_1);
        // HuString joins the two string resources into one line for the intro text; sub-page 2
        // uses the two-line variant below.
        text.setText(HuString.getOneLineString(this,R.string.str_mesg_3610_id,R.string.str_mesg_3579_id));
        text = (TextView)findViewById(R.id.livetvapp_help_intro_description_text_2);
        text.setText(HuString.getOneLineString(this,R.string.str_mesg_3629_id,R.string.str_mesg_3595_id));
        text = (TextView)findViewById(R.id.livetvapp_help_intro_description_text_3);

        text = (TextView) findViewById(R.id.livetvapp_help_sub_page_2_text_2);
        text.setText(HuString.getTwoLineString(this, R.string.str_mesg_3650_id, R.string.str_mesg_3630_id));
        text = (TextView)findViewById(R.id.livetvapp_help_sub_page_2_text_3);
        text.setText(HuString.getTwoLineString(this,R.string.str_mesg_3667_id,R.string.str_mesg_3668_id));

        text = (TextView)findViewById(R.id.livetvapp_help_sub_page_3_text_3);
        text.setText(HuString.getOneLineString(this,R.string.str_mesg_3618_id,R.string.str_mesg_3619_id));

        text = (TextView)findViewById(R.id.livetvapp_help_sub_page_2_myhumax_url_text);
        // LinkMovementMethod lets links in this text be tapped and followed instead of being shown
        // as plain text.
        text.setMovementMethod(LinkMovementMethod.getInstance());
        text = (TextView)findViewById(R.id.livetvapp_help_sub_page_4_myhumax_url_text);
        text.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Intro and sub-page container are toggled as a pair, so only one of them is visible at a
     * time.
     */
    private void showIntroPage() {
        mHelpSubPage.setVisibility(View.GONE);
        mHelpIntroPage.setVisibility(View.VISIBLE);
    }

    private void hideIntroPage(){
        mHelpIntroPage.setVisibility(View.GONE);
        mHelpSubPage.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the sub-page for the given tab id. Each case marks only that button selected, makes
     * its sub-page visible and scrolled to the top, shows its indicator, and sets the other three
     * pages and indicators to GONE. Example: the id of button 2 selects mHelpBtn2, shows mSubPage2
     * at scroll 0 and mSubPageIndicator2, and hides pages 1, 3 and 4.
     */
    private void setBtnSelected(int Id) {

        // The intro is hidden before the id is checked, so an unknown id still leaves the sub-page
        // container showing.
        hideIntroPage();

        switch(Id) {

            case R.id.livetvapp_help_btn_1:

                mBottomLine.setVisibility(View.INVISIBLE);
                mHelpBtn1.setSelected(true);
                mHelpBtn2.setSelected(false);
                mHelpBtn3.setSelected(false);
                mHelpBtn4.setSelected(false);

                mSubPage1.setVisibility(View.VISIBLE);
                // Resets scroll so a page reopened after being scrolled starts at its top again.
                mSubPage1.setScrollY(0);

                mSubPageIndicator1.setVisibility(View.VISIBLE);
                mSubPageIndicator2.setVisibility(View.GONE);
                mSubPageIndicator3.setVisibility(View.GONE);
                mSubPageIndicator4.setVisibility(View.GONE);

                mSubPage2.setVisibility(View.GONE);
                mSubPage3.setVisibility(View.GONE);
                mSubPage4.setVisibility(View.GONE);

                break;
            case R.id.livetvapp_help_btn_2:

                mBottomLine.setVisibility(View.INVISIBLE);
                mHelpBtn1.setSelected(false);
                mHelpBtn2.setSelected(true);
                mHelpBtn3.setSelected(false);
                mHelpBtn4.setSelected(false);

                mSubPage2.setVisibility(View.VISIBLE);
                mSubPage2.setScrollY(0);

                mSubPageIndicator1.setVisibility(View.GONE);
                mSubPageIndicator2.setVisibility(View.VISIBLE);
                mSubPageIndicator3.setVisibility(View.GONE);
                mSubPageIndicator4.setVisibility(View.GONE);

                mSubPage1.setVisibility(View.GONE);
                mSubPage3.setVisibility(View.GONE);
                mSubPage4.setVisibility(View.GONE);
                break;
            case R.id.livetvapp_help_btn_3:

                // Unlike the other three cases, this one leaves mBottomLine's visibility as it is.
                mHelpBtn1.setSelected(false);
                mHelpBtn2.setSelected(false);
                mHelpBtn3.setSelected(true);
                mHelpBtn4.setSelected(false);

                mSubPage3.setVisibility(View.VISIBLE);
                mSubPage3.setScrollY(0);

                mSubPageIndicator1.setVisibility(View.GONE);
                mSubPageIndicator2.setVisibility(View.GONE);
                mSubPageIndicator3.setVisibility(View.VISIBLE);
                mSubPageIndicator4.setVisibility(View.GONE);

                mSubPage1.setVisibility(View.GONE);
                mSubPage2.setVisibility(View.GONE);
                mSubPage4.setVisibility(View.GONE);
                break;
            case R.id.livetvapp_help_btn_4:

                mBottomLine.setVisibility(View.INVISIBLE);
                mHelpBtn1.setSelected(false);
                mHelpBtn2.setSelected(false);
                mHelpBtn3.setSelected(false);
                mHelpBtn4.setSelected(true);

                mSubPage4.setVisibility(View.VISIBLE);
                mSubPage4.setScrollY(0);

                mSubPageIndicator1.setVisibility(View.GONE);
                mSubPageIndicator2.setVisibility(View.GONE);
                mSubPageIndicator3.setVisibility(View.GONE);
                mSubPageIndicator4.setVisibility(View.VISIBLE);

                mSubPage1.setVisibility(View.GONE);
                mSubPage2.setVisibility(View.GONE);
                mSubPage3.setVisibility(View.GONE);

                break;
            default:
                // An unknown id returns here, so mLastSelectedBtn keeps its earlier value.
                return;
        }

        mLastSelectedBtn = Id;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.livetvapp_help_btn_1:
            case R.id.livetvapp_help_btn_2:
            case R.id.livetvapp_help_btn_3:
            case R.id.livetvapp_help_btn_4:
                setBtnSelected(id);
                break;

            case R.id.livetvapp_help_close_btn:
                finish();
                break;

        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {


        // The rectangle is fetched only once the frame has positive left and right edges, meaning
        // it has been laid out away from the left border. Until that happens mHelpFrameRect stays
        // null and every touch counts as outside.
        if(mHelpFrameRect == null && mHelpFrame.getLeft() > 0 && mHelpFrame.getRight() > 0) {

            mHelpFrameRect = new Rect();
            mHelpFrame.getGlobalVisibleRect(mHelpFrameRect);
        }

        boolean inRect = false;

        if(mHelpFrameRect != null) {

            // Example: with the frame spanning x 100 to 500, a touch at x 50 is not contained, so
            // inRect stays false and the activity finishes.
            if(mHelpFrameRect.contains((int)event.getX(), (int)event.getY())) {

                inRect = true;
            }
        }

        // a touch outside the help frame closes the help screen
        if (!inRect) {

            finish();
        }

        // super is called even after finish(), so the touch is still delivered to the view
        // hierarchy.
        return super.dispatchTouchEvent(event);
    }
}
