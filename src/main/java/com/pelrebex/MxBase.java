/*
 * Wraps an integer native handle: malloc takes and owns one, set and get copy fields through it,
 * and free releases it; handles from the constructor or setRef are borrowed, and free skips them.
 */
package com.pelrebex;

public abstract class MxBase {
	/**
	 * True only between a successful malloc and the matching free; it gates setRef, malloc and
	 * free.
	 */
	private boolean isAlloc = false;
	
	protected int mReference = 0;	
	
	public MxBase(){
		
	}
	
	public MxBase(int ref){
		if(ref != 0){
			isAlloc = false;
			mReference = ref;		
			nativeGet(ref);
		}
	}
	
	public int getRef() {
		return mReference;
	}

	public boolean setRef(int ref) {
		if(isAlloc){
			return false;
		}else{		
			mReference = ref;
			return true;
		}
	}
	
	public boolean malloc(){
		if (isAlloc) {
			return false;
		} else {
			isAlloc = true;
			mReference = nativeMalloc();
			return true;
		}
	}
	
	public boolean free(){
		if (isAlloc) {
			nativeFree(mReference);
			mReference = 0;		
			isAlloc = false;
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Round trip of malloc, set, get and free that stops at the first zero or false result.
	 */
	public boolean test(){
		if(malloc()){			
			if(set() != 0){
				if(get() != 0){
					if(free()){
						return true;
					}
				}
			}
		}
		
		return false;
	}
	
	public int set(){
		return nativeSet(mReference);
	}
	
	public int get(){
		return nativeGet(mReference);
	}
	
	protected abstract int nativeMalloc();
	protected abstract int nativeFree(int ref); 
	protected abstract int nativeSet(int ref); 
	protected abstract int nativeGet(int ref);
}
