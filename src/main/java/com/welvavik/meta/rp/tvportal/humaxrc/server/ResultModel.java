/*
 * Holds a status string and a message, with no behaviour.
 */
package com.welvavik.meta.rp.tvportal.humaxrc.server;

public class ResultModel {
	public String Status;
	public String Message;
}
