package com.welvavik.hlib.datatype;

import com.welvavik.hlib.error.HuError;

/**
 * Data type helpers; nothing needs setting up.
 */
public class HuDatatype {

	public static HuError init() {
		return HuError.ERR_OK;
	}
}
