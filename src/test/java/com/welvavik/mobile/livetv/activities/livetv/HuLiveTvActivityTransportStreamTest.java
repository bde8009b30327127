/*
 * Gives the SetTopBox a reduced capability list and makes the TV show channel index 2 as a
 * transport stream. It then checks that the plain live screen plays channel index 0's
 * transport-stream URL and hides its progress overlay a second later.
 */
package com.welvavik.mobile.livetv.activities.livetv;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.welvavik.mobile.livetv.LiveTvRun;
import com.welvavik.mobile.livetv.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import standin.box.SetTopBox;

@RunWith(RobolectricTestRunner.class)
public class HuLiveTvActivityTransportStreamTest {

	@Test
	public void aBoxWithoutTranscodingNorFFmpegPlaysItsTransportStreamOnTheMediaPlayerScreen() {
		SetTopBox box = SetTopBox.box();
		// Both settings are made before watch(), so the screen that opens sees them.
		box.capability = "HX_CL:5,HX_TUNER:2,HX_N_WOON,HX_N_TRANS,HX_N_NTLS";
		// what the TV shows comes as a transport stream only
		box.tvShows(box.channels.get(2));
		HuLiveTvActivity live = LiveTvRun.watch();
		// The phone plays channel 0 even though the TV shows channel 2, and the expected URL is
		// the transport-stream one.
		LiveTvRun.awaitPlaying(live, box.channels.get(0).tsUrl());
		LiveTvRun.idleFor(Duration.ofSeconds(1));
		assertEquals(View.GONE, live.findViewById(R.id.mobileapp_livetv_progressbar_layout).getVisibility());
	}
}
