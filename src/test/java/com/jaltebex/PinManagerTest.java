/*
 * Starts the Test activity while the box shows PIN "aaaaaa", then reads what that screen logged
 * under the "Test" tag.
 */
package com.jaltebex;

import static org.junit.Assert.assertEquals;

import com.pelvezo.mxlib.common.data.MXDLNA_REF;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.stream.Collectors;

import standin.Host;
import standin.box.SetTopBox;

@RunWith(RobolectricTestRunner.class)
public class PinManagerTest {

	@Test
	public void theTestScreenQueriesThePinAtThePinManagerAndStops() {
		Host.attach();
		SetTopBox.box().shownPin = "aaaaaa";
		com.jaltebex.Test screen = Robolectric.buildActivity(com.jaltebex.Test.class).setup().get();
		// Keeps only the messages that start with "[PIN ITEM]". Exactly 100 are expected and the
		// last one names the box; a later query with the same PIN returns -1.
		List<String> items = ShadowLog.getLogsForTag("Test").stream().map(log -> log.msg)
				.filter(message -> message.startsWith("[PIN ITEM]")).collect(Collectors.toList());
		assertEquals(100, items.size());
		assertEquals("[PIN ITEM] " + SetTopBox.NAME, items.get(99));
		assertEquals(-1, screen.core.mxWoonPinMgr_QueryPin(1, "aaaaaa", new MXDLNA_REF(), 0));
	}
}
