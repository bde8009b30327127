/*
 * Covers the user guide's opt-out and the help screen's tabs. The test opens live TV and follows
 * the user guide it starts, then taps "do not display". It checks that the guide finishes and that
 * the setting is stored. A second live activity must then start nothing. Settings' third item then
 * opens help, and each of its four tabs must show only its own page before the close button
 * finishes it.
 */
package com.welvavik.mobile.livetv.activities.help;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;

import com.welvavik.mobile.livetv.LiveTvRun;
import com.welvavik.mobile.livetv.R;
import com.welvavik.mobile.livetv.activities.livetv.HuLiveTvActivity;
import com.welvavik.mobile.livetv.activities.settings.HuSettingsActivity;
import com.welvavik.mobile.livetv.activities.userguide.HuUserGuideActivity;
import com.welvavik.mobile.livetv.settings.HuLiveTvSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HuHelpActivityTest {

	@Test
	public void theUserGuideCanBeToldNotToShowAgainAndHelpShowsItsFourPages() {
		HuLiveTvActivity live = LiveTvRun.watch();
		// On this first launch, live TV starts the user guide, which the test follows.
		HuUserGuideActivity guide = LiveTvRun.follow(live);
		guide.findViewById(R.id.livetvapp_user_guide_do_not_display_btn).performClick();
		assertTrue(guide.isFinishing());
		assertEquals("do_not_display_again", HuLiveTvSettings.getInstance().getValue("USER_GUIDE_LIVETV"));
		// A new live activity built and set up after the opt-out must start no activity, so the
		// guide is not shown again.
		HuLiveTvActivity again = Robolectric.buildActivity(HuLiveTvActivity.class).setup().get();
		LiveTvRun.idle();
		assertNull(shadowOf(again).getNextStartedActivity());

		live.findViewById(R.id.btn_settings).performClick();
		HuSettingsActivity settings = LiveTvRun.follow(live);
		// Item index 2, the third settings entry, opens help.
		shadowOf((ListView) settings.findViewById(R.id.mobileapp_settings_menulist_layout_listview)).performItemClick(2);
		HuHelpActivity help = LiveTvRun.follow(settings);
		int[] tabs = {R.id.livetvapp_help_btn_1, R.id.livetvapp_help_btn_2, R.id.livetvapp_help_btn_3, R.id.livetvapp_help_btn_4};
		int[] pages = {R.id.livetvapp_help_sub_page_1, R.id.livetvapp_help_sub_page_2, R.id.livetvapp_help_sub_page_3,
				R.id.livetvapp_help_sub_page_4};
		// Tab and page arrays share their order, so index tab must be VISIBLE and the other three
		// GONE after each click.
		for (int tab = 0; tab < 4; tab++) {
			help.findViewById(tabs[tab]).performClick();
			for (int page = 0; page < 4; page++) {
				assertEquals(page == tab ? View.VISIBLE : View.GONE, help.findViewById(pages[page]).getVisibility());
			}
		}
		help.findViewById(R.id.livetvapp_help_close_btn).performClick();
		assertTrue(help.isFinishing());
	}
}
