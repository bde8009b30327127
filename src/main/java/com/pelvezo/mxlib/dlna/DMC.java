/*
 * Java side of a native media controller: one shared DMC instance loads the native libraries,
 * starts the native service and keeps the native handle in a static field, while most operations
 * are native methods taking that handle as their first argument. Results arrive through the
 * protected callback methods, each of which wraps its raw arguments in a parameter object and
 * hands it to a static dispatcher, which forwards it to listeners registered through the static
 * add and remove methods. The constructor must run before listeners can be registered, and
 * finalized tears everything down so a later construction can start again.
 */
package com.pelvezo.mxlib.dlna;

import com.pelvezo.mxlib.common.Common;
import com.pelvezo.mxlib.common.ServiceBase;
import com.pelvezo.mxlib.common.mxLogger;
import com.pelvezo.mxlib.dlna.data.dmc.event.BrowseResponseParam;
import com.pelvezo.mxlib.dlna.data.dmc.event.DeviceAddRemoveParam;
import com.pelvezo.mxlib.dlna.data.dmc.event.DeviceEventParam;
import com.pelvezo.mxlib.dlna.data.dmc.event.DeviceResponseParam;
import com.pelvezo.mxlib.dlna.data.dmc.event.GetSortCapabilitiesResponseParam;
import com.pelvezo.mxlib.dlna.data.dmc.event.InvokeBrowseResponseParam;
import com.pelvezo.mxlib.dlna.data.dmc.event.PureBrowseResponseParam;
import com.pelvezo.mxlib.dlna.data.dmc.event.TransResponseParam;

/**
 * Digital Media Controller
 */
public class DMC implements ServiceBase {

	//--------------------
	// Constant values
	//--------------------

	public static final int MXDLNA_IP_MEDIACLASS = 0x0006;

	/**
	 * AV Controller 추가 정보 원본 트랙 번호
	 */
	public static final int MXDLNA_IP_ORIGINALTRACKNUMBER = 0x0001;
	public static final int MXDLNA_IP_CHILDCOUNT = 0x0002;
	/**
	 * SP codes run from 0x01 to 0x0a, then 0x0d, with 99 set apart for user properties; every
	 * value is distinct, so a code maps back to exactly one name.
	 */
	public static final int MXDLNA_SP_ARTIST = 0x01;
	public static final int MXDLNA_SP_GENRE = 0x02;
	public static final int MXDLNA_SP_ALBUMARTURI = 0x03;
	public static final int MXDLNA_SP_RATING = 0x04;
	public static final int MXDLNA_SP_DATE = 0x05;
	public static final int MXDLNA_SP_ACTOR = 0x06;
	public static final int MXDLNA_SP_REFID = 0x07;
	public static final int MXDLNA_SP_BOOKMARKID = 0x08;
	public static final int MXDLNA_SP_SOURCE = 0x09;
	public static final int MXDLNA_SP_ALBUM = 0x0a;
	public static final int MXDLNA_SP_TITLE = 0x0d;
	/**
	 * 사용자 정의 DIDL 태그를 사용 가능합니다.
	 */
	public static final int MXDLNA_SP_USERPROPERTY = 99;


	/**
	 * Each event flag from here through MXDLNA_ETC_EVENT_CUSTOM has its own bit, so flags can be
	 * combined with bitwise OR and tested with AND; for example, CMS source protocol plus AVT last
	 * change gives 0x0001 | 0x0008 = 0x0009.
	 */
	public static final int MXDLNA_MRCP_CMS_EVENT_SOURCEPROTOCOL_INFO = 0x0001;
	public static final int MXDLNA_MRCP_CMS_EVENT_SINKPROTOCOL_INFO = 0x0002;
	public static final int MXDLNA_MRCP_CMS_EVENT_CURRENT_CONNETION_ID = 0x0004;

	//AVT
	public static final int MXDLNA_MRCP_AVT_EVENT_LASTCHANGE = 0x0008;
	//RCS
	public static final int MXDLNA_MRCP_RCS_EVENT_LASTCHANGE = 0x0010;

	//CDS
	public static final int MXDLNA_MSCP_CDS_EVENT_CONTAINERUPDATEID= 0x0020;

	//Etc
	public static final int MXDLNA_ETC_EVENT_CUSTOM = 0x0080;

	/**
	 * METADATA is 0, CHILDREN is 1 and MAKE_USER_DATA is 2; because METADATA is zero, an AND test
	 * can never detect it, so compare it by equality.
	 */
	public static final int MXDLNA_MSCP_BROWSEFLAG_METADATA = 0x0000;
	public static final int MXDLNA_MSCP_BROWSEFLAG_CHILDREN = 0x0001;
	public static final int MXDLNA_MSCP_BROWSEFLAG_MAKE_USER_DATA = 0x0002;


	/**
	 * This task was issued through MSCP_FirstBrowse
	 */
	public static final int MXDLNA_MSCP_FIRST_BROWSE_SINK = 5009;

	/**
	 * TaskID for the MSCP_InvokeBrowse command of MXDLNA_DMC_Interface.<br>
	 * 해당 명령에 대한 TaskID가 수신되었을 경우 MXDLNA_DMC_InvokeBrowseResponseFunc 함수를 통해서 결과를 수신합니다.<br>
	 */
	public static final int MXDLNA_MSCP_BROWSE_SINK = 5008;
	/**
	 * MSCP sink task IDs fill 5000 to 5009 with no gaps, one value per operation.
	 */
	public static final int MXDLNA_MSCP_STOP_TRANSFER_RESOURCE_SINK = 5007;
	public static final int MXDLNA_MSCP_UPDATEOBJECT_SINK = 5006;
	public static final int MXDLNA_MSCP_MOVEOBJECT_SINK = 5005;
	/**
	 * 진행율에 대한 결과를 수신했습니다.<br>
	 * 취소하고 싶으면 MXDLNA_DMC_StopTransferResource 함수를 호출해서 중지할 수 있습니다.
	 */
	public static final int MXDLNA_MSCP_TRANSFERPROGRESS_SINK = 5004;
	/**
	 * {@link #exportResource} 함수의 결과입니다.<br>
	 * 진행율을 알고자 하면 {@link #getTransferProgress} 함수를 이용하시면 됩니다.
	 */
	public static final int MXDLNA_MSCP_EXPORTRESOURCE_SINK = 5003;
	public static final int MXDLNA_MSCP_IMPORTRESOURCE_SINK = 5002;
	/**
	 * {@link #destroyObject} 함수의 결과입니다.
	 */
	public static final int MXDLNA_MSCP_DESTROYOBJECT_SINK = 5001;
	public static final int MXDLNA_MSCP_CREATEOBJECT_SINK = 5000;

	/**
	 * Result codes are 0 for VALIDUSER, 1 for INVALIDUSER and 2 for CONNECT_ERROR, so a zero test
	 * singles out VALIDUSER.
	 */
	public static final int ETC_EVENT_RA_CONNECT_ERROR = 0x0002;

	/**
	 * 현재 페어링된 장치가 아니기 때문에 사용할 수 없습니다.
	 */
	public static final int ETC_EVENT_RA_INVALIDUSER = 0x0001;

	public static final int ETC_EVENT_RA_VALIDUSER = 0x0000;

	/**
	 * Task IDs sit in separate numeric blocks: 1000 and 1002 to 1006 for connections, 2001 to 2018
	 * for transport, 3001 to 3039 for rendering settings and 5000 to 5009 for MSCP. The blocks
	 * never overlap, so one int identifies a single sink constant.
	 */
	public static final int MXDLNA_MRCP_SELECTED_RENDERER_SINK = 1000;
	public static final int MXDLNA_MRCP_REACQUIRE_SINK = 2001;
	public static final int MXDLNA_MRCP_SETURL_SINK = 2002;
	public static final int MXDLNA_MRCP_PLAY_SINK = 2003;
	public static final int MXDLNA_MRCP_STOP_SINK = 2004;
	public static final int MXDLNA_MRCP_PAUSE_SINK = 2005;
	public static final int MXDLNA_MRCP_NEXT_SINK = 2006;
	public static final int MXDLNA_MRCP_PREV_SINK = 2007;
	public static final int MXDLNA_MRCP_SETPLAY_MODE_SINK = 2008;
	public static final int MXDLNA_MRCP_SEEK_SINK = 2009;
	public static final int MXDLNA_MRCP_GET_CURRENT_TRANSPORT_ACTION_SINK = 2010;
	public static final int MXDLNA_MRCP_GET_DEVICE_CAPABILITIES_SINK = 2011;
	public static final int MXDLNA_MRCP_GET_MEDIA_INFO_SINK = 2012;
	public static final int MXDLNA_MRCP_GET_TRANSPORT_INFO_SINK = 2013;
	public static final int MXDLNA_MRCP_GET_TRANSPORT_SETTING_SINK = 2014;
	public static final int MXDLNA_MRCP_GET_POSITION_INFO_SINK = 2015;
	public static final int MXDLNA_MRCP_X_DLNA_GET_POSITION_INFO_SINK = 2016;
	public static final int MXDLNA_MRCP_SET_SUBTITLEURL_SINK = 2017;
	/**
	 * SET_NEXT_URI has no _SINK suffix but belongs to the same 2000 block, numbered right after
	 * SET_SUBTITLEURL_SINK.
	 */
	public static final int MXDLNA_MRCP_SET_NEXT_URI = 2018;

	/**
	 * Rendering task IDs are consecutive: getters from 3001 to 3017, presets at 3018 and 3019,
	 * setters from 3020 to 3037, then the two X_ commands at 3038 and 3039.
	 */
	public static final int MXDLNA_MRCP_GET_BLUE_VIDEO_BLACK_LEVEL_SINK = 3001;
	public static final int MXDLNA_MRCP_GET_BLUE_VIDEO_GAIN_SINK = 3002;
	public static final int MXDLNA_MRCP_GET_BRIGHTNESS_SINK = 3003;
	public static final int MXDLNA_MRCP_GET_COLOR_TEMPERATURE_SINK = 3004;
	public static final int MXDLNA_MRCP_GET_CONTRAST_SINK = 3005;
	public static final int MXDLNA_MRCP_GET_GREEN_VIDEO_BLACK_LEVEL_SINK = 3006;
	public static final int MXDLNA_MRCP_GET_GREEN_VIDEO_GAIN_SINK = 3007;
	public static final int MXDLNA_MRCP_GET_HORIZONTAL_KEYSTONE_SINK = 3008;
	public static final int MXDLNA_MRCP_GET_LOUDNESS_SINK = 3009;

	public static final int MXDLNA_MRCP_GET_MUTE_SINK = 3010;
	public static final int MXDLNA_MRCP_GET_RED_VIDEO_BLACK_LEVEL_SINK = 3011;
	public static final int MXDLNA_MRCP_GET_RED_VIDEO_GAIN_SINK = 3012;
	public static final int MXDLNA_MRCP_GET_SHARPNESS_SINK = 3013;
	public static final int MXDLNA_MRCP_GET_VERTICAL_KEYSTONE_SINK = 3014;
	public static final int MXDLNA_MRCP_GET_VOLUME_SINK = 3015;
	public static final int MXDLNA_MRCP_GET_VOLUME_DB_SINK = 3016;
	public static final int MXDLNA_MRCP_GET_VOLUME_DB_RANGE_SINK = 3017;
	public static final int MXDLNA_MRCP_LIST_PRESETS_SINK = 3018;
	public static final int MXDLNA_MRCP_SELECT_PRESET_SINK = 3019;
	public static final int MXDLNA_MRCP_SET_BLUE_VIDEO_BLACK_LEVEL_SINK = 3020;
	public static final int MXDLNA_MRCP_SET_BLUE_VIDEO_GAIN_SINK = 3021;
	public static final int MXDLNA_MRCP_SET_BRIGHTNESS_SINK = 3022;
	public static final int MXDLNA_MRCP_SET_COLOR_TEMPERATIURE_SINK = 3023;
	public static final int MXDLNA_MRCP_SET_CONTRAST_SINK = 3024;
	public static final int MXDLNA_MRCP_SET_GREEN_VIDEO_BLACK_LEVEL_SINK = 3025;
	public static final int MXDLNA_MRCP_SET_GREEN_VIDEO_GAIN_SINK = 3026;
	public static final int MXDLNA_MRCP_SET_HORIZONTAL_KEYSTONE_SINK = 3027;
	public static final int MXDLAN_MRCP_SET_LOUDNESS_SINK = 3028;
	public static final int MXDLNA_MRCP_SET_MUTE_SINK = 3029;
	public static final int MXDLNA_MRCP_SET_RED_VIDEO_BLACK_LEVEL_SINK = 3030;
	public static final int MXDLNA_MRCP_SET_RED_VIDEO_GAIN_SINK = 3031;
	public static final int MXDLNA_MRCP_SET_SHARPNESS_SINK = 3032;
	public static final int MXDLNA_MRCP_SET_VERTICAL_KEYSTONE_SINK = 3033;
	public static final int MXDLNA_MRCP_SET_VOLUME_SINK = 3034;
	public static final int MXDLNA_MRCP_SET_VOLUME_DB_SINK = 3035;
	public static final int MXDLNA_MRCP_SET_SUBTITLE_SINK = 3036;
	public static final int MXDLNA_MRCP_SET_SUBTITLE_SYNC_SINK = 3037;
	public static final int MXDLNA_MRCP_X_DO_COMMAND = 3038;
	public static final int MXDLNA_MRCP_X_GET_FLING_INFO = 3039;

	/*
	 * 랜더러 접속에 대한 Event
	 */

	public static final int MXDLNA_MRCP_GETCURRENT_CONNECTION_IDS_SINK = 1002;
	/**
	 * These continue the 1000 block started by SELECTED_RENDERER_SINK; no constant here uses 1001.
	 */
	public static final int MXDLNA_MRCP_GETCURRENT_CONNECTION_INFO_SINK = 1003;
	public static final int MXDLNA_MRCP_GETPROTOCOL_INFO_SINK = 1004;
	public static final int MXDLNA_MRCP_CREATE_CONNECTION_SINK = 1005;
	public static final int MXDLNA_MRCP_CREATE_CONNECTION_COMMPLETE = 1006;

	/**
	 * These are the standard UPnP service type names for the connection manager, AV transport and
	 * rendering control services, kept as plain strings.
	 */
	public static final String SERVICE_CMS = "ConnectionManager";
	public static final String SERVICE_AVT = "AVTransport";
	public static final String SERVICE_RCS = "RenderingControl";

	/**
	 * RCS change bits are one power of two each, from 0x0001 to 0x0020; a change to volume and
	 * mute together is 0x0001 | 0x0002 = 0x0003.
	 */
	public static final int RCS_EVENT_VOLUME = 0x0001;
	public static final int RCS_EVENT_MUTE = 0x0002;
	public static final int RCS_EVENT_BRIGHTNESS = 0x0004;
	public static final int RCS_EVENT_CONTRAST = 0x0008;
	public static final int RCS_EVENT_LOUDNESS = 0x0010;
	public static final int RCS_EVENT_VOLUMEDB = 0x0020;

	/**
	 * CMS bits repeat the values 1, 2 and 4 of the MXDLNA_MRCP_CMS_EVENT_ constants above, so a
	 * mask built from either set tests the same way.
	 */
	public static final int CMS_EVENT_SOURCEPROTOCOL_INFO = 0x0001;
	public static final int CMS_EVENT_SINKPROTOCOL_INFO = 0x0002;
	public static final int CMS_EVENT_CURRENT_CONNETION_ID = 0x0004;

	/**
	 * AVT change bits cover 0x0001 through 0x0400 with no gaps, eleven flags in all; for example,
	 * TRANSPORT_STATE | RELATIVE_TIME_POSITION = 0x0008 | 0x0100 = 0x0108.
	 */
	public static final int AVT_EVENT_AVTRANSPORT_URL = 0x0001;
	public static final int AVT_EVENT_CURRENT_TRACK_URI = 0x0002;
	public static final int AVT_EVENT_TRANSPORT_STATUS = 0x0004;
	public static final int AVT_EVENT_TRANSPORT_STATE = 0x0008;
	public static final int AVT_EVENT_CURRENT_TRACK = 0x0010;
	public static final int AVT_EVENT_NUMBER_OF_TRACKS = 0x0020;
	public static final int AVT_EVENT_CURRENT_PLAY_MODE = 0x0040;
	public static final int AVT_EVENT_CURRENT_TRACK_DURATION = 0x0080;
	public static final int AVT_EVENT_RELATIVE_TIME_POSITION = 0x0100;
	public static final int AVT_EVENT_CURRENT_METADATA_TRACK_OBJECT = 0x0200;
	public static final int AVT_EVENT_X_EVENT = 0x0400;

	/**
	 * Seek modes are sequential codes from 0 to 10, not bit flags; since ABS_COUNT (3) equals
	 * ABS_TIME | REL_TIME (1 | 2), combining them would be ambiguous, so compare by equality.
	 */
	public static final int AVT_SEEK_MODE_TRACK_NR = 0x00;
	public static final int AVT_SEEK_MODE_ABS_TIME = 0x01;
	public static final int AVT_SEEK_MODE_REL_TIME = 0x02;
	public static final int AVT_SEEK_MODE_ABS_COUNT = 0x03;
	public static final int AVT_SEEK_MODE_REL_COUNT = 0x04;
	public static final int AVT_SEEK_MODE_CHANNEL_FREQ = 0x05;
	public static final int AVT_SEEK_MODE_TAPE_INDEX = 0x06;
	public static final int AVT_SEEK_MODE_REL_TAPE_INDEX = 0x07;
	public static final int AVT_SEEK_MODE_FRAME = 0x08;
	public static final int AVT_SEEK_MODE_REL_FRAME = 0x09;
	public static final int AVT_SEEK_MODE_X_DLNA_REL_BYTE = 0x0a;

	/**
	 * Upload capability bits combine with OR; image and audio together give 0x0002 | 0x0004 =
	 * 0x0006.
	 */
	public static final int DEVICE_IS_AV_UPLOAD	 		= 0x0001;
	public static final int DEVICE_IS_IMAGE_UPLOAD		= 0x0002;
	public static final int DEVICE_IS_AUDIO_UPLOAD		= 0x0004;

	/**
	 * Operator codes are 0 to 2; NONE shares the value 0 with MXDLNA_SC_NONE_SEARCH below.
	 */
	public static final int MXDLNA_SC_NONE = 0;
	public static final int MXDLNA_SC_AND = 1;
	public static final int MXDLNA_SC_OR = 2;

	// item
	public static final int MXDLNA_SC_ITEM_TYPE_PHOTO = 1;
	/**
	 * Item search codes run from PHOTO at 1 to TYPE at 13 with no gaps, as plain codes rather than
	 * bits.
	 */
	public static final int MXDLNA_SC_ITEM_TYPE_AUDIO = 2;
	public static final int MXDLNA_SC_ITEM_TYPE_VIDEO = 3;
	public static final int MXDLNA_SC_ITEM_TITLE_CONTAIN = 4;
	public static final int MXDLNA_SC_ITEM_ARTIST = 5;
	public static final int MXDLNA_SC_ITEM_ACTOR = 6;
	public static final int MXDLNA_SC_ITEM_AUTHOR = 7;
	public static final int MXDLNA_SC_ITEM_ALBUM = 8;
	public static final int MXDLNA_SC_ITEM_GENRE = 9;
	public static final int MXDLNA_SC_ITEM_DATE_BEFORE = 10;
	public static final int MXDLNA_SC_ITEM_DATE_AFTER = 11;
	public static final int MXDLNA_SC_ITEM_AT_CONTAINER = 12;
	public static final int MXDLNA_SC_ITEM_TYPE = 13;


	public static final int MXDLNA_SC_NONE_SEARCH = 0;


	/**
	 * Transport states are sequential codes from 0 to 6, and PLAYING is 0, so a zero state means
	 * playing, not unset.
	 */
	public static final int AVRCP_PLAYING = 0x0000;
	public static final int AVRCP_STOPPED = 0x0001;
	public static final int AVRCP_PAUSED = 0x0002;
	public static final int AVRCP_RECORDING = 0x0003;
	public static final int AVRCP_TRANSITIONING = 0x0004;
	public static final int AVRCP_NO_MEDIA = 0x0005;
	public static final int AVRCP_UNKNOWN = 0x0006;

	// Mode ( 현재 재생중인 재생 모드 설정 값 )
	public static final int AVRCP_INVALID = 0;
	/**
	 * Apart from AVRCP_INVALID at 0, play modes are single bits, but the declaration order differs
	 * from bit order: RANDOM is 0x0008, SHUFFLE is 0x0010 and INTRO is 0x0020. For example,
	 * REPEAT_ALL | SHUFFLE is 0x0002 | 0x0010 = 0x0012.
	 */
	public static final int AVRCP_NORMAL = 0x0001;
	public static final int AVRCP_REPEAT_ALL = 0x0002;
	public static final int AVRCP_REPEAT_ONE = 0x0004;
	public static final int AVRCP_INTRO = 0x0020;
	public static final int AVRCP_SHUFFLE = 0x0010;
	public static final int AVRCP_RANDOM = 0x0008;


	//--------------------
	// Enum
	//--------------------

	public enum MXDLNA_SORT_ORDER {
		/**
		 * Ordinals follow declaration order, from NONE_ORD at 0 to DES_SORT_CLASS at 16; each ASC
		 * entry is followed by its DES partner, so ascending orders have odd ordinals and
		 * descending ones even.
		 */
		NONE_ORD,
		ASC_TITLE,
		DES_TITLE,
		ASC_DATE,
		DES_DATE,
		ASC_SIZE,
		DES_SIZE,
		ASC_ORIGINAL_TRACK_NUMBER,
		DES_ORIGINAL_TRACK_NUMBER,
		ASC_RATING,
		DES_RATING,
		ASC_ARTIST,
		DES_ARTIST,
		ASC_DURATION,
		DES_DURATION,
		ASC_SORT_CLASS,
		DES_SORT_CLASS
	}

	//--------------------
	// Static
	//--------------------
	private static DMC instance;

	/**
	 * The dispatchers are static and shared; they stay null until initialized creates them, which
	 * is why every add and remove method for them checks instance first.
	 */
	private static EvtDeviceAddRemove evtDeviceAddRemove;

	private static EvtBrowseResponse evtBrowseResponse;
	private static EvtInvokeBrowseResponse evtInvokeBrowseResponse;

	private static EvtDeviceEvent evtDeviceEvent;

	private static EvtDeviceResponse evtDeviceResponse;

	private static EvtTransResponse evtTransResponse;

	private static EvtPureBrowseResponse evtPureBrowseResponse;

	/**
	 * This is a single optional slot, replaced rather than accumulated; in isAvailablePlayEvent it
	 * takes priority over playableFilter.
	 */
	private static EvtIsAvailablePlay evtIsAvailable;

	private static EvtGetSortCapabilitiesResponse evtGetSortCapabilitiesResponse;

	/**
	 * Unlike the dispatchers, this is an instance field, so it belongs to whichever DMC object
	 * setPlayableFilter was called on.
	 */
	private IPlayableFilter playableFilter;

	/**
	 * native DMC handle
	 */
	protected static int dmc_handle;

	//--------------------
	// Constructor
	//--------------------

	/**
	 * Constructor.<br>
	 * use only in the first time. (don't call this in the duplicate time.)<br>
	 * @param deviceName = device name
	 */
	public DMC(String deviceName) {
		// DMC 는 singleton 으로 이용됩니다.
		if (instance == null) {
			// Only the first construction sets instance and runs initialized; later constructions
			// leave instance and the native handle untouched, so their deviceName is ignored.
			instance = this;
			instance.initialized(deviceName);
		}
	}

	//--------------------
	// Life cycle
	//--------------------

	private void initialized(String deviceName) {
		// Common must be running before the native service starts; startEx is called only when
		// Common.isStarted reports it is not.
		if (!Common.isStarted) {
			mxLogger.w("mxlib", "Common library start");
			Common.startEx();
		}
		// The native libraries must be loaded before any native method here runs, including
		// startService and create a few lines down; a missing library makes loadLibrary throw
		// UnsatisfiedLinkError out of the constructor.
		System.loadLibrary("mxdlna_mscp");
		System.loadLibrary("mxdlna_mrcp");
		System.loadLibrary("mxdlna_usercp");
		System.loadLibrary("mxdlna_dmc");
		System.loadLibrary("dmcJNI");

		// This locks the just-assigned instance, the same object finalized locks, so setup and
		// teardown cannot interleave.
		synchronized (instance) {
			// The dispatchers are created before startService because the callback methods call
			// send on them without a null check; a callback arriving before this point would throw
			// NullPointerException.
			evtDeviceAddRemove = new EvtDeviceAddRemove();

			evtBrowseResponse = new EvtBrowseResponse();
			evtInvokeBrowseResponse = new EvtInvokeBrowseResponse();
			
			evtDeviceEvent = new EvtDeviceEvent();

			
			evtDeviceResponse = new EvtDeviceResponse();
			
			evtTransResponse = new EvtTransResponse();
			
			evtPureBrowseResponse = new EvtPureBrowseResponse();

			evtGetSortCapabilitiesResponse = new EvtGetSortCapabilitiesResponse();

			// The service is started before the controller handle is created, and the return value
			// of startService is not examined.
			instance.startService();
			// dmc_handle is static and reset to 0 by finalized, so a new handle is created only
			// when none is live.
			if (dmc_handle == 0) {
				dmc_handle = instance.create(deviceName);
			}
			//Default playable set (true:all Device)
			playableFilter = null;
			
			
		}
	}

	/**
	 * Teardown runs in reverse order of setup: destroy the native handle, clean every dispatcher,
	 * stop the service, then clear instance so a later constructor call initialises again. Any
	 * Throwable is caught and printed, so despite its throws clause the method does not throw in
	 * practice. Once instance is null, a repeated call does nothing.
	 */
	public static void finalized() throws Throwable {
		try {
			if (instance != null) {
				synchronized (instance) {
					if (dmc_handle != 0) {
						// The handle is zeroed right after destruction so the next constructor
						// sees no live handle and creates a fresh one.
						instance.destroy(dmc_handle);
						dmc_handle = 0;
					}

					evtDeviceAddRemove.cleanupHandler();

					evtBrowseResponse.cleanupHandler();
					evtInvokeBrowseResponse.cleanupHandler();

					evtDeviceEvent.cleanupHandler();

					evtDeviceResponse.cleanupHandler();

					evtTransResponse.cleanupHandler();
					
					evtDeviceAddRemove.cleanupHandler();
					
					evtPureBrowseResponse.cleanupHandler();

					evtGetSortCapabilitiesResponse.cleanupHandler();

					instance.stopService();
					
					// With instance cleared, the add and remove methods for dispatchers do nothing
					// again, and a new DMC runs initialized in full.
					instance = null;
				}
			}
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}

	/**
	 * Decides per device type and URL whether a target can play; when no filter is set, every
	 * target is treated as playable.
	 */
	public interface IPlayableFilter {
		boolean isPlayable(int deviceType, String url);
	}
	
	public void setPlayableFilter(IPlayableFilter playableFilter) {
		this.playableFilter = playableFilter;
	}

	/**
	 * Returns 1 for playable and 0 otherwise. The static evtIsAvailable listener wins and ignores
	 * deviceType and url; failing that, playableFilter decides, and with neither set the answer is
	 * 1. Example: no listener and a filter that returns false for the URL gives 0.
	 */
	protected int isAvailablePlayEvent(int deviceType, String url) {
		if (evtIsAvailable != null ) {
			return evtIsAvailable.isAvailablePlay();
		} else if ( playableFilter != null) {
			return playableFilter.isPlayable(deviceType, url) ? 1 : 0;
		} else {
			return 1;
		}
	}

	//--------------------
	// Sort
	//--------------------

	/**
	 * Maps a sort order to the property name used in the sort capabilities.
	 * @return the property name, or null for NONE_ORD
	 */
	private String getSortString(MXDLNA_SORT_ORDER order) {
		// Ascending and descending orders map to the same property, so support is checked without
		// regard to direction; NONE_ORD falls to default and yields null. A null order throws
		// NullPointerException at the switch.
		switch (order) {
			case ASC_TITLE:
			case DES_TITLE:
				return "dc:title";
			case ASC_DATE:
			case DES_DATE:
				return "dc:date";
			case ASC_SIZE:
			case DES_SIZE:
				return "res@size";
			case ASC_ORIGINAL_TRACK_NUMBER:
			case DES_ORIGINAL_TRACK_NUMBER:
				return "upnp:originalTrackNumber";
			case ASC_RATING:
			case DES_RATING:
				return "upnp:rating";
			case ASC_ARTIST:
			case DES_ARTIST:
				return "upnp:artist";
			case ASC_DURATION:
			case DES_DURATION:
				return "res@duration";
			case ASC_SORT_CLASS:
			case DES_SORT_CLASS:
				return "upnp:class";
			default:
				return null;
		}
	}

	/**
	 * Checks whether the given sort order is listed in the comma separated sort capabilities.
	 */
	public boolean isSupportedSort(MXDLNA_SORT_ORDER order, String sortCaps) {
		// A null capability string gives false after a warning rather than an exception; this
		// check runs before the order is mapped.
		if (sortCaps == null) {
			mxLogger.w("DMC", "sortCaps is null");
			return false;
		}
		// Entries are split on bare commas and compared untrimmed and case-insensitively. With
		// sortCaps "dc:title,DC:DATE", ASC_DATE maps to dc:date, matches the second entry and
		// returns true. With "dc:title, dc:date", the second entry keeps its leading space, so no
		// match is found.
		String[] caps = sortCaps.split(",");
		String sortString = getSortString(order);
		// NONE_ORD has no property string, so it is reported unsupported whatever sortCaps holds.
		if (sortString == null) {
			return false;
		}
		for (String cap : caps) {
			if (cap.compareToIgnoreCase(sortString) == 0) {
				return true;
			}
		}
		return false;
	}

	//--------------------
	// event callback.
	//--------------------

	protected void deviceResponseEvent(int tid, int cmd, int ec, int cmid, int tag) {
		// The callbacks below do no work of their own: each wraps its raw values in the matching
		// param object, in parameter order, and passes it to its dispatcher's send. Nothing in
		// this class calls them from Java.
		DeviceResponseParam data = new DeviceResponseParam(tid, cmd, ec, cmid, tag);
		evtDeviceResponse.send(data);
	}


	protected void deviceAddRemoveEvent(int action, int id, int tag) {
		DeviceAddRemoveParam data = new DeviceAddRemoveParam(action, id, tag);
		evtDeviceAddRemove.send(data);
	}

	protected void invokeBrowseResponseEvent(int tid, int et, int id, int commid, int pu, int pd) {
		InvokeBrowseResponseParam data = new InvokeBrowseResponseParam(tid, et, id, commid, pu, pd);
		evtInvokeBrowseResponse.send(data);
	}

	protected void browseResponseEvent(int ec, int po, int tr, int id, int commid, int tag) {
		BrowseResponseParam data = new BrowseResponseParam(ec, po, tr, id, commid, tag);
		evtBrowseResponse.send(data);
	}

	/**
	 * This is the only browse callback that carries strings; rs and cus are passed to the param
	 * constructor as received.
	 */
	protected void pureBrowseResponseEvent(int ec, String rs, int nr, int tr, String cus, int uid, int commId, int tag) {
		PureBrowseResponseParam data = new PureBrowseResponseParam(ec, rs, nr, tr, cus, uid, commId, tag);
		evtPureBrowseResponse.send(data);
	}

	protected void deviceEvent(int id, String unique, int type, int flag, int action, int cmid) {
		DeviceEventParam data = new DeviceEventParam(id, unique, type, flag, action, cmid);
		evtDeviceEvent.send(data);
	}

	protected void transResponseEvent(int rt, int ec, int tag) {
		TransResponseParam data = new TransResponseParam(rt, ec, tag);
		evtTransResponse.send(data);
	}

	/**
	 * Here the string arrives last and is passed last, after the three ints, to
	 * GetSortCapabilitiesResponseParam.
	 */
	protected void getSortCapabilitiesResponseEvent(int ec, int aw, int tag, String sc) {
		GetSortCapabilitiesResponseParam data = new GetSortCapabilitiesResponseParam(ec, aw, tag, sc);
		evtGetSortCapabilitiesResponse.send(data);
	}

	/**
	 * Each Evt class binds the generic dispatcher to one listener interface by overriding
	 * invokeEvent to call that interface's single method. They are inner, not static, classes, so
	 * they can only be created through an enclosing DMC, as initialized does.
	 */
	private class EvtDeviceAddRemove extends ServiceBase.EventBase<EventDeviceAddRemove, DeviceAddRemoveParam> {
		@Override
		public void invokeEvent(EventDeviceAddRemove event, DeviceAddRemoveParam data) {
			event.onDeviceAddRemove(data);
		}
	}

	private class EvtBrowseResponse extends ServiceBase.EventBase<EventBrowseResponse, BrowseResponseParam> {
		@Override
		public void invokeEvent(EventBrowseResponse event, BrowseResponseParam data) {
			event.onBrowseResponse(data);
		}
	}
	
	private class EvtInvokeBrowseResponse extends ServiceBase.EventBase<EventInvokeBrowseResponse, InvokeBrowseResponseParam> {
		@Override
		public void invokeEvent(EventInvokeBrowseResponse event, InvokeBrowseResponseParam data) {
			event.onInvokeBrowseResponse(data);
		}
	}

	private class EvtDeviceEvent extends ServiceBase.EventBase<EventDeviceEvent, DeviceEventParam> {
		@Override
		public void invokeEvent(EventDeviceEvent event, DeviceEventParam data) {
			event.onDeviceEvent(data);
		}
	}

	private class EvtDeviceResponse extends ServiceBase.EventBase<EventDeviceResponse, DeviceResponseParam> {
		@Override
		public void invokeEvent(EventDeviceResponse event, DeviceResponseParam data) {
			event.onDeviceResponse(data);
		}
	}
	


	private class EvtTransResponse extends ServiceBase.EventBase<EventTransResponse, TransResponseParam> {
		@Override
		public void invokeEvent(EventTransResponse event, TransResponseParam data) {
			event.onTransResponse(data);
		}
	}
	
	private class EvtPureBrowseResponse extends ServiceBase.EventBase<EventPureBrowseResponse, PureBrowseResponseParam> {
		@Override
		public void invokeEvent(EventPureBrowseResponse event, PureBrowseResponseParam data) {
			event.onPureBrowseResponse(data);
		}
	}

	private class EvtGetSortCapabilitiesResponse extends ServiceBase.EventBase<EventGetSortCapabilitiesResponse, GetSortCapabilitiesResponseParam> {
		@Override
		public void invokeEvent(EventGetSortCapabilitiesResponse event, GetSortCapabilitiesResponseParam data) {
			event.onGetSortCapabilitiesResponse(data);
		}
	}


	/**
	 * Each listener interface declares one callback and is registered through its paired static
	 * add method.
	 */
	public interface EventDeviceAddRemove {
		/**
		 * 장치의 등장/퇴장을 수신합니다.<br>
		 * @param data
		 */
		public void onDeviceAddRemove(DeviceAddRemoveParam data);
	}

	/**
	 * Registration is silently dropped before any DMC is constructed or after finalized, because
	 * the dispatcher exists only while instance is set.
	 */
	public static <T> void addEventDeviceAddRemove(EventDeviceAddRemove listener) {
		if (instance != null) {
			evtDeviceAddRemove.addHandler(listener);
		}
	}

	public interface EventBrowseResponse {
		/**
		 * 특정 미디어 서버에 대한 브라우징 액션의 결과를 수신합니다.<br>
		 *
		 * @param data
		 */
		public void onBrowseResponse(BrowseResponseParam data);
	}

	public static <T> void addEventBrowseResponse(EventBrowseResponse listener) {
		if (instance != null) {
			evtBrowseResponse.addHandler(listener);
		}
	}

	public interface EventInvokeBrowseResponse {
		/**
		 * 특정 미디어 서버에 대한 브라우징 액션의 결과를 수신합니다.<br>
		 *
		 * @param data
		 */
		public void onInvokeBrowseResponse(InvokeBrowseResponseParam data);
	}

	public static <T> void addEventInvokeBrowseResponse(EventInvokeBrowseResponse listener) {
		if (instance != null) {
			evtInvokeBrowseResponse.addHandler(listener);
		}
	}



	public interface EventDeviceEvent {
		/**
		 * 장치 이벤트와 장치 정보를 수신합니다.<br>
		 *
		 * @param data
		 */
		public void onDeviceEvent(DeviceEventParam data);
	}

	public static <T> void addEventDeviceEvent(EventDeviceEvent listener) {
		if (instance != null) {
			evtDeviceEvent.addHandler(listener);
		}
	}

	public interface EventDeviceResponse {
		/**
		 * 장치에 요청한 명령의 응답을 수신합니다.<br>
		 * @param data 해당 장치 정보
		 */
		public void onDeviceResponse(DeviceResponseParam data);
	}

	public static <T> void addEventDeviceResponse(EventDeviceResponse listener) {
		if (instance != null) {
			evtDeviceResponse.addHandler(listener);
		}
	}

	public interface EventTransResponse {
		/**
		 * 전송 작업의 응답을 수신합니다.<br>
		 * @param data 응답 값에 대한 데이터
		 */
		public void onTransResponse(TransResponseParam data);
	}

	public static <T> void addEventTransResponse(EventTransResponse listener) {
		if (instance != null) {
			evtTransResponse.addHandler(listener);
		}
	}

	public interface EventPureBrowseResponse {
		/**
		 *  MXDLNA_DMC_PureBrowse 의 결과값 수신입니다.
		 */
		public void onPureBrowseResponse(PureBrowseResponseParam data);
	}

	public static <T> void addEventPureBrowseResponse(EventPureBrowseResponse listener) {
		if (instance != null) {
			evtPureBrowseResponse.addHandler(listener);
		}
	}

	public interface EventGetSortCapabilitiesResponse {
		/**
		 *  DMC_InvokeGetSortCapabilities 의 결과값 수신입니다.
		 */
		public void onGetSortCapabilitiesResponse(GetSortCapabilitiesResponseParam data);
	}

	public static <T> void addEventGetSortCapabilitiesResponse(EventGetSortCapabilitiesResponse listener) {
		if (instance != null) {
			evtGetSortCapabilitiesResponse.addHandler(listener);
		}
	}

	public interface EvtIsAvailablePlay {
		public int isAvailablePlay();
	}

	/**
	 * Unlike the other add methods, this one needs no instance and replaces any earlier listener,
	 * since there is only one slot.
	 */
	public static void addEventIsAvailablePlay(EvtIsAvailablePlay listener) {
		evtIsAvailable = listener;
	}

	/**
	 * As with the add methods, removal is skipped when instance is null; finalized has already
	 * cleaned the dispatchers by then.
	 */
	public static <T> void removeEventDeviceAddRemove(EventDeviceAddRemove listener) {
		if (instance != null) {
			evtDeviceAddRemove.removeHandler(listener);
		}
		
	}

	public static <T> void removeEventInvokeBrowseResponse(EventInvokeBrowseResponse listener) {
		if (instance != null) {
			evtInvokeBrowseResponse.removeHandler(listener);
		}
		
	}
	
	public static <T> void removeEventBrowseResponse(EventBrowseResponse listener) {
		if (instance != null) {
			evtBrowseResponse.removeHandler(listener);
		}
		
	}
	
	public static <T> void removeEventDeviceEvent(EventDeviceEvent listener) {
		if (instance != null) {
			evtDeviceEvent.removeHandler(listener);
		}
		
	}
	
	public static <T> void removeEventDeviceResponse(EventDeviceResponse listener) {
		if (instance != null) {
			evtDeviceResponse.removeHandler(listener);
		}
		
	}
	
	public static <T> void removeEventTransResponse(EventTransResponse listener) {
		if (instance != null) {
			evtTransResponse.removeHandler(listener);
		}
		
	}
	
	public static <T> void removeEventPureBrowseResponse(EventPureBrowseResponse listener) {
		if (instance != null) {
			evtPureBrowseResponse.removeHandler(listener);
		}
		
	}

	/**
	 * Clearing the slot hands the decision in isAvailablePlayEvent back to playableFilter, or to
	 * the default of 1.
	 */
	public static void removeEventIsAvailablePlay() {
		evtIsAvailable = null;
	}

	public static <T> void removeEventGetSortCapabilitiesResponse(EventGetSortCapabilitiesResponse evt) {
		if (instance != null) {
			evtGetSortCapabilitiesResponse.removeHandler(evt);
		}
	}

	//--------------------
	// JNI method
	//--------------------

	public native int create(String deviceName) throws UnsatisfiedLinkError;
	
	/**
	 * finalized zeroes dmc_handle right after this call. UnsatisfiedLinkError is an Error, so the
	 * throws clauses on these natives do not force callers to catch it; it is raised when a native
	 * method has no linked implementation.
	 */
	public native void destroy(int dmcHandle) throws UnsatisfiedLinkError;

	/**
	 * Every handle crossing this boundary is a plain int, so the compiler cannot tell a controller
	 * handle from any other; pass dmc_handle wherever a parameter is named dmcHandle.
	 */
	public native int getMrcpHandle(int dmcHandle) throws UnsatisfiedLinkError;

	public native int getMrcpHandle2DmcHandle(int mrcpHandle) throws UnsatisfiedLinkError;
	public native int getDmcUserTag(int dmcHandle) throws UnsatisfiedLinkError;
	public native int setDmcUserTag(int dmcHandle, int userTag) throws UnsatisfiedLinkError;
	public native int getMscpHandle(int dmcHandle) throws UnsatisfiedLinkError;
	public native int getMscpHandle2DmcHandle(int mscpHandle) throws UnsatisfiedLinkError;
	public native int getCpHandle2DmcHandle(int cpHandle) throws UnsatisfiedLinkError;

	/**
	 * startService and stopService take no handle; in this class they are called once each, from
	 * initialized and finalized.
	 */
	public native int startService() throws UnsatisfiedLinkError;

	public native int stopService() throws UnsatisfiedLinkError;

	public native void msearch(int dmcHandle, int delay) throws UnsatisfiedLinkError;

	public native int initDevice(int dmcHandle, int type, String renderUdn) throws UnsatisfiedLinkError;



	public native String getDeviceDescriptionURL(int dmcHandle, int index, String udn) throws UnsatisfiedLinkError;

	public native int isPrepareForConnection(int dmcHandle, int deviceId, String udn) throws UnsatisfiedLinkError;
	public native String getUDN(int dmcHandle, int id) throws UnsatisfiedLinkError;
    public native int checkDevice(int dmcHandle, int deviceId, String udn) throws UnsatisfiedLinkError;
    public native int setUDN(int dmcHandle, int id, String udn) throws UnsatisfiedLinkError;
    public native int setCMID(int dmcHandle, int id, int cmid) throws UnsatisfiedLinkError;
	public native int getCMID(int dmcHandle, int id) throws UnsatisfiedLinkError;
	public native int loadConnectionInfo(int dmcHandle, int cmid) throws UnsatisfiedLinkError;
	public native int getChannelCount(int dmcHandle) throws UnsatisfiedLinkError;
	public native String getChannelName(int dmcHandle, int index) throws UnsatisfiedLinkError;
	public native int getMute(int dmcHandle, int index) throws UnsatisfiedLinkError;
	public native int getVolume(int dmcHandle, int index) throws UnsatisfiedLinkError;
	public native String get_UserDevCap(int dmcHandle, String udn, String serviceId, String caseName, int userTag) throws  UnsatisfiedLinkError;
	/**
	 * These two SOAP header accessors and invokeGetSortCapabilities are the only natives here
	 * without a throws clause; they can still raise UnsatisfiedLinkError when unlinked.
	 */
	public native void setUserCommandAtBrowseSOAPHeader(String header);
	public native String getUserCommandAtBrowseSOAPHeader();
	public native String getPairingDeviceUDN(int dmcHandle, String udn) throws UnsatisfiedLinkError;

	/**
	 * 전체 로드되었던 장치 데이터를 모두 제거합니다.<br>
	 * 종료 후에는 다시 MXDLNA_DMC_InitDevice 함수를 호출해서 장치의 검색을 다시 해야 합니다.
	 *
	 * @param dmcHandle
	 * @throws UnsatisfiedLinkError
	 */
	public native void destroyDeviceList(int dmcHandle) throws UnsatisfiedLinkError;

	/**
	 * 등록된 장치에 대한 리스트를 얻습니다.
	 * @param dmcHandle 현재 DMC 플레이어의 핸들
	 * @param filter
	 * @param filterLen
	 * @return
	 */
	public native int getDeviceList(int dmcHandle, int filter, String filterLen) throws  UnsatisfiedLinkError;

	/**
	 * 로딩 된 장치의 스펙 결과를 얻습니다.
	 * @param dmcHandle
	 * @param index
	 * @param did
	 * @return
	 */
	public native int getDeviceInfo(int dmcHandle, int index, String did) throws UnsatisfiedLinkError;
	/**
	 * getDeviceInfo returns an int and freeDeviceInfo takes one; state variables, actions,
	 * services and connection data below follow the same get and free pairing of signatures.
	 */
	public native void freeDeviceInfo(int info) throws UnsatisfiedLinkError;

	public native int getDeviceStateVariable(int dmcHandle, int index, String did, String variableName) throws  UnsatisfiedLinkError;
	public native void freeDeviceStateVariable(int stateVariable) throws UnsatisfiedLinkError;

	public native int getDeviceAction(int dmcHandle, int index, String did, String actionName) throws UnsatisfiedLinkError;
	public native void freeDeviceAction(int action) throws UnsatisfiedLinkError;


	public native int getCurrentConnectionIDs(int dmcHandle, int index) throws UnsatisfiedLinkError;
	public native int getCurrentConnectionInfo(int dmcHandle, int index) throws UnsatisfiedLinkError;
	public native void unloadConnectionIDs(int id) throws UnsatisfiedLinkError;
	public native void unloadConnectionInfo(int info) throws UnsatisfiedLinkError;
	public native int loadConnectionIDs(int dmcHandle, int type, String deviceId) throws  UnsatisfiedLinkError;

	public native int getDeviceProtocolInfo(int dmcHandle, int index, String udn) throws UnsatisfiedLinkError;

	public native int invokeGetProtocolInfo(int id, int key) throws  UnsatisfiedLinkError;
	/**
	 * 장치와의 연결을 생성합니다.
	 * @param dmcHandle 현재 DMC 플레이어의 핸들
	 * @param index 리스트 위치 값
	 * @param playable
	 * @param targetId
	 * @return
	 */
	public native int createConnection(int dmcHandle, int index, String playable, String targetId) throws  UnsatisfiedLinkError;

	public native int closeConnection(int dmcHandle, int cmid) throws UnsatisfiedLinkError;

	/**
	 * 현재 선정된 Renderer 에 정지를 시킵니다.
	 * @param dmcHandle 현재 DMC 플레이어의 핸들
	 * @return
	 */
	public native int invokeStop(int dmcHandle) throws UnsatisfiedLinkError;

	public native int invokePlay(int dmcHandle) throws UnsatisfiedLinkError;
	
	public native int invokePause(int dmcHandle) throws UnsatisfiedLinkError;

	/**
	 * Seek 함수 입니다.
	 * @param dmcHandle 현재 DMC 플레이어의 핸들
     * @param seekMode
     * @param seekPoint
	 * @return
	 */
	public native int invokeSeek(int dmcHandle, int seekMode, long seekPoint) throws  UnsatisfiedLinkError;
	public native int invokeGetCurrentTransportActions(int dmcHandle) throws  UnsatisfiedLinkError;
	public native int invokeGetDeviceCapabilities(int dmcHandle) throws  UnsatisfiedLinkError;
	public native int invokeGetMediaInfo(int dmcHandle) throws  UnsatisfiedLinkError;
	public native int invokeGetTransportInfo(int dmcHandle) throws UnsatisfiedLinkError;
	public native int invokeGetTransportSettings(int dmcHandle) throws UnsatisfiedLinkError;
	public native int invokeGetPositionInfo(int dmcHandle) throws UnsatisfiedLinkError;
	public native int invoke_X_DLNA_GetPositionInfo(int dmcHandle) throws  UnsatisfiedLinkError;
	public native int invokeSetSubtitleURL(int dmcHandle, String url) throws  UnsatisfiedLinkError;
	public native int next(int dmcHandle) throws UnsatisfiedLinkError;
	public native int prev(int dmcHandle) throws UnsatisfiedLinkError;

	public native int setActionUserTag(int action, int key, int value) throws  UnsatisfiedLinkError;
	public native int getActionCMID(int action)  throws UnsatisfiedLinkError;
	public native String getActionUDN(int action) throws  UnsatisfiedLinkError;
	public native int getActionUserTag(int action, int userTag) throws  UnsatisfiedLinkError;
	public native int getActionUserTagFromHandle(int dmcHandle) throws UnsatisfiedLinkError;

	public native int invokeSetVolume(int dmcHandle, String tag, int vol) throws  UnsatisfiedLinkError;
	public native int invokeSetMute(int dmcHandle, String tag, int mute) throws UnsatisfiedLinkError;
	public native int invokeSetSubtitle(int dmcHandle, String url) throws  UnsatisfiedLinkError;
	public native int invokeSetSubtitleSync(int dmcHandle, int sync_value) throws  UnsatisfiedLinkError;
	/**
	 * invokeBrowse takes startingIndex before requestedCount, while invokePureBrowse below takes
	 * requestedCount first; both are ints, so swapping them still compiles.
	 */
	public native int invokeBrowse(int dmcHandle,
								   String objectID,
								   String filter,
								   int browseFlag,
								   int startingIndex,
								   int requestedCount,
								   int sortType,
								   int userTag) throws UnsatisfiedLinkError;
	/**
	 * PureBrowse takes its search and sort criteria as strings, whereas invokeBrowse selects
	 * sorting with an int.
	 */
	public native int invokePureBrowse(int dmcHandle,

									   String objectID,
									   String searchCriteria,
									   String filter,
									   String sortCriteria,
									   int requestedCount,
									   int startingIndex,
									   String presetName) throws  UnsatisfiedLinkError;
	/**
	 * This returns nothing, so a failure cannot reach the caller through a return value.
	 */
	public native void playContainerSetURL(int dmcHandle,
										   int index,
										   int sort_type,
										   int limit,
										   int timeout,
										   int start_index) throws  UnsatisfiedLinkError;

	/**
	 *
	 * @param dmcHandle 현재 DMC 플레이어의 핸들
	 * @param uri
     * @param data
	 * @return
	 */
	public native int invokeSetUriWithCdsData(int dmcHandle, String uri, int data) throws  UnsatisfiedLinkError;

	public native int setNextUriWithCdsData(int dmcHandle, int userData) throws  UnsatisfiedLinkError;

    /**
     * 자신이 가진 정보 중 하나를 이용해 콘텐츠를 재생합니다. <br>
     * @param dmcHandle 현재 DMC 플레이어의 핸들
     * @param objectId
     * @param sortType
	 */
	public native void setPlaySingleURL(int dmcHandle, String objectId, int sortType) throws UnsatisfiedLinkError;

	/**
	 * The content object handle returned by openContentObjectHandle or
	 * openSearchContentObjectHandle is what closeContentObjectHandle, getContentObjectCount and
	 * getContentObject take, not dmcHandle.
	 */
	public native int closeContentObjectHandle(int contentObjectHandle) throws UnsatisfiedLinkError;

	/**
	 * This takes timeout before limit, like openContentObjectHandle, while playContainerSetURL
	 * takes limit before timeout.
	 */
	public native int openSearchContentObjectHandle(int dmcHandle, String objectId, int timeout, int limit, String sortingType, String searchCriteria) throws UnsatisfiedLinkError;

	public native int uploadPauseTransfer(int dmcHandle) throws UnsatisfiedLinkError;
	public native int uploadAbortTransfer(int dmcHandle) throws UnsatisfiedLinkError;

	/**
	 * Resume takes an int taskId, whereas pause and abort take only the controller handle.
	 */
	public native int uploadResumeTransfer(int dmcHandle, int taskId) throws UnsatisfiedLinkError;


	public native int openContentObjectHandle(int dmcHandle, String objectId, int timeout, int limit, String sortingType) throws  UnsatisfiedLinkError;

	public native void freeDeviceService(int service) throws UnsatisfiedLinkError;

	public native int getDeviceService(int dmcHandle, int index, String did) throws UnsatisfiedLinkError;

	public native void freeUserCdsData(int data) throws UnsatisfiedLinkError;
	public native int importResource(int dmcHandle, String path, String did) throws UnsatisfiedLinkError;
	public native int exportResource(int dmcHandle, String objectId, String path) throws UnsatisfiedLinkError;
	/**
	 * stopTransferResource takes its task id as a String, unlike the int taskId of
	 * uploadResumeTransfer.
	 */
	public native int stopTransferResource(int dmcHandle, String taskId) throws UnsatisfiedLinkError;
	/**
	 * timeout is a String here, unlike the int timeouts of the content object methods.
	 */
	public native int updateObject(int dmcHandle, String objectId, String data, String timeout) throws UnsatisfiedLinkError;
	public native int moveObject(int dmcHandle, String objectId, String path) throws UnsatisfiedLinkError;
	public native int uploadOpenObject(int dmcHandle, String objectId, String contentType, int maxFileSize, String uploadPath) throws UnsatisfiedLinkError;
	public native int getTransferProgress(int dmcHandle, String did) throws UnsatisfiedLinkError;
	public native int createObject(int dmcHandle,
								   String contentUrl,
								   String containerUID,
								   String objectElement,
								   int mediaClass,
								   String path)  throws UnsatisfiedLinkError;
	public native int destroyObject(int dmcHandle, String objectId) throws UnsatisfiedLinkError;
	public native int deleteObjectCache(int dmcHandle) throws UnsatisfiedLinkError;
	public native String getMetaString(int dmcHandle) throws UnsatisfiedLinkError;
	public native int setRendererProtocolInfoFilter(int dmcHandle, String udn) throws UnsatisfiedLinkError;
	/**
	 * Byte counts are long, so sizes past the int limit of 2,147,483,647 can be represented.
	 */
	public native long uploadBytesSent(int dmcHandle) throws UnsatisfiedLinkError;
	public native long uploadTotalBytes(int dmcHandle) throws UnsatisfiedLinkError;
	public native String getMediaTitle(int dmcHandle) throws UnsatisfiedLinkError;
	public native String getMediaUrl(int dmcHandle) throws UnsatisfiedLinkError;
	public native String getConnectedHostIPAddress(int dmcHandle, int index, String udn) throws UnsatisfiedLinkError;
    public native String getConnectedDeviceIPAddress(int dmcHandle, int index, String deviceUDN) throws UnsatisfiedLinkError;

	public native int getContentObjectCount(int contentObjectHandle) throws UnsatisfiedLinkError;
	public native int getContentObject(int contentObjectHandle, int index) throws  UnsatisfiedLinkError;
	public native int getDeviceType(int actionHandle) throws UnsatisfiedLinkError;


    public native int invokeGetSortCapabilities(int dmcHandle);
    
    public native int setOrder(int dmcHandle, int orderKey, int sortType, int order) throws UnsatisfiedLinkError;

    public native int setNextUriWithMeta(int dmcHandle, String uri, String metadata) throws  UnsatisfiedLinkError;

	/**
	 * defaultPacketSize is a String while maxDragFirstBrowse is an int; the int returned here has
	 * the parameter type of unloadCdsResource.
	 */
	public native int loadCdsResource(int dmcHandle, String deviceName, String defaultPacketSize, int maxDragFirstBrowse) throws  UnsatisfiedLinkError;
	public native void unloadCdsResource(int cdsHandle) throws UnsatisfiedLinkError;

	public native int getDeviceFilter(int dmcHandle, int index, String udn, int reserved, int filterType) throws  UnsatisfiedLinkError;
	public native int setUriWithMeta(int dmcHandle, String uri, String metadata) throws UnsatisfiedLinkError;
	/**
	 * The int returned here is what releaseCdsDeserialize takes and what makeUserCdsData accepts
	 * as its first argument; makeUserCdsData's result matches the parameter of freeUserCdsData.
	 */
	public native int makeCdsDeserialize(String ucpToken) throws UnsatisfiedLinkError;
	public native void releaseCdsDeserialize(int cdsDeserialize) throws  UnsatisfiedLinkError;
	public native String makeSearchCriteriaString(String devId, int srchType, String objId, int searchOp) throws UnsatisfiedLinkError;
	public native int makeUserCdsData(int cdsDeserialize, String deviceId) throws  UnsatisfiedLinkError;
	public native int isRenewableProtocolInfo(int dmcHandle, int index, String udn, String key) throws  UnsatisfiedLinkError;
	/**
	 * isRenewableMetaData returns a String, unlike the int result of isRenewableProtocolInfo.
	 */
	public native String isRenewableMetaData(int dmcHandle, int index, String udn, int command) throws  UnsatisfiedLinkError;
	public native int get_X_DlnaCap(int dmcHandle, int index) throws UnsatisfiedLinkError;
	public native int getPlayStatus(int dmcHandle) throws UnsatisfiedLinkError;
	/**
	 * These is- queries return int rather than boolean, so callers must compare the result with a
	 * number.
	 */
	public native int isDeviceAction(int dmcHandle, int deviceIdx, String deviceUDN, String actionName) throws  UnsatisfiedLinkError;
	public native int isDeviceService(int dmcHandle, int deviceIdx, String deviceUDN) throws UnsatisfiedLinkError;
	public native int isDevicePlayContainer(int dmcHandle, String deviceUDN, int type) throws UnsatisfiedLinkError;

    public native int invoke_X_DoCommand(int dmcHandle, String strCommand) throws UnsatisfiedLinkError;
    public native int invoke_X_GetFlingInfo(int dmcHandle) throws  UnsatisfiedLinkError;
    /**
     * Like the other device lookups, isAliveDevice takes both a list index and a UDN string.
     */
    public native int isAliveDevice(int dmcHandle, int deviceIdx, String udn) throws UnsatisfiedLinkError;


}
