/*
 * Data kinds the collector's handler dispatches on; each holds a label that the enum itself never
 * reads.
 */
package com.welvavik.mobile.livetv.data;

public enum HuDataType {

    eDataType_Event("Event"),
    eDataType_ServerList("ServerList"),
    eDataType_Service("Service"),
    eDataType_Max("Max");

    private String mType = null;

    HuDataType(String type) {
        mType = type;
    }

}
