/*
 * Opens the channel-number pad with a one-second press on the live screen and checks its search
 * list. A lone 9 matches no channel. The digits 0002 give a single row, and clicking that row
 * plays channel index 1.
 */
package com.welvavik.mobile.livetv.activities.livetv;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;

import com.welvavik.mobile.livetv.LiveTvRun;
import com.welvavik.mobile.livetv.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import standin.box.SetTopBox;

@RunWith(RobolectricTestRunner.class)
public class HuDCNViewTest {

	@Test
	public void typingAChannelNumberPlaysItAndANumberNoChannelHasFindsNothing() {
		HuLiveTvActivity live = LiveTvRun.watch();
		LiveTvRun.awaitPlaying(live, SetTopBox.box().channels.get(0).hlsUrl());
		// A one-second touch counts as a long press on this view, while the 50 ms touches in other
		// tests show the info hub instead.
		LiveTvRun.touch(live, live.findViewById(R.id.mobileapp_livetv_dcn_longclick_view), Duration.ofSeconds(1));
		ListView found = (ListView) live.findViewById(R.id.mobileapp_livetv_dcn_listview);

		live.findViewById(R.id.mobileapp_livetv_dcn_input_9).performClick();
		assertEquals(0, found.getAdapter().getCount());
		// The delete key clears the 9, so the four digits below are typed into an entry with
		// nothing left over from the failed search.
		live.findViewById(R.id.mobileapp_livetv_dcn_input_del).performClick();

		for (int digit : new int[] {R.id.mobileapp_livetv_dcn_input_0, R.id.mobileapp_livetv_dcn_input_0,
				R.id.mobileapp_livetv_dcn_input_0, R.id.mobileapp_livetv_dcn_input_2}) {
			live.findViewById(digit).performClick();
		}
		// Exactly one row must match 0002, and clicking row 0 through the shadow must play channel
		// index 1's HLS stream.
		assertEquals(1, found.getAdapter().getCount());
		shadowOf(found).performItemClick(0);
		LiveTvRun.awaitPlaying(live, SetTopBox.box().channels.get(1).hlsUrl());
	}
}
