/*
 * Checks that on start the media manager reads the recording list saved in the files folder while
 * the set-top box is offline.
 */
package com.welvavik.mobile.livetv.data.media;

import static org.junit.Assert.assertEquals;

import com.welvavik.mobile.livetv.LiveTvRun;
import com.welvavik.mobile.livetv.data.channellist.HuPullParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

import standin.box.SetTopBox;

@RunWith(RobolectricTestRunner.class)
public class HuMediaContentsMgrTest {

	@Test
	public void theStartLoadsTheRecordingsSavedLastTime() throws Exception {
		SetTopBox box = SetTopBox.box();
		ArrayList<HuMediaItem> saved = new ArrayList<>();
		// The saved list is built by parsing the box's own rec browse, so its count and titles
		// match box.recordings.
		HuPullParser.parserForMediaData(box.browse("rec", "BrowseDirectChildren", 0, 100).didl,
				new ArrayList<>(), new ArrayList<>(), saved);
		File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "livetv_recordingList.ser");
		try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
			out.writeObject(saved);
		}
		// Taking the box offline before the start means the counts below can only come from the
		// saved file.
		box.online = false;

		LiveTvRun.start();

		assertEquals(box.recordings.size(), HuMediaContentsMgr.getInstance().recordingsListCount());
		assertEquals(box.recordings.get(0).title, HuMediaContentsMgr.getInstance().getMediaItem("rec_1").getProgramTitle());
	}
}
