/*
 * Pairs with the box from a fresh start. With DLNA marked as disconnected, confirming the channel
 * list must make live TV play through the box's remote access port, with the token the box issued
 * at login. Finally, the box's pairing id is changed and a new login is sent through
 * resultHandler, which must report a code other than ERR_OK.
 */
package com.welvavik.meta.woon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.welvavik.meta.dlna.HuDlna;
import com.welvavik.mobile.livetv.LiveTvRun;
import com.welvavik.mobile.livetv.activities.intro.HuLiveTvIntroActivity;
import com.welvavik.mobile.livetv.activities.livetv.HuLiveTvActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import standin.box.SetTopBox;

@RunWith(RobolectricTestRunner.class)
public class HuWoonTest {

	/**
	 * results collects arg1 from each message the handler gets on the main looper; only the first
	 * entry is checked.
	 */
	private final List<Integer> results = new ArrayList<>();
	private final Handler resultHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			results.add(msg.arg1);
		}
	};

	@Test
	public void pairingFromTheStartLogsInLiveTvAwayPlaysTheRemoteStreamAndAnIdTheRelayDoesNotKnowFails() {
		HuLiveTvIntroActivity intro = PairingTest.pairFromTheStart();
		SetTopBox box = SetTopBox.box();
		AlertDialog confirm = LiveTvRun.latestDialog(AlertDialog.class);
		LiveTvRun.idleUntil("the login", () -> HuWoon.getInstance().isLogin());
		// A single issued token means the login happened exactly once.
		assertEquals(1, box.tokens.size());

		// away from home: no DLNA, the box is reached through its remote access
		HuDlna.getInstance().setIsConnected(false);
		confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		HuLiveTvActivity live = LiveTvRun.follow(intro);
		String token = box.tokens.keySet().iterator().next();
		LiveTvRun.idleUntil("the remote stream", () -> LiveTvRun.player(live) != null
				&& shadowOf(LiveTvRun.player(live)).getState() == ShadowMediaPlayer.State.STARTED);
		// The played URL is read by reflection from the dataSource field of the player's
		// DataSource.
		String played = ReflectionHelpers.getField(shadowOf(LiveTvRun.player(live)).getDataSource(), "dataSource");
		assertTrue(played, played.startsWith("http://127.0.0.1:" + SetTopBox.REMOTE_ACCESS_PORT + "/" + box.pairingId + "/stream/"));
		assertTrue(played, played.contains("oauth_token=" + token));

		// the box got a new id: the relay doesn't know the saved one
		box.pairingId = "WOON_000000000000";
		HuWoon.getInstance().login(resultHandler);
		LiveTvRun.idleUntil("the login's end", () -> !results.isEmpty());
		assertTrue(results.get(0) != HuWoon.ERR_OK);
	}
}
