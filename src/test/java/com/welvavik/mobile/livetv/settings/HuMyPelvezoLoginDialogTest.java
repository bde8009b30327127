/*
 * Opens the TV guide from the watch screen while signed out and checks the sign-in dialog. A wrong
 * password gets the refusal toast and leaves the dialog open. The right one logs in, saves the
 * login id and closes the dialog.
 */
package com.welvavik.mobile.livetv.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.welvavik.meta.rp.HuRp;
import com.welvavik.mobile.livetv.LiveTvRun;
import com.welvavik.mobile.livetv.R;
import com.welvavik.mobile.livetv.activities.tvguide.HuTvGuideActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.box.SetTopBox;
import standin.portal.Portal;

@RunWith(RobolectricTestRunner.class)
public class HuMyPelvezoLoginDialogTest {

	@Test
	public void theGuideAsksToSignInAndAWrongPasswordIsRefused() {
		HuTvGuideActivity guide = LiveTvRun.openGuide(LiveTvRun.watch());

		HuMyPelvezoLoginDialog login = LiveTvRun.latestDialog(HuMyPelvezoLoginDialog.class);
		assertNotNull("the sign-in box", login);
		LiveTvRun.signIn(login, "wrong");
		String refused = guide.getString(R.string.str_mesg_3266_id);
		LiveTvRun.idleUntil("the refusal", () -> refused.equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(HuRp.getInstance().isLogin());
		assertTrue(login.isShowing());

		LiveTvRun.signIn(login, Portal.PASSWORD);
		// Login is awaited through the channel list: HuRp must hold as many channels as SetTopBox
		// before the other checks run.
		LiveTvRun.idleUntil("the channel list", () -> HuRp.getInstance().getRpChannelListSize() == SetTopBox.box().channels.size());
		assertTrue(HuRp.getInstance().isLogin());
		assertEquals(Portal.EMAIL, HuLiveTvSettings.getInstance().getValue("RP_LOGIN_ID"));
		assertFalse(login.isShowing());
	}
}
