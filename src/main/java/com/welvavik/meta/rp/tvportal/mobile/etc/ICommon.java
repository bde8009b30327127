package com.welvavik.meta.rp.tvportal.mobile.etc;

import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

/**
 * Shared constants; any class that implements this interface can use them without qualifying the
 * names.
 */
public interface ICommon {
	enum Network_T {
		NETWORK_FAIL,
		NETWORK_3G_MODE,				/*모바일 모드*/
		NETWORK_WIFI_MODE,				/*와이파이 모드*/	
		NETWORK_UNKNOWN
	}	
				
	String PLAYER_TYPE                 				= "Player Type";
	String NETWORK_TYPE                 			= "NETWORK_TYPE";
					
	String TEST_EMAIL                          		= "mobile@test.example";
	String TEST_PASSWORD                          	= "<test-password>";
			
	String SQE_EMAIL                          		= "sqe.tester@mail.example";
	String SQE_PASSWORD                          	= "<sqe-password>";
			
	String PELVEZO_MOBILE_URL                        	= "http://www.tvportal.example";
	String PELVEZO_MOBILE_URL_SQE                        	= "http://sqe.tvportal.example";
	String PELVEZO_MOBBILE_FORGOTTEN_PASSWORD        	= "http://test.tvportal.example/Account/ForgottenPassword.aspx";
	
	
	/** ########## Intent 요청 코드 definition ###############*/
	int INTENT_REQUEST_CODE_DELETE_DEVICE								= 2; 		
	/** ########## Intent 요청 코드 definition ###############*/
	
	
	/** ########## Intent 반환 코드 definition ###############*/
	int INTENT_RESPONSE_CODE_BUTTON_OK              					= 0;
	int INTENT_RESPONSE_CODE_BUTTON_CANCEL            					= 1;
	/** ########## Intent 반환 코드 definition ###############*/
	
	
	/** ########## Intent를 통해 주고/받는 Extra tags definition ###############*/
	String INTENT_COMMAND												= "command";				/**< 문자열 태그(string 필수), 다른 Activity로 특정 동작을 수행하도록 제어하기 위해 사용되는 값 */
	String INTENT_EXTRA_LAYOUT											= "layout";					/**< 문자열 태그, 표시할 서브 페이지 layout */
	String INTENT_EXTRA_TITLE                   				        = "title";                  /**< 문자열 태그, 표시할 서브 페이지 타이틀 */
	String INTENT_EXTRA_MESSAGE                   				      	= "message";                /**< 문자열 태그, 표시할 팝업 메세지 */
	String INTENT_EXTRA_HSVC							                = "hsvc";
	String INTENT_EXTRA_BID							                   	= "bid";
	String INTENT_EXTRA_INDEX							                = "index";
	String INTENT_EXTRA_KEYWORD							              	= "keyword";				
	String INTENT_EXTRA_CHANNEL							              	= "channel";
	/** ########## Intent를 통해 주고/받는 Extra tags definition ###############*/
	String INTENT_EXTRA_REQUEST               							= "Intent Tag Request";
    String INTENT_EXTRA_RESPONSE                						= "Intent Tag Response";
    		
    		
	/** ########## String을 통해 주고/받는 코드 definition ###############*/                
	short INTENT_COMMAND_DEFAULT										= 0;        
	short INTENT_COMMAND_LOGOUT												= 1;        
	short INTENT_COMMAND_NEXT_EPG												= 2;
	short INTENT_COMMAND_TAB_CALLED             						= 3;

	//이미지들의 타입 
	String IMAGE_EXTENSION_JPG                      					= ".jpg";
	String IMAGE_EXTENSION_PNG                      					= ".png";
	
	String VIDEO_TYPE                                 					= "video/*";          // 비디오 타입
	String MUSIC_TYPE                                 					= "audio/*";          // 뮤직 타입
	String PHOTO_TYPE                                 					= "image/*";          // 포토 타입

	/**
	 * Item type codes 0 to 3; each must stay distinct.
	 */
	int ITEM_TYPE_FOLDER      			=   0;
	int ITEM_TYPE_VIDEO      			=   1;
	int ITEM_TYPE_MUSIC        			=   2;
	int ITEM_TYPE_PHOTO      			=   3;

	// 시간대 정의
	byte MORNING_TITLE = 1;  	// 아침
	byte AFTERNOON_TITLE = 2;  	// 오후
	byte EVNING_TITLE = 3;  	// 저녁
	byte NIGHT_TITLE = 4;  		// 밤

	/**
	 * Proximity flags: 1 when close to the TV, 0 when away from it.
	 */
	int CLOSE_TO_TV_FLAG = 1;        	// TV에 인접시
	int FAR_FROM_TV_FLAG = 0;        	// TV에 떨어졌을때
	
	/**
	 * 10 * 1000 = 10000.
	 */
	int DEVICE_SEARCH_TIME = 10 * 1000;					/**< Device 찾는 주기 */
    int  BINDSERVICE_DELAY_TIME = 10;						/**< bindService delay time*/
    
    /**
     * Appends the path segment "1" to the media-store audio collection URIs, for internal and
     * external storage.
     */
    Uri MUSIC_TYPE_INTERNAL = Uri.withAppendedPath(MediaStore.Audio.Media.INTERNAL_CONTENT_URI, "1");
    Uri MUSIC_TYPE_EXTERNAL = Uri.withAppendedPath(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,"1");
    
    /**
     * Evaluated once, when the interface is first initialized. The trailing slash lets a file name
     * be appended directly.
     */
    String FILE_PATH       = Environment.getExternalStorageDirectory().getAbsolutePath() + "/pelvezo/";
}
