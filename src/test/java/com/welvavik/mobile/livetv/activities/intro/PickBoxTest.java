/*
 * Checks that picking the set-top box on the intro screen stores five of the SetTopBox's values in
 * the settings at once. These are its server id, address, capability list, device name and model.
 * The renderer id is only waited for.
 */
package com.welvavik.mobile.livetv.activities.intro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.welvavik.mobile.livetv.LiveTvRun;
import com.welvavik.mobile.livetv.settings.HuLiveTvSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.box.SetTopBox;

@RunWith(RobolectricTestRunner.class)
public class PickBoxTest {

	@Test
	public void pickingTheBoxSavesItAndItsRenderer() {
		HuLiveTvIntroActivity intro = LiveTvRun.start();
		// pickBox must return a non-null result before the settings are read, and the five values
		// below are asserted straight away.
		assertNotNull(LiveTvRun.pickBox(intro));

		HuLiveTvSettings settings = HuLiveTvSettings.getInstance();
		assertEquals(SetTopBox.SERVER_UDN, settings.getValue("DMS_UDN"));
		assertEquals(SetTopBox.HOST, settings.getValue("DMS_IP"));
		assertEquals(SetTopBox.box().capability, settings.getValue("USER_CAP"));
		assertEquals(SetTopBox.NAME, settings.getValue("SETTINGS_MYPROFILE_REGISTERED_DEVICE_NAME"));
		assertEquals(SetTopBox.MODEL, settings.getValue("PRODUCT_NAME"));
		// The renderer id is polled with idleUntil rather than asserted, so it may be stored after
		// pickBox returns.
		LiveTvRun.idleUntil("the renderer", () -> SetTopBox.RENDERER_UDN.equals(settings.getValue("DMR_UDN")));
	}
}
