/*
 * Checks that HuDataCollector is declared, so the package manager resolves it. It also checks that
 * a start returns START_STICKY and hands its work to a looper on a thread named DataCollector.
 */
package com.welvavik.mobile.livetv.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class HuDataCollectorTest {

	@Test
	public void theDataCollectorIsDeclaredAndTakesEachStartOnItsOwnThread() {
		Intent start = new Intent(RuntimeEnvironment.getApplication(), HuDataCollector.class);
		assertNotNull(RuntimeEnvironment.getApplication().getPackageManager().resolveService(start, 0));

		HuDataCollector collector = Robolectric.buildService(HuDataCollector.class, start).create().get();
		assertEquals(Service.START_STICKY, collector.onStartCommand(start, 0, 1));
		Looper own = ReflectionHelpers.getField(collector, "mLooper");
		assertEquals("DataCollector", own.getThread().getName());
		// Running the service's own looper, not the main one, drains what the start posted.
		// Afterwards mHandler has no message with what 0 left.
		shadowOf(own).idle();
		assertFalse(((Handler) ReflectionHelpers.getField(collector, "mHandler")).hasMessages(0));
	}
}
