/*
 * Keeps MxBase's handle ownership (malloc owns a handle, free releases only that one, constructor
 * or setRef handles are borrowed) and adds indexed reads through nativeGetEx(ref, idx).
 */
package com.pelrebex;

public abstract class MxBaseEx {
	private boolean isAlloc = false;
	
	protected int mReference = 0;	
	/**
	 * Index given to the two-argument constructor; get(int) neither reads nor updates it.
	 */
	protected int mIdx = 0;	
	
	public MxBaseEx(){
		
	}
	
	public MxBaseEx(int ref){
		if(ref != 0){
			isAlloc = false;
			mReference = ref;		
			nativeGet(ref);
		}
	}
	
	/**
	 * With ref 0 nothing is stored, so mIdx also stays 0; otherwise the fields load once from
	 * nativeGetEx.
	 */
	public MxBaseEx(int ref, int idx){
		if(ref != 0){
			isAlloc = false;
			mReference = ref;		
			mIdx = idx;
			nativeGetEx(ref, idx);
		}
	}
	
	public int getRef() {
		return mReference;
	}

	/**
	 * Refused while this object owns a malloc'd handle, so that handle is not replaced before
	 * free.
	 */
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

	public int get(int idx){
		return nativeGetEx(mReference, idx);
	}
	
	protected abstract int nativeMalloc();
	protected abstract int nativeFree(int ref); 
	protected abstract int nativeSet(int ref); 
	protected abstract int nativeGet(int ref);
	protected abstract int nativeGetArrayData(int ref, int index, int count);
	protected abstract int nativeGetEx(int ref, int idx);
}
