/*
 * Goes from live TV to the hub, then presses Back on live TV twice. The first exit question is
 * declined and live TV keeps running. The second is accepted, and both live TV and the hub must
 * finish.
 */
package com.welvavik.app.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.view.KeyEvent;
import android.view.View;

import com.welvavik.mobile.livetv.LiveTvRun;
import com.welvavik.mobile.livetv.R;
import com.welvavik.mobile.livetv.activities.hub.HuHubActivity;
import com.welvavik.mobile.livetv.activities.livetv.HuLiveTvActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ExitTest {

	@Test
	public void backOnLiveTvAsksAndFinishesEveryScreen() {
		HuLiveTvActivity live = LiveTvRun.watch();
		live.findViewById(R.id.btn_hub).performClick();
		HuHubActivity hub = LiveTvRun.follow(live);
		View overlay = live.findViewById(R.id.livetv_ui_layout);
		// Opening the hub hides the live overlay; Back is pressed only after the overlay has
		// turned invisible.
		LiveTvRun.idleUntil("the overlay gone", () -> overlay.getVisibility() == View.INVISIBLE);

		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		// Only a key-down event is sent, directly to the activity, which answers with the alert
		// dialog that is read as the latest one.
		live.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
		exit.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		// This idle runs anything posted by the negative button before the check that live TV is
		// still open.
		LiveTvRun.idle();
		assertFalse(live.isFinishing());

		live.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		LiveTvRun.idleUntil("every screen finished", () -> live.isFinishing() && hub.isFinishing());
	}
}
