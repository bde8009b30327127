/*
 * Defines the integer codes carried in Android Message.what between modules, and a helper that
 * posts such a code to a Handler. Each code is a module mask in the top byte plus a small low
 * value, so the top byte tells which group a code belongs to. Both sendMessage overloads end in
 * the Object version, which builds the Message and queues it on the given Handler. The result is
 * false if there is no handler or the handler cannot queue the message.
 */
package com.welvavik.mobile.livetv.datatype.message;

import android.os.Handler;
import android.os.Message;

/**
 * The Class HuMessage.
 */
public class HuMessage {

	/**
	 * Activity-start codes add a single low bit to 0x11000000. For example, INFOHUB is 0x11000001
	 * and HUB is 0x11000010.
	 */
	public static final int MSG_MASK_START_ACTIVITY            = 0x11000000;
	public static final int MSG_START_ACTIVITY_INFOHUB         = (MSG_MASK_START_ACTIVITY + 0x0001);// default activity
	public static final int MSG_START_ACTIVITY_HUB             = (MSG_MASK_START_ACTIVITY + 0x0010);
	public static final int MSG_START_ACTIVITY_SETTINGS        = (MSG_MASK_START_ACTIVITY + 0x0004);
	public static final int MSG_START_ACTIVITY_TVGUIDE         = (MSG_MASK_START_ACTIVITY + 0x0008);
	public static final int MSG_START_ACTIVITY_LIVETV          = (MSG_MASK_START_ACTIVITY + 0x0020);
	public static final int MSG_START_ACTIVITY_RECORDINGS      = (MSG_MASK_START_ACTIVITY + 0x0040);
	public static final int MSG_START_ACTIVITY_MYHISTORY       = (MSG_MASK_START_ACTIVITY + 0x0080);
	public static final int MSG_START_ACTIVITY_HELP            = (MSG_MASK_START_ACTIVITY + 0x0400);
	public static final int MSG_START_ACTIVITY_REMOTEAPP       = (MSG_MASK_START_ACTIVITY + 0x0100);
	public static final int MSG_START_ACTIVITY_USERGUIDE       = (MSG_MASK_START_ACTIVITY + 0x0200); 
	
	/**
	 * Finish codes use the 0x12000000 mask in the same way, so FINISH_ALL_ACTIVITIES is
	 * 0x12000001.
	 */
	public static final int MSG_MASK_FINISH_ACTIVITY           = 0x12000000;
	public static final int MSG_FINISH_ALL_ACTIVITIES          = (MSG_MASK_FINISH_ACTIVITY + 0x0001);
	public static final int MSG_FINISH_ACTIVITY_HUB            = (MSG_MASK_FINISH_ACTIVITY + 0x0002);
	public static final int MSG_FINISH_ACTIVITY_SETTINGS       = (MSG_MASK_FINISH_ACTIVITY + 0x0004);
	public static final int MSG_FINISH_ACTIVITY_USERGUIDE      = (MSG_MASK_FINISH_ACTIVITY + 0x0008);
	public static final int MSG_FINISH_ACTIVITY_HELP           = (MSG_MASK_FINISH_ACTIVITY + 0x0010);
	public static final int MSG_FINISH_FOR_GOTOLIVE            = (MSG_MASK_FINISH_ACTIVITY + 0x0020); 
	public static final int MSG_FINISH_FOR_GOTOLIVE_AND_SHOW_INFO_HUB     = (MSG_MASK_FINISH_ACTIVITY + 0x0040);
	
	public static final int MSG_MASK_START_SERVICE             = 0x13000000;
	
	public static final int MSG_MASK_STOP_SERVICE              = 0x14000000;
	
	/**
	 * Only the mask is defined for key-down messages, and no codes are built from it here.
	 */
	public static final int MSG_MASK_KEYDOWN           		   = 0x22000000;


	public static final int MSG_MASK_INIT_PROGRESS             = 0x21000000;
	/**
	 * Adding 0x0000 makes the start code equal to the mask itself, 0x21000000.
	 */
	public static final int MSG_INIT_START                     = (MSG_MASK_INIT_PROGRESS + 0x0000);
	public static final int MSG_INIT_LIB_COMPLETE              = (MSG_MASK_INIT_PROGRESS + 0x0001);
	public static final int MSG_INIT_DATA_COMPLETE             = (MSG_MASK_INIT_PROGRESS + 0x0002);
	public static final int MSG_INIT_SAVE_COMPLETE             = (MSG_MASK_INIT_PROGRESS + 0x0004);
	public static final int MSG_INIT_UI_COMPLETE               = (MSG_MASK_INIT_PROGRESS + 0x0008);
	public static final int MSG_INIT_UTIL_COMPLETE             = (MSG_MASK_INIT_PROGRESS + 0x0010);		
	public static final int MSG_INIT_META_COMPLETE             = (MSG_MASK_INIT_PROGRESS + 0x0020);
	public static final int MSG_INIT_CHANNEL_LIST_LOADING_COMPLETE = (MSG_MASK_INIT_PROGRESS + 0x0040);
	/**
	 * The end code is 0x21000062, which differs from every single-bit completion code above it.
	 */
	public static final int MSG_INIT_END                       = (MSG_MASK_INIT_PROGRESS + 0x0062);
	
	/**
	 * Adding 0x1000 places this code, 0x21001000, above the low-bit completion codes of the same
	 * mask.
	 */
	public static final int MSG_INIT_START_INTRO_DELAYED       = (MSG_MASK_INIT_PROGRESS + 0x1000);

	
	/**
	 * This code is written out in full, but 0x32000002 falls under the channel-logo mask
	 * 0x32000000. It is one above MSG_DOWNLOAD_CHANNEL_LOGO_IMG_DATA, 0x32000001.
	 */
	public static final int EVT_CHANNEL_LOGO_RECEIVED          = 0x32000002;
	
	/**
	 * Codes under this mask are single bits from 0x0001 to 0x0080, alternating between requests
	 * and received events.
	 */
	public static final int MSG_MASK_RP_MGR                    = 0x33000000;   // remote protocol manager module define
	public static final int MSG_RP_ACTION_REQUEST              = (MSG_MASK_RP_MGR + 0x0001);
	public static final int EVT_RP_ACTION_RESULT_RECEIVED      = (MSG_MASK_RP_MGR + 0x0002);
	public static final int MSG_RP_EPG_SEARCH_REQUEST          = (MSG_MASK_RP_MGR + 0x0004);
	public static final int EVT_RP_EPG_SEARCH_RESULT_RECEIVED  = (MSG_MASK_RP_MGR + 0x0008);
	public static final int EVT_DETAIL_RECEIVED               = (MSG_MASK_RP_MGR + 0x0010);
	public static final int EVT_GET_RESERVATION                = (MSG_MASK_RP_MGR + 0x0020);
	public static final int EVT_SET_RESERVATION                = (MSG_MASK_RP_MGR + 0x0040);
	public static final int EVT_DEL_RESERVATION                = (MSG_MASK_RP_MGR + 0x0080);
	
	public static final int MSG_MASK_RESERVATION               = 0x34000000;  // reservation module define
	
	/**
	 * The masks are not declared in numeric order, but each mask value is different, so codes from
	 * different modules do not collide.
	 */
	public static final int MSG_MASK_WOON_MGR                  = 0x38000000;   // woon manager module define
	public static final int MSG_WOON_ACTION_REQUEST            = (MSG_MASK_WOON_MGR + 0x0001);
	public static final int EVT_WOON_ACTION_RESULT_RECEIVED    = (MSG_MASK_WOON_MGR + 0x0002);
	
	public static final int MSG_MASK_REMOTE_PROTOCOL           = 0x35000000;
	public static final int MSG_REMOTE_PROTOCOL_SEND_KEYBOARD_VALUE = (MSG_MASK_REMOTE_PROTOCOL + 0x0001);
	public static final int MSG_REMOTE_PROTOCOL_SEND_TOUCHPAD_VALUE = (MSG_MASK_REMOTE_PROTOCOL + 0x0002);
	public static final int MSG_REMOTE_PROTOCOL_SEND_RCU_VALUE      = (MSG_MASK_REMOTE_PROTOCOL + 0x0004);
	
	
	public static final int MSG_MASK_THUMBNAIL_MGR           = 0x31000000;
	public static final int MSG_REQUEST_THUMBNAIL_URL        = (MSG_MASK_THUMBNAIL_MGR + 0x0001);
	public static final int MSG_REQUEST_THUMBNAIL_URL_OF_DETAIL        = (MSG_MASK_THUMBNAIL_MGR + 0x0002);
	public static final int MSG_DOWNLOAD_THUMBNAIL_IMG_DATA  = (MSG_MASK_THUMBNAIL_MGR + 0x0004);
	public static final int EVT_THUMBNAIL_RECEIVED           = (MSG_MASK_THUMBNAIL_MGR + 0x0008);
	
	public static final int MSG_MASK_CHANNEL_LOGO_MGR           = 0x32000000;
	public static final int MSG_DOWNLOAD_CHANNEL_LOGO_IMG_DATA  = (MSG_MASK_CHANNEL_LOGO_MGR + 0x0001);
	
	public static final int MSG_MASK_DLNAEPG_SEARCH_MGR                   = 0x36000000;
	public static final int MSG_DLNAEPG_SEARCH_REQUEST     = (MSG_MASK_DLNAEPG_SEARCH_MGR + 0x0001);
	public static final int EVT_DLNAEPG_SEARCH_RESULT_RECEIVED      = (MSG_MASK_DLNAEPG_SEARCH_MGR + 0x0002);
	
	public static final int MSG_MASK_DLNATUNER_MGR                   = 0x37000000;
	public static final int MSG_DLNATUNER_ACTION_REQUEST     = (MSG_MASK_DLNATUNER_MGR + 0x0001);
	public static final int EVT_DLNATUNER_ACTION_RESULT_RECEIVED      = (MSG_MASK_DLNATUNER_MGR + 0x0002);
	
	public static final int MSG_MASK_DLNA_MGR                   = 0x39000000;
	public static final int EVT_DLNA_CONNECTION_UPDATED  = (MSG_MASK_DLNA_MGR + 0x0002);
	/**
	 * Although it sits among the DLNA codes, this one uses the init-progress mask and comes to
	 * 0x21002000.
	 */
	public static final int MSG_INIT_DLNA_MEDIA_REQUEST = (MSG_MASK_INIT_PROGRESS + 0x2000);
	
	/**
	 * Each of the following codes is built from the one before it. Start is 0x21000100, end adds
	 * 0x100 to give 0x21000200, and the next code adds 0x200 to give 0x21000400.
	 */
	public static final int MSG_INIT_DLNA_CHANNEL_START = (MSG_INIT_START + 0x00100);
	public static final int MSG_INIT_DLNA_CHANNEL_END = (MSG_INIT_DLNA_CHANNEL_START + 0x00100);
	
	public static final int MSG_INIT_NOT_EXIST_PAIRING_DEVICE = (MSG_INIT_DLNA_CHANNEL_END + 0x0200);
	/**
	 * Adding 0x0400 to 0x21000400 gives 0x21000800 for pairing complete.
	 */
	public static final int MSG_INIT_PAIRING_COMPLETE         = (MSG_INIT_NOT_EXIST_PAIRING_DEVICE + 0x0400);
	
	
	public static final int MSG_MASK_LIVETV                          = 0x3A000000; // livetv module define
	/**
	 * The live-TV codes are a plain count from 1 to 5 rather than bit flags, and they are not
	 * declared in numeric order. The tuner-info update is 0x0003 and tuner-info updated is 0x0004.
	 */
	public static final int MSG_FLING_INFO_UPDATED                   = (MSG_MASK_LIVETV + 0x0001);
	public static final int MSG_UPDATE_FLING_INFO     = (MSG_MASK_LIVETV + 0x0002);
	public static final int MSG_DLNA_TUNER_INFO_UPDATED = (MSG_MASK_LIVETV + 0x0004);
	public static final int MSG_UPDATE_DLNA_TUNER_INFO     = (MSG_MASK_LIVETV + 0x0003);
	public static final int MSG_RESPONSE_ONE_TUNNER_DATA = (MSG_MASK_LIVETV + 0x0005);
	
	public static final int MSG_MASK_RECORDINGS                      = 0x3B000000; // recordings module define
	/**
	 * The recordings codes count up as 0x3B000001, 0x3B000002 and 0x3B000003.
	 */
	public static final int MSG_RECORDINGS_LIST_REQUEST_COMPLETE     = (MSG_MASK_RECORDINGS + 0x0001);
	public static final int MSG_RECORDINGS_LIST_REQUEST_IN_PROGRESS  = (MSG_MASK_RECORDINGS + 0x0002);
	public static final int MSG_RECORDINGS_REDRAW          			 = (MSG_MASK_RECORDINGS + 0x0003);
	
	
	/**
	 * Instantiates a new hu message.
	 */
	public HuMessage() {

	}
	
	/**
	 * Send message.
	 *
	 * @param mainActivityHandler the main activity handler
	 * @param what the what
	 * @param arg1 the arg1
	 * @param arg2 the arg2
	 * @param obj the obj
	 * @return true, if successful
	 */
	public static boolean sendMessage(Handler mainActivityHandler, int what, int arg1, int arg2, String obj) {
		// The cast to Object makes this call resolve to the Object overload instead of calling
		// this method again.
		return sendMessage(mainActivityHandler, what, arg1, arg2, (Object)obj);
	}
	
	/**
	 * Send message.
	 *
	 * @param mainActivityHandler the main activity handler
	 * @param what the what
	 * @param arg1 the arg1
	 * @param arg2 the arg2
	 * @param obj the obj
	 * @return true, if successful
	 */
	public static boolean sendMessage(Handler mainActivityHandler, int what, int arg1, int arg2, Object obj) {
		Message msg;
		
		// When there is no handler, the method returns false before any Message is built, so
		// callers can pass a handler that is not set yet.
		if (null == mainActivityHandler) {
			return false;
		}
		
		// The arguments are copied into the Message fields unchanged, and obj may be null.
		msg = new Message();
		msg.what = what;
		msg.arg1 = arg1;
		msg.arg2 = arg2;
		msg.obj = obj;
		
		// The Handler's own result is passed back, and it is false when the message could not be
		// placed in the handler's queue.
		return mainActivityHandler.sendMessage(msg);	
	}
	
}
