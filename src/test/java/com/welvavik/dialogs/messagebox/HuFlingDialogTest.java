/*
 * Shows a send-to fling dialog on the intro screen and checks that waiting mode shows the progress
 * bar and hides the yes button.
 */
package com.welvavik.dialogs.messagebox;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.welvavik.mobile.livetv.LiveTvRun;
import com.welvavik.mobile.livetv.R;
import com.welvavik.mobile.livetv.activities.intro.HuLiveTvIntroActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HuFlingDialogTest {

	@Test
	public void waitingHidesTheAnswersAndShowsTheProgress() {
		HuLiveTvIntroActivity intro = LiveTvRun.start();
		// A title and a null last argument are enough here for showDialog and setWaitingMode to
		// run.
		HuFlingDialog dialog = new HuFlingDialog(intro, HuFlingDialog.FLING_MODE_SEND_TO, "News", null);
		dialog.showDialog(intro);
		dialog.setWaitingMode();
		assertEquals(View.VISIBLE, dialog.findViewById(R.id.hudialog_fling_progressbar).getVisibility());
		assertEquals(View.INVISIBLE, dialog.findViewById(R.id.hudialog_fling_yes_button).getVisibility());
	}
}
