/*
 * Checks that HuSaxParser still reports the end of a load when the channel list XML is cut off,
 * with its elements never closed.
 */
package com.welvavik.mobile.livetv.data.channellist;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HuSaxParserTest {

	@Test
	public void aBrokenChannelListStillEndsTheLoad() {
		List<Integer> messages = new ArrayList<>();
		new HuSaxParser(new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message message) {
				messages.add(message.what);
			}
		}).requestParseXML_SAXParser("<DIDL-Lite><item id=\"tuner\\tch_1\"><upnp:channelNr>1</upnp:channelNr>");
		// The handler runs on the main looper, so messages arrive only once that looper is idled.
		// Exactly one must come, with the expected what value.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(List.of(553648640), messages);
	}
}
