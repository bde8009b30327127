/*
 * Checks that the live screen plays channel index 0, hides its progress overlay and saves that
 * channel's name as the last one watched. A new intent carrying channel index 1's service handle
 * then switches playback and the saved name. After performDestroy the screen must no longer hear
 * controller replies.
 */
package com.welvavik.mobile.livetv.activities.livetv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.view.View;

import com.welvavik.mobile.livetv.LiveTvRun;
import com.welvavik.mobile.livetv.R;
import com.welvavik.mobile.livetv.settings.HuLiveTvSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.time.Duration;

import standin.box.SetTopBox;

@RunWith(RobolectricTestRunner.class)
public class HuLiveTvActivityTest {

	@Test
	public void playsTheFirstChannelThenTheNextOne() {
		HuLiveTvActivity live = LiveTvRun.watch();
		SetTopBox.Channel one = SetTopBox.box().channels.get(0);
		LiveTvRun.awaitPlaying(live, one.hlsUrl());
		// The overlay is checked only after one more idle second, so hiding it may lag behind the
		// start of playback.
		LiveTvRun.idleFor(Duration.ofSeconds(1));
		assertEquals(View.GONE, live.findViewById(R.id.mobileapp_livetv_progressbar_layout).getVisibility());
		assertEquals(one.name, HuLiveTvSettings.getInstance().getValue("LIVETV_LAST_CHANNEL_NAME"));

		SetTopBox.Channel two = SetTopBox.box().channels.get(1);
		// onNewIntent is protected, so reflection calls it to mimic a launch that reaches the
		// running screen.
		ReflectionHelpers.callInstanceMethod(live, "onNewIntent", ClassParameter.from(Intent.class,
				new Intent(live, HuLiveTvActivity.class).putExtra("SERVICE_HANDLE", String.valueOf(two.handle & 0xffff))));
		LiveTvRun.awaitPlaying(live, two.hlsUrl());
		assertEquals(two.name, HuLiveTvSettings.getInstance().getValue("LIVETV_LAST_CHANNEL_NAME"));

		// a closed screen no longer takes the controller's replies
		assertTrue(LiveTvRun.hearsDmc(live));
		ReflectionHelpers.callInstanceMethod(Activity.class, live, "performDestroy");
		assertFalse(LiveTvRun.hearsDmc(live));
	}
}
