package com.welvavik.ffmpegplayer;

/**
 * The CPU features the FFmpeg build is chosen by.
 */
public class CpuFeaturesInfo {
	private static final int CPU_FEATURE_NEON = 0x04;

	private final int mFeatures;

	public CpuFeaturesInfo() throws FFException {
		mFeatures = getCpuFeatures();
		if (mFeatures < 0) {
			throw new FFException("cpu features unknown");
		}
	}

	public boolean isNeonEnable() {
		return (mFeatures & CPU_FEATURE_NEON) != 0;
	}

	private static native int getCpuFeatures();
}
