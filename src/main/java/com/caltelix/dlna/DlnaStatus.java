package com.caltelix.dlna;

import com.pelvezo.mxlib.common.data.core.DEVICE_PROTOCOL_INFO;
import com.caltelix.App;
import com.caltelix.data.dlna.DlnaItemList;

/**
 * DLNA 서버 및 Renderere 정보 저장
 */
public class DlnaStatus {
	//Player Status
	public String szServerName	= "";		//Current Server 의 서버 이름
	public String szServerUdn	= ""; 		//Current Server 의 Udn
	
	public String szRendererName = "";    	//Current Renderer 의 이름
	/**
	 * Starts null, while the server Udn starts as an empty string.
	 */
	public String szRendererUdn = null;  		//Current Renderer 의 Udn
	
	public boolean isLocalPlay = true;			//local Rendere Status

	//현재 DLNA 서버 설정
	public void setCurrentServer(String name, String udn) {
		//제어  모듈에 선택된  Server 설정	
		//dlna service에서 현재 server 설정
		this.szServerName = name;
		this.szServerUdn = udn;
		
		App.common.dmcService.setCurrentServer(szServerUdn);

	}
	
	//현재 dlna renderer 설정
	public void setCurrentRenderer(String name, String udn){
		this.szRendererName=name;
		this.szRendererUdn = udn;

		App.common.dmcService.setCurrentRenderer(szRendererUdn);

		// The name "local" selects local playback; any other name means a remote renderer.
		// szRendererName must be non-null here.
		if (szRendererName.equals("local")) {
			isLocalPlay = true;
		} else
		{
			isLocalPlay = false;

			// serverType 2 marks the current list as a DlnaItemList. The cache is cleared and its
			// directory handle is reopened for the new renderer.
			if (App.common.mCurrentList.serverType == 2)
			{
				App.common.dmcService.deleteObjectCache();
				DlnaItemList list = (DlnaItemList)App.common.mCurrentList;
				App.common.dmcService.openDirectoryHandle(list.ID);
			}
			
			
			// Reads szRendererUdn, so it must be assigned before this call, as done above.
			int protocol = App.common.dmcService.getRendererProtocolInfo();
			DEVICE_PROTOCOL_INFO info = new DEVICE_PROTOCOL_INFO(protocol);
			String[] src = DlnaService.getRefStringArray(info.protocolInfo_ref, info.protocolInfoLength);

			if(src != null){
				App.common.itemMediaType.getMimeTypeByProtocolInfo(src);
			}
		}
	}
	
}
