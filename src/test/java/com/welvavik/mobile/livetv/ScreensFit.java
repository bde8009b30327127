/*
 * Drives one user's path through the app's screens at the screen size a subclass's qualifiers
 * give. The path runs from live TV into the channel hub, hub, recordings, settings, help, TV guide
 * and a programme's detail. On each screen it passes the ids of filled texts and buttons to
 * oneLine or readable. Both helpers wait in laidOut for a finished layout, then check the view's
 * visible rectangle, line widths, word breaks and height. Colour checks render a background with
 * drawn, sample one pixel and compare it with the text colour in assertContrast. Each branch
 * finishes its screens and brings live TV back on top before the next click, so every screen opens
 * from the same live activity.
 */
package com.welvavik.mobile.livetv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.Layout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.welvavik.mobile.livetv.activities.help.HuHelpActivity;
import com.welvavik.mobile.livetv.activities.hub.HuHubActivity;
import com.welvavik.mobile.livetv.activities.infohub.HuInfoHubChannelList;
import com.welvavik.mobile.livetv.activities.livetv.HuLiveTvActivity;
import com.welvavik.mobile.livetv.activities.recordings.HuRecordingsList;
import com.welvavik.mobile.livetv.activities.settings.HuSettingsActivity;
import com.welvavik.mobile.livetv.activities.tvguide.HuTvGuideActivity;
import com.welvavik.mobile.livetv.activities.tvguide.HuTvGuideActivityTest;
import com.welvavik.mobile.livetv.activities.tvguide.HuTvGuideProgrammeDetailActivity;
import com.welvavik.mobile.livetv.data.media.HuMediaContentsMgr;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import standin.box.SetTopBox;

/**
 * Walks the screens a user sees, at the screen size its subclass gives, and checks that the texts
 * the code fills can be read and the buttons can be reached: on screen, whole, words unbroken.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class ScreensFit {

	/**
	 * A single test walks all the screens in order, so a failure stops the walk and hides any
	 * fault on the later screens.
	 */
	@Test
	public void everyTextCanBeReadAndEveryButtonReached() {
		SetTopBox box = SetTopBox.box();
		// one tuner: the channel hub shows its Watchable toggle
		box.capability = "HX_CL:5,HX_TUNER:1,HX_N_WOON";
		HuLiveTvActivity live = LiveTvRun.watch();
		// Waits for the first channel's stream URL before any checks, so the live screen's info
		// hub shows a playing channel.
		LiveTvRun.awaitPlaying(live, box.channels.get(0).hlsUrl());
		LiveTvRun.idle();
		oneLine(live, R.id.btn_gotolive, R.id.btn_hub, R.id.btn_settings, R.id.actionbar_btn_infohub_sendtohms,
				R.id.actionbar_btn_infohub_bringinclient, R.id.livetv_infohub_view_chnum, R.id.livetv_infohub_view_chname,
				R.id.livetv_infohub_change_chlist_btn, R.id.livetv_infohub_change_iplate_btn);
		// the time the bar draws on its flag, in the bar's own colour
		Bitmap flag = BitmapFactory.decodeResource(live.getResources(), R.drawable.img_player_timeflag_01);
		// TEXT_COLOR is read by reflection from the progress view, so the check uses the colour
		// that view draws with rather than a value copied into the test.
		int timeColour = ReflectionHelpers.getField(live.findViewById(R.id.mediacontroller_progress), "TEXT_COLOR");
		// Only the centre pixel of the flag image is sampled, so the check assumes the time is
		// drawn over that part of the flag.
		assertContrast("the time flag", timeColour, flag.getPixel(flag.getWidth() / 2, flag.getHeight() / 2));

		live.findViewById(R.id.livetv_infohub_change_chlist_btn).performClick();
		HuInfoHubChannelList channels = LiveTvRun.follow(live);
		oneLine(channels, R.id.actionbar_chlist_tv_Mode, R.id.actionbar_btn_channellist_thumnail_select_btn,
				R.id.actionbar_btn_channellist_list_select_btn, R.id.actionbar_btn_watchable_btn, R.id.go_to_iplate_btn);
		// the centred row, which the hub paints black, on what is drawn behind it
		ListView list = (ListView) channels.findViewById(R.id.view_chlist_adapter);
		// getChildAt counts only the rows on screen, so index 4 is the fifth visible row. The wait
		// needs both that the row exists and that its name is black, because the row can be drawn
		// before it is recoloured.
		LiveTvRun.idleUntil("the centred row painted", () -> list.getChildAt(4) != null && ((TextView) list.getChildAt(4)
				.findViewById(R.id.view_chlist_chname)).getCurrentTextColor() == Color.BLACK);
		TextView centred = list.getChildAt(4).findViewById(R.id.view_chlist_chname);
		View background = channels.findViewById(R.id.chlist_chinfo_bg);
		// Only the background view is rendered, so the sampled pixel shows what is behind the text
		// and never the text itself.
		Bitmap behind = drawn(background);
		int[] row = new int[2];
		int[] under = new int[2];
		centred.getLocationInWindow(row);
		background.getLocationInWindow(under);
		// Window coordinates are shifted into the bitmap: with the row at (40, 300), the
		// background at (0, 250) and a text height of 20, the pixel read is (42, 60). The point
		// must fall inside the bitmap, or getPixel throws.
		assertContrast("the centred channel", Color.BLACK, behind.getPixel(row[0] - under[0] + 2, row[1] - under[1] + centred.getHeight() / 2));
		// the Watchable toggle, on, on the background the hub gives it
		TextView watchable = channels.getWindow().getDecorView().findViewById(R.id.actionbar_btn_watchable_btn);
		watchable.performClick();
		// The looper runs once after the click so the toggle's new state is applied before its
		// background is rendered.
		LiveTvRun.idle();
		Bitmap toggleBehind = drawn(channels.getWindow().getDecorView().findViewById(R.id.actionbar_ll_watchable_background));
		// Sampled two pixels below the top edge, halfway across, where the toggle's text lies over
		// its background.
		assertContrast("Watchable on", watchable.getCurrentTextColor(), toggleBehind.getPixel(toggleBehind.getWidth() / 2, 2));
		channels.finish();

		// Every branch returns here and clicks on live, so each new screen is followed from the
		// live activity.
		LiveTvRun.onTop(live);
		live.findViewById(R.id.btn_hub).performClick();
		HuHubActivity hub = LiveTvRun.follow(live);
		oneLine(hub, R.id.hub_icon_livetv_text, R.id.hub_icon_tvguide_text, R.id.hub_icon_mediacenter_text,
				R.id.hub_icon_remoteapp_text);
		hub.findViewById(R.id.btn_recordings).performClick();
		HuRecordingsList recordings = LiveTvRun.follow(hub);
		// Waits until the manager holds as many recordings as the box offers, then idles once more
		// so the list can draw its cells.
		LiveTvRun.idleUntil("the recordings", () -> HuMediaContentsMgr.getInstance().recordingsListCount() == box.recordings.size());
		LiveTvRun.idle();
		oneLine(recordings, R.id.actionbar_tv_recordings_programme, R.id.actionbar_tv_recordings_channel,
				R.id.actionbar_tv_recordings_day_of_week);
		// The first cell of the grid is read, so this step needs at least one recording on the
		// box.
		ViewGroup firstCell = (ViewGroup) ((ViewGroup) recordings.findViewById(R.id.mobileapp_recordings_list_gl)).getChildAt(0);
		readable(firstCell, R.id.mobileapp_recordings_tv_title, R.id.mobileapp_recordings_tv_season,
				R.id.mobileapp_recordings_tv_rec_duration, R.id.mobileapp_recordings_tv_rec_date);
		recordings.finish();

		LiveTvRun.onTop(live);
		live.findViewById(R.id.btn_settings).performClick();
		HuSettingsActivity settings = LiveTvRun.follow(live);
		oneLine(settings, R.id.mobileapp_settings_detail_account_sign_in_out, R.id.mobileapp_settings_detail_registeddevice_edit);
		readable(settings, R.id.mobileapp_settings_detail_account_currentaccount, R.id.mobileapp_settings_detail_registeddevice_currentdevice);
		// The third settings menu item opens help, which the next line follows.
		shadowOf((ListView) settings.findViewById(R.id.mobileapp_settings_menulist_layout_listview)).performItemClick(2);
		HuHelpActivity help = LiveTvRun.follow(settings);
		oneLine(help, R.id.livetvapp_help_btn_1_text, R.id.livetvapp_help_btn_2_text, R.id.livetvapp_help_btn_3_text,
				R.id.livetvapp_help_btn_4_text, R.id.livetvapp_help_close_btn);
		help.finish();
		settings.finish();

		LiveTvRun.onTop(live);
		HuTvGuideActivity guide = LiveTvRun.guideSignedIn(live);
		oneLine(guide, R.id.actionbar_tv_tvguide_onair, R.id.actionbar_tv_tvguide_next, R.id.actionbar_btn_tvguide_genrefilter,
				R.id.actionbar_btn_tvguide_refresh, R.id.mobileapp_tvguide_tv_Mode, R.id.mobileapp_tvguide_tv_Date,
				R.id.mobileapp_tvguide_btn_bullet_right, R.id.mobileapp_tvguide_btn_bullet_left);
		// what is on air, beside its channel, row for row
		View window = guide.getWindow().getDecorView();
		ListView onAir = (ListView) window.findViewById(R.id.mobileapp_tvguide_onairgridview_listView);
		// The wait needs a first on-air row whose start time has a visible rectangle, not just an
		// existing child, so the checks below see a placed row.
		LiveTvRun.idleUntil("the programmes on air", () -> onAir.getChildCount() > 0
				&& onAir.getChildAt(0).findViewById(R.id.mobileapp_tvguide_onair_tv_starttime).getGlobalVisibleRect(new Rect()));
		readable(onAir.getChildAt(0), R.id.mobileapp_tvguide_onair_iv_title, R.id.mobileapp_tvguide_onair_tv_starttime,
				R.id.mobileapp_tvguide_onair_tv_endtime);
		View channel = ((ListView) window.findViewById(R.id.mobileapp_tvguide_channelList_listView)).getChildAt(0);
		readable(channel, R.id.mobileapp_tvguide_channel_list_item_textView);
		// The channel column and the programme column scroll as two separate lists, so rows of
		// unequal height would drift out of line.
		assertEquals("a channel's row as high as its programme's", onAir.getChildAt(0).getHeight(), channel.getHeight());
		HuTvGuideProgrammeDetailActivity detail = HuTvGuideActivityTest.openDetail(guide, HuTvGuideActivityTest.nextProgramme());
		LiveTvRun.idle();
		readable(detail, R.id.tvguide_programmedetail_tv_title, R.id.tvguide_programmedetail_tv_progressTime,
				R.id.tvguide_programmedetail_tv_episode, R.id.tvguide_programmedetail_btn_recordThis,
				R.id.tvguide_programmedetail_btn_recordWhole, R.id.tvguide_programmedetail_btn_reminder,
				R.id.tvguide_programmedetail_tv_description);
		ListView episodes = (ListView) detail.findViewById(R.id.tvguide_programmedetail_lv_episodeList);
		// The episode row is only checked for being fully on screen, because readable would cast
		// it to TextView.
		fullyShown(episodes.getChildAt(0));
	}

	/**
	 * Each text is on screen whole, on one line. (Its window's views are looked up, as the app's
	 * findViewById sets a view's font again.)
	 */
	private static void oneLine(Activity screen, int... ids) {
		// The ids are searched from the decor view, and laidOut runs first because getLineCount
		// depends on a finished Layout. Each id must name a TextView, or the cast in readable
		// throws.
		View window = screen.getWindow().getDecorView();
		laidOut(window, ids);
		for (int id : ids) {
			TextView text = readable(window.findViewById(id));
			// A button whose label wraps to two lines fails here even when the whole label fits
			// inside the button.
			assertEquals(name(text) + " on one line", 1, text.getLineCount());
		}
	}

	private static void readable(Activity screen, int... ids) {
		// Delegates with the window's decor view as the root for the search.
		readable(screen.getWindow().getDecorView(), ids);
	}

	private static void readable(View within, int... ids) {
		// Each id must exist under within, or laidOut throws a NullPointerException while waiting.
		laidOut(within, ids);
		for (int id : ids) {
			readable(within.findViewById(id));
		}
	}

	/** Runs the looper until the views' latest changes are laid out. */
	private static void laidOut(View within, int... ids) {
		// The predicate is false while any view has a layout pending, or while a TextView has no
		// Layout yet. idleUntil keeps the looper running until it turns true.
		LiveTvRun.idleUntil("the screen laid out", () -> {
			for (int id : ids) {
				View view = within.findViewById(id);
				if (view.isLayoutRequested() || view instanceof TextView && ((TextView) view).getLayout() == null) {
					return false;
				}
			}
			return true;
		});
	}

	/** On screen whole, all its text within its bounds, no word broken across lines. */
	private static TextView readable(View view) {
		// Views that are not TextViews fail here with a ClassCastException.
		TextView text = (TextView) view;
		fullyShown(text);
		Layout layout = text.getLayout();
		// The total padding includes any compound drawables, so room is the width left for glyphs.
		// For example, width 100 with padding 8 on each side leaves 84.
		int room = text.getWidth() - text.getTotalPaddingLeft() - text.getTotalPaddingRight();
		for (int line = 0; line < layout.getLineCount(); line++) {
			assertTrue(name(text) + " fits its width", layout.getLineWidth(line) <= room + 1);
			int start = layout.getLineStart(line);
			assertTrue(name(text) + " breaks between words: " + text.getText(),
					line == 0 || !Character.isLetterOrDigit(text.getText().charAt(start - 1)));
		}
		// The same one-pixel allowance applies to the height left after top and bottom padding.
		assertTrue(name(text) + " fits its height",
				layout.getHeight() <= text.getHeight() - text.getTotalPaddingTop() - text.getTotalPaddingBottom() + 1);
		return text;
	}

	private static void fullyShown(View view) {
		Rect shown = new Rect();
		// getGlobalVisibleRect returns false when no part of the view is visible, and isShown also
		// fails if any ancestor is hidden.
		assertTrue(name(view) + " shown", view.isShown() && view.getGlobalVisibleRect(shown));
		// The visible rectangle matches the view's size only when no parent or screen edge clips
		// it. The width > 0 check stops an empty view from passing with a matching zero rectangle.
		assertTrue(name(view) + " on screen whole: " + shown.toShortString(),
				view.getWidth() > 0 && shown.width() == view.getWidth() && shown.height() == view.getHeight());
	}

	private static String name(View view) {
		// Views without an id are named by their class, so a failure message still says which view
		// failed.
		return view.getId() == View.NO_ID ? view.getClass().getSimpleName() : view.getResources().getResourceEntryName(view.getId());
	}

	private static Bitmap drawn(View view) {
		// Bitmap.createBitmap throws on a zero width or height, so the view must be laid out
		// before it is rendered.
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap;
	}

	/** WCAG's contrast of two colours, at least 4.5 to 1. */
	private static void assertContrast(String what, int text, int background) {
		// Luminance runs from 0 for black to 1 for white. With 0.05 added to each, black on white
		// gives 1.05 / 0.05 = 21. Taking max over min makes the order of the two arguments
		// irrelevant.
		double one = Color.luminance(text) + 0.05;
		double two = Color.luminance(background) + 0.05;
		assertTrue(what + " readable", Math.max(one, two) / Math.min(one, two) >= 4.5);
	}
}
