/*
 * Answers vendor and model questions from plain strings and turns numeric error codes into
 * localized messages from app resources. Each method stands alone; no state is kept.
 */
package com.welvavik.hlib.spec;

import android.content.Context;

import com.welvavik.mobile.livetv.R;
import com.welvavik.mobile.livetv.data.channellist.HuServiceItemData;

public class HuPelvezoSpec {
	private static final String MODEL_NAME_HMS = "HMS";
	private static final String MODEL_NAME_HMS1000S = "HMS1000S";

	public static final int DEVTYPE_HMS_1000S = 1;
	public static final int DEVTYPE_HSO_1000 = 2;
	
	/**
	 * Matches the manufacturer case-insensitively; null gives false.
	 */
	public static boolean isPelvezoProduct(String manufacturer){
		if (manufacturer == null){
			return false;
		}else if (manufacturer.equalsIgnoreCase("PELVEZO")){
			return true;
		}
		return false;
	}
	public static boolean isPelvezoServerModel(String modelName) {
		if (modelName == null) {
			return false;
		}
		// The exact match ignores case, so "hms1000s" passes here; the later contains check is
		// case-sensitive, so "XHMS2" passes but "hms2" does not.
		if(modelName.equalsIgnoreCase(MODEL_NAME_HMS1000S)){
			return true;
		}
		if (modelName.contains(MODEL_NAME_HMS)) {
			return true;
		}
		return false;
	}

//TODO: should use other method to get proper product name
	public static String getProductName(String modelName) {
		// Only the one exact model, in any case, yields a name; null or any other model gives
		// null.
		if (modelName == null) {
			return null;
		}
		if(modelName.equalsIgnoreCase(MODEL_NAME_HMS1000S)){
			return "HMS-1000S";
		}
		return null;
	}
	
	public static String getErrorMessage(Context context, int errCode, HuServiceItemData itemData) {
		String msg ="Unknown Error";

		// context must be non-null; "Unknown Error" comes back only when it has no resources.
		if(context.getResources() == null) {
			return msg;
		}

		switch (errCode) {
			case 0x00000001:
				msg = context.getResources().getString(R.string.str_mesg_3884_id);
				break;
			case 0x00000002:
				msg = context.getResources().getString(R.string.str_mesg_012_id);
				break;
			case 0x00000003:
				msg = context.getResources().getString(R.string.str_mesg_012_id);
				break;
			case 0x00000004:
				// Only this code reads itemData, so callers must pass a non-null item for it; e.g.
				// LCN string "7" and name "News" give "[7 News]", which fills the format.
				String channelString = "["+ itemData.getLcn_String() + " " + itemData.getChannelName() + "]";
				msg = String.format(context.getResources().getString(R.string.str_mesg_3652_id), channelString);
				break;
			case 0x00000005:
				msg = context.getResources().getString(R.string.str_mesg_5267_id);
				break;
			case 0x10000001:
				msg = context.getResources().getString(R.string.str_livetv_err_msg_not_vaild_uri_1);
				break;
			case 0x10000002:
				msg = context.getResources().getString(R.string.str_livetv_err_msg_not_vaild_uri_2);
						break;
			case 0x10000003:
				msg = context.getResources().getString(R.string.str_livetv_err_msg_on_device_responce);
						break;
			case 0x10000004:
				msg = context.getResources().getString(R.string.str_livetv_err_msg_on_invoke_browse_response);
						break;
			case 0x10000005:
				msg = context.getResources().getString(R.string.str_mesg_3594_id);
						break;
			case 0x10000006:
				msg = context.getResources().getString(R.string.str_mesg_3596_id);
						break;
			case 0x10000007:
				msg = context.getResources().getString(R.string.str_livetv_err_msg_dlna_woon_disabled);
						break;
			case 0x10000008:
				msg = context.getResources().getString(R.string.str_unknown_error_id);
						break;
			// Codes 2, 3 and every unlisted code share the same message string.
			default:
				msg = context.getResources().getString(R.string.str_mesg_012_id);
						break;
		}
		
		return msg;
	}

	/**
	 * Only device type 5 counts as pairable.
	 */
	public static boolean isHumamxPairableModel(int devType){
		return (devType == 5);
	}
}
