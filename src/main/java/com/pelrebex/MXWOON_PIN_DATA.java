/*
 * PIN record fields exchanged with native code by integer handle through four native methods.
 */
package com.pelrebex;

import com.pelvezo.mxlib.common.data.MxBase;

public class MXWOON_PIN_DATA extends MxBase{
	public String 	pin_code;
	public int	 	status;
	public String 	desc;
	public String 	public_addr;
	public int 		port;
	public String 	local_addr;
	public int		expired_remaining_date;
	public int 		reachable;
	
	public MXWOON_PIN_DATA(){
		
	}
	
	/**
	 * Hands the handle to the imported base class from com.pelvezo.mxlib, not this package's
	 * MxBase.
	 */
	public MXWOON_PIN_DATA(int ref){
		super(ref);
	}
	
	protected native int nativeMalloc();

	protected native int nativeFree(int ref); 
	
	protected native int nativeSet(int ref); 

	protected native int nativeGet(int ref);
}
