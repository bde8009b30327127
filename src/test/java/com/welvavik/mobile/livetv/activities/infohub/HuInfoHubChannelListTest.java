/*
 * Tests the channel list that live TV's info hub opens. shown reads the list's private channel
 * list by reflection, and the test checks it through list and thumbnail modes, the Watchable
 * filter and a switch to the second channel group. Touching a channel centres it, and a second
 * touch plays it on a new live activity. A reopened list then closes by itself after idling.
 */
package com.welvavik.mobile.livetv.activities.infohub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.widget.ListView;

import com.welvavik.mobile.livetv.LiveTvRun;
import com.welvavik.mobile.livetv.R;
import com.welvavik.mobile.livetv.activities.livetv.HuLiveTvActivity;
import com.welvavik.mobile.livetv.data.channellist.HuServiceItemData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import standin.box.SetTopBox;

@RunWith(RobolectricTestRunner.class)
public class HuInfoHubChannelListTest {

	/**
	 * Names keep list order, but comparing with Set.of ignores order, and duplicate names would
	 * collapse into one.
	 */
	static Set<String> shown(HuInfoHubChannelList hub) {
		Set<String> names = new LinkedHashSet<>();
		for (HuServiceItemData item : ReflectionHelpers.<List<HuServiceItemData>>getField(hub, "mCurServiceList")) {
			names.add(item.getChannelName());
		}
		return names;
	}

	@Test
	public void theHubListsModesGroupsAndWatchableChannelsPlaysOneAndTimesOut() {
		SetTopBox box = SetTopBox.box();
		HuLiveTvActivity live = LiveTvRun.watch();
		LiveTvRun.awaitPlaying(live, box.channels.get(0).hlsUrl());
		live.findViewById(R.id.livetv_infohub_change_chlist_btn).performClick();
		HuInfoHubChannelList hub = LiveTvRun.follow(live);
		// The default group's list holds exactly these three names.
		assertEquals(Set.of("Channel One", "Channel Two HD", "News 24"), shown(hub));

		// Each mode click follows a one-second idle on the looper.
		LiveTvRun.idleFor(Duration.ofSeconds(1));
		hub.findViewById(R.id.actionbar_ll_chlist_top_thum).performClick();
		// Thumbnail mode hides the channel info background, and list mode shows it again.
		assertEquals(View.INVISIBLE, hub.findViewById(R.id.chlist_chinfo_bg).getVisibility());
		LiveTvRun.idleFor(Duration.ofSeconds(1));
		hub.findViewById(R.id.actionbar_ll_chlist_top_list).performClick();
		assertEquals(View.VISIBLE, hub.findViewById(R.id.chlist_chinfo_bg).getVisibility());

		// the box's tuner is on News 24: Channel Two HD is on another transponder
		hub.findViewById(R.id.actionbar_btn_watchable_btn).performClick();
		assertFalse(shown(hub).contains("Channel Two HD"));
		// The second click turns Watchable off again, so the group switch starts from the full
		// list.
		hub.findViewById(R.id.actionbar_btn_watchable_btn).performClick();

		hub.findViewById(R.id.actionbar_chlist_tv_Mode).performClick();
		ListView groups = (ListView) LiveTvRun.latestDialog(AlertDialog.class).findViewById(R.id.mobileapp_tvguide_popup_mode_listView);
		// Item 1 in the mode dialog's list selects the group whose channels are the two radio
		// stations.
		shadowOf(groups).performItemClick(1);
		assertEquals(Set.of("Radio Classic", "Radio Pop"), shown(hub));

		// a finger on the group's last channel brings it to the centre, a second tap plays it
		ListView channels = (ListView) hub.findViewById(R.id.view_chlist_adapter);
		List<HuServiceItemData> rows = ReflectionHelpers.getField(hub, "mCurServiceList");
		int last = rows.size() - 5;
		String picked = rows.get(last).getChannelName();
		LiveTvRun.idleFor(Duration.ofSeconds(1));
		// getChildAt counts from the first visible row, so the list index is shifted by
		// getFirstVisiblePosition before touching.
		LiveTvRun.touch(hub, channels.getChildAt(last - channels.getFirstVisiblePosition()), Duration.ofMillis(50));
		LiveTvRun.idleFor(Duration.ofSeconds(1));
		// After the first touch, the private current index must point at the touched channel.
		assertEquals(picked, rows.get(ReflectionHelpers.getField(hub, "mCurChannelIndex")).getChannelName());
		LiveTvRun.touch(hub, channels.getChildAt(last - channels.getFirstVisiblePosition()), Duration.ofMillis(50));
		LiveTvRun.idleFor(Duration.ofSeconds(1));
		assertTrue(hub.isFinishing());
		HuLiveTvActivity radio = LiveTvRun.follow(hub);
		// The picked name must match a channel on the box, or get() throws.
		SetTopBox.Channel channel = box.channels.stream().filter(c -> c.name.equals(picked)).findFirst().get();
		LiveTvRun.awaitPlaying(radio, channel.hlsUrl());

		radio.findViewById(R.id.livetv_infohub_change_chlist_btn).performClick();
		HuInfoHubChannelList again = LiveTvRun.follow(radio);
		// With no input for 11 seconds, the reopened list finishes itself.
		LiveTvRun.idleFor(Duration.ofSeconds(11));
		assertTrue(again.isFinishing());
	}
}
