/*
 * Holds database settings as public fields of an MxBase subclass, with its four native hooks
 * declared here.
 */
package com.pelvezo.mxlib.dlna.data.dms;

import com.pelvezo.mxlib.common.data.MxBase;

public class DB_INFO  extends MxBase{

	public static final int DB_TYPE_SQLITE = 1;
	public static final int DB_TYPE_MYSQL =  2;
	public static final int DB_TYPE_ORACLE = 3;
	public static final int DB_TYPE_MSSQL = 4;
	public String db_path;
	public String db_name;
	public String db_tempPath;
	public String db_basePath;
	public String id;
	public String passwd;
	public boolean db_clear;
	/**
	 * The listed values are the DB_TYPE constants 1 to 4; nothing here checks that type holds one.
	 */
	public int type;
	
	@Override
	protected native int nativeGet(int nativePtr);
    @Override
    protected native int nativeSet(int nativePtr);
    @Override
    protected native int nativeMalloc();
    @Override
    protected native int nativeFree(int nativePrt);
       
	public DB_INFO() {
		super();
	}
	public DB_INFO(int nativePtr){
		super(nativePtr);
	}
}
