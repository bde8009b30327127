/*
 * Pairs from the intro, accepts its dialog and opens settings from live TV. It then draws an h to
 * reach the hidden test pane and checks the pane's buttons. These switch the hidden server setting
 * to test, prefer transport streams and then HLS, wake an offline box, and start and stop
 * automatic channel changes. The channel changes are seen through the intents the settings screen
 * starts. channelsStarted empties Robolectric's queue of started activities, so each call sees
 * only launches since the one before.
 */
package com.welvavik.mobile.livetv.activities.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.gesture.Gesture;
import android.gesture.GestureLibraries;
import android.gesture.GestureLibrary;
import android.gesture.GestureOverlayView;
import android.gesture.GesturePoint;
import android.gesture.GestureStroke;

import com.welvavik.meta.woon.PairingTest;
import com.welvavik.mobile.livetv.LiveTvRun;
import com.welvavik.mobile.livetv.R;
import com.welvavik.mobile.livetv.activities.intro.HuLiveTvIntroActivity;
import com.welvavik.mobile.livetv.activities.livetv.HuLiveTvActivity;
import com.welvavik.mobile.livetv.settings.HuLiveTvSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import standin.box.SetTopBox;

@RunWith(RobolectricTestRunner.class)
public class HiddenPaneTest {

	/** The channels the app opened live TV on since asked last, by service handle. */
	static List<String> channelsStarted(HuSettingsActivity settings) {
		List<String> handles = new ArrayList<>();
		// getNextStartedActivity removes each intent it returns, so the loop drains the queue, and
		// intents without a service handle are dropped.
		for (Intent next; (next = shadowOf(settings).getNextStartedActivity()) != null; ) {
			if (next.getStringExtra("SERVICE_HANDLE") != null) {
				handles.add(next.getStringExtra("SERVICE_HANDLE"));
			}
		}
		// Sorting makes the comparison ignore launch order, and duplicates are kept, so a channel
		// started twice appears twice.
		Collections.sort(handles);
		return handles;
	}

	@Test
	public void theHGestureOpensTheTestPaneItsChoicesWakeTheBoxAndChangeChannelsByThemselves() {
		HuLiveTvIntroActivity intro = PairingTest.pairFromTheStart();
		SetTopBox box = SetTopBox.box();
		LiveTvRun.latestDialog(AlertDialog.class).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		HuLiveTvActivity live = LiveTvRun.follow(intro);
		live.findViewById(R.id.btn_settings).performClick();
		HuSettingsActivity settings = LiveTvRun.follow(live);

		// the user draws an h on the screen, by hand: a little off the model's strokes
		GestureLibrary model = GestureLibraries.fromRawResource(settings, R.raw.gestures);
		model.load();
		// Takes the first stroke of the library's first h gesture as a flat array of x, y pairs.
		float[] points = model.getGestures("h").get(0).getStrokes().get(0).points;
		ArrayList<GesturePoint> hand = new ArrayList<>();
		for (int i = 0; i < points.length; i += 2) {
			// Every third pair (i a multiple of 6) moves 2 to the right, and every fourth pair (i
			// a multiple of 8) moves 3 down, so i = 24 gets both. Timestamps rise by 20 per point
			// because they are i * 10.
			hand.add(new GesturePoint(points[i] + (i % 6 == 0 ? 2 : 0), points[i + 1] + (i % 8 == 0 ? 3 : 0), i * 10L));
		}
		Gesture drawn = new Gesture();
		drawn.addStroke(new GestureStroke(hand));
		// The listener is read by reflection and called directly, which skips touch input on the
		// overlay view.
		GestureOverlayView.OnGesturePerformedListener overlay = ReflectionHelpers.getField(settings, "mOnGesturePerformedListener");
		overlay.onGesturePerformed((GestureOverlayView) settings.findViewById(R.id.mobileapp_settings_gesture_overlay), drawn);

		settings.findViewById(R.id.mobileapp_settings_detail_temptest_change_to_test).performClick();
		assertEquals("test", HuLiveTvSettings.getInstance().getValue("SETTINGS_HIDDEN_MYHUMAX_SERVER"));
		settings.findViewById(R.id.mobileapp_settings_detail_temptest_ffmpeg_prefer_ntls).performClick();
		assertTrue(HuLiveTvSettings.getInstance().isPriorityMimeType_TS());
		settings.findViewById(R.id.mobileapp_settings_detail_temptest_ffmpeg_prefer_hls).performClick();

		// The box is marked offline first, so the wake button must bring online back to true with
		// exactly one wake-up counted.
		box.online = false;
		settings.findViewById(R.id.mobileapp_settings_detail_temptest_wol).performClick();
		LiveTvRun.idleUntil("the box woken", () -> box.wakeUps == 1 && box.online);

		settings.findViewById(R.id.mobileapp_settings_detail_temptest_channel_change_start).performClick();
		// Over 61 idle seconds, the handles started must be exactly 1 and 2.
		LiveTvRun.idleFor(Duration.ofSeconds(61));
		assertEquals(List.of("1", "2"), channelsStarted(settings));
		settings.findViewById(R.id.mobileapp_settings_detail_temptest_channel_change_stop).performClick();
		// After stop, another 61 seconds must start nothing, and because the previous call drained
		// the queue, only new launches could show.
		LiveTvRun.idleFor(Duration.ofSeconds(61));
		assertEquals(List.of(), channelsStarted(settings));
	}
}
