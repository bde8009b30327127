/*
 * Holds a status string and a message, the same shape as ResultModel.
 */
package com.welvavik.meta.rp.tvportal.humaxrc.server;

public class SetReservationVO {
	public String Status;
	public String Message;
}
