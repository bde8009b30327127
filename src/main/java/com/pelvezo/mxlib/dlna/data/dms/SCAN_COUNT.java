package com.pelvezo.mxlib.dlna.data.dms;

import com.pelvezo.mxlib.common.data.MxBase;

/**
 * Scan counters, split into folder and file counts.
 */
public class SCAN_COUNT extends MxBase{
	public int totalCount;					// 총 database 갯수. preview공간에서의 값
	public int filteredTotalCount;			// resFilter에 따른 총 합. preview공간에서의 값
	/**
	 * insert_ and remove_ count changes made to the preview space. scan_new_ and scan_del_ count
	 * what the scan itself found.
	 */
	public int insert_folder;				// preview 공간에 있던 자료를 이동. (folder관련)
	public int insert_file;					// preview 공간에 있던 자료를 이동. (file관련)
	public int remove_folder;				// preview 공간에 항목을 삭제. 직접 db삭제의 경우는 제외한다. (folder관련)
	public int remove_file;					// preview 공간에 항목을 삭제. 직접 db삭제의 경우는 제외한다. (file관련)
	public int scan_new_folder;				// 스캔되어 새로 추가된 폴더
	public int scan_new_file;				// 스캔되어 새로 추가된 파일
	public int scan_del_folder;				// 스캔되어 삭제된 폴더
	public int scan_del_file;				// 스캔되어 삭제된 파일
	
	@Override
	protected native int nativeGet(int nativePtr);
    @Override
    protected native int nativeSet(int nativePtr);
    @Override
    protected native int nativeMalloc();
    @Override
    protected native int nativeFree(int nativePrt);
       
	public SCAN_COUNT(){
		super();
	}
	public SCAN_COUNT(int nativePtr){
		super(nativePtr);
	}
}
