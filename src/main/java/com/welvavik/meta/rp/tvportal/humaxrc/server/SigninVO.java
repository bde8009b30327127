/*
 * Holds a sign-in reply: status, account fields, the default device id and the devices, whose
 * _Device type DeviceListModel also uses.
 */
package com.welvavik.meta.rp.tvportal.humaxrc.server;

import java.util.List;

public class SigninVO {
	public static class _Device {
		public String DID;
		public String MACAddress;
		public String SystemID;
		public String SWVer;
		public String ModelName;
		public String ConnectDomain;
		public int TimeZone;
	}

	public String Status;
	public String EMail;
	public String CustName;
	public String CreateDate;
	public String LastLoginTime;
	public String DefaultDID;
	public List<_Device> Devices;
}
