package com.welvavik.ffmpegplayer;

/**
 * The FFmpeg library could not do what was asked.
 */
public class FFException extends Exception {
	private static final long serialVersionUID = 1L;

	public FFException(String message) {
		super(message);
	}
}
