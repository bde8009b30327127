package com.welvavik.meta.woon;

import com.caltelix.data.woon.WoonServer;

/**
 * Session state of remote access: whether the login succeeded and the box it reached.
 */
public class HuWoonData {
	public WoonServer woonServer = null;
	public boolean IsLogin = false;
}
