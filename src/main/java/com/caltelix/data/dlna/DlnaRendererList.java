/*
 * Caches the renderer devices reported by the app's DmcService; reload must run first, and until
 * then getDevice returns null and getCount returns 0.
 */
package com.caltelix.data.dlna;

import com.pelvezo.mxlib.common.data.core.DEVICE_TINY;
import com.caltelix.App;

import java.util.ArrayList;

public class DlnaRendererList {
	ArrayList<DEVICE_TINY> rendererList = null; 
	public DlnaRendererList() {
	}
	
	public void reload() {
		rendererList = App.common.dmcService.getRendererList();
		
	}

	public DEVICE_TINY getDevice(int i) {
		if(rendererList != null) {
			if(rendererList.isEmpty()) {
				return null;
			}
			return rendererList.get(i);
		} else {
			return null;
		}
	}

	public int getCount() {
		if(rendererList != null) {
			return rendererList.size();
		}else {
			return 0;
		}	
	}
}
