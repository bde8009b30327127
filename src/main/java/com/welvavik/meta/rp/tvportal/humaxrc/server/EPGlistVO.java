/*
 * Holds one parsed EPG list response: a status string and a list of _EPG entries, each with start
 * and end times, service identifiers, genre, recordability, name, text and thumbnail.
 */
package com.welvavik.meta.rp.tvportal.humaxrc.server;

import java.util.List;

public class EPGlistVO {
	public static class _EPG {
		public long Start;
		public long End;
		public int SID;
		public int TSID;
		public int ONID;
		public int SVCID;
		public int HSVC;
		public byte Genre1;
		public short Genre2;
		public boolean IsRecordable;
		public String Name;
		public String Text;
		public int UniqueID;
		public String Thumbnail;
	}

	public String Status;
	public List<_EPG> EPG;
}
