/*
 * Checks that the box list dialog follows box announcements. It shows one device, empties when the
 * box goes offline and announces it, and fills again when it returns. Once cancelled, the dialog
 * stays closed after another announcement.
 */
package com.welvavik.mobile.livetv.activities.intro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.ListView;

import com.welvavik.dialogs.devicelist.HuDeviceListDMSDialog;
import com.welvavik.mobile.livetv.LiveTvRun;
import com.welvavik.mobile.livetv.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.box.SetTopBox;
import standin.mxlib.ShadowDMC;

@RunWith(RobolectricTestRunner.class)
public class DeviceListTest {

	@Test
	public void theShownListFollowsTheBoxAndAClosedListStaysClosed() {
		HuLiveTvIntroActivity intro = LiveTvRun.start();
		intro.findViewById(R.id.livetvapp_intro_start_btn).performClick();
		LiveTvRun.idleUntil("the device list", () -> LiveTvRun.latestDialog(HuDeviceListDMSDialog.class) != null);
		HuDeviceListDMSDialog devices = LiveTvRun.latestDialog(HuDeviceListDMSDialog.class);
		ListView list = (ListView) devices.findViewById(R.id.hudialog_dlnadevicelist_view_listview);
		assertEquals(1, list.getAdapter().getCount());

		// online is changed before the announcement, so the box's state matches what is announced.
		SetTopBox.box().online = false;
		ShadowDMC.announce(false);
		LiveTvRun.idle();
		assertEquals(0, list.getAdapter().getCount());

		SetTopBox.box().online = true;
		ShadowDMC.announce(true);
		LiveTvRun.idle();
		assertEquals(1, list.getAdapter().getCount());

		// After cancel, a further announcement must not show the dialog again.
		devices.cancel();
		LiveTvRun.idle();
		ShadowDMC.announce(true);
		LiveTvRun.idle();
		assertFalse(devices.isShowing());
	}
}
