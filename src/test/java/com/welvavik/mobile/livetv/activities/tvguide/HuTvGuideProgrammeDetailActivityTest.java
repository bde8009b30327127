/*
 * Opens the detail screen for the next programme in the guide and checks it against SetTopBox's
 * schedule. The checks cover the description, the episode list, the thumbnail request, and the
 * episode number kept when another episode's details load. It ends with one check on the text
 * HuDateTimeUtil gives for an event time.
 */
package com.welvavik.mobile.livetv.activities.tvguide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.TextView;

import com.welvavik.hlib.datetime.HuDateTimeUtil;
import com.welvavik.mobile.livetv.LiveTvRun;
import com.welvavik.mobile.livetv.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.DecimalFormat;

import standin.box.SetTopBox;
import standin.portal.Portal;

@RunWith(RobolectricTestRunner.class)
public class HuTvGuideProgrammeDetailActivityTest {

	@Test
	public void aProgrammeFromTheGuideShowsItsDetailsAndEpisodesAndAnotherEpisodeKeepsItsNumber() {
		SetTopBox.Event next = HuTvGuideActivityTest.nextProgramme();
		HuTvGuideProgrammeDetailActivity detail = HuTvGuideActivityTest.openDetail(next);

		TextView description = (TextView) detail.findViewById(R.id.tvguide_programmedetail_tv_description);
		ListView episodes = (ListView) detail.findViewById(R.id.tvguide_programmedetail_lv_episodeList);
		assertTrue(description.getText().toString().startsWith(next.description));
		// 3 * 24 * 3600 * 1000L is 259,200,000 ms, three days from the programme's start. The
		// expected episode count is every event on that channel in that window whose title
		// matches.
		long later = SetTopBox.box().schedule(next.channel, next.startUtcMillis, next.startUtcMillis + 3 * 24 * 3600 * 1000L)
				.stream().filter(event -> event.title.equals(next.title)).count();
		assertEquals(later, episodes.getAdapter().getCount());
		// the portal's actions run one after another, so the thumbnail is asked after the details
		LiveTvRun.idleUntil("the thumbnail asked", () -> Portal.portal().calls.contains("/thumbnail/" + next.eventId + ".png"));

		// the second episode shows its number from the list, and its own details keep it
		TextView episode = (TextView) detail.findViewById(R.id.tvguide_programmedetail_tv_episode);
		TextView time = (TextView) detail.findViewById(R.id.tvguide_programmedetail_tv_progressTime);
		// Both texts are read before the click, so each later check compares against the first
		// episode's values.
		String first = episode.getText().toString();
		String firstTime = time.getText().toString();
		// Position 1 and id 1 pick the list's second row, and getView builds that row as the
		// clicked view.
		episodes.performItemClick(episodes.getAdapter().getView(1, null, episodes), 1, 1);
		String second = episode.getText().toString();
		assertNotEquals(first, second);
		// The time text changing is the sign that the second episode's own details have arrived.
		// Only then is the episode text checked again, so a reply that overwrote the number would
		// fail the next assert.
		LiveTvRun.idleUntil("the second episode's details", () -> !firstTime.equals(time.getText().toString()));
		assertEquals(second, episode.getText().toString());

		// a programme on 5 January names its month
		assertTrue(HuDateTimeUtil.getEventTimeString(new DecimalFormat("00"), 1767607200L, 1767610800L).endsWith(" Jan"));
	}
}
