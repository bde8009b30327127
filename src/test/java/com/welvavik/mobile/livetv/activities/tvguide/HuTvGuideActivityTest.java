/*
 * Drives the TV guide and reads its grid through each item view's parameter object. gridItems and
 * gridViews walk the view tree depth first, and showsProgramme and openDetail build on them.
 * openDetail and nextProgramme are public so other tests can reach a programme's detail screen.
 * The test covers the channel rows and the day, genre and group dialogs, and a refresh that asks
 * the portal again. It also checks that one grid thread is alive while the screen lives and none
 * after it is destroyed.
 */
package com.welvavik.mobile.livetv.activities.tvguide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.welvavik.hlib.dvbsi.type.HuMainGenreType;
import com.welvavik.mobile.livetv.LiveTvRun;
import com.welvavik.mobile.livetv.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import standin.box.SetTopBox;
import standin.portal.Portal;

@RunWith(RobolectricTestRunner.class)
public class HuTvGuideActivityTest {

	/** The programmes the guide's grid shows now, as their grid items. */
	static List<HuNextGridParam> gridItems(HuTvGuideActivity guide) {
		List<HuNextGridParam> items = new ArrayList<>();
		// Only views attached under the list are walked, so rows the list has not laid out are not
		// counted.
		collect(guide.findViewById(R.id.mobileapp_tvguide_nextgridview_listView), items);
		// Items without event data are removed, so callers can read getEventData() without a null
		// check.
		items.removeIf(item -> item.getEventData() == null);
		return items;
	}

	/**
	 * Recursion stops at a grid item, so views nested inside an item are never visited.
	 */
	private static void collect(View view, List<HuNextGridParam> items) {
		if (view instanceof HuTvGuideNextGridItem) {
			items.add(ReflectionHelpers.getField(view, "mViewParam"));
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), items);
			}
		}
	}

	/**
	 * Matches the event name exactly, and a null title throws NullPointerException.
	 */
	static boolean showsProgramme(HuTvGuideActivity guide, String title) {
		return gridItems(guide).stream().anyMatch(item -> title.equals(item.getEventData().getEventName()));
	}

	/** Signed in on the guide, taps the given programme of channel one in the grid: its detail screen, once the portal's details show. */
	static HuTvGuideProgrammeDetailActivity openDetail(SetTopBox.Event event) {
		return openDetail(LiveTvRun.guideSignedIn(), event);
	}

	/**
	 * Polls until a grid item carrying the event's id is attached and clicks the first match. It
	 * then waits for the episode list to get an adapter, which marks the portal's details as
	 * shown.
	 */
	public static HuTvGuideProgrammeDetailActivity openDetail(HuTvGuideActivity guide, SetTopBox.Event event) {
		List<View> views = new ArrayList<>();
		LiveTvRun.idleUntil("the programme in the grid", () -> {
			// The list is cleared on each poll so that matches from an earlier pass do not pile
			// up.
			views.clear();
			gridViews(guide.findViewById(R.id.mobileapp_tvguide_nextgridview_listView), event.eventId, views);
			return !views.isEmpty();
		});
		views.get(0).performClick();
		HuTvGuideProgrammeDetailActivity detail = LiveTvRun.follow(guide);
		ListView episodes = (ListView) detail.findViewById(R.id.tvguide_programmedetail_lv_episodeList);
		LiveTvRun.idleUntil("the details", () -> episodes.getAdapter() != null);
		return detail;
	}

	private static void gridViews(View view, int eventId, List<View> found) {
		if (view instanceof HuTvGuideNextGridItem) {
			HuNextGridParam item = ReflectionHelpers.getField(view, "mViewParam");
			// The grid's getOrgEvtId is compared with the SetTopBox event's eventId.
			if (item.getEventData() != null && item.getEventData().getOrgEvtId() == eventId) {
				found.add(view);
			}
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				gridViews(((ViewGroup) view).getChildAt(i), eventId, found);
			}
		}
	}

	/** The programme after the one on air on channel one. */
	public static SetTopBox.Event nextProgramme() {
		// Looks at a one-millisecond window one slot after now, which is 1,800,000 ms ahead for a
		// 30-minute slot, and takes the first event found there.
		long now = System.currentTimeMillis();
		long slot = SetTopBox.box().slotMinutes * 60000L;
		return SetTopBox.box().schedule(SetTopBox.box().channels.get(0), now + slot, now + slot + 1).get(0);
	}

	@Test
	public void theGuideShowsTheDayGenreAndGroupAskedFromThePortal() {
		HuTvGuideActivity guide = LiveTvRun.guideSignedIn();
		long now = System.currentTimeMillis();
		// A one-millisecond window at now picks out the programme on air.
		SetTopBox.Event onAir = SetTopBox.box().schedule(SetTopBox.box().channels.get(0), now, now + 1).get(0);
		LiveTvRun.idleUntil("today's grid", () -> showsProgramme(guide, onAir.title));
		// a channel the app holds a logo of shows it beside "number name"; another its number and name apart
		ListView channelList = (ListView) guide.findViewById(R.id.mobileapp_tvguide_channelList_listView);
		View withLogo = channelList.getAdapter().getView(0, null, channelList);
		// Row 0 must have a logo and row 2 none, and a row without a logo has no image view at
		// all, so findViewById returns null.
		assertEquals("0001 Channel One", ((TextView) withLogo.findViewById(R.id.mobileapp_tvguide_channel_list_item_textView)).getText().toString());
		assertNotNull(((ImageView) withLogo.findViewById(R.id.mobileapp_tvguide_channel_list_item_imageView)).getDrawable());
		assertNull(channelList.getAdapter().getView(2, null, channelList).findViewById(R.id.mobileapp_tvguide_channel_list_item_imageView));

		guide.findViewById(R.id.mobileapp_tvguide_tv_Date).performClick();
		HuTvGuideDateDialog days = LiveTvRun.latestDialog(HuTvGuideDateDialog.class);
		// A button in the day dialog is found by a numeric id plus 2, and the wait below checks
		// that the grid then shows programmes two days on.
		days.findViewById(2131165320 + 2).performClick();
		days.findViewById(R.id.hudialog_jump_to_day_done).performClick();
		// Two days in milliseconds is 2 * 24 * 3600 * 1000 = 172,800,000, which is added to now.
		long dayAfterTomorrow = now + 2 * 24 * 3600 * 1000L;
		// Every item must end later than an hour before that moment, and getEndTime() is
		// multiplied by 1000 to compare it in milliseconds.
		LiveTvRun.idleUntil("the grid two days on", () -> !gridItems(guide).isEmpty() && gridItems(guide).stream()
				.allMatch(item -> item.getEventData().getEndTime() * 1000 > dayAfterTomorrow - 3600 * 1000L));

		guide.findViewById(R.id.actionbar_btn_tvguide_genrefilter).performClick();
		HuTvGuideGenreDialog genres = LiveTvRun.latestDialog(HuTvGuideGenreDialog.class);
		ViewGroup boxes = (ViewGroup) genres.findViewById(R.id.hudialog_genre_checkbox_layout);
		// The checkbox children are indexed by genre ordinal, so the child at NEWS's ordinal is
		// the news box.
		boxes.getChildAt(HuMainGenreType.eMainGenreType_NEWS.ordinal()).performClick();
		genres.findViewById(R.id.hudialog_genre_done).performClick();
		LiveTvRun.idleUntil("the news marked", () -> gridItems(guide).stream().anyMatch(HuNextGridParam::isGenre));
		// isGenre must be true exactly when the main genre is news, and the event name serves as
		// the failure message.
		for (HuNextGridParam item : gridItems(guide)) {
			assertEquals(item.getEventData().getEventName(),
					item.getEventData().getMainGenreType() == HuMainGenreType.eMainGenreType_NEWS, item.isGenre());
		}

		guide.findViewById(R.id.mobileapp_tvguide_tv_Mode).performClick();
		ListView modes = (ListView) LiveTvRun.latestDialog(AlertDialog.class).findViewById(R.id.mobileapp_tvguide_popup_mode_listView);
		TextView shownGroup = modes.getAdapter().getView(0, null, modes).findViewById(R.id.mobileapp_tvguide_popup_tv_modeitem);
		assertEquals(0xff0073b4, shownGroup.getCurrentTextColor());
		shadowOf(modes).performItemClick(1);
		ListView channels = (ListView) guide.findViewById(R.id.mobileapp_tvguide_nextgridview_listView);
		// After mode row 1 is picked, the grid's list must hold two rows.
		LiveTvRun.idleUntil("the radio channels", () -> channels.getAdapter().getCount() == 2);

		// Counting the GetEPGList calls the Portal has recorded so far lets the refresh be proved
		// by the count rising.
		int asked = Collections.frequency(Portal.portal().calls, "/api/GetEPGList");
		guide.findViewById(R.id.actionbar_btn_tvguide_refresh).performClick();
		LiveTvRun.idleUntil("the guide asked again", () -> Collections.frequency(Portal.portal().calls, "/api/GetEPGList") > asked);
		LiveTvRun.idleUntil("the grid filled again", () -> !gridItems(guide).isEmpty());

		// the grid's drawing thread is one, the replaced grid's ended, and it ends with the screen
		LiveTvRun.idleUntil("one grid thread", () -> gridThreads() == 1);
		ReflectionHelpers.callInstanceMethod(Activity.class, guide, "performDestroy");
		LiveTvRun.idleUntil("no grid thread", () -> gridThreads() == 0);
	}

	/**
	 * Scans every thread in the JVM, so any other live thread with the same name would be counted
	 * too.
	 */
	private static long gridThreads() {
		return Thread.getAllStackTraces().keySet().stream()
				.filter(thread -> thread.isAlive() && thread.getName().equals("HuTvGuideGridViewAdapter_HandlerThread")).count();
	}
}
