/*
 * Opens settings from live TV and walks its menu list. Row 1 shows the information pane and row 2
 * starts help. Row 0 leads to the registered-device edit, whose confirmation forgets the box.
 * Forgetting is checked in the in-memory settings, the saved properties file and the DLNA layer's
 * selected server. The settings screen must then finish and lead to the intro.
 */
package com.welvavik.mobile.livetv.activities.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.ListView;

import com.welvavik.meta.dlna.HuDlna;
import com.welvavik.mobile.livetv.LiveTvRun;
import com.welvavik.mobile.livetv.R;
import com.welvavik.mobile.livetv.activities.help.HuHelpActivity;
import com.welvavik.mobile.livetv.activities.intro.HuLiveTvIntroActivity;
import com.welvavik.mobile.livetv.activities.livetv.HuLiveTvActivity;
import com.welvavik.mobile.livetv.settings.HuLiveTvSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;

@RunWith(RobolectricTestRunner.class)
public class HuSettingsActivityTest {

	@Test
	public void theProfileForgetsTheBoxAndTheMenuOpensInformationAndHelp() throws IOException {
		HuLiveTvActivity live = LiveTvRun.watch();
		live.findViewById(R.id.btn_settings).performClick();
		HuSettingsActivity settings = LiveTvRun.follow(live);
		ListView menu = (ListView) settings.findViewById(R.id.mobileapp_settings_menulist_layout_listview);

		// Rows are clicked by position through the list's shadow, so reordering the menu changes
		// what each index opens.
		shadowOf(menu).performItemClick(1);
		assertNotNull(settings.findViewById(R.id.mobileapp_settings_information_terms_conditions_btn));
		shadowOf(menu).performItemClick(2);
		HuHelpActivity help = LiveTvRun.follow(settings);
		assertNotNull(help);

		shadowOf(menu).performItemClick(0);
		settings.findViewById(R.id.mobileapp_settings_detail_registeddevice_edit).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idling runs posted work before the finish and the stored values are checked.
		LiveTvRun.idle();
		assertTrue(settings.isFinishing());
		// The capability becomes an empty string, while the address and server id are removed from
		// the file entirely, so getProperty returns null for them.
		assertEquals("", HuLiveTvSettings.getInstance().getValue("USER_CAP"));
		Properties saved = new Properties();
		// Reading the file back from disk checks what was written, not only the in-memory
		// settings.
		try (FileInputStream in = new FileInputStream(new File(settings.getFilesDir(), "livetv_settings.properties"))) {
			saved.load(in);
		}
		assertNull(saved.getProperty("DMS_IP"));
		assertNull(saved.getProperty("DMS_UDN"));
		assertNull(HuDlna.getInstance().getSelectedDmsUdn());
		HuLiveTvIntroActivity intro = LiveTvRun.follow(settings);
		assertNotNull(intro);
	}
}
