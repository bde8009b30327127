package com.caltelix.data.dlna;

import com.caltelix.data.BaseItemList;
import com.caltelix.data.BaseServer;

/**
 * A DLNA media server found on the network; ID is its UDN.
 */
public class DlnaServer extends BaseServer {
	public String ip;
	public String modelName;
	public String manufacturer;

	public DlnaServer() {
		super(TypeServerDLNA);
	}

	@Override
	public BaseItemList createItemList() {
		return new DlnaItemList(ID);
	}
}
