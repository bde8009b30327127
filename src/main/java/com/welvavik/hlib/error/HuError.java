/*
 * Result codes, each holding an integer: zero for success and negative values grouped as basic,
 * message loop and system errors; init just returns ERR_OK.
 */
package com.welvavik.hlib.error;

public enum HuError {
	// basic
	ERR_OK(0),
	ERR_FAIL(-1),
	ERR_INVAILDARG(-2),
	
	// message loop
	ERR_MSG_OK	(-20000),
	ERR_MSG_PASS(-20001),
	ERR_MSG_BREAK(-20002),
	
	// system
	ERR_FAIL_HANDLE	(-30000),

	
	ERR_FAIL_MAX(-90000);
	
    private int mError = 0;
    
    public static HuError init() {
        return ERR_OK;
    }
    
    private HuError(int code) {
        mError = code;
    }
}
