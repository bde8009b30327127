package com.welvavik.mobile.livetv.activities.tvguide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.TextView;

import com.welvavik.mobile.livetv.LiveTvRun;
import com.welvavik.mobile.livetv.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.box.SetTopBox;
import standin.portal.Portal;

@RunWith(RobolectricTestRunner.class)
public class HuTvGuideProgrammeDetailActivityTest {

	@Test
	public void aProgrammeFromTheGuideShowsItsDetailsAndEpisodes() {
		SetTopBox.Event next = HuTvGuideActivityTest.nextProgramme();
		HuTvGuideProgrammeDetailActivity detail = HuTvGuideActivityTest.openDetail(next);

		TextView description = (TextView) detail.findViewById(R.id.tvguide_programmedetail_tv_description);
		LiveTvRun.idleUntil("the details", () -> description.getText().toString().startsWith(next.description));
		ListView episodes = (ListView) detail.findViewById(R.id.tvguide_programmedetail_lv_episodeList);
		long later = SetTopBox.box().schedule(next.channel, next.startUtcMillis, next.startUtcMillis + 3 * 24 * 3600 * 1000L)
				.stream().filter(event -> event.title.equals(next.title)).count();
		assertEquals(later, episodes.getAdapter().getCount());
		assertTrue(Portal.portal().calls.contains("/thumbnail/" + next.eventId + ".png"));
	}
}
