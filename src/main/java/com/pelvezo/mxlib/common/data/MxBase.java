/*
 * Tracks an int handle whose native allocate, free, write and read calls a subclass supplies.
 * malloc and free are paired through isAlloc, so free releases only a handle this object
 * allocated. A handle that is passed in or set from outside is read but never freed here. test
 * runs malloc, set, get and free in that order and returns false if set or get returns 0.
 */
package com.pelvezo.mxlib.common.data;

public abstract class MxBase {

	protected int mReference = 0x0;

    private boolean isAlloc = false;

	public MxBase()
	{
	}

    /**
     * A nonzero handle is adopted and read at once, while 0 leaves the object null.
     */
    public MxBase(int reference)
    {
        if(reference != 0x0)
        {
            isAlloc = false;
            mReference = reference;
            nativeGet(reference);
        }
    }

    public int getRef(){  return mReference; }
    public boolean isNull(){ return mReference == 0x0; }

    public boolean setRef(int ref){

        // Refused while an allocation is held, so the allocated handle can't be overwritten before
        // free releases it.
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

    protected abstract int nativeMalloc();
	protected abstract int nativeFree(int idx);
	protected abstract int nativeSet(int idx);
	protected abstract int nativeGet(int idx);
}
