package com.caltelix.util.woon;

import java.net.UnknownHostException;

/**
 * A remote-access request that failed: an unexpected reply status or a host that cannot be found.
 */
public class WoonException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * @param statusLine the reply's status line, for example "HTTP/1.1 500 Internal Server Error"
	 */
	public WoonException(String statusLine) {
		super(statusLine);
	}

	public WoonException(UnknownHostException e) {
		super(e.getMessage(), e);
	}
}
