/*
 * Covers pairing from the intro. A wrong PIN is refused with a toast and leaves no password saved.
 * The PIN the box shows is accepted, and the pairing id, password and MAC are stored in the
 * settings. enter and pairFromTheStart are public static, so HuWoonTest reuses them to reach a
 * paired state.
 */
package com.welvavik.meta.woon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.AlertDialog;
import android.widget.EditText;

import com.welvavik.dialogs.woon.HuPairingCodeDialog;
import com.welvavik.mobile.livetv.LiveTvRun;
import com.welvavik.mobile.livetv.R;
import com.welvavik.mobile.livetv.activities.intro.HuLiveTvIntroActivity;
import com.welvavik.mobile.livetv.settings.HuLiveTvSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.box.SetTopBox;

@RunWith(RobolectricTestRunner.class)
public class PairingTest {

	/**
	 * Types the first four characters of pin, one per field, then presses OK; a pin shorter than
	 * four characters throws from substring.
	 */
	public static void enter(HuPairingCodeDialog dialog, String pin) {
		int[] boxes = {R.id.pincode_code_1, R.id.pincode_code_2, R.id.pincode_code_3, R.id.pincode_code_4};
		for (int i = 0; i < 4; i++) {
			((EditText) dialog.findViewById(boxes[i])).setText(pin.substring(i, i + 1));
		}
		dialog.findViewById(R.id.dialog_ok_btn).performClick();
	}

	/** From the start, with a box that wants pairing: picks it and enters the PIN it shows; returns once the channel list asks to be confirmed. */
	public static HuLiveTvIntroActivity pairFromTheStart() {
		// The capability is set before start so the box found on the intro asks for pairing.
		SetTopBox box = SetTopBox.box();
		box.capability = "HX_CL:5,HX_TUNER:2";
		HuLiveTvIntroActivity intro = LiveTvRun.start();
		LiveTvRun.chooseBox(intro);
		LiveTvRun.idleUntil("the PIN box", () -> LiveTvRun.latestDialog(HuPairingCodeDialog.class) != null);
		enter(LiveTvRun.latestDialog(HuPairingCodeDialog.class), box.shownPin);
		// The returned intro has the channel-list confirm dialog showing, and callers press its
		// buttons.
		LiveTvRun.idleUntil("the channel list", () -> LiveTvRun.latestDialog(AlertDialog.class) != null);
		return intro;
	}

	@Test
	public void pickingABoxThatNeedsPairingAsksForThePinItShowsAndThenLoadsTheChannels() {
		SetTopBox box = SetTopBox.box();
		box.capability = "HX_CL:5,HX_TUNER:2";
		HuLiveTvIntroActivity intro = LiveTvRun.start();
		LiveTvRun.chooseBox(intro);

		LiveTvRun.idleUntil("the PIN box", () -> LiveTvRun.latestDialog(HuPairingCodeDialog.class) != null);
		assertNotNull("the TV shows a PIN", box.shownPin);
		// Any PIN other than the one shown will do; choosing between two fixed values keeps the
		// wrong one different even when the box shows 0000.
		String wrong = box.shownPin.equals("0000") ? "1111" : "0000";
		enter(LiveTvRun.latestDialog(HuPairingCodeDialog.class), wrong);
		String refused = intro.getString(R.string.str_mesg_4330_id);
		// Both conditions must hold: the refusal toast, and the PIN dialog showing again for a
		// second try.
		LiveTvRun.idleUntil("the refusal", () -> refused.equals(ShadowToast.getTextOfLatestToast())
				&& LiveTvRun.latestDialog(HuPairingCodeDialog.class) != null);
		// The refused attempt must not store any password.
		assertEquals("", HuLiveTvSettings.getInstance().getValue("PAIRING_PASSWORD"));

		enter(LiveTvRun.latestDialog(HuPairingCodeDialog.class), box.shownPin);
		LiveTvRun.idleUntil("the channel list", () -> LiveTvRun.latestDialog(AlertDialog.class) != null);
		HuLiveTvSettings settings = HuLiveTvSettings.getInstance();
		assertEquals("true", settings.getValue("PAIRING_COMPLETE"));
		assertEquals(box.pairingId, settings.getValue("PAIRING_ID"));
		// The password the app saves must be the first one the box keeps in pairingPasswords.
		assertEquals(box.pairingPasswords.values().iterator().next(), settings.getValue("PAIRING_PASSWORD"));
		assertEquals(SetTopBox.MAC, settings.getValue("MAC"));
	}
}
