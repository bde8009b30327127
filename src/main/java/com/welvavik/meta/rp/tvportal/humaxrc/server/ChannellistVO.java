/*
 * Holds a channel list reply: a status string and its channels; makeXML reads each channel's HSVC,
 * ONID, TSID and SVCID.
 */
package com.welvavik.meta.rp.tvportal.humaxrc.server;

import java.util.List;

public class ChannellistVO {
	public static class _Channel {
		public int SID;
		public String Name;
		public int ONID;
		public int TSID;
		public int SVCID;
		public int HSVC;
		public String LogoUrl;
		public int CHNum;
	}

	public String Status;
	public List<_Channel> Channel;
}
