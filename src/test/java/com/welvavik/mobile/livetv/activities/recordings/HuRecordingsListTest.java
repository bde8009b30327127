/*
 * Reaches the recordings screen from live TV through the hub and checks the flow from loading to
 * playback. The manager's count must reach the SetTopBox's recordings, and the list must be
 * written to a serialised file. Programme grouping must give four titles, and the Day and Channel
 * tabs must switch the grouping field. A tap on the first drawn item must finish the screen and
 * play that item's content URI on live TV. With no recordings, the screen must show its empty-list
 * layout.
 */
package com.welvavik.mobile.livetv.activities.recordings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;

import com.welvavik.mobile.livetv.LiveTvRun;
import com.welvavik.mobile.livetv.R;
import com.welvavik.mobile.livetv.activities.hub.HuHubActivity;
import com.welvavik.mobile.livetv.activities.livetv.HuLiveTvActivity;
import com.welvavik.mobile.livetv.data.media.HuMediaContentsMgr;
import com.welvavik.mobile.livetv.data.media.HuMediaItem;
import com.welvavik.mobile.livetv.data.media.HuRecordingsListGroup;
import com.welvavik.mobile.livetv.main.HuLiveTvAppMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import standin.box.SetTopBox;

@RunWith(RobolectricTestRunner.class)
public class HuRecordingsListTest {

	/**
	 * Goes from any screen with a hub button to the hub and then to recordings, and each follow
	 * call needs the click to have started the next activity.
	 */
	static HuRecordingsList openRecordings(Activity from) {
		from.findViewById(R.id.btn_hub).performClick();
		HuHubActivity hub = LiveTvRun.follow(from);
		hub.findViewById(R.id.btn_recordings).performClick();
		return LiveTvRun.follow(hub);
	}

	@Test
	public void theBoxsRecordingsAreListedGroupedSavedAndPlayed() {
		SetTopBox box = SetTopBox.box();
		HuRecordingsList recordings = openRecordings(LiveTvRun.watch());
		// The test waits on the manager singleton because loading is not finished when the screen
		// opens, and the count must equal box.recordings.size() exactly.
		LiveTvRun.idleUntil("the recordings", () -> HuMediaContentsMgr.getInstance().recordingsListCount() == box.recordings.size());
		// A non-zero length shows the recordings list was written to the app data folder.
		assertTrue(new File(HuLiveTvAppMainActivity.APP_DATA_DIR, "livetv_recordingList.ser").length() > 0);

		// A set collapses repeated titles, and Set.of compares without regard to order.
		Set<String> programmes = new LinkedHashSet<>();
		for (HuMediaItem item : HuMediaContentsMgr.getInstance().getRecordingType(HuRecordingsListGroup.eRecordingsGroup_Programme)) {
			programmes.add(item.getProgramTitle());
		}
		assertEquals(Set.of("Evening News", "Nature Hour", "Cooking Today", "Late Film"), programmes);
		// a finger on the Day tab, then on the Channel tab, groups the list the screen shows
		LiveTvRun.touch(recordings, recordings.findViewById(R.id.actionbar_ll_recordings_day_of_week), Duration.ofMillis(50));
		assertEquals(HuRecordingsListGroup.eRecordingsGroup_DayOfWeek, ReflectionHelpers.getField(recordings, "mCurrnetRecordingsListGroup"));
		LiveTvRun.touch(recordings, recordings.findViewById(R.id.actionbar_ll_recordings_channel), Duration.ofMillis(50));
		assertEquals(HuRecordingsListGroup.eRecordingsGroup_Channel, ReflectionHelpers.getField(recordings, "mCurrnetRecordingsListGroup"));
		List<HuMediaItem> byChannel = ReflectionHelpers.getField(recordings, "mRecordingsList");
		// a header row per channel, then its recordings
		assertEquals(box.recordings.size() + 3, byChannel.size());

		AdapterView<?> grid = (AdapterView<?>) recordings.findViewById(R.id.mobileapp_recordings_list_gl);
		HuMediaItem first = recordingsDrawnFirst(recordings);
		// onItemClick is called directly with a null view, so choosing item 0 must not depend on
		// the clicked view.
		recordings.onItemClick(grid, null, 0, 0);
		assertTrue(recordings.isFinishing());
		HuLiveTvActivity live = LiveTvRun.follow(recordings);
		LiveTvRun.awaitPlaying(live, first.getContentUri());

		// Clearing the box's list before reopening leaves the manager nothing to load, and the
		// screen must then show its no-list layout.
		box.recordings.clear();
		HuRecordingsList none = openRecordings(live);
		LiveTvRun.idleUntil("the empty list", () -> none.findViewById(R.id.mobileapp_recordings_no_list_ll).getVisibility() == View.VISIBLE);
	}

	private static HuMediaItem recordingsDrawnFirst(HuRecordingsList recordings) {
		return ((HuRecordingsDrawMgr) ReflectionHelpers.getField(recordings, "mHuRecordingsDrawMgr")).getMediaItem(0);
	}
}
