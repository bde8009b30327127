/*
 * Holds a program-detail reply as JsonParser.programdetail fills it: a Status string plus one
 * _Program, which carries a list of _SeriesList episode entries.
 */
package com.welvavik.meta.rp.tvportal.humaxrc.server;

import java.util.List;

public class ProgramdetailVO {
 
	    public String Status;	 
	    public _Program Program;
	 
	    public static class _Program{
	    	public int SID;
	    	public int UniqueID;
	    	public long Start;
	    	public long End; 
	    	public String Title;
	    	/**
	    	 * Narrowed from the JSON integer by a cast, so values outside the byte and short
	    	 * ranges wrap.
	    	 */
	    	public byte Genre1; 
	    	public short Genre2; 
	    	public String Director; 
	    	public String Actor; 
	    	public String ShortText; 
	    	public String LongText; 
	    	public String Thumbnail; 
	    	public String Rating; 
	    	public int SeriesID; 
	    	public String SeriesNumber; 
	    	public int Relay; 
	    	public List<_SeriesList> SeriesList;
	    	
	    	/**
	    	 * Set by the parser to one less than the SeriesList size, e.g. 3 for four entries and
	    	 * -1 for none. It stays 0 if SeriesList could not be read.
	    	 */
	    	public int SeriesCount; 
	    }
	 
	    public static class _SeriesList{
	    	public int UniqueID;
	    	public String EpisodeName;
	    	public long Start; 
	    	public long End; 
	    	public String SeriesNumber; 
	    }
}
