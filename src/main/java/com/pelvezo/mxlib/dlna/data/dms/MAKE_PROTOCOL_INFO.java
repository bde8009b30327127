package com.pelvezo.mxlib.dlna.data.dms;

import com.pelvezo.mxlib.common.data.MxBase;

/**
 * Inputs for making protocol info. The is* fields and DLNAPlayContainer are int flags, not
 * booleans.
 */
public class MAKE_PROTOCOL_INFO extends MxBase{
	/**
	 * protocol is an int code, while mimeType and profile are strings.
	 */
	public int protocol; 				//!< keyword data가 들어온다.
	public String mimeType;				//!< mime type이 들어온다.

	public int isImage;					//!< 0이면 video/audio이고 1이면 image이다.
	public int isStream;				//!< 스트림 정보인지를 나타낸다.
										//!< 예, HTTP TS stream
	public int isTimeSeek; 				//!< 탐색 정보를 나타낸다.
	public int isByteSeek; 				//!< Byte 탐색 정보를 나타냄.
	public int isProtection;
	public int isConvertedContent; 		//!< Converted content인지를 나타냄.
	public int DLNAPlayContainer;
	public String profile;						//!< profile
	
	@Override
	protected native int nativeGet(int nativePtr);
    @Override
    protected native int nativeSet(int nativePtr);
    @Override
    protected native int nativeMalloc();
    @Override
    protected native int nativeFree(int nativePrt);
       
	public MAKE_PROTOCOL_INFO() {
		super();
	}
	public MAKE_PROTOCOL_INFO(int nativePtr){
		super(nativePtr);
	}
}
