package com.welvavik.meta.rp;

import java.util.Hashtable;

import com.welvavik.hlib.dvbsi.HuSvcUniqueInfo;
import com.welvavik.mobile.livetv.data.epg.HuEventListData;

/**
 * Receives the events a portal EPG search found, per service.
 */
public interface HuRpEpgSearchResultReceived {
	void onSearchResultReceived(int eventType, Hashtable<HuSvcUniqueInfo, HuEventListData> resultData);
}
