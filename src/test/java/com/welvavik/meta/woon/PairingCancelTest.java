/*
 * Picks a box whose capability string asks for pairing, then cancels the PIN dialog. The dialog
 * must close, neither pairing nor the wizard may be marked complete, and the intro must stay open.
 */
package com.welvavik.meta.woon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.welvavik.dialogs.woon.HuPairingCodeDialog;
import com.welvavik.mobile.livetv.LiveTvRun;
import com.welvavik.mobile.livetv.R;
import com.welvavik.mobile.livetv.activities.intro.HuLiveTvIntroActivity;
import com.welvavik.mobile.livetv.settings.HuLiveTvSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import standin.box.SetTopBox;

@RunWith(RobolectricTestRunner.class)
public class PairingCancelTest {

	@Test
	public void cancellingThePinEndsThePairing() {
		// This is the same capability string that PairingTest sets to get the PIN dialog.
		SetTopBox.box().capability = "HX_CL:5,HX_TUNER:2";
		HuLiveTvIntroActivity intro = LiveTvRun.start();
		LiveTvRun.chooseBox(intro);
		LiveTvRun.idleUntil("the PIN box", () -> LiveTvRun.latestDialog(HuPairingCodeDialog.class) != null);
		HuPairingCodeDialog pin = LiveTvRun.latestDialog(HuPairingCodeDialog.class);
		pin.findViewById(R.id.dialog_cancel_btn).performClick();
		// Moves the looper clock forward one second so that delayed work after the cancel runs
		// before the checks.
		LiveTvRun.idleFor(Duration.ofSeconds(1));

		assertFalse(pin.isShowing());
		assertEquals("false", HuLiveTvSettings.getInstance().getValue("PAIRING_COMPLETE"));
		assertEquals("false", HuLiveTvSettings.getInstance().getValue("WIZARD_COMPLETE"));
		assertFalse(intro.isFinishing());
	}
}
