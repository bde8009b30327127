/*
 * Puts a file where the app looks for its FFmpeg build and gives the SetTopBox a reduced
 * capability list. It then checks that the live screen opened is the FFmpeg one and plays channel
 * 0's transport-stream URL once its surface exists. Destroying that screen must stop it hearing
 * controller replies.
 */
package com.welvavik.mobile.livetv.activities.livetv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.SurfaceHolder;

import com.welvavik.ffmpegplayer.FFMediaPlayer;
import com.welvavik.ffmpegplayer.FFVideoView;
import com.welvavik.mobile.livetv.LiveTvRun;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

import standin.box.SetTopBox;
import standin.ffmpeg.ShadowFFMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class HuLiveTvActivityFFMpegTest {

	@Test
	public void aBoxWithoutTranscodingPlaysItsTransportStreamOnTheFFmpegScreen() throws Exception {
		// the FFmpeg build installed with the app, in the folder FFMpegLibMgr looks in
		File library = new File(RuntimeEnvironment.getApplication().getApplicationInfo().dataDir, "lib/libffmpeg.armv7.so");
		// mkdirs comes first because createNewFile fails when the parent folder does not exist,
		// and the file is left empty.
		library.getParentFile().mkdirs();
		library.createNewFile();
		// The capability list is set before watch(), so the screen that opens sees it, and watch()
		// is assigned to the FFmpeg activity type here.
		SetTopBox.box().capability = "HX_CL:5,HX_TUNER:2,HX_N_WOON,HX_N_TRANS";
		HuLiveTvActivityFFMpeg live = LiveTvRun.watch();

		FFVideoView view = ReflectionHelpers.getField(live, "mVideoView");
		// the host's display gives the view its surface
		ShadowSurfaceView.FakeSurfaceHolder holder = ((ShadowSurfaceView) Shadow.extract(view)).getFakeSurfaceHolder();
		// Robolectric's fake holder does not call its callbacks by itself, so each registered
		// callback is told here that the surface was created.
		for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
			callback.surfaceCreated(holder);
		}
		// The decoder is created after the surface exists, so the poll checks the player for null
		// before reading its state.
		LiveTvRun.idleUntil("the decoder playing", () -> view.getFFMpegPlayer() != null
				&& view.getFFMpegPlayer().getCurrentState() == ShadowFFMediaPlayer.STATE_STARTED);
		FFMediaPlayer player = view.getFFMpegPlayer();
		// The shadow records the data source handed to the player, and it must be the
		// transport-stream URL, not the HLS one.
		assertEquals(SetTopBox.box().channels.get(0).tsUrl(), ((ShadowFFMediaPlayer) Shadow.extract(player)).getDataSource());

		// a closed screen no longer takes the controller's replies
		assertTrue(LiveTvRun.hearsDmc(live));
		// performDestroy is called by reflection to run the framework's destroy sequence on this
		// activity.
		ReflectionHelpers.callInstanceMethod(Activity.class, live, "performDestroy");
		assertFalse(LiveTvRun.hearsDmc(live));
	}
}
