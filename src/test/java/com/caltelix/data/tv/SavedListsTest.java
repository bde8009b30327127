/*
 * Checks four kinds of saved or shared state in one test. The saved channel list keeps its add,
 * rename and delete across a reload. A local file list reads a folder under the app's files dir.
 * The follow manager's position rules hold. A Wi-Fi state broadcast updates the network flags in
 * App.common.
 */
package com.caltelix.data.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

import com.caltelix.App;
import com.caltelix.data.BaseObject;
import com.caltelix.data.follow.SaveFollowManager;
import com.caltelix.data.local.FileItemList;
import com.welvavik.mobile.livetv.LiveTvRun;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.nio.file.Files;

import standin.box.SetTopBox;


@RunWith(RobolectricTestRunner.class)
public class SavedListsTest {

	@Test
	public void savedChannelsLocalFilesTheFollowListAndTheWifiStateKeepWhatTheyAreGiven() throws Exception {
		LiveTvRun.start();
		// The URL carries a query, so the reload check compares the whole string as it was given.
		String hls = SetTopBox.box().channels.get(0).hlsUrl() + "?profile=1";

		TvItemList channels = new TvItemList();
		channels.addChannel("One (HD)", hls);
		channels.addChannel("Two (HD)", SetTopBox.box().channels.get(1).hlsUrl());
		// Renaming needs both the old name and the URL.
		channels.renameChannel("One (HD)", hls, "First");
		channels.deleteChannel("Two (HD)");
		// A new list reads what the first one saved: only the renamed first channel remains.
		TvItemList again = new TvItemList();
		again.refreshData();
		assertEquals(1, again.getCount());
		assertEquals("First", again.getItem(0).name);
		assertEquals(hls, ((TvItem) again.getItem(0)).mediaUrl);

		File music = new File(RuntimeEnvironment.getApplication().getFilesDir(), "Music");
		music.mkdirs();
		Files.write(new File(music, "song.mp3").toPath(), new byte[] {1});
		// The root path ends in a slash, and the folder is opened as "/Music/".
		FileItemList local = new FileItemList(RuntimeEnvironment.getApplication().getFilesDir().getPath() + "/");
		local.openFolder("/Music/", "Music");
		local.refreshData();
		BaseObject song = local.getItem(0);
		assertEquals("song.mp3", song.name);
		assertEquals(18, song.itemType);

		SaveFollowManager follow = App.common.mFollowMgr;
		// A position of 600 of 1800 can be saved, while 1798 of 1800, close to the end, cannot.
		assertTrue(follow.canSavePosition(600, 1800));
		assertFalse(follow.canSavePosition(1798, 1800));
		follow.push("rec_1", 2, 600);
		// A second push for the same id and type replaces the stored position instead of adding a
		// second one.
		follow.push("rec_1", 2, 700);
		assertEquals(700, follow.peek(2, "rec_1").followPosition);
		// An id that was never pushed reports FLAG_NO.
		assertEquals(follow.FLAG_NO, follow.isFollow(2, "rec_2"));

		ConnectivityManager connectivity = (ConnectivityManager) App.common.mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Wi-Fi is made to read as connected and mobile data as absent before the broadcast.
		shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
		((WifiManager) App.common.mContext.getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(true);
		// Forced true so the test can see the receiver clear it.
		App.common.is3g = true;
		Intent wifiChanged = new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION);
		// The receiver must be registered for the Wi-Fi state action, or sending the broadcast
		// would change nothing.
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(wifiChanged).contains(App.common.mReceiver));
		App.common.mContext.sendBroadcast(wifiChanged);
		// Lets the receiver run before the flags are read.
		LiveTvRun.idle();
		assertFalse(App.common.is3g);
		assertTrue(App.common.isWifi);
	}
}
