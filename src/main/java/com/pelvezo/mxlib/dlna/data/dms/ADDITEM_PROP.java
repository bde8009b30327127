package com.pelvezo.mxlib.dlna.data.dms;

import com.pelvezo.mxlib.common.data.MxBase;

/**
 * Item-add properties exchanged with native code. Fields marked [in] are filled before the call
 * and fields marked [out] by it. The *_ref fields hold native references as ints, not Java
 * objects.
 */
public class ADDITEM_PROP extends MxBase{
	public int bCreateFolderContainer;	//[in]	파일을 생성할 때 가상낮더도 생성할 것인지 여부
	public int objectNotCreate;			//[in]	CVACS로서 가상 컨테이너에 ObjectInfo만 만들고 File은 생성하지 않는다.
	public String subTitleUri;			//[in]	자막파일정보
	public String title;				//[in]	DB에 넣을 그 이름값 
	public String classType;			//[in]	class type 외부에서 지정한다.
	public int mediaType;				//[in]	media Type NULL이면 설정에 있는 값을 따른다.
	public String searchRootPath;		//[in]	검색을 수행할 루트 경로 (파일명으로 검색할때만 사용) 입력하지 않으면 현재 root path中에서 검색한다.
	public int protection;				//[in]	DRM Meta정보이메 대한 내용이다. DRM 정보는 이메 있엉여 한다.	eObjectProtection
	public String albumarturi;			//[in]	albumart부분
	public String localUrl;				//[out]
	public long size;					//[out]
	public String mimeType;				//[out]	media Type NULL이면 설정에 있는 값을 따른다.
	public String creator;				//[out]
	public int pRes_ref;				//[out]	external 지정된 보조 파일의 정보 RESOURCE (reference로 encoding/decoding한다. 실제는 RESOURCE_LIST이다.)
    public int treeInfo_ref;			//[in]	External과 같은 paretnID를 가지거아 같은 file이 있을경우 그 paretntID, ObjectID정보. 입력값이ㅣ  있으면 두개를 pair하도록 database작업한다.

	/**
	 * Implemented in the native library. Each method receives the native pointer as an int.
	 */
	@Override
	protected native int nativeGet(int nativePtr);
    @Override
    protected native int nativeSet(int nativePtr);
    @Override
    protected native int nativeMalloc();
    @Override
    protected native int nativeFree(int nativePrt);
       
	public ADDITEM_PROP(){
		super();
	}
	public ADDITEM_PROP(int nativePtr){
		super(nativePtr);
	}
}
