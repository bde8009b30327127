/*
 * Drives two alert dialogs on a bare Activity: the wake-up dialog, whose message joins two strings
 * with a newline and which can't be cancelled, and the connecting dialog. Every answer goes into
 * one list, so the final list records their order: true and false from the wake-up dialog, then
 * true from the connecting dialog's positive button.
 */
package com.welvavik.dialogs.messagebox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;

import com.welvavik.mobile.livetv.LiveTvRun;
import com.welvavik.mobile.livetv.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HuWOLDialogTest {

	@Test
	public void theWakeUpDialogAnswersItsLastListenerAndTheConnectingDialogItsExit() {
		Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
		List<Boolean> answers = new ArrayList<>();

		HuWOLDialog.show(screen, answers::add);
		AlertDialog wakeUp = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(screen.getString(R.string.str_mesg_3658_id) + "\n" + screen.getString(R.string.str_mesg_3659_id),
				shadowOf(wakeUp).getMessage().toString());
		assertFalse(shadowOf(wakeUp).isCancelable());
		wakeUp.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// This idle runs the listener call posted by the click before the dialog is shown again.
		LiveTvRun.idle();
		// shown again without a listener, it answers the one given before
		HuWOLDialog.show(screen, null);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		LiveTvRun.idle();
		assertEquals(List.of(true, false), answers);

		// The connecting dialog's show returns the AlertDialog itself, so its buttons are used
		// directly instead of through ShadowAlertDialog.
		AlertDialog connecting = HuWOLConnectingDialog.show(screen, answers::add);
		assertTrue(connecting.isShowing());
		assertEquals(screen.getString(R.string.str_connecting_id) + "\n(" + screen.getString(R.string.str_mesg_3660_id) + ")",
				shadowOf(connecting).getMessage().toString());
		// Its positive button reports true to the listener passed to show, appended after the two
		// wake-up answers.
		connecting.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		LiveTvRun.idle();
		assertEquals(List.of(true, false, true), answers);
	}
}
