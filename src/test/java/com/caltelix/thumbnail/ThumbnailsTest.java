/*
 * Checks two image loads. A recording thumbnail is fetched from the box's web address and comes
 * back through a main-looper Handler. A channel logo is fetched through the logo manager after the
 * saved portal sign-in, and a newly initialised manager then finds it again. Both tests start the
 * app with LiveTvRun and poll with idleUntil, which advances the main looper by the real elapsed
 * time for at most 10 s, so results posted from the loaders get handled.
 */
package com.caltelix.thumbnail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.welvavik.app.activity.HuActivity;
import com.welvavik.hlib.dvbsi.HuServiceTripleId;
import com.welvavik.meta.rp.HuRp;
import com.welvavik.meta.thumbnail.HuChannelLogoData;
import com.welvavik.meta.thumbnail.HuChannelLogoManager;
import com.welvavik.mobile.livetv.LiveTvRun;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import standin.box.SetTopBox;

@RunWith(RobolectricTestRunner.class)
public class ThumbnailsTest {

	@Test
	public void aRecordingsThumbnailLoadsFromTheBoxAtTheAskedSize() {
		LiveTvRun.start();
		List<ThumbnailParcelable> answers = new ArrayList<>();
		// The handler stores the ThumbnailParcelable found under the "Thumbnail" key of each
		// message it receives; only the first one is checked.
		PlayerThumbnail thumbnails = new PlayerThumbnail(new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message message) {
				answers.add(message.getData().getParcelable("Thumbnail"));
			}
		});
		String url = SetTopBox.ADDRESS + "/web/thumbnail/" + SetTopBox.box().recordings.get(0).id + ".png";
		// The last two arguments are the requested width and height; the assertions below expect a
		// bitmap of exactly 64 by 36.
		thumbnails.LoadThumbnailImage(url, 2, 1, 64, 36);
		LiveTvRun.idleUntil("the thumbnail", () -> !answers.isEmpty());
		assertEquals(url, answers.get(0).mDataUrl);
		assertEquals(64, answers.get(0).mThumbnailBitmap.getWidth());
		assertEquals(36, answers.get(0).mThumbnailBitmap.getHeight());
	}

	@Test
	public void aChannelLogoLoadsFromThePortalAndIsKeptInTheLogoCache() {
		LiveTvRun.savedPortalAccount();
		LiveTvRun.watch();
		// The logo lookup needs the portal's channels, so the test waits until the auto sign-in
		// from savedPortalAccount has filled the list.
		LiveTvRun.idleUntil("the portal's channels", () -> HuRp.getInstance().getRpChannelListSize() > 0);
		SetTopBox.Channel channel = SetTopBox.box().channels.get(0);
		HuServiceTripleId triple = new HuServiceTripleId(channel.onId, channel.tsId, channel.svcId);
		List<Integer> handled = new ArrayList<>();
		HuChannelLogoData logo = HuActivity.getChannelLogoMgr().getItem(new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message message) {
				handled.add(message.what);
			}
		}, triple, 125, 50);
		LiveTvRun.idleUntil("the logo", () -> !handled.isEmpty());
		// Only the first message's what code is compared.
		assertEquals(838860802, (int) handled.get(0));
		assertEquals(HuChannelLogoData.CHANNEL_LOGO_STATE_RECEIVED, logo.getStatus());
		assertNotNull(logo.getBitmap());

		// A second manager, initialised from the application context, must find the triple without
		// loading it again, so the logo outlives the first manager instance.
		HuChannelLogoManager nextRun = new HuChannelLogoManager();
		nextRun.init(RuntimeEnvironment.getApplication());
		assertNotNull(nextRun.getItem(triple));
	}
}
