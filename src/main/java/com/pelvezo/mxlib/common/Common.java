/*
 * Holds shared numeric codes for a set of native media and DLNA libraries, plus the JNI entry
 * points into them. Loading the class runs its static block, which loads seven native libraries in
 * a fixed order and turns on logging, so any native method can run only after that block has
 * finished. startEx and stopEx wrap the native start and stop behind a static flag so that
 * repeated calls are skipped. The other methods are static native calls that exchange strings, int
 * ids and receiver objects with native code, using the constants here as command and format codes.
 */
package com.pelvezo.mxlib.common;

public class Common {
	/**
	 * Log levels are ordered from ERROR (0) to MORE (4), with NONE at -1 below all of them.
	 */
	public static final int     MX_LEVEL_NONE                                = -1;
	public static final int     MX_LEVEL_ERROR                               = 0;
	public static final int     MX_LEVEL_APP                                 = 1;
	public static final int     MX_LEVEL_WARNING                             = 2;
	public static final int     MX_LEVEL_INFO                                = 3;
	public static final int     MX_LEVEL_MORE                                = 4;
	

	/**
	 * OK is 0 and each failure in this group is a distinct negative number, so a result below 0
	 * means any one of these failures.
	 */
	public static final int		MXMEDIA_OK									= (0);
	public static final int		MXMEDIA_FAIL								= (-1);
	
	public static final int		MXMEDIA_ERR_PARAMETER						= (-2);
	
	public static final int 	MXMEDIA_ERR_CALLFUNCTION 					= (-3);
	
	public static final int		MXMEDIA_ERR_NOT_DEFINED_CMD 				= (-4);
	
	public static final int		MXMEDIA_ERR_NOT_HTTP						= (-5);

	/**
	 * Format codes keep the major type in bits 8-11 (0x100 video, 0x200 audio, 0x300 image, 0x400
	 * text, 0x500 system) and the subformat in bits 4-7; MASK_MEDIATYPE separates the two.
	 */
	public static final int			MF_UNKNOWN									= 0x0000;
	public static final int 		MF_VIDEO									= 0x0100;
	public static final int 		MF_VIDEO_WMV								= 0x0110;
	public static final int 		MF_VIDEO_AVI								= 0x0130;
	public static final int 		MF_VIDEO_MPG								= 0x0120;
	public static final int 		MF_VIDEO_MP4								= 0x0140;
	public static final int 		MF_VIDEO_MKV								= 0x0150;
	public static final int 		MF_VIDEO_K3G								= 0x0160;
	public static final int 		MF_AUDIO									= 0x0200;
	public static final int 		MF_AUDIO_WMA								= 0x0210;
	public static final int 		MF_AUDIO_MP3								= 0x0220;
	public static final int 		MF_AUDIO_AAC								= 0x0260;
	public static final int 		MF_AUDIO_OGG								= 0x0270;
	public static final int 		MF_AUDIO_FLAC								= 0x0280;
	public static final int 		MF_AUDIO_AC3								= 0x0250;
	public static final int 		MF_AUDIO_WAV								= 0x0240;
	public static final int 		MF_AUDIO_AMR								= 0x02b0;
	public static final int 		MF_AUDIO_ATRAC3								= 0x02c0;
	public static final int 		MF_AUDIO_LPCM								= 0x02d0;
	public static final int 		MF_AUDIO_MP4								= 0x02e0;
	public static final int 		MF_IMAGE									= 0x0300;
	public static final int 		MF_IMAGE_JPG								= 0x0310;
	public static final int 		MF_IMAGE_BMP								= 0x0320;
	public static final int 		MF_IMAGE_PNG								= 0x0330;
	public static final int 		MF_IMAGE_GIF								= 0x0340;
	public static final int 		MF_TEXT										= 0x0400;
	public static final int 		MF_TEXT_TXT									= 0x0410;
	public static final int 		MF_TEXT_DOC									= 0x0420;
	public static final int 		MF_SYSTEM									= 0x0500;
	public static final int 		MF_SYSTEM_SMI								= 0x0520;
	public static final int 		MF_SYSTEM_SUB								= 0x0530;
	public static final int 		MF_SYSTEM_DTCP								= 0x0510;
	public static final int 		MF_SYSTEM_IFO								= 0x0540;
	public static final int 		MF_SYSTEM_M3U								= 0x0550;
	
	
	/**
	 * Subformats reuse a parent value and add a low nibble: MSF_VIDEO_MPEG1 equals MF_VIDEO_MPG
	 * (0x0120), and the others run from 0x0121 to 0x0125, so MASK_MEDIATYPE maps every one of them
	 * to MF_VIDEO.
	 */
	public static final int 		MSF_VIDEO_MPEG1 							= 0x0120;
	public static final int 		MSF_VIDEO_MPEG_TS188 						= 0x0121;
	public static final int 		MSF_VIDEO_MPEG_TS192 						= 0x0122;
	public static final int 		MSF_VIDEO_DVD 								= 0x0123;
	public static final int 		MSF_VIDEO_VCD 								= 0x0124;
	public static final int 		MSF_VIDEO_MPEG_PS							= 0x0125;
	
	
	public static final int 		MI_AUDIO_LPCM_16_48000_2 					= 2000;
	public static final int 		MI_AUDIO_LPCM_16_48000_1 					= 2001;
	public static final int 		MI_AUDIO_LPCM_16_44100_2 					= 2002;
	public static final int 		MI_AUDIO_LPCM_16_44100_1 					= 2003;
	
	
	public static final int 		MI_NULL			         					= 0;
			
	
	/**
	 * MXDLNA_ERROR and MXDLNA_UNKOWN_TYPE are both -1, while MXDLNA_FALSE (-99) differs from the
	 * error value, so a false result can be told apart from a failure.
	 */
	public static final int     	MXDLNA_FALSE								= (-99);
	public static final int     	MXDLNA_ERROR								= (-1);
	public static final int     	MXDLNA_OK									= 0;
	public static final int 		MXDLNA_UNKOWN_TYPE							= -1;
	public static final int 		MXDLNA_SERVER_TYPE							= 1;
	public static final int 		MXDLNA_RENDERER_TYPE						= 2;
	public static final int 		MXDLNA_MEDIA_DEVICE_TYPE					= 0;
	public static final int 		MXDLNA_USER_DEVICE_TYPE						= 16;
	
	/**
	 * MIME and DLNA both equal 161, so a switch cannot list them as separate cases, and either
	 * name selects the same command.
	 */
	public static final int 		MXDLNA_DETECT_CMD_MIME						= (161);
	public static final int 		MXDLNA_DETECT_CMD_DLNA						= (161);
	public static final int 		MXDLNA_DETECT_CMD_ACCESS					= (162);
	
	public static final int 		MXDLNA_ProtocolType_UNKNOWN					= 0;
	public static final int 		MXDLNA_ProtocolType_HTTP					= 1;
	public static final int 		MXDLNA_ProtocolType_RTP						= 2;
	public static final int 		MXDLNA_ProtocolType_ANY						= 3;
	
	public static final int     	MXDLNA_PAIRING_TYPE							= 4;
	public static final int     	MXDLNA_PAIRING_SERVER_TYPE					= 5;
	public static final int     	MXDLNA_RUI_SERVER_TYPE						= 6;
	public static final int     	MXDLNA_RUI_CLIENT_TYPE						= 7;
	public static final int     	MXDLNA_SATIP_SERVER_TYPE					= 8;
	
	/**
	 * Control point results are TRUE 1, FALSE 0 and negative for errors, so check for a negative
	 * value before reading a result as a boolean.
	 */
	public static final int     	MXCP_TRUE								    = 1;
	public static final int     	MXCP_FALSE								    = 0;
	public static final int     	MXCP_ERROR_VALUE							= -1;
	public static final int     	MXCP_ERROR_NOT_FOUND_ACTION		 			= -5;
	public static final int     	MXCP_ERROR_TRANSITION_NOT_AVAILABLE 		= -701;
	
	
	/**
	 * MP3 and WMA tag codes overlap because both groups start at 0x1, so a code names a field only
	 * together with its container. Both groups use 0x64 (100) for the thumbnail, the same number
	 * as MX_IMG_EXIF_THUMBNAIL.
	 */
	public static final int 		MX_MP3_TITLE 		 						= 0x1;
	public static final int 		MX_MP3_ARTIST 		 						= 0x2;
	public static final int 		MX_MP3_ALBUM 		 						= 0x3;
	public static final int 		MX_MP3_GENRE 		 						= 0x4;
	public static final int 		MX_MP3_COMPOSER 		 					= 0x5;
	public static final int 		MX_MP3_PUBLISHER 	 						= 0x6;
	public static final int 		MX_MP3_TRACK 		 						= 0x7;
	public static final int 		MX_MP3_YEAR 		 						= 0x8;
	public static final int 		MX_MP3_TYPE 		 						= 0x9;
	public static final int 		MX_MP3_THUMBNAIL 	 						= 0x64;
	
	public static final int 		MX_WMA_TITLE 			 					= 0x1;
	public static final int 		MX_WMA_AUTHOR 		 						= 0x2;
	public static final int 		MX_WMA_COPYRIGHT 		 					= 0x3;
	public static final int 		MX_WMA_DESC 			 					= 0x4;
	public static final int 		MX_WMA_RATING 		 						= 0x5;
	public static final int 		MX_WMA_YEAR 		 						= 0x6;
	public static final int 		MX_WMA_GENRE 		 						= 0x7;
	public static final int 		MX_WMA_COMPOSER		 						= 0x8;
	public static final int 		MX_WMA_PUBLISHER 	 						= 0x9;
	public static final int 		MX_WMA_ALBUMTITLE		 					= 0xA;
	public static final int 		MX_WMA_ALBUMARTIST 	 						= 0xB;
	public static final int 		MX_WMA_PROVIDERRATING						= 0xC;
	public static final int 		MX_WMA_THUMBNAIL 	 						= 0x64;	
	
	public static final int 		MX_ENCODING_ISO_8859_1 						= 100;
	public static final int 		MX_ENCODING_UNICODE 						= 200;
	
	public static final String  	UNKNOWN_STR									= "unknown_str";
	
	
	public static final int 		ExInfo_ProfileID 							= 0;
	public static final int 		ExInfo_Direct								= 1;
	public static final int 		ExInfo_ByteSeek 							= 2;
	public static final int 		ExInfo_TimeSeek 							= 3;
	public static final int 		ExInfo_Channel								= 4;
	
	/**
	 * The image, audio and video indices start at 1 and end at Max - 1. For example, an array
	 * sized ExImage_Max has 5 slots, and only indices 1 to 4 are named in this group.
	 */
	public static final int 		ExImage_Max 								= 5;
	public static final int 		ExImage_RES_Count 							= 5;
	public static final int 		ExImage_BPlayable 							= 1;
	public static final int 		ExImage_Direct								= 2;
	public static final int 		ExImage_Resolution 							= 3;
	public static final int 		ExImage_PN 									= 4;
	
	public static final int 		ExAudio_Max 								= 8;
	public static final int 		ExAudio_RES_Count 							= 8;
	public static final int 		ExAudio_BPlayable 							= 1;
	public static final int 		ExAudio_Direct								= 2;
	public static final int 		ExAudio_ByteSeek							= 3;
	public static final int 		ExAudio_TimeSeek 							= 4;
	public static final int 		ExAudio_Speed								= 5;
	public static final int 		ExAudio_PN 									= 6;
	public static final int 		ExAudio_Channel								= 7;
	
	public static final int 		ExVideo_Max 								= 8;
	public static final int 		ExVideo_RES_Count 							= 8;
	public static final int 		ExVideo_BPlayable 							= 1;
	public static final int 		ExVideo_Direct								= 2;
	public static final int 		ExVideo_ByteSeek 							= 3;
	public static final int 		ExVideo_TimeSeek 							= 4;
	public static final int 		ExVideo_Speed								= 5;
	public static final int 		ExVideo_PN 									= 6;
	public static final int 		ExVideo_Label 								= 7;
	
	
	public static final int 		MX_IMG_EXIF_CAMERA_MAKER 					= 1;
	public static final int 		MX_IMG_EXIF_CAMERA_MODEL 					= 2;
	public static final int 		MX_IMG_EXIF_CAMERA_DATE 					= 3;
	public static final int 		MX_IMG_EXIF_CAMERA_RESOLUTION 				= 4;
	public static final int 		MX_IMG_EXIF_CAMERA_ORIENTATION 				= 5;
	public static final int 		MX_IMG_EXIF_CAMERA_FLASH 					= 6;
	public static final int 		MX_IMG_EXIF_CAMERA_FOCAL_LENGTH 			= 7;
	public static final int 		MX_IMG_EXIF_CAMERA_FOCUS_DIST 				= 8;
	public static final int 		MX_IMG_EXIF_CAMERA_APERTURE 				= 9;
	public static final int 		MX_IMG_EXIF_CAMERA_ISO 						= 10;
	
	public static final int 		MX_IMG_EXIF_THUMBNAIL 						= 100;
	
	
	public static final int 		MX_IMG_JPG 									= 11;
	public static final int 		MX_IMG_BMP 									= 12;
	public static final int 		MX_IMG_GIF 									= 13;
	public static final int 		MX_IMG_PNG 									= 14;
	
	/**
	 * Keeps only bits 8-11 to get the major type. For example, MF_AUDIO_AMR 0x02b0 & 0xF00 =
	 * 0x0200 = MF_AUDIO, MSF_VIDEO_MPEG_TS188 0x0121 gives 0x0100 = MF_VIDEO, and MF_UNKNOWN 0
	 * stays 0. A negative input keeps its bits, so -1 gives 0xF00, which matches no type constant.
	 */
	public static final int         MASK_MEDIATYPE(int val)					  	{ return (val&0XF00);}
	
	/**
	 * True between a startEx that called native start and the next stopEx. It is one static value
	 * shared by all callers, and the static block sets it to false.
	 */
	public static Boolean isStarted;
	
    static {
    	// Each native method resolves only after these loads, and commonJNI is loaded after all
    	// the others. If a load fails, its UnsatisfiedLinkError leaves the static block as it is,
    	// and the class is not initialised.
    	System.loadLibrary("mxkernel");
    	System.loadLibrary("mxdtcp");
    	System.loadLibrary("mxfile");
    	System.loadLibrary("mxdlna_core");	
    	System.loadLibrary("mxmedia");
    	System.loadLibrary("mxres");
    	System.loadLibrary("commonJNI");
        
        // Turns on info, warning and error output during class loading, before any native call can
        // be made.
        mxLogger.setUseInfoLog(true);
        mxLogger.setUseWarnLog(true);
        mxLogger.setUseErrorLog(true);
        
        isStarted = false;
    }
    
    /**
     * These two natives need a Common instance, unlike the static start and stop.
     * UnsatisfiedLinkError is unchecked, so callers are not forced to catch it.
     */
    public native int startService() throws UnsatisfiedLinkError;
    public native int stopService() throws UnsatisfiedLinkError;
	
	public native static void logSetLevel(int level) throws UnsatisfiedLinkError;
	public native static int logGetLevel() throws UnsatisfiedLinkError;


    /**
     * Calls native start only while isStarted is false. The flag becomes true whatever start
     * returns, so a second startEx returns MXDLNA_OK (0) without calling start, even if the first
     * call returned an error.
     */
    public static int startEx() {
       int ret = MXDLNA_OK;
 	   if(!isStarted) {
 		   ret = start();
           isStarted = true;
 	   }
       return ret;
    }

    /**
     * Calls native stop only while isStarted is true, then clears the flag whatever stop returned,
     * so a later startEx calls start again.
     */
    public static int stopEx() {
       int ret = MXDLNA_OK;
 	   if(isStarted) {
		   ret = stop();
           isStarted = false;
 	   }
       return ret;
    }
    
    public native static int start() throws UnsatisfiedLinkError;
    public native static int stop() throws UnsatisfiedLinkError;
    
	/**
	 * Many calls here pass plain int ids (pi_id, ref, resource, httpid) instead of Java objects.
	 * Parameters typed Object, such as retmfmt and receiver, go to native code without any type
	 * check on the Java side.
	 */
	public native static int protocolinfoParser(String protocolinfo, int pn_option) throws UnsatisfiedLinkError;
	public native static String protocolinfoSerialize(int pi_id) throws UnsatisfiedLinkError;
	public native static void protocolinfoDestruct(int pi_id) throws UnsatisfiedLinkError;
	public native static String mediaGetProtocolValue(String protocolinfo, String cmd) throws UnsatisfiedLinkError;
	public native static int mediaGetExactMediaformat(String pi_str, int flags, Object retmfmt, Object retpn) throws UnsatisfiedLinkError;
	public native static String mediaGetMimetypeByExtension(String ext) throws UnsatisfiedLinkError;
	public native static int mediaGetPNInfo(int pi_id, int cmd, String pninfo, int flags, Object receiver) throws UnsatisfiedLinkError;
	public native static String mediaGetPNStr(int pi_id, long flags) throws UnsatisfiedLinkError;
	/**
	 * ref, array and idx are plain ints whose meaning is set in native code, and no Java code here
	 * checks them.
	 */
	public native static void assignStringValueInRef(int ref, String str) throws UnsatisfiedLinkError;
	public native static void assignIntValueInRef(int ref, int value) throws UnsatisfiedLinkError;
	public native static void assignLongValueInRef(int ref, long value) throws UnsatisfiedLinkError;
	public native static String getRefString(int ref) throws UnsatisfiedLinkError;
	public native static String[] getRefStringArray(int array, int idx) throws UnsatisfiedLinkError;
	public native static int[] getRefIntArray(int array, int idx) throws UnsatisfiedLinkError;
	public native static byte[] getRefByteArray(int array, int idx) throws UnsatisfiedLinkError;
	
	
	public native static int mediaGetInfoByMime(String mime_str, int cmd) throws UnsatisfiedLinkError;
	public native static int mediaGetInfoByProtocolInfo(String pn, int cmd) throws UnsatisfiedLinkError;
	public native static int mediaGetInfoByHttp(int httpid, int cmd) throws UnsatisfiedLinkError;
	public native static String mediaGetMimeTypeByProtocolInfo(String protocolinfo) throws UnsatisfiedLinkError;
	public native static int mediaGetInfoByExtension(String extension, int cmd) throws UnsatisfiedLinkError;
	public native static int mediaGetExtensionByMediaformat(Object mformat, int index) throws UnsatisfiedLinkError;
	public native static String mediaGetExtensionByMimetype(String mime_type) throws UnsatisfiedLinkError;
	public native static int mediaGetCodecInfo(int mediaformat, int cmd, String codec_id, int type, int value) throws UnsatisfiedLinkError;
	
	public native static int mediaGetMediaformatByOrgPN(String org_pn, int flags, Object mediaformat) throws UnsatisfiedLinkError;
	
	public native static int mediaGetMetaInfo(int fd, int flags, int container, int cmd, int value) throws UnsatisfiedLinkError;
	public native static int mediaFreeMetaInfo(int infoid) throws UnsatisfiedLinkError;
	
	public native static int setCpFriendlyName(String friendlyName) throws UnsatisfiedLinkError;
	public native static int addUserAgent(String userAgent) throws UnsatisfiedLinkError;
	
	
	public native static int resGetCmdProtocolInfo(int resource, int cmd, Object receiver)  throws UnsatisfiedLinkError;
	public native static int resSetCmdProtocolInfo(int resource, int cmd, int protocolinfo, Object protocolinfoEx)  throws UnsatisfiedLinkError;
	public native static int resChgPnPriority(int resource, String aresSupportPN, int mediaType) throws UnsatisfiedLinkError;
	public native static int resSaveProtocolInfo(String protocolinfo, int flags)throws UnsatisfiedLinkError;
	public native static int resFindBestResource(int resource, int mediaType) throws UnsatisfiedLinkError;
	public native static int resMajorClassToMediaType(int _class) throws UnsatisfiedLinkError;
	
	
	public native static String detectGetTitleStringByCmd(int cmd, int value) throws UnsatisfiedLinkError;
}
