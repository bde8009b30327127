/*
 * Sends a notification action with no query through the action manager and expects exactly one
 * error code, 2, passed to its callback.
 */
package com.welvavik.meta.woon;

import static org.junit.Assert.assertEquals;

import com.welvavik.mobile.livetv.LiveTvRun;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class NotificationTest {

	@Test
	public void aNotificationWithoutAQueryFails() {
		LiveTvRun.start();
		// A copy-on-write list can be added to from any thread while idleUntil reads it on the
		// test thread.
		List<Integer> errors = new CopyOnWriteArrayList<>();
		HuWoon.getInstance().getHuWoonActionMgr().action(HuWoonActionData.ACTION_TYPE_NOTIFICATION,
				(error, result) -> errors.add(error));
		LiveTvRun.idleUntil("the answer", () -> !errors.isEmpty());
		assertEquals(List.of(2), errors);
	}
}
