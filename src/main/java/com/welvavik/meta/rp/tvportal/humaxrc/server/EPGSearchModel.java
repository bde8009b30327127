/*
 * Holds a status and the events an EPG search returned; each carries service ids, start and end,
 * text, two genre values and channel details.
 */
package com.welvavik.meta.rp.tvportal.humaxrc.server;

import java.util.List;

public class EPGSearchModel {
	public static class _EPGSearch {
		public int UniqueID;
		public String Name;
		public int SID;
		public int ONID;
		public int TSID;
		public int SVCID;
		public long Start;
		public long End;
		public String Text;
		public byte Genre1;
		public short Genre2;
		public int CHNum;
		public String ChName;
		public String CHLogoUrl;
		public int HSVC;
	}

	public String Status;
	public List<_EPGSearch> EPG;
}
