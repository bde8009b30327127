package com.welvavik.mobile.livetv.data.media;

import com.welvavik.hlib.error.HuError;

/**
 * Receives the DIDL-Lite of a browse of the box's content.
 */
public interface HuDlnaReceivedResult {
	void onReveivedResult(HuError error, Object result);
}
