/*
 * Wraps a long that is read through getValue and is 0 unless a value is passed.
 */
package com.pelvezo.mxlib.common.data;

public class MXLIB_LONG {

	long value = 0x00l;
	
	public MXLIB_LONG()
	{
		
	}
	
	public MXLIB_LONG(long value)
	{
		this.value = value;
	}
	
	public long getValue()
	{
		return value;
	}

}
