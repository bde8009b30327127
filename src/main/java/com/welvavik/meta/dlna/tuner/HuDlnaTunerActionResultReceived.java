package com.welvavik.meta.dlna.tuner;

import com.welvavik.hlib.error.HuError;

/**
 * Receives the result of a tuner action: the DIDL-Lite of the channels, or nothing.
 */
public interface HuDlnaTunerActionResultReceived {
	void onActionResultReceived(HuError result, Object obj);
}
