/*
 * Runs one ordered test, with the live TV screen open, of the box's DLNA content. It covers the
 * root and recordings listings, the tuner channel list and the service data built from a channel,
 * then the renderer and device picker dialogs. Expected values come from SetTopBox, so counts
 * follow its recordings and channels instead of fixed numbers.
 */
package com.caltelix.data.dlna;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;

import com.caltelix.App;
import com.caltelix.data.BaseItemList;
import com.welvavik.dialogs.devicelist.HuDeviceListDMRDialog;
import com.welvavik.dialogs.devicelist.HuDeviceListDMSRDialog;
import com.welvavik.meta.dlna.HuDlna;
import com.welvavik.meta.dlna.tuner.DlnaTunerItem;
import com.welvavik.meta.dlna.tuner.DlnaTunerItemList;
import com.welvavik.mobile.livetv.LiveTvRun;
import com.welvavik.mobile.livetv.R;
import com.welvavik.mobile.livetv.activities.livetv.HuLiveTvActivity;
import com.welvavik.mobile.livetv.data.channellist.HuServiceItemData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import standin.box.SetTopBox;

@RunWith(RobolectricTestRunner.class)
public class DlnaListsTest {

	@Test
	public void theBoxsContentListsAndDevicePickersWork() {
		HuLiveTvActivity live = LiveTvRun.watch();
		SetTopBox box = SetTopBox.box();

		// Takes the first listed DLNA server, which the test expects to be the box.
		BaseItemList content = ((DlnaServer) HuDlna.getInstance().getDlnaServerList().getItem(0)).createItemList();
		content.refreshData();
		assertEquals(3, content.getCount());
		DlnaItem myContents = (DlnaItem) content.getItem(1);
		assertEquals("My Contents", myContents.name);
		assertEquals(16, myContents.itemType);
		content.openFolder("rec", "Recordings");
		content.refreshData();
		assertEquals(box.recordings.size(), content.getCount());
		DlnaItem recording = (DlnaItem) content.getItem(0);
		assertEquals(17, recording.itemType);
		// The recording's media URL must equal the box's ts URL for that recording.
		assertEquals(box.recordings.get(0).tsUrl(), recording.mediaUrl);

		// The tuner list is built directly from the box's server UDN, not taken from the server
		// list.
		DlnaTunerItemList tuner = new DlnaTunerItemList(SetTopBox.SERVER_UDN);
		tuner.openFolder("tuner", "Tuner");
		tuner.refreshData();
		assertEquals(box.channels.size(), tuner.getCount());
		// Index 3 is the box's fourth channel. The 104 that ends its channel id is the service id
		// expected below.
		DlnaTunerItem radio = (DlnaTunerItem) tuner.getItem(3);
		assertEquals(101, radio.pelvezoCDS_channelNumber);
		assertEquals("1,1,104", radio.pelvezoCDS_channelId);
		HuServiceItemData service = new HuServiceItemData(radio, 3);
		// The handle is the channel handle's low 16 bits as a decimal string; for example, a
		// handle of 0x12340068 gives "104".
		assertEquals(String.valueOf(box.channels.get(3).handle & 0xffff), service.getSvcHandle());
		assertEquals(104, service.getSvcId());

		// the list the app shows now is the box's content: picking the box's renderer sends to it
		content.openFolder("tuner", "Tuner");
		HuDeviceListDMRDialog renderers = new HuDeviceListDMRDialog(live);
		List<String> picked = new ArrayList<>();
		renderers.setRendererSelectedListener((position, type, name, udn, ip, maker, model) -> {
			picked.add(udn);
			App.common.dlnaStatus.setCurrentRenderer(name, udn);
		});
		renderers.showDialog(live);
		// performItemClick on the shadow ListView fires the item listener as a tap would.
		shadowOf((ListView) renderers.findViewById(R.id.hudialog_dlnadevicelist_view_listview)).performItemClick(0);
		// Exactly one pick is heard, and it is the box's renderer.
		assertEquals(List.of(SetTopBox.RENDERER_UDN), picked);
		// Setting a renderer leaves local play off.
		assertFalse(App.common.dlnaStatus.isLocalPlay);
		// Playability follows the picked renderer's protocols: HLS is accepted and Matroska is
		// not.
		assertTrue(App.common.itemMediaType.getPlayerableByRendererProtocol("http-get:*:video/x-mpegURL:*"));
		assertFalse(App.common.itemMediaType.getPlayerableByRendererProtocol("http-get:*:video/x-matroska:*"));

		HuDeviceListDMSRDialog devices = new HuDeviceListDMSRDialog(live);
		List<String> chosen = new ArrayList<>();
		devices.setRendererSelectedListener((position, type, name, udn, ip, maker, model) -> chosen.add(udn));
		devices.showDialog(live);
		ListView list = (ListView) devices.findViewById(R.id.hudialog_dlnadevicelist_view_listview);
		// The device picker lists exactly one device.
		assertEquals(1, list.getAdapter().getCount());
		shadowOf(list).performItemClick(0);
		// Tapping that device reaches the listener once.
		assertEquals(1, chosen.size());
	}
}
