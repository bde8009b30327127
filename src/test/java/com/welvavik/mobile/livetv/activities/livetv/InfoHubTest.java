/*
 * With a portal account saved, a short touch shows the info hub. The hub comes to name the
 * programme on air on channel 0, and tapping that name opens its detail screen. A power key press
 * locks the screen so a touch leaves the hub hidden. A second press unlocks it so a long touch
 * opens the number pad.
 */
package com.welvavik.mobile.livetv.activities.livetv;

import static org.junit.Assert.assertEquals;

import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.welvavik.mobile.livetv.LiveTvRun;
import com.welvavik.mobile.livetv.R;
import com.welvavik.mobile.livetv.activities.tvguide.HuTvGuideProgrammeDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import standin.box.SetTopBox;

@RunWith(RobolectricTestRunner.class)
public class InfoHubTest {

	@Test
	public void aTapShowsTheInfoHubWithTheOnAirProgrammeALongPressTheNumbersAndTheLockStopsTouches() {
		LiveTvRun.savedPortalAccount();
		HuLiveTvActivity live = LiveTvRun.watch();
		long now = System.currentTimeMillis();
		// A one-millisecond window starting now selects the event on air, and the first event in
		// it is the one the hub must name.
		SetTopBox.Event onAir = SetTopBox.box().schedule(SetTopBox.box().channels.get(0), now, now + 1).get(0);
		View hub = live.findViewById(R.id.livetv_ui_layout);
		TextView event = (TextView) live.findViewById(R.id.livetv_infohub_view_event_name);
		View screen = live.findViewById(R.id.mobileapp_livetv_dcn_longclick_view);

		LiveTvRun.idleUntil("the overlay gone", () -> hub.getVisibility() == View.INVISIBLE);
		LiveTvRun.touch(live, screen, Duration.ofMillis(50));
		assertEquals(View.VISIBLE, hub.getVisibility());
		// The hub can hide again before the title arrives, so the poll touches once more whenever
		// the title is missing and the hub is not showing.
		LiveTvRun.idleUntil("the on-air programme", () -> {
			if (!onAir.title.contentEquals(event.getText()) && hub.getVisibility() != View.VISIBLE) {
				LiveTvRun.touch(live, screen, Duration.ofMillis(50));
			}
			return onAir.title.contentEquals(event.getText());
		});

		event.performClick();
		HuTvGuideProgrammeDetailActivity detail = LiveTvRun.follow(live);
		// The event id reaches the detail screen as an int extra, and a missing extra yields -1,
		// which fails the comparison.
		assertEquals(onAir.eventId, detail.getIntent().getIntExtra("EVENT_ID", -1));

		// Waiting for the hub to hide first means the INVISIBLE check after the lock reflects the
		// lock and not a hub still on screen.
		LiveTvRun.idleUntil("the overlay gone", () -> hub.getVisibility() == View.INVISIBLE);
		KeyEvent power = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_POWER);
		// The same key toggles the lock: this press locks, and the press further down unlocks.
		live.onKeyDown(KeyEvent.KEYCODE_POWER, power);
		assertEquals(View.VISIBLE, live.findViewById(R.id.mobileapp_livetv_screen_lock_icon).getVisibility());
		LiveTvRun.touch(live, screen, Duration.ofMillis(50));
		assertEquals(View.INVISIBLE, hub.getVisibility());

		live.onKeyDown(KeyEvent.KEYCODE_POWER, power);
		LiveTvRun.touch(live, screen, Duration.ofSeconds(1));
		assertEquals(View.VISIBLE, live.findViewById(R.id.mobileapp_livetv_dcn).getVisibility());
	}
}
