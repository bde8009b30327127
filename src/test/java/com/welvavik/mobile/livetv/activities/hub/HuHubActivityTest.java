/*
 * Tests the hub screen that MENU opens over live TV. With the given capability string, the TV
 * guide button is not clickable and recordings is. Before any companion app is installed, content
 * playback raises a dialog. After install registers a package, the remote app button starts its
 * launcher activity. A hub reopened from live TV's action bar then closes on MENU.
 */
package com.welvavik.mobile.livetv.activities.hub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.view.KeyEvent;

import com.welvavik.mobile.livetv.LiveTvRun;
import com.welvavik.mobile.livetv.R;
import com.welvavik.mobile.livetv.activities.livetv.HuLiveTvActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.box.SetTopBox;

@RunWith(RobolectricTestRunner.class)
public class HuHubActivityTest {

	/** The phone has the companion app installed. */
	static void install(HuHubActivity hub, String packageName, String activity) {
		// Builds a PackageInfo with one activity that shares the package's ApplicationInfo, then
		// installs it in Robolectric's shadow package manager, so a lookup by package and activity
		// name finds it.
		PackageInfo app = new PackageInfo();
		app.packageName = packageName;
		app.applicationInfo = new ApplicationInfo();
		app.applicationInfo.packageName = packageName;
		ActivityInfo launcher = new ActivityInfo();
		launcher.packageName = packageName;
		launcher.name = activity;
		launcher.applicationInfo = app.applicationInfo;
		app.activities = new ActivityInfo[] {launcher};
		shadowOf(hub.getPackageManager()).installPackage(app);
	}

	@Test
	public void theHubOpensAndClosesFromMenuDisablesTheGuideWithoutIpEpgAndOffersOrOpensTheCompanionApps() {
		// The capability is set on the box before live TV starts, so the hub reads it when it
		// opens.
		SetTopBox.box().capability = "HX_CL:5,HX_TUNER:2,HX_N_WOON,HX_N_EPG";
		HuLiveTvActivity live = LiveTvRun.watch();
		// The key is passed straight to onKeyDown, so no view needs focus.
		live.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		HuHubActivity hub = LiveTvRun.follow(live);
		assertFalse(hub.findViewById(R.id.btn_tvguide).isClickable());
		assertTrue(hub.findViewById(R.id.btn_recordings).isClickable());

		hub.findViewById(R.id.btn_contentsplayback).performClick();
		// No companion player is installed at this point, so the tap raises an alert dialog
		// instead of starting an activity.
		assertNotNull("the download box", LiveTvRun.latestDialog(AlertDialog.class));
		LiveTvRun.latestDialog(AlertDialog.class).dismiss();

		install(hub, "com.welvavik.mobile.remote", "com.welvavik.mobile.remote.main.HuRemoteAppMainActivity");
		hub.findViewById(R.id.btn_remoteapp).performClick();
		// getNextStartedActivity takes the intent the remote app button sent, which must name
		// exactly the installed component.
		Intent opened = shadowOf(hub).getNextStartedActivity();
		assertEquals(new ComponentName("com.welvavik.mobile.remote", "com.welvavik.mobile.remote.main.HuRemoteAppMainActivity"),
				opened.getComponent());

		// live TV on top again, its action bar's hub button (the app starts a screen from the window
		// it made last), and MENU on that hub closes it
		LiveTvRun.onTop(live);
		live.findViewById(R.id.btn_hub).performClick();
		HuHubActivity again = LiveTvRun.follow(hub);
		assertFalse(again.isFinishing());
		// The activity only finishes after the looper runs, hence the idle before the check.
		again.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		LiveTvRun.idle();
		assertTrue(again.isFinishing());
	}
}
