/*
 * Plays live TV and then drives the two hand-over buttons. Bring-in makes the phone switch to
 * channel index 2's HLS stream. Send-to-TV makes the SetTopBox's renderer play that same stream.
 * Each button opens an AlertDialog that is confirmed with its positive button.
 */
package com.welvavik.mobile.livetv.activities.livetv;

import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;

import com.welvavik.mobile.livetv.LiveTvRun;
import com.welvavik.mobile.livetv.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.box.SetTopBox;

@RunWith(RobolectricTestRunner.class)
public class FlingTest {

	@Test
	public void bringInPlaysWhatTheTvPlaysAndSendToTvHandsItBack() {
		HuLiveTvActivity live = LiveTvRun.watch();
		SetTopBox box = SetTopBox.box();
		LiveTvRun.awaitPlaying(live, box.channels.get(0).hlsUrl());

		live.findViewById(R.id.actionbar_btn_infohub_bringinclient).performClick();
		// The bring-in question appears only after background work, so the test idles until
		// latestDialog finds one before clicking it.
		LiveTvRun.idleUntil("the bring-in question", () -> LiveTvRun.latestDialog(AlertDialog.class) != null);
		LiveTvRun.latestDialog(AlertDialog.class).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		LiveTvRun.awaitPlaying(live, box.channels.get(2).hlsUrl());

		live.findViewById(R.id.actionbar_btn_infohub_sendtohms).performClick();
		// No wait comes before this click, so latestDialog must already return the send-to-TV
		// dialog here rather than the earlier one.
		LiveTvRun.latestDialog(AlertDialog.class).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The renderer's state and URI are kept on the SetTopBox, and the URI is compared only
		// once the state reads PLAYING.
		LiveTvRun.idleUntil("the TV playing", () -> "PLAYING".equals(box.rendererState));
		assertEquals(box.channels.get(2).hlsUrl(), box.rendererUri);
	}
}
