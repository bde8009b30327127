/*
 * Wraps a String that is read through getValue and defaults to empty rather than null.
 */
package com.pelvezo.mxlib.common.data;

public class MXLIB_STRING {

	String value = "";
	
	public MXLIB_STRING()
	{
		
	}
	
	public MXLIB_STRING(String value)
	{
		this.value = value;
	}
	
	public String getValue()
	{
		return value;
	}

}
