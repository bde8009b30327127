/*
 * Enumerates delivery kinds, and pairs each constant with a short string label that getTypeValue
 * reads.
 */
package com.welvavik.hlib.dvbsi.type;

public enum HuDeliveryType {
    eChDeliveryType_ALL("All"),
    eChDeliveryType_SAT("SAT"),
    eChDeliveryType_TER("TER"),
    eChDeliveryType_CAB("CAB"),
    eChDeliveryType_ANALOG("ANALOG"),
    eChDeliveryType_TS("TS"),

    /**
     * Last constant; its label is MAX, and All starts the list.
     */
    eChDeliveryType_Max("MAX");
    private String mType = null;
    HuDeliveryType(String type) {
        mType = type;
    }
    public String getTypeValue() { return mType; }
}
