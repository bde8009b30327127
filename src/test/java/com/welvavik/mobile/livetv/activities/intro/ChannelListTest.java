/*
 * Checks what picking a box on the intro screen saves: the app's service data, the counts in the
 * TV, radio and HD groups and the first TV channel's fields. It also checks the wizard setting and
 * the channel file on external storage. Confirming the dialog then opens live TV.
 */
package com.welvavik.mobile.livetv.activities.intro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.os.Environment;

import com.welvavik.app.activity.HuActivity;
import com.welvavik.mobile.livetv.LiveTvRun;
import com.welvavik.mobile.livetv.activities.livetv.HuLiveTvActivity;
import com.welvavik.mobile.livetv.data.channellist.HuChlistMgr;
import com.welvavik.mobile.livetv.data.channellist.HuServiceItemData;
import com.welvavik.mobile.livetv.datatype.channel.HuChannelListGroup;
import com.welvavik.mobile.livetv.settings.HuLiveTvSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

import standin.box.SetTopBox;

@RunWith(RobolectricTestRunner.class)
public class ChannelListTest {

	@Test
	public void theBoxsChannelsLoadAreSavedAndLiveTvOpens() throws Exception {
		HuLiveTvIntroActivity intro = LiveTvRun.start();
		// The checks below run while the confirm dialog is still open, so the channels are loaded
		// before the user confirms.
		AlertDialog confirm = LiveTvRun.pickBox(intro);

		assertEquals(SetTopBox.box().channels.size(), HuActivity.getServiceData().size());
		HuChlistMgr channels = HuActivity.getChlistMgr();
		assertEquals(3, channels.getServiceCount(HuChannelListGroup.eChlistGroup_Tv));
		assertEquals(2, channels.getServiceCount(HuChannelListGroup.eChlistGroup_Radio));
		assertEquals(1, channels.getServiceCount(HuChannelListGroup.eChlistGroup_Hdtv));
		HuServiceItemData first = channels.getServiceItem(HuChannelListGroup.eChlistGroup_Tv, 0);
		SetTopBox.Channel one = SetTopBox.box().channels.get(0);
		assertEquals(one.name, first.getChannelName());
		assertEquals(one.hlsUrl(), first.getContentUri());
		// Only the low 16 bits of the handle are kept: a handle of 0x12340005 gives "5".
		assertEquals(String.valueOf(one.handle & 0xffff), first.getSvcHandle());
		assertEquals(one.svcId, first.getSvcId());
		assertEquals("true", HuLiveTvSettings.getInstance().getValue("WIZARD_COMPLETE"));
		String saved = new String(Files.readAllBytes(
				new File(Environment.getExternalStorageDirectory(), "pelvezo/invokechannel.xml").toPath()));
		// The saved file must mention the first channel's object id.
		assertTrue(saved.contains(one.objectId()));

		confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		LiveTvRun.idle();
		// Pressing the positive button must start live TV from the intro screen.
		assertTrue(LiveTvRun.follow(intro) instanceof HuLiveTvActivity);
	}
}
