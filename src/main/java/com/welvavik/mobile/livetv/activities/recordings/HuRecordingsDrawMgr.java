/*
 * Builds the recordings screen's views from the activity's already-inflated layout and wires the
 * activity in as click, touch and item-click listener for them. The activity then drives it
 * through three calls: selectActionbarButton highlights the active grouping tab, drawRecordingsUI
 * switches between the empty-state layout and the grid and pushes a new list into the adapter, and
 * getMediaItem maps a clicked grid position back to a recording. The adapter is created in the
 * constructor from the activity's getRecordingsList, so the activity must load that list before
 * constructing this object.
 */
package com.welvavik.mobile.livetv.activities.recordings;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvavik.mobile.livetv.R;
import com.welvavik.mobile.livetv.data.media.HuMediaItem;
import com.welvavik.mobile.livetv.data.media.HuRecordingsListGroup;
import com.welvavik.widget.HuLiveTvAppActionBar;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersGridView;

import java.util.List;

public class HuRecordingsDrawMgr {

    /**
     * Fixed text colour for the selected tab. It is applied after every tab has been reset to csl,
     * so it overrides the state-based colour only on the chosen tab.
     */
    final int textColor = Color.parseColor("#4bbeff");
    private LinearLayout mLlProgramme;
    private LinearLayout mLlChannel;
    private LinearLayout mLlDayOfWeek;

    private TextView mTvProgramme;
    private TextView mTvChannel;
    private TextView mTvDayOfWeek;

    private StickyGridHeadersGridView recodingsGridView;
    private RecordingsListAdapter mRecordingsListAdapter;

    private LinearLayout noRecordingsLayout;

    /**
     * State-based colour loaded from the toolbar selector. selectActionbarButton restores it on
     * all three tabs so the previously selected tab loses its highlight.
     */
    ColorStateList csl;

    /**
     * Each cast assumes the activity's content view holds a view with that id. findViewById
     * returns null for a missing id, and the listener calls that follow would then throw a
     * NullPointerException.
     */
    public HuRecordingsDrawMgr(HuRecordingsList mHuActivity) {

        HuLiveTvAppActionBar actionbar;
        actionbar = (HuLiveTvAppActionBar) mHuActivity.findViewById(R.id.mobileapp_actionbar_recordings);
        actionbar.setButtons(R.layout.mobileapp_actionbar_recordings, mHuActivity);

        mLlProgramme = (LinearLayout) mHuActivity.findViewById(R.id.actionbar_ll_recordings_programme);
        mLlChannel = (LinearLayout) mHuActivity.findViewById(R.id.actionbar_ll_recordings_channel);
        mLlDayOfWeek = (LinearLayout) mHuActivity.findViewById(R.id.actionbar_ll_recordings_day_of_week);

        mTvProgramme = (TextView) mHuActivity.findViewById(R.id.actionbar_tv_recordings_programme);
        mTvChannel = (TextView) mHuActivity.findViewById(R.id.actionbar_tv_recordings_channel);
        mTvDayOfWeek = (TextView) mHuActivity.findViewById(R.id.actionbar_tv_recordings_day_of_week);

        mLlProgramme.setOnClickListener(mHuActivity);
        mLlChannel.setOnClickListener(mHuActivity);
        mLlDayOfWeek.setOnClickListener(mHuActivity);
        mLlProgramme.setOnTouchListener(mHuActivity);
        mLlChannel.setOnTouchListener(mHuActivity);
        mLlDayOfWeek.setOnTouchListener(mHuActivity);

        recodingsGridView = (StickyGridHeadersGridView) mHuActivity.findViewById(R.id.mobileapp_recordings_list_gl);
        // Headers scroll away with their rows instead of pinning to the top of the grid.
        recodingsGridView.setAreHeadersSticky(false);
        recodingsGridView.setOnItemClickListener(mHuActivity);

        // The adapter is built over the list reference the activity holds at this moment; later
        // lists arrive only through drawRecordingsUI.
        mRecordingsListAdapter = new RecordingsListAdapter(mHuActivity, mHuActivity.getRecordingsList());
        recodingsGridView.setAdapter(mRecordingsListAdapter);

        noRecordingsLayout = (LinearLayout) mHuActivity.findViewById(R.id.mobileapp_recordings_no_list_ll);

        csl = mHuActivity.getResources().getColorStateList(R.drawable.mobileapp_selector_color_toolbar);

        // The grid starts disabled, so item clicks are ignored until drawRecordingsUI receives a
        // non-empty list.
        noRecordingsLayout.setClickable(false);
        recodingsGridView.setEnabled(false);
    }

    /**
     * Resets all three tabs to their normal colour and background, then overrides only the tab
     * that matches group. Example: Channel gives the centre tab textColor and the centre "_s"
     * drawable, while the left and right tabs keep their selectors. A group matching none of the
     * three leaves every tab unselected.
     */
    public void selectActionbarButton(HuRecordingsListGroup group) {

        mTvProgramme.setTextColor(csl);
        mTvChannel.setTextColor(csl);
        mTvDayOfWeek.setTextColor(csl);
        mTvProgramme.setBackgroundResource(R.drawable.mobileapp_selector_tv_topmenu_left);
        mTvChannel.setBackgroundResource(R.drawable.mobileapp_selector_tv_topmenu_center);
        mTvDayOfWeek.setBackgroundResource(R.drawable.mobileapp_selector_tv_topmenu_right);

        if ( group == HuRecordingsListGroup.eRecordingsGroup_Programme) {
            mTvProgramme.setTextColor(textColor);
            mTvProgramme.setBackgroundResource(R.drawable.ltapp_tv_topmenu_left_s);
        }
        if ( group == HuRecordingsListGroup.eRecordingsGroup_Channel) {
            mTvChannel.setTextColor(textColor);
            mTvChannel.setBackgroundResource(R.drawable.ltapp_tv_topmenu_center_s);
        }
        if ( group == HuRecordingsListGroup.eRecordingsGroup_DayOfWeek) {
            mTvDayOfWeek.setTextColor(textColor);
            mTvDayOfWeek.setBackgroundResource(R.drawable.ltapp_tv_topmenu_right_s);
        }
    }

    /**
     * An empty list shows the placeholder, hides and disables the grid, and returns without
     * updating the adapter, so the adapter keeps its previous rows out of sight. A null list
     * throws on size().
     */
    public void drawRecordingsUI(HuRecordingsListGroup group, List<HuMediaItem> recodingslist) {

        if (recodingslist.size() == 0) {
            noRecordingsLayout.setVisibility(View.VISIBLE);
            recodingsGridView.setVisibility(View.GONE);

            noRecordingsLayout.setClickable(false);
            recodingsGridView.setEnabled(false);
            return;
        }

        noRecordingsLayout.setVisibility(View.GONE);
        recodingsGridView.setVisibility(View.VISIBLE);
        recodingsGridView.setEnabled(true);

        // Only the channel and day-of-week groupings set a vertical row spacing of 10 pixels here.
        if(group != HuRecordingsListGroup.eRecordingsGroup_Programme){
            recodingsGridView.setVerticalSpacing(10);
        }

        // Rebuilds the adapter's header and item lists and notifies the grid to re-query them.
        mRecordingsListAdapter.drawRecordingsList(recodingslist);
    }

    /**
     * The position indexes the adapter's header-free item list; an index outside that list throws
     * from List.get.
     */
    public HuMediaItem getMediaItem(int position) {

        return mRecordingsListAdapter.getItem(position);
    }
}
