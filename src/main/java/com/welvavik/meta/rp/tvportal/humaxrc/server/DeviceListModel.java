/*
 * Holds a status and a device list, reusing SigninVO's _Device type.
 */
package com.welvavik.meta.rp.tvportal.humaxrc.server;

import java.util.List;

public class DeviceListModel {
	public String Status;
	public List<SigninVO._Device> Devices;
}
