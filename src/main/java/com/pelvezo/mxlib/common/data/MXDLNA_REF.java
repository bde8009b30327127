/*
 * Holds one int, long or String in public fields that callers read and overwrite directly.
 */
package com.pelvezo.mxlib.common.data;

public class MXDLNA_REF {
	
	public int ref_int;
	public long ref_long;
	public String ref_string;

    public MXDLNA_REF()
    {
    	ref_int = 0;
    	ref_long = 0;
    	ref_string = null;
    }

    /**
     * Sets only ref_int, so ref_long stays 0 and ref_string stays null.
     */
    public MXDLNA_REF(int ref)
    {
    	ref_int = ref;
    }

    public MXDLNA_REF(long ref)
    {
    	ref_long = ref;
    }
	
    public MXDLNA_REF(String ref)
    {
    	ref_string = ref;
    }

}
