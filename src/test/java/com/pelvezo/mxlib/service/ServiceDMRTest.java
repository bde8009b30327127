/*
 * Exercises the phone's media renderer from both sides. Controller commands sent through ShadowDMR
 * must reach the listeners registered on ServiceDMR, in the order they were sent. The set-URI
 * event must carry the channel's stream URL and metadata parsed from the box's DIDL browse reply.
 * The push server must serve a local file over HTTP only while it is started.
 */
package com.pelvezo.mxlib.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.caltelix.App;
import com.pelvezo.mxlib.dlna.data.dmr.event.SetUriParam;
import com.welvavik.mobile.livetv.LiveTvRun;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import standin.box.SetTopBox;
import standin.mxlib.ShadowDMR;

@RunWith(RobolectricTestRunner.class)
public class ServiceDMRTest {

	@Test
	public void aControllersCommandsReachThePhonesRendererAndThePushServerServesAFile() throws Exception {
		LiveTvRun.start();
		// Only the friendly name and the UDN are given; the other arguments are null. The name is
		// then seen to arrive at ShadowDMR.
		ServiceDMR renderer = new ServiceDMR(0, "Phone", "uuid:phone", null, null, null, null, null, null, null);
		List<String> heard = new ArrayList<>();
		List<SetUriParam> uris = new ArrayList<>();
		renderer.addEventSetUri(uris::add);
		renderer.addEventPlay(param -> heard.add("play"));
		renderer.addEventPause(param -> heard.add("pause"));
		renderer.addEventStop(param -> heard.add("stop"));
		renderer.addEventSeekAbsolutePosition(param -> heard.add("seek " + param.position));
		renderer.addEventSetVolume(param -> heard.add("volume " + param.volume));
		renderer.addEventSetMute(param -> heard.add("mute " + param.mute));
		assertEquals("Phone", ShadowDMR.friendlyName);

		SetTopBox.Channel channel = SetTopBox.box().channels.get(0);
		String didl = SetTopBox.box().browse(channel.objectId(), "BrowseMetadata", 0, 1).didl;
		ShadowDMR.setUri(channel.tsUrl(), didl);
		ShadowDMR.play();
		ShadowDMR.pause();
		ShadowDMR.seek(90000);
		ShadowDMR.volume(30);
		ShadowDMR.mute(true);
		ShadowDMR.stop();
		// Listeners are asserted only after this idle, which runs whatever the commands posted to
		// the main looper; heard must then match the order in which they were sent.
		LiveTvRun.idle();

		assertEquals(channel.tsUrl(), uris.get(0).uri);
		assertEquals("0001 " + channel.name, uris.get(0).cdsData.Title);
		// The DIDL for this channel yields two res entries, and the title is the channel name with
		// "0001 " in front.
		assertEquals(2, uris.get(0).cdsData.res_list.size());
		// The mute listener sees true as "mute 1", so the event carries mute as a number.
		assertEquals(List.of("play", "pause", "seek 90000", "volume 30", "mute 1", "stop"), heard);

		File clip = new File(RuntimeEnvironment.getApplication().getFilesDir(), "clip.mp4");
		Files.write(clip.toPath(), new byte[] {1, 2, 3, 4});
		App.common.pushServer.start();
		// createString returns the URL at which the file path is served on the given address; only
		// the .mp4 ending is checked.
		String url = App.common.pushServer.createString("127.0.0.1", clip.getPath(), "mp4");
		assertTrue(url, url.endsWith(".mp4"));
		try (InputStream in = new URL(url).openStream()) {
			assertArrayEquals(new byte[] {1, 2, 3, 4}, in.readAllBytes());
		}
		App.common.pushServer.stop();
		// After stop, opening the same URL must throw IOException; reaching the body means the
		// file is still being served.
		try (InputStream in = new URL(url).openStream()) {
			throw new AssertionError("still served after stop");
		} catch (IOException stopped) {
			// the server is gone
		}
	}
}
