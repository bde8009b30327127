package com.welvavik.meta.woon;

/**
 * Receives the result of a remote-access action; 0 is success.
 */
public interface HuWoonActionResultReceived {
	void onActionResultReceived(int woonError, Object result);
}
