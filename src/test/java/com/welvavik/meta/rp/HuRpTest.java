/*
 * With a portal account saved from an earlier run, reaching live TV must sign in on its own, load
 * one portal channel per box channel and ask for the reservation list. The settings screen's
 * account button, labelled sign out, must then log out, call /api/Logout and leave the portal
 * channel list empty.
 */
package com.welvavik.meta.rp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.Button;

import com.welvavik.mobile.livetv.LiveTvRun;
import com.welvavik.mobile.livetv.R;
import com.welvavik.mobile.livetv.activities.settings.HuSettingsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.box.SetTopBox;
import standin.portal.Portal;

@RunWith(RobolectricTestRunner.class)
public class HuRpTest {

	@Test
	public void theStartSignsInWithTheSavedAccountAndSettingsSignsOut() {
		LiveTvRun.savedPortalAccount();
		Activity live = LiveTvRun.watch();
		// Waiting for equal sizes, not just any channels, makes sure the whole list has arrived.
		LiveTvRun.idleUntil("the portal's channels", () -> HuRp.getInstance().getRpChannelListSize() == SetTopBox.box().channels.size());
		assertTrue(HuRp.getInstance().isLogin());
		LiveTvRun.idleUntil("the reservations asked", () -> Portal.portal().calls.contains("/api/GetReservationList"));

		live.findViewById(R.id.btn_settings).performClick();
		HuSettingsActivity settings = LiveTvRun.follow(live);
		// One button serves for both signing in and signing out; its label shows which action it
		// will take.
		Button signOut = (Button) settings.findViewById(R.id.mobileapp_settings_detail_account_sign_in_out);
		assertEquals(settings.getString(R.string.str_sign_out_id), signOut.getText().toString());
		signOut.performClick();
		LiveTvRun.idleUntil("the sign-out", () -> !HuRp.getInstance().isLogin());
		assertTrue(Portal.portal().calls.contains("/api/Logout"));
		assertFalse(HuRp.getInstance().getRpChannelListSize() > 0);
	}
}
