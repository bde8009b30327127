/*
 * Scanner PIN record whose public fields native calls fill or read through an integer handle that
 * MxBaseEx manages.
 */
package com.pelrebex;

public class MXSCANNER_PIN_DATA extends MxBaseEx {
	public String		pin;
	public String		name;
	public String		password;
	public String		path;
	public int			type;
	public int			rowid;
	public long			duration;
	public int			ready;
	public long			lastStatusChangeTime;
	public int			exist;
	public int			permission;

	public MXSCANNER_PIN_DATA() {

	}

	public MXSCANNER_PIN_DATA(int ref) {
		super(ref);
	}
	
	/**
	 * Uses the no-argument base constructor, so mReference stays 0; the fields load through
	 * nativeGetEx(ref, index).
	 */
	public MXSCANNER_PIN_DATA(int ref, int index) {
		getArrayData(ref, index);
	}

	protected native int nativeMalloc();

	protected native int nativeFree(int ref);

	protected native int nativeSet(int ref);

	protected native int nativeGet(int ref);
	
	protected native int nativeGetArrayData(int ref, int index, int arrayIndex);
	
	protected native int nativeGetEx(int ref, int index);
	
	/**
	 * True only when nativeGetEx returns exactly 1.
	 */
	public boolean getArrayData(int ref, int index) {
		return (nativeGetEx(ref, index) == 1) ? true : false;
	}
}
