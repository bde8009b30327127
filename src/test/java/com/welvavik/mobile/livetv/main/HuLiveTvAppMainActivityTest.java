/*
 * Starts the app through its launcher and checks the state the start leaves. DLNA is up and the
 * config is loaded. APP_DATA_DIR is set to the files folder, and the intro is the current
 * activity, showing its welcome text.
 */
package com.welvavik.mobile.livetv.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.caltelix.App;
import com.welvavik.app.activity.HuActivity;
import com.welvavik.config.HuConfig;
import com.welvavik.mobile.livetv.LiveTvRun;
import com.welvavik.mobile.livetv.R;
import com.welvavik.mobile.livetv.activities.intro.HuLiveTvIntroActivity;
import com.welvavik.mobile.livetv.settings.HuLiveTvSettings;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class HuLiveTvAppMainActivityTest {

	@Test
	public void launcherSetsTheAppUpAndOpensTheIntro() {
		HuLiveTvIntroActivity intro = LiveTvRun.start();

		assertNotNull("DLNA started", App.common.dmcService);
		assertTrue("the config loaded", HuConfig.getHuConfig().getBoolean("CONFIG_DLNA_CHLIST"));
		assertEquals(intro.getFilesDir().getAbsolutePath(), HuLiveTvAppMainActivity.APP_DATA_DIR);
		// Setting any value is expected to write livetv_settings.properties into APP_DATA_DIR,
		// which the next check looks for.
		HuLiveTvSettings.getInstance().setValue("DMS_IP", "x");
		assertTrue("settings kept in the data folder",
				new File(HuLiveTvAppMainActivity.APP_DATA_DIR, "livetv_settings.properties").exists());
		assertEquals(intro, HuActivity.getCurrentHuActivity());
		assertEquals(intro.getString(R.string.str_mesg_3620_id),
				((TextView) intro.findViewById(R.id.livetvapp_intro_welcome_msg_3)).getText().toString());
	}
}
