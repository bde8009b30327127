/*
 * Lists DLNA media servers found by the app's DmcService. refreshData rebuilds the list from the
 * service's server list, keeping only devices whose info reports device type 5, and the device
 * add/remove callback reruns it whenever such a device appears or leaves. The listener is
 * registered in the constructor and removed by destoryList.
 */
package com.caltelix.data.dlna;

import com.pelvezo.mxlib.common.data.core.DEVICE;
import com.pelvezo.mxlib.common.data.core.DEVICE_TINY;
import com.pelvezo.mxlib.dlna.DMC;
import com.pelvezo.mxlib.dlna.data.dmc.event.DeviceAddRemoveParam;
import com.caltelix.App;
import com.caltelix.data.BaseObject;
import com.caltelix.data.BaseServerList;
import com.caltelix.dlna.DmcService;

import java.util.ArrayList;

public class DlnaServerList extends BaseServerList implements DMC.EventDeviceAddRemove {

	public DlnaServerList() {
		super(listTypeServerDLNA);
		addHandlerByDlnaService();
		
		ID = "$DLNA$";
	}

	private void addHandlerByDlnaService() {
		DmcService.addEventDeviceAddRemove(this);
	}

	private void removeHandlerByDlnaService() {
		DmcService.removeEventDeviceAddRemove(this);
	}
	
	@Override
	public void refreshData() {
		ArrayList<BaseObject> list = new ArrayList<BaseObject>();
		
		ArrayList<DEVICE_TINY> serverList = App.common.dmcService.getServerList();

		if (serverList != null) {
			for (int i = 0; i < serverList.size(); i++) {
				DEVICE_TINY tiny = serverList.get(i);
				DlnaServer item = new DlnaServer();
				item.name = tiny.szName;
				item.ID = tiny.szUDN;
				
				// Devices whose info lookup returns null are skipped.
				DEVICE device = App.common.dmcService.getDeviceInfo(tiny);
				
				if (device != null) {
					// device type 5: media server
					if (device.nDeviceType == 5) {
						item.ip = getIPAddress(device.LocationURL);
						item.modelName = device.ModelName;
						item.manufacturer = device.ManufacturerName;
						item.serverType = 2;
						item.itemType = 2;
						list.add(item);	
					}
				}
			}
		}
		
		setArrayList(list);
	}
	
	@Override
	public void destoryList() {
		removeHandlerByDlnaService();
	}

	@Override
	public void onDeviceAddRemove(DeviceAddRemoveParam param) {
		// Changes to other device types leave the list unchanged.
		if (param.device.nDeviceType == 5) {
			refreshData();
		}
	}
	
	// cuts the location at the first slash after the host and port
	private String getIPAddress(String location) {
		int startIdx = "http://".length();
		int endIdx = location.indexOf("/", startIdx);
		if (endIdx < 0) {
			endIdx = location.length();
		}
		return location.substring(0, endIdx);
	}
}
