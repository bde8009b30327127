package com.welvavik.ffmpegplayer;

/**
 * Audio output of the FFmpeg player; the decoder writes its samples through it.
 */
public class AudioDriver {
	public native int setup();
}
