/*
 * With the box offline, starting the search and idling 11 seconds must end in a not-found dialog,
 * a visible refresh button and no device list. After the box comes online and announces itself,
 * refresh must show a device list with the one box.
 */
package com.welvavik.mobile.livetv.activities.intro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.AlertDialog;
import android.view.View;
import android.widget.ListView;

import com.welvavik.dialogs.devicelist.HuDeviceListDMSDialog;
import com.welvavik.mobile.livetv.LiveTvRun;
import com.welvavik.mobile.livetv.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import standin.box.SetTopBox;
import standin.mxlib.ShadowDMC;

@RunWith(RobolectricTestRunner.class)
public class NoBoxTest {

	@Test
	public void withNoBoxTheSearchEndsInNotFoundAndRefreshFindsItLater() {
		SetTopBox.box().online = false;
		HuLiveTvIntroActivity intro = LiveTvRun.start();
		intro.findViewById(R.id.livetvapp_intro_start_btn).performClick();
		// Eleven seconds of idle time let the search end without a reply from the box.
		LiveTvRun.idleFor(Duration.ofSeconds(11));

		AlertDialog notFound = LiveTvRun.latestDialog(AlertDialog.class);
		assertNotNull("the not-found box", notFound);
		assertEquals(View.VISIBLE, intro.findViewById(R.id.livetvapp_intro_refresh_btn).getVisibility());
		assertNull(LiveTvRun.latestDialog(HuDeviceListDMSDialog.class));
		notFound.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

		// The box is online and announced before refresh is pressed, so the new search can find
		// it.
		SetTopBox.box().online = true;
		ShadowDMC.announce(true);
		intro.findViewById(R.id.livetvapp_intro_refresh_btn).performClick();
		LiveTvRun.idleUntil("the device list", () -> LiveTvRun.latestDialog(HuDeviceListDMSDialog.class) != null);
		ListView list = (ListView) LiveTvRun.latestDialog(HuDeviceListDMSDialog.class)
				.findViewById(R.id.hudialog_dlnadevicelist_view_listview);
		assertEquals(1, list.getAdapter().getCount());
	}
}
