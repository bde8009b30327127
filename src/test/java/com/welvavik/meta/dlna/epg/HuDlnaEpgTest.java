/*
 * After reaching live TV, asks the box for one day of EPG and compares the event pool for service
 * item 2 with the box's own schedule for the next six hours. The pool is keyed by delivery type
 * plus triple id, and getList returns null for that key until the search has stored events.
 */
package com.welvavik.meta.dlna.epg;

import static org.junit.Assert.assertEquals;

import com.welvavik.app.activity.HuActivity;
import com.welvavik.hlib.dvbsi.HuSvcUniqueInfo;
import com.welvavik.mobile.livetv.LiveTvRun;
import com.welvavik.mobile.livetv.data.channellist.HuServiceItemData;
import com.welvavik.mobile.livetv.data.epg.HuEventItemData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import standin.box.SetTopBox;

@RunWith(RobolectricTestRunner.class)
public class HuDlnaEpgTest {

	@Test
	public void aDaysSearchFillsThePoolWithTheBoxsEpgItemsPageByPage() {
		LiveTvRun.watch();
		SetTopBox box = SetTopBox.box();
		HuServiceItemData last = HuActivity.getChlistMgr().getServiceItem(2);
		HuSvcUniqueInfo key = new HuSvcUniqueInfo(last.getDeliveryType(), last.getTripleId());

		HuDlnaEpg.getInstance().searchOneDay(0);
		LiveTvRun.idleUntil("the events", () -> HuActivity.getEventPoolData().getList(key) != null);

		SetTopBox.Channel channel = box.channels.stream().filter(c -> c.svcId == last.getSvcId()).findFirst().get();
		long now = System.currentTimeMillis();
		// 6 * 3600 * 1000L is six hours in milliseconds; the L keeps the product in long
		// arithmetic.
		List<SetTopBox.Event> expected = box.schedule(channel, now, now + 6 * 3600 * 1000L);
		List<HuEventItemData> events = HuActivity.getEventPoolData().getList(key);
		assertEquals(expected.size(), events.size());
		assertEquals(expected.get(0).title, events.get(0).getEventName());
		assertEquals(expected.get(0).eventId, events.get(0).getOrgEvtId());
		// The box keeps start times in UTC milliseconds and the event reports them in seconds,
		// hence the division by 1000.
		assertEquals(expected.get(0).startUtcMillis / 1000, events.get(0).getStartTime());
		assertEquals(0x04, events.get(0).getRunningStatus());
	}
}
