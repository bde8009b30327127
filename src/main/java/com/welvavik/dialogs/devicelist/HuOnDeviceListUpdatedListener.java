package com.welvavik.dialogs.devicelist;

/**
 * Called when the device list was read again and holds devices.
 */
public interface HuOnDeviceListUpdatedListener {
	void onUpdated(int numOfDevices);
}
