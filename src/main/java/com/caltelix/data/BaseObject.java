/*
 * Holds the common fields of servers, items and lists. Type codes carry their group in the 0xF0
 * bits: 0 for servers, 16 for items and 32 for lists. isServer, isItem and isList test those bits
 * of itemType.
 */
package com.caltelix.data;

public class BaseObject {

	public final static int TypeServerDropbox = 0;
	public final static int TypeServerWoon = 1;
	public final static int TypeServerDLNA = 2;
	public final static int TypeServerLocal = 3;
	public final static int TypeServerTV = 4;
	public final static int TypeServerSearch = 5;

	public final static int TypeItemFolder = 16;
	public final static int TypeItemVideo = 17;
	public final static int TypeItemAudio = 18;
	public final static int TypeItemImage = 19;
	public final static int TypeItemDoc = 20;
	public final static int TypeItemUnknown = 31;
	public final static int TypeItemBack = 30;
	public final static int TypeItemList = 34;
	
	/**
	 * Under the 0xF0 mask, both 0x21 and 0x20 fall in the list group.
	 */
	public final static int TypeRendererList = 0x21;
	public final static int TypeServerList = 0x20;

	public int serverType;	
	public int itemType;
	public boolean playable;
	public String name;
	public String ID;
	public String thumbnailUrl;

	public int getIconImage(int display_mode) {
		return 0;
	}
	

	/**
	 * The kind argument is not stored; itemType and serverType stay 0 until their setters are
	 * called.
	 */
	public BaseObject(int kind) {
	}

	public void setServerType(int type) {
		this.serverType = type;
	}

	public void setItemType(int type) {
		this.itemType = type;
	}

	public int getType() {
		return itemType;
	}

	public boolean isServer() {
		// Example: TypeItemVideo is 17, and 17 & 0xF0 = 16, so isItem is true and isServer is
		// false; TypeItemList 34 gives 32, which matches isList.
		if ((itemType & 0x000000F0) == TypeServerDropbox) {
			return true;
		} else {
			return false;
		}
	}

	public boolean isItem() {
		if ((itemType & 0x000000F0) == TypeItemFolder) {
			return true;
		} else {
			return false;
		}
	}
	
	public boolean isList() {
		if ((itemType & 0x000000F0) == TypeServerList) {
			return true;
		} else {
			return false;
		}
	}
}
