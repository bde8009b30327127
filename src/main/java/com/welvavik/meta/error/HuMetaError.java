/*
 * Result codes for meta-layer calls, each with a fixed integer from getValue; init returns
 * ERR_META_OK, whose value is 0.
 */
package com.welvavik.meta.error;

public enum HuMetaError {

	ERR_META_ACCESS_DENIED(801),
	ERR_META_OK(0),
    ERR_META_FAIL(-1),
    ERR_META_FAIL_MAX(-90000);
	
	private int mError=0;
	
	private HuMetaError(int error) {
		mError = error;
	}

	public int getValue() {
		return mError;
	}
	
	public static HuMetaError init() {
		return HuMetaError.ERR_META_OK;
	}
	

	
}
