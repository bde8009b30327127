/*
 * Maps the three recordings-list grouping choices to text labels and to index numbers 0 to 2. It
 * also turns a label back into its constant, ignoring letter case.
 */
package com.welvavik.mobile.livetv.data.media;

/**
 * The Enum HuRecordingsListGroup.
 */
public enum HuRecordingsListGroup {
	eRecordingsGroup_Programme ("Programme"),				// default
	eRecordingsGroup_Channel ("Channel"),
	eRecordingsGroup_DayOfWeek ("DayOfWeek");					// e.g) Mon,Tue,Wed..

	private String mType = null;
	
	private HuRecordingsListGroup(String type) {
		this.mType = type;
	}
	
	public String getTypeValue() {
		return mType;
	}

	/**
	 * The number is derived from the label text rather than from ordinal(). For example, a label
	 * of "Channel" yields 1, and a label matching none of the three yields -1.
	 */
	public int getTypeNum() {
		int type = -1;
		
		if (true == "Programme".equalsIgnoreCase(mType)) {
			type = 0;
		} else if (true == "Channel".equalsIgnoreCase(mType)) {
			type = 1;
		} else if (true == "DayOfWeek".equalsIgnoreCase(mType)) {
			type = 2;
		}
		return type;
	}
	
	public static HuRecordingsListGroup getEnumType(String type) {
		for (int i = 0; i < HuRecordingsListGroup.values().length; i++) {
			if (true == HuRecordingsListGroup.values()[i].getTypeValue().equalsIgnoreCase(type)) {
				return HuRecordingsListGroup.values()[i];
			}
		}
		// A label that matches no constant, including null, falls back to Programme.
		return eRecordingsGroup_Programme;
	}
}
