/*
 * Stand-in for the native FFmpeg decoder library behind FFMediaPlayer (libffmpeg, which can't be
 * had here): it moves the player through its states and raises its events as the native side
 * does, through postEventFromNative. Preparing opens the stream over HTTP and checks that it is an
 * MPEG transport stream (or an HLS playlist of one); it decodes no picture.
 */
package standin.ffmpeg;

import android.os.SystemClock;

import com.welvavik.ffmpegplayer.FFMediaPlayer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

@Implements(FFMediaPlayer.class)
public class ShadowFFMediaPlayer {

	// the player's states, as FFVideoView reads them
	public static final int STATE_ERROR = 0;
	public static final int STATE_IDLE = 1;
	public static final int STATE_INITIALIZED = 1 << 1;
	public static final int STATE_PREPARING = 1 << 2;
	public static final int STATE_PREPARED = 1 << 3;
	public static final int STATE_STARTED = 1 << 4;
	public static final int STATE_PAUSED = 1 << 5;
	public static final int STATE_PLAYBACK_COMPLETE = 1 << 7;

	// the events of postEventFromNative
	private static final int MEDIA_PREPARED = 1;
	private static final int MEDIA_SEEK_COMPLETE = 4;
	private static final int MEDIA_SET_VIDEO_SIZE = 5;
	private static final int MEDIA_ERROR = 100;
	private static final int WIDTH = 720;
	private static final int HEIGHT = 576;

	@RealObject
	private FFMediaPlayer realPlayer;
	private Object weakThis;
	private volatile int state = STATE_IDLE;
	private String path;
	private int positionMillis;
	private long startedAt;

	@Implementation
	protected void native_setup(Object weakThis) {
		this.weakThis = weakThis;
		ReflectionHelpers.setField(realPlayer, "mNativeContext", 1);
	}

	private void post(int what, int arg1, int arg2) {
		ReflectionHelpers.callStaticMethod(FFMediaPlayer.class, "postEventFromNative",
				ClassParameter.from(Object.class, weakThis), ClassParameter.from(int.class, what),
				ClassParameter.from(int.class, arg1), ClassParameter.from(int.class, arg2));
	}

	private void require(int states) {
		if ((state & states) == 0) {
			throw new IllegalStateException("player in state " + state);
		}
	}

	public String getDataSource() {
		return path;
	}

	@Implementation
	protected void setDataSource(String path) throws IOException {
		require(STATE_IDLE);
		if (path == null || !path.startsWith("http")) {
			throw new IOException("no stream at " + path);
		}
		this.path = path;
		state = STATE_INITIALIZED;
	}

	/**
	 * The channel count is ignored; the stub only checks that the player is initialized.
	 */
	@Implementation
	protected void setAudioSource(int channelCount) {
		require(STATE_INITIALIZED);
	}

	@Implementation
	protected void prepareAsync() {
		require(STATE_INITIALIZED);
		state = STATE_PREPARING;
		new Thread(() -> {
			if (isTransportStream(path)) {
				state = STATE_PREPARED;
				post(MEDIA_SET_VIDEO_SIZE, WIDTH, HEIGHT);
				post(MEDIA_PREPARED, 0, 0);
			} else {
				state = STATE_ERROR;
				post(MEDIA_ERROR, 1, -1004);
			}
		}, "ffmpeg-prepare").start();
	}

	/** Opens the URL: a transport stream starts with the sync byte 0x47; a playlist names one. */
	private static boolean isTransportStream(String url) {
		try (InputStream in = new URL(url).openStream()) {
			byte[] head = in.readNBytes(188);
			if (head.length > 0 && head[0] == 0x47) {
				return true;
			}
			String text = new String(head, StandardCharsets.UTF_8) + new String(in.readAllBytes(), StandardCharsets.UTF_8);
			if (text.startsWith("#EXTM3U")) {
				for (String line : text.split("\n")) {
					if (!line.isEmpty() && !line.startsWith("#")) {
						return isTransportStream(new URL(new URL(url), line.trim()).toString());
					}
				}
			}
			return false;
		} catch (IOException e) {
			return false;
		}
	}

	@Implementation
	protected void start() {
		require(STATE_PREPARED | STATE_STARTED | STATE_PAUSED | STATE_PLAYBACK_COMPLETE);
		if (state != STATE_STARTED) {
			startedAt = SystemClock.uptimeMillis();
			state = STATE_STARTED;
		}
	}

	@Implementation
	protected void pause() {
		require(STATE_STARTED | STATE_PAUSED);
		if (state == STATE_STARTED) {
			positionMillis += (int) (SystemClock.uptimeMillis() - startedAt);
			state = STATE_PAUSED;
		}
	}

	@Implementation
	protected void seekTo(int msec) {
		require(STATE_PREPARED | STATE_STARTED | STATE_PAUSED | STATE_PLAYBACK_COMPLETE);
		positionMillis = msec;
		startedAt = SystemClock.uptimeMillis();
		post(MEDIA_SEEK_COMPLETE, 0, 0);
	}

	@Implementation
	protected void release() {
		state = STATE_IDLE;
		ReflectionHelpers.setField(realPlayer, "mNativeContext", 0);
	}

	@Implementation
	protected int getDuration() {
		// a live stream has no end
		return -1;
	}

	@Implementation
	protected int getCurrentPosition() {
		return state == STATE_STARTED ? positionMillis + (int) (SystemClock.uptimeMillis() - startedAt) : positionMillis;
	}

	/**
	 * Width and height are fixed at 720 by 576 for every stream once prepared, whereas a decoder
	 * reports the size it reads from the stream.
	 */
	@Implementation
	protected int getVideoWidth() {
		return (state & (STATE_PREPARED | STATE_STARTED | STATE_PAUSED)) != 0 ? WIDTH : 0;
	}

	@Implementation
	protected int getVideoHeight() {
		return (state & (STATE_PREPARED | STATE_STARTED | STATE_PAUSED)) != 0 ? HEIGHT : 0;
	}

	/**
	 * The rate is always 48000 here, whatever the stream carries, whereas a decoding player
	 * reports the stream's own sample rate.
	 */
	@Implementation
	protected int getAudioSampleRate() {
		return 48000;
	}

	@Implementation
	protected int getCurrentState() {
		return state;
	}
}
