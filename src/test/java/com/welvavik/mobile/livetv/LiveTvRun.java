package com.welvavik.mobile.livetv;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import android.widget.EditText;

import com.pelvezo.mxlib.dlna.DMC;
import com.welvavik.meta.rp.HuRp;
import com.welvavik.mobile.livetv.activities.hub.HuHubActivity;
import com.welvavik.mobile.livetv.activities.intro.HuLiveTvIntroActivity;
import com.welvavik.mobile.livetv.activities.livetv.HuLiveTvActivity;
import com.welvavik.mobile.livetv.activities.livetv.HuVideoView;
import com.welvavik.mobile.livetv.activities.tvguide.HuTvGuideActivity;
import com.welvavik.mobile.livetv.settings.HuMyPelvezoLoginDialog;
import com.welvavik.mobile.livetv.main.HuLiveTvAppMainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.List;
import java.util.Properties;
import java.util.Set;
import java.util.function.BooleanSupplier;

import standin.Host;
import standin.portal.Portal;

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

	/**
	 * Runs the main looper while the app's threads work, until the condition holds (10 s at most);
	 * the app's clock runs on as the real one does.
	 */
	public static void idleUntil(String what, BooleanSupplier condition) {
		long start = System.currentTimeMillis();
		long last = start;
		while (System.currentTimeMillis() < start + 10000) {
			long now = System.currentTimeMillis();
			idleFor(Duration.ofMillis(now - last));
			last = now;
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

	/** Whether the DLNA controller hands its renderer and browse replies to the listener. */
	public static boolean hearsDmc(Object listener) {
		for (String event : new String[] {"evtDeviceResponse", "evtInvokeBrowseResponse"}) {
			Set<?> listeners = ReflectionHelpers.getField(ReflectionHelpers.getStaticField(DMC.class, event), "handlerList");
			if (listeners.contains(listener)) {
				return true;
			}
		}
		return false;
	}

	/** Opens the screen that the given one started last. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T follow(Activity from) {
		idle();
		Intent next = shadowOf(from).getNextStartedActivity();
		assertNotNull(from.getClass().getSimpleName() + " started no screen", next);
		try {
			Class<T> screen = (Class<T>) Class.forName(next.getComponent().getClassName());
			T shown = Robolectric.buildActivity(screen, next).setup().get();
			onTop(shown);
			idle();
			return shown;
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** The system's task list shows the screen on top, as the app asks it. */
	public static void onTop(Activity screen) {
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = screen.getComponentName();
		shadowOf((ActivityManager) screen.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(List.of(task));
	}

	/** Settings the user chose in an earlier run, in the app's settings file, before the start. */
	public static void savedSettings(String... keysAndValues) {
		Properties settings = new Properties();
		for (int i = 0; i < keysAndValues.length; i += 2) {
			settings.setProperty(keysAndValues[i], keysAndValues[i + 1]);
		}
		File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "livetv_settings.properties");
		try (FileOutputStream out = new FileOutputStream(file)) {
			settings.store(out, null);
		} catch (IOException e) {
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

	/** A finger on the middle of the view, held for the given time, then lifted. */
	public static void touch(Activity screen, View view, Duration held) {
		Rect area = new Rect();
		view.getGlobalVisibleRect(area);
		long down = SystemClock.uptimeMillis();
		screen.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, area.exactCenterX(), area.exactCenterY(), 0));
		idleFor(held);
		screen.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP,
				area.exactCenterX(), area.exactCenterY(), 0));
		idle();
	}

	public static <T extends Dialog> T latestDialog(Class<T> type) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		return type.isInstance(dialog) && dialog.isShowing() ? type.cast(dialog) : null;
	}

	/** On the intro: Start, then the box in the device list. */
	public static void chooseBox(HuLiveTvIntroActivity intro) {
		intro.findViewById(R.id.livetvapp_intro_start_btn).performClick();
		idleUntil("the device list", () -> latestDialog(
				com.welvavik.dialogs.devicelist.HuDeviceListDMSDialog.class) != null);
		Dialog devices = ShadowDialog.getLatestDialog();
		ListView list = devices.findViewById(R.id.hudialog_dlnadevicelist_view_listview);
		shadowOf(list).performItemClick(0);
	}

	/** On the intro: Start, then the box in the device list; returns once the confirm box shows. */
	public static AlertDialog pickBox(HuLiveTvIntroActivity intro) {
		chooseBox(intro);
		idleUntil("the channel list", () -> latestDialog(AlertDialog.class) != null);
		return latestDialog(AlertDialog.class);
	}

	/** The host's media player behind the live screen's video view. */
	public static MediaPlayer player(HuLiveTvActivity live) {
		HuVideoView view = ReflectionHelpers.getField(live, "mVideoView");
		return view == null ? null : ReflectionHelpers.getField(view, "mMediaPlayer");
	}

	/** Waits until the live screen plays the URL. */
	public static void awaitPlaying(HuLiveTvActivity live, String url) {
		idleUntil("playing " + url, () -> player(live) != null
				&& DataSource.toDataSource(url).equals(shadowOf(player(live)).getDataSource())
				&& shadowOf(player(live)).getState() == ShadowMediaPlayer.State.STARTED);
	}

	/** From live TV: the action bar's hub button, then the hub's guide entry. */
	public static HuTvGuideActivity openGuide(Activity live) {
		live.findViewById(R.id.btn_hub).performClick();
		HuHubActivity hub = follow(live);
		hub.findViewById(R.id.btn_tvguide).performClick();
		return follow(hub);
	}

	/** Fills in the sign-in box with the portal's account and the given password, and signs in. */
	public static void signIn(HuMyPelvezoLoginDialog dialog, String password) {
		((EditText) dialog.findViewById(R.id.hudialog_myhumax_email_edit)).setText(Portal.EMAIL);
		((EditText) dialog.findViewById(R.id.hudialog_myhumax_password_edit)).setText(password);
		dialog.findViewById(R.id.hudialog_myhumax_signin_button).performClick();
	}

	/** Saved from an earlier run: the portal account kept and signed in at the start. */
	public static void savedPortalAccount() {
		savedSettings("RP_LOGIN_ID", Portal.EMAIL,
				"RP_LOGIN_PASSWORD", Portal.PASSWORD, "SETTINGS_MYPROFILE_ACCOUNT_AUTO_SIGN", "true");
	}

	/** From a fresh start: to live TV, the guide, signed in to the portal there. */
	public static HuTvGuideActivity guideSignedIn() {
		return guideSignedIn(watch());
	}

	/** From the live screen: the guide, signed in to the portal there. */
	public static HuTvGuideActivity guideSignedIn(Activity live) {
		HuTvGuideActivity guide = openGuide(live);
		signIn(latestDialog(HuMyPelvezoLoginDialog.class), Portal.PASSWORD);
		idleUntil("the portal's channels", () -> HuRp.getInstance().getRpChannelListSize() > 0);
		return guide;
	}

	/** From the start to the live screen: picks the box, loads its channels and confirms. */
	public static <T extends Activity> T watch() {
		HuLiveTvIntroActivity intro = start();
		pickBox(intro).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		return follow(intro);
	}
}
