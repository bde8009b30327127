/*
 * Tracks an int handle whose native allocate, free, write and read calls a subclass supplies. It
 * adds an index-qualified read through nativeGetEx. malloc and free are paired through isAlloc, so
 * free releases only a handle this object allocated, and setRef is refused meanwhile. A handle
 * that is passed in or set is read but never freed here. test runs malloc, set, get and free in
 * that order and returns false if set or get returns 0.
 */
package com.pelvezo.mxlib.common.data;

public abstract class MxBaseEx {

	protected int mReference = 0x0;
    protected int mIdx = 0x0;
    
    private boolean isAlloc = false;

	public MxBaseEx()
	{
	}

    public MxBaseEx(int reference)
    {
        if(reference != 0x0)
        {
            isAlloc = false;
            mReference = reference;
            nativeGet(reference);
        }
    }

    /**
     * Stores idx in mIdx only when reference is nonzero, then reads that entry with the handle and
     * idx together.
     */
    public MxBaseEx(int reference, int idx)
    {
        if(reference != 0x0)
        {
            isAlloc = false;
            mReference = reference;
            mIdx = idx;
            nativeGetEx(reference, idx);
        }
    }

    public int getRef(){  return mReference; }

    public boolean setRef(int ref){

        if(isAlloc)
            return false;

        mReference = ref;

        return true;
    }

    public boolean malloc()
	{
		if(isAlloc)
			return false;
		
		isAlloc = true;
        mReference = nativeMalloc();
		
		return true;
	}
	
	public boolean free()
	{
		if(isAlloc)
		{
			nativeFree(mReference);
			mReference = 0x0;
			isAlloc = false;
			return true;
		}	
		
		return false;
	}
	
	public boolean test()
	{
		if(malloc())
        {
        	if(set() == 0)
        		return false;

        	if(get() == 0)
        		return false;            
                
        	return free();
        }
		
    	return false;
	}

	public int set(){ return nativeSet(mReference); }
	public int get(){ return nativeGet(mReference); }
	/**
	 * Reads with the idx passed in, not with mIdx, which only the two-argument constructor sets.
	 */
	public int get(int idx){ return nativeGetEx(mReference, idx); }

    protected abstract int nativeMalloc();
	protected abstract int nativeFree(int idx);
	protected abstract int nativeSet(int idx);
	protected abstract int nativeGet(int idx);
	protected abstract int nativeGetEx(int reference, int idx);
}
