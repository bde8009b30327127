/*
 * Holds only a status string, with no other fields.
 */
package com.welvavik.meta.rp.tvportal.humaxrc.server;

public class SignoutVO {
	public String Status;
}
