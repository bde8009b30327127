package com.welvavik.mobile.livetv;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.welvavik.mobile.livetv.activities.intro.HuLiveTvIntroActivity;
import com.welvavik.mobile.livetv.main.HuLiveTvAppMainActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import standin.Host;

/**
 * Drives the app as a user would, from its launcher, on the host with the stand-ins.
 */
public final class LiveTvRun {

	private LiveTvRun() {
	}

	/** Runs what the main looper has now, and gives the app's own threads a moment. */
	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Lets the app's clock run on by the given time, running what falls due. */
	public static void idleFor(Duration duration) {
		shadowOf(Looper.getMainLooper()).idleFor(duration);
	}

	/** Runs the main looper while the app's threads work, until the condition holds (10 s at most). */
	public static void idleUntil(String what, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			idle();
			if (condition.getAsBoolean()) {
				return;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
		fail("timed out waiting for " + what);
	}

	/** Opens the screen that the given one started last. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T follow(Activity from) {
		Intent next = shadowOf(from).getNextStartedActivity();
		assertNotNull(from.getClass().getSimpleName() + " started no screen", next);
		try {
			Class<T> screen = (Class<T>) Class.forName(next.getComponent().getClassName());
			return Robolectric.buildActivity(screen, next).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** Starts the program from its launcher and returns the intro screen it opens. */
	public static HuLiveTvIntroActivity start() {
		Host.attach();
		HuLiveTvAppMainActivity launcher = Robolectric.buildActivity(HuLiveTvAppMainActivity.class).setup().get();
		idle();
		return follow(launcher);
	}

	public static <T extends Dialog> T latestDialog(Class<T> type) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		return type.isInstance(dialog) && dialog.isShowing() ? type.cast(dialog) : null;
	}

	/** On the intro: Start, then the box in the device list; returns once the confirm box shows. */
	public static AlertDialog pickBox(HuLiveTvIntroActivity intro) {
		intro.findViewById(R.id.livetvapp_intro_start_btn).performClick();
		idleUntil("the device list", () -> latestDialog(
				com.welvavik.dialogs.devicelist.HuDeviceListDMSDialog.class) != null);
		Dialog devices = ShadowDialog.getLatestDialog();
		ListView list = devices.findViewById(R.id.hudialog_dlnadevicelist_view_listview);
		shadowOf(list).performItemClick(0);
		idleUntil("the channel list", () -> latestDialog(AlertDialog.class) != null);
		return latestDialog(AlertDialog.class);
	}

	/** From the start to the live screen: picks the box, loads its channels and confirms. */
	public static <T extends Activity> T watch() {
		HuLiveTvIntroActivity intro = start();
		pickBox(intro).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		return follow(intro);
	}
}
