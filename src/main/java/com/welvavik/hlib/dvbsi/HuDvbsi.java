package com.welvavik.hlib.dvbsi;

import com.welvavik.hlib.error.HuError;

/**
 * DVB service information helpers; nothing needs setting up.
 */
public class HuDvbsi {

	public static HuError init() {
		return HuError.ERR_OK;
	}
}
