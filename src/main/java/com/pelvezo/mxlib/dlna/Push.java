package com.pelvezo.mxlib.dlna;

import com.pelvezo.mxlib.common.Common;
import com.pelvezo.mxlib.common.ServiceBase;

/**
 * Push server: serves local files over HTTP so that a renderer can fetch them. registerFile gives
 * the URL of a registered file.
 */
public class Push implements ServiceBase {

	static {
		System.loadLibrary("mxdlna_push");
		System.loadLibrary("pushJNI");
	}

	/**
	 * The native server handle; 0 while the server is stopped.
	 */
	protected int push_handle = 0;

	public Push() {
		if (!Common.isStarted) {
			Common.startEx();
		}
	}

	public int startServer() {
		if (push_handle == 0) {
			push_handle = create();
		}
		return push_handle != 0 ? Common.MXDLNA_OK : Common.MXDLNA_ERROR;
	}

	public int stopServer() {
		if (push_handle != 0) {
			destroy(push_handle);
			push_handle = 0;
		}
		return Common.MXDLNA_OK;
	}

	/**
	 * Registers a local file and returns its URL on the push server, without extension.
	 *
	 * @param ip the local address the renderer reaches the server on
	 * @param path the local file
	 * @param mimeType may be null
	 * @param title may be null
	 */
	public String registerFile(String ip, String path, String mimeType, String title) {
		return registerFile(push_handle, ip, path, mimeType, title);
	}

	public native int create() throws UnsatisfiedLinkError;
	public native void destroy(int pushHandle) throws UnsatisfiedLinkError;
	public native String registerFile(int pushHandle, String ip, String path, String mimeType, String title) throws UnsatisfiedLinkError;
}
