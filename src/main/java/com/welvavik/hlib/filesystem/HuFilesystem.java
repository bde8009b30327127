package com.welvavik.hlib.filesystem;

import com.welvavik.hlib.error.HuError;

/**
 * File system helpers; nothing needs setting up.
 */
public class HuFilesystem {

	public static HuError init() {
		return HuError.ERR_OK;
	}
}
