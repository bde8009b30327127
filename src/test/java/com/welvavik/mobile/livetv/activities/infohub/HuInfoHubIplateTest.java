/*
 * Tests the programme plate that live TV's info hub opens for the playing channel. The test
 * compares the plate's private event list with the box's schedule for the next 24 hours. It then
 * clicks the gallery item the plate has selected and checks that the detail screen opened with
 * that event's id.
 */
package com.welvavik.mobile.livetv.activities.infohub;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.welvavik.mobile.livetv.LiveTvRun;
import com.welvavik.mobile.livetv.R;
import com.welvavik.mobile.livetv.activities.livetv.HuLiveTvActivity;
import com.welvavik.mobile.livetv.activities.tvguide.HuTvGuideProgrammeDetailActivity;
import com.welvavik.mobile.livetv.data.epg.HuEventItemData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import standin.box.SetTopBox;

@RunWith(RobolectricTestRunner.class)
public class HuInfoHubIplateTest {

	@Test
	public void thePlateListsTheChannelsComingProgrammesAndOpensOne() {
		LiveTvRun.savedPortalAccount();
		HuLiveTvActivity live = LiveTvRun.watch();
		SetTopBox.Channel one = SetTopBox.box().channels.get(0);
		LiveTvRun.awaitPlaying(live, one.hlsUrl());
		live.findViewById(R.id.livetv_infohub_change_iplate_btn).performClick();
		HuInfoHubIplate plate = LiveTvRun.follow(live);

		List<HuEventItemData> events = ReflectionHelpers.getField(plate, "mIplateEventItemArray");
		long now = System.currentTimeMillis();
		// 24 * 3600 * 1000L is one day in milliseconds, computed as a long.
		List<SetTopBox.Event> coming = SetTopBox.box().schedule(one, now, now + 24 * 3600 * 1000L);
		// Accepts one event fewer than the schedule holds. The next lines need at least two events
		// in both lists.
		LiveTvRun.idleUntil("the programmes", () -> events.size() >= coming.size() - 1);
		// The first event is matched by id and the second by title.
		assertEquals(coming.get(0).eventId, events.get(0).getOrgEvtId());
		assertEquals(coming.get(1).title, events.get(1).getEventName());

		int selected = ReflectionHelpers.getField(plate, "mSeletedGalItemPosition");
		shadowOf((android.widget.AdapterView<?>) plate.findViewById(R.id.gallery)).performItemClick(selected);
		HuTvGuideProgrammeDetailActivity detail = LiveTvRun.follow(plate);
		// The default of -1 makes a missing EVENT_ID extra fail the check.
		assertEquals(events.get(selected).getOrgEvtId(), detail.getIntent().getIntExtra("EVENT_ID", -1));
	}
}
