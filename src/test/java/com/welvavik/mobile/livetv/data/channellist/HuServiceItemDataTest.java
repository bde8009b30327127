/*
 * Builds HuServiceItemData from a CDS_DATA, from its own JSON form, and from a CDSOBJECT. Each
 * test checks the fields derived from the title, the media URL and the additional info.
 * channelTwoHd gives each test a fresh tuner channel.
 */
package com.welvavik.mobile.livetv.data.channellist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.pelvezo.mxlib.common.data.core.CDSOBJECT;
import com.pelvezo.mxlib.common.data.core.CDSRESOURCE;
import com.pelvezo.mxlib.dlna.data.dmc.CDS_DATA;
import com.welvavik.hlib.dvbsi.type.HuServiceType;
import com.welvavik.hlib.dvbsi.type.HuVideoType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class HuServiceItemDataTest {

	/** A tuner channel as the box lists it, without a thumbnail. */
	private static CDS_DATA channelTwoHd() {
		CDS_DATA data = new CDS_DATA();
		data.ID = "tuner\\tch_65538";
		data.Title = "0007 Channel Two HD";
		data.media_uri = "http://box/web/tuner/HCHANNEL:65538.ts";
		data.MediaClass = 6;
		// svc_id 102 and video_type HD here are the source of getSvcId and getVideoType below.
		data.xChannelAdditionalInfo = "on_id=1,ts_id=3,svc_id=102,video_type=HD,cas_type=NAGRA";
		return data;
	}

	@Test
	public void cdsDataGivesHandleTranscodingUrlAndTitleNumber() {
		HuServiceItemData item = new HuServiceItemData(channelTwoHd(), 4);

		assertEquals("2", item.getSvcHandle());
		// The tuner URL is expected rewritten to the transcoding path with an upper-case .M3U8
		// suffix. The handle 2 is taken from HCHANNEL:65538.
		assertEquals("http://box/web/transcoding/HCHANNEL:65538.M3U8", item.getContentUri());
		// The LCN 7 and the name come from splitting the title "0007 Channel Two HD" at its
		// leading number.
		assertEquals(7, item.getLcn());
		assertEquals("Channel Two HD", item.getChannelName());
		assertEquals(HuServiceType.eSvcType_Radio, item.getSvcType());
		assertEquals(HuVideoType.eVideoType_HD, item.getVideoType());
		assertEquals(102, item.getSvcId());
		assertEquals(2, item.checkPlayable(null));
	}

	@Test
	public void aSavedServiceWithoutSomeTextsReadsBackWhole() {
		// toJSONObject and the JSON constructor must keep the LCN, both types and the service id
		// across a round trip.
		HuServiceItemData saved = new HuServiceItemData(new HuServiceItemData(channelTwoHd(), 4).toJSONObject());

		assertEquals(7, saved.getLcn());
		assertEquals(HuServiceType.eSvcType_Radio, saved.getSvcType());
		assertEquals(HuVideoType.eVideoType_HD, saved.getVideoType());
		assertEquals(102, saved.getSvcId());
	}

	@Test
	public void cdsObjectReadsTypeFromTitleAndHandleFromTheTsResource() {
		CDSOBJECT object = new CDSOBJECT();
		object.ID = "tuner\\tch_3";
		object.Title = "0101 Radio One ( RADIO )";
		object.res_list = new ArrayList<>();
		CDSRESOURCE ts = new CDSRESOURCE();
		ts.ProtocolInfo = "http-get:*:audio/ts:*";
		ts.Value = "http://box/web/tuner/HCHANNEL:3.ts";
		object.res_list.add(ts);

		// Here the content URI stays the .ts resource URL, and with no video type given the item
		// is SD.
		HuServiceItemData item = new HuServiceItemData(object, 0);

		assertEquals("3", item.getSvcHandle());
		assertEquals(101, item.getLcn());
		assertEquals(HuServiceType.eSvcType_Radio, item.getSvcType());
		assertEquals(HuVideoType.eVideoType_SD, item.getVideoType());
		assertEquals("http://box/web/tuner/HCHANNEL:3.ts", item.getContentUri());
	}

	@Test
	public void aUrlWithoutTheChannelMarkerGivesNoHandle() {
		CDS_DATA data = new CDS_DATA();
		data.ID = "x";
		data.Title = "News";
		data.media_uri = "http://box/web/media/rec_1.ts";
		// Without HCHANNEL: in the URL there is no handle. A title with no leading number is the
		// whole name, and the LCN stays 0.
		HuServiceItemData item = new HuServiceItemData(data, 0);
		assertNull(item.getSvcHandle());
		assertEquals("News", item.getChannelName());
		assertEquals(0, item.getLcn());
	}
}
