/*
 * Maps the three channel-list groups to their text labels and resolves a label back to a constant,
 * ignoring letter case, so "radio" gives eChlistGroup_Radio.
 */
package com.welvavik.mobile.livetv.datatype.channel;

/**
 * The Enum HuChannelListGroup.
 */
public enum HuChannelListGroup {
	eChlistGroup_Tv ("TV"),			
	eChlistGroup_Radio ("RADIO"),
	eChlistGroup_Hdtv ("HDTV");	

	private String mType = null;
	
	private HuChannelListGroup(String type) {
		this.mType = type;
	}
	
	public String getTypeValue() {
		return mType;
	}

	public static HuChannelListGroup getEnumType(String type) {
		for (int i = 0; i < HuChannelListGroup.values().length; i++) {
			if (true == HuChannelListGroup.values()[i].getTypeValue().equalsIgnoreCase(type)) {
				return HuChannelListGroup.values()[i];
			}
		}
		// Unmatched or null labels fall back to the TV group.
		return eChlistGroup_Tv;
	}
}
