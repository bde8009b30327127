package com.welvavik.meta.rp;

import com.welvavik.hlib.error.HuError;

/**
 * Receives the result of a portal action.
 */
public interface HuRpActionResultReceived {
	void onActionResultReceived(HuError error, Object result);
}
