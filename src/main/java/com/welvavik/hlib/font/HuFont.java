/*
 * Fills two static typefaces when init runs and returns them through the getters, which give null
 * until init has run; init always returns ERR_OK and can be called again to re-read the
 * configuration.
 */
package com.welvavik.hlib.font;

import android.app.Activity;
import android.graphics.Typeface;

import com.welvavik.config.HuConfig;
import com.welvavik.hlib.error.HuError;

/**
 * The typefaces the app's texts use: Helvetica Neue when the configuration asks for it, else the
 * system's own.
 */
public class HuFont {
	private static final String FAMILY_HELVETICA_NEUE = "helvetica neue";

	private static Typeface mSystemNormal = null;
	private static Typeface mSystemBold = null;

	public static HuError init(Activity activity) {
		HuConfig config = HuConfig.getHuConfig();
		// A null configuration takes the platform defaults, the same as the flag being false.
		if (config != null && config.getBoolean("USE_FONT_HELVETICA_NEUE")) {
			mSystemNormal = Typeface.create(FAMILY_HELVETICA_NEUE, Typeface.NORMAL);
			mSystemBold = Typeface.create(FAMILY_HELVETICA_NEUE, Typeface.BOLD);
		} else {
			mSystemNormal = Typeface.DEFAULT;
			mSystemBold = Typeface.DEFAULT_BOLD;
		}
		return HuError.ERR_OK;
	}

	public static Typeface getSystemNormal() {
		return mSystemNormal;
	}

	public static Typeface getSystemBold() {
		return mSystemBold;
	}
}
