/*
 * Feeds small DIDL-Lite documents to HuPullParser and checks what it builds. The cases are tuner
 * items loaded into HuServiceData, browse results split into container ids with child counts and
 * recording items, and a null document. HEADER opens each document with the namespaces its
 * elements use.
 */
package com.welvavik.mobile.livetv.data.channellist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.welvavik.hlib.dvbsi.type.HuServiceType;
import com.welvavik.mobile.livetv.data.media.HuMediaItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HuPullParserTest {

	private static final String HEADER = "<DIDL-Lite xmlns=\"urn:schemas-upnp-org:metadata-1-0/DIDL-Lite/\""
			+ " xmlns:dc=\"http://purl.org/dc/elements/1.1/\" xmlns:upnp=\"urn:schemas-upnp-org:metadata-1-0/upnp/\">\n";

	@Test
	public void tunerItemsBecomeServicesKeyedByTheHandleInTheirId() {
		// The DVB channelID "1,2,104" supplies the TS id 2 and the service id 104 expected below.
		// The channel number comes from channelNr (101), and the name comes from channelName
		// rather than the numbered title.
		String xml = HEADER
				+ "<item id=\"tuner\\tch_65540\" parentID=\"tuner\">\n<dc:title>0101 Radio</dc:title>\n"
				+ "<upnp:class>object.item.audioItem.audioBroadcast</upnp:class>\n"
				+ "<upnp:channelName>Radio</upnp:channelName>\n<upnp:channelNr>101</upnp:channelNr>\n"
				+ "<upnp:channelID type=\"DVB\">1,2,104</upnp:channelID>\n"
				+ "<res protocolInfo=\"http-get:*:audio/mpeg:*\">http://box/web/tuner/HCHANNEL:65540.ts</res>\n"
				+ "<res protocolInfo=\"http-get:*:audio/x-mpegURL:*\">http://box/web/transcoding/HCHANNEL:65540.m3u8</res>\n"
				+ "</item>\n</DIDL-Lite>";
		HuServiceData services = new HuServiceData();
		HuServiceItemData stale = new HuServiceItemData();
		stale.setSvcHandle("9");
		services.putItem(stale);

		// The stale entry with handle 9 is gone after loading, as the size of 1 shows, so the load
		// replaces what the data held.
		HuPullParser.loadToServiceData(xml, services);

		assertEquals(1, services.size());
		// The expected handle 4 is 65540 less 65536, just as 65538 gives handle 2 in
		// HuServiceItemDataTest.
		HuServiceItemData radio = services.getItemByHandle("4");
		assertEquals("tuner\\tch_65540", radio.getDlnaObjectID());
		assertEquals("Radio", radio.getChannelName());
		assertEquals(101, radio.getLcn());
		assertEquals(104, radio.getSvcId());
		assertEquals(2, radio.getTsId());
		assertEquals(HuServiceType.eSvcType_Radio, radio.getSvcType());
		// Of the two res entries, the transcoding m3u8 URL is expected as the content URI, not the
		// .ts one.
		assertEquals("http://box/web/transcoding/HCHANNEL:65540.m3u8", radio.getContentUri());
		assertEquals(0, radio.getServiceIndex());
	}

	@Test
	public void mediaBrowseCollectsRecordingContainersAndItems() {
		String containers = HEADER
				+ "<container id=\"tuner\" parentID=\"0\" childCount=\"5\">\n<dc:title>Tuner</dc:title>\n</container>\n"
				+ "<container id=\"mc\" parentID=\"0\" childCount=\"1\">\n<dc:title>My Contents</dc:title>\n</container>\n"
				+ "</DIDL-Lite>";
		List<String> ids = new ArrayList<>();
		List<Integer> counts = new ArrayList<>();
		List<HuMediaItem> items = new ArrayList<>();
		// Only the mc container is expected in ids and counts; tuner, with its 5 children, is left
		// out.
		HuPullParser.parserForMediaData(containers, ids, counts, items);
		assertEquals(List.of("mc"), ids);
		assertEquals(List.of(1), counts);

		String recordings = HEADER + "<item id=\"rec_1\" parentID=\"rec\">\n<dc:title>Evening News</dc:title>\n"
				+ "<upnp:class>object.item.videoItem</upnp:class>\n"
				+ "<x_channel_additional_info>rec_duration=1800,channel_number=1,channel_name=\"One\","
				+ "rec_starttime=\"2026-12-01T18:00:00\",record_id=\"r1\"</x_channel_additional_info>\n"
				+ "<res protocolInfo=\"http-get:*:video/mpeg:*\">http://box/web/media/rec_1.ts</res>\n"
				+ "</item>\n</DIDL-Lite>";
		// The same lists are passed again, so items holding exactly one entry also shows that the
		// container document added none.
		HuPullParser.parserForMediaData(recordings, ids, counts, items);
		assertEquals(1, items.size());
		HuMediaItem item = items.get(0);
		assertEquals("Evening News", item.getProgramTitle());
		assertEquals("One", item.getChannelName());
		// The duration 1800 comes from rec_duration in x_channel_additional_info, and the channel
		// name One from channel_name there.
		assertEquals(1800, item.getDuration(), 0);
		assertEquals("rec_1", item.getItemId());
		assertEquals("http://box/web/media/rec_1.ts", item.getContentUri());
		// The metadata is expected to be the item wrapped in its own DIDL-Lite document.
		assertTrue(item.getMetaData().startsWith("<DIDL-Lite") && item.getMetaData().endsWith("</DIDL-Lite>"));
		assertTrue(item.getMetaData().contains("<dc:title>Evening News</dc:title>"));
	}

	@Test
	public void noXmlLeavesTheServicesAlone() {
		HuServiceData services = new HuServiceData();
		HuServiceItemData kept = new HuServiceItemData();
		kept.setSvcHandle("3");
		services.putItem(kept);
		// A null document leaves the existing entry with handle 3 in place and adds no handle 4.
		HuPullParser.loadToServiceData(null, services);
		assertEquals(kept, services.getItemByHandle("3"));
		assertNull(services.getItemByHandle("4"));
	}
}
