package com.welvavik.meta.rp.tvportal.mobile.etc;

/**
 * Implemented by the portal clients; each reports its last error through getLastError.
 */
public interface IErrorCode {
}
