/*
 * With a portal account saved, waits until the live screen's overlay hides and the channel list is
 * loaded. It then touches the screen until the seek bar's maximum equals one programme slot in
 * milliseconds. It checks that the bar's flag starts with the current or the previous minute, and
 * that two clicks on the bar pause and restart the media player.
 */
package com.welvavik.mobile.livetv.activities.livetv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.welvavik.meta.rp.HuRp;
import com.welvavik.mobile.livetv.LiveTvRun;
import com.welvavik.mobile.livetv.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;

import standin.box.SetTopBox;

@RunWith(RobolectricTestRunner.class)
public class HuMediaControllerTest {

	@Test
	public void theBarSpansTheProgrammeTheFlagShowsTheTimeAndATapPausesAndPlays() {
		LiveTvRun.savedPortalAccount();
		HuLiveTvActivity live = LiveTvRun.watch();
		SetTopBox.Channel one = SetTopBox.box().channels.get(0);
		LiveTvRun.awaitPlaying(live, one.hlsUrl());
		android.view.View hub = live.findViewById(R.id.livetv_ui_layout);
		LiveTvRun.idleUntil("the overlay gone", () -> hub.getVisibility() == android.view.View.INVISIBLE
				&& HuRp.getInstance().getRpChannelListSize() > 0);
		// The slot length is converted from minutes to milliseconds, so a 30-minute slot gives 30
		// * 60 * 1000 = 1,800,000.
		int programme = SetTopBox.box().slotMinutes * 60 * 1000;
		// The touch is repeated inside the poll, so each read of the bar's maximum follows a fresh
		// touch.
		LiveTvRun.idleUntil("the programme's span", () -> {
			LiveTvRun.touch(live, live.findViewById(R.id.mobileapp_livetv_dcn_longclick_view), Duration.ofMillis(50));
			return ((VideoSeekBar) live.findViewById(R.id.mediacontroller_progress)).getMax() == programme;
		});
		VideoSeekBar bar = (VideoSeekBar) live.findViewById(R.id.mediacontroller_progress);
		String flag = ReflectionHelpers.getField(bar, "mCur_Info");
		long now = System.currentTimeMillis();
		// The previous minute is accepted as well, because the clock may cross a minute boundary
		// between the flag being written and now being read.
		assertTrue(flag, flag.startsWith(new SimpleDateFormat("HH:mm").format(new Date(now)))
				|| flag.startsWith(new SimpleDateFormat("HH:mm").format(new Date(now - 60000))));

		bar.performClick();
		LiveTvRun.idle();
		assertEquals(ShadowMediaPlayer.State.PAUSED, shadowOf(LiveTvRun.player(live)).getState());
		bar.performClick();
		LiveTvRun.idle();
		assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(LiveTvRun.player(live)).getState());
	}
}
