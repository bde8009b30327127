/*
 * Holds a reservation-list reply as JsonParser.reservationlist fills it: Status plus one
 * _Reservation per RPAction element, in array order.
 */
package com.welvavik.meta.rp.tvportal.humaxrc.server;

import java.util.List;

public class ReservationlistVO {
	
    public String Status;	 
    /**
     * Null when Status is exactly "false".
     */
    public List<_Reservation> Reservationlist;
 
    public static class _Reservation{
    	public int RPIndex									;
    	public String MACAddress							;
    	public short PID									;
    	public int SID 										;
    	public int BID										;
    	/**
    	 * Left 0 when the reply's SeriesID is null.
    	 */
    	public int SeriesID									;
    	public long StartDate								;
    	public long EndDate									;
    	public short RsvType								;
    	public short RPRepeat								;
    	public short RPResult								;
    	public String LastUpdateDate						;
    	public short RPAction								;
    	public int HSVC										;
    	public String Title									;
    	public String StationName							;
    }


}
