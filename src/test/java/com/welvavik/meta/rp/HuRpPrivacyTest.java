/*
 * With the portal set to report the privacy policy as not yet agreed, signing in from the guide
 * must show the privacy dialog. Its button opens an ACTION_VIEW intent on the portal's site. Back
 * in the dialog signs out, clears the saved login id and finishes the guide.
 */
package com.welvavik.meta.rp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.welvavik.dialogs.messagebox.HuShowPrivacyDialog;
import com.welvavik.mobile.livetv.LiveTvRun;
import com.welvavik.mobile.livetv.R;
import com.welvavik.mobile.livetv.settings.HuLiveTvSettings;
import com.welvavik.mobile.livetv.settings.HuMyPelvezoLoginDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.portal.Portal;

@RunWith(RobolectricTestRunner.class)
public class HuRpPrivacyTest {

	@Test
	public void aPortalAskingForThePrivacyPolicyShowsItsAgreementAndBackSignsOut() {
		// Set before watch, so the portal already replies with the unagreed state when the sign-in
		// happens.
		Portal.portal().privacyAgreed = false;
		Activity guide = LiveTvRun.openGuide(LiveTvRun.watch());
		LiveTvRun.signIn(LiveTvRun.latestDialog(HuMyPelvezoLoginDialog.class), Portal.PASSWORD);
		LiveTvRun.idleUntil("the privacy agreement", () -> LiveTvRun.latestDialog(HuShowPrivacyDialog.class) != null);
		HuShowPrivacyDialog agreement = LiveTvRun.latestDialog(HuShowPrivacyDialog.class);
		assertEquals(guide.getString(R.string.STR_MESG_7346_ID),
				((TextView) agreement.findViewById(R.id.m_dialog_one_button_description)).getText().toString());

		agreement.findViewById(R.id.m_dialog_one_button_positive_btn).performClick();
		// The started intent is read from the application's list of started activities, not the
		// guide's.
		Intent browser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		// the portal's own site, after the portal setting
		assertTrue(browser.getData().getHost().endsWith(".rp-portal.example"));

		agreement.onBackPressed();
		LiveTvRun.idleUntil("the sign-out", () -> !HuRp.getInstance().isLogin());
		// An empty RP_LOGIN_ID shows that signing out also cleared the saved account.
		assertEquals("", HuLiveTvSettings.getInstance().getValue("RP_LOGIN_ID"));
		assertTrue(guide.isFinishing());
	}
}
