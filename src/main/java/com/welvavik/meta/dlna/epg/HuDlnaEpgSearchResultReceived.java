package com.welvavik.meta.dlna.epg;

import java.util.Hashtable;

import com.welvavik.hlib.dvbsi.HuSvcUniqueInfo;
import com.welvavik.mobile.livetv.data.epg.HuEventListData;

/**
 * Receives the events a DLNA EPG search found, per service.
 */
public interface HuDlnaEpgSearchResultReceived {
	void onSearchResultReceived(int searchResultCount, Hashtable<HuSvcUniqueInfo, HuEventListData> epgPoolData);
}
