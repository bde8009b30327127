/*
 * Wraps an int that is read through getValue and is 0 unless a value is passed.
 */
package com.pelvezo.mxlib.common.data;

public class MXLIB_INT {

	int value = 0;
	
	public MXLIB_INT()
	{
		
	}
	
	public MXLIB_INT(int value)
	{
		this.value = value;
	}
	
	public int getValue()
	{
		return value;
	}

}
