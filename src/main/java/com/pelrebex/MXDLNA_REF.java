/*
 * Mutable holder for one int, long or String value; each constructor sets only its matching field.
 */
package com.pelrebex;

public class MXDLNA_REF {
	public int ref_int = 0;
	public long ref_long = 0;
	public String ref_string = null;
	
	public MXDLNA_REF(){
		
	}
	
	public MXDLNA_REF(int obj){
		ref_int = obj ;
	}
	
	public MXDLNA_REF(long obj){
		ref_long = obj;
	}
	
	public MXDLNA_REF(String obj){
		ref_string = obj;
	}
}
