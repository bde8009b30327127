/*
 * Enumerates antenna setups, and gives each constant a fixed string label that getTypeValue
 * returns.
 */
package com.welvavik.hlib.dvbsi.type;

public enum HuAntennaType {
    eChAntennaType_LNB_ONLY("LNB_ONLY"),
    eChAntennaType_DISEQC("DISEQC"),
    eChAntennaType_SCD("SCD"),
    eChAntennaType_SMATV("SMATV"),
    eChAntennaType_MONOBLOCK_LNB("MONOBLOCK_LNB"),
    eChAntennaType_OTHER("OTHER");

    private String mType = null;
    HuAntennaType(String type) {
        mType = type;
    }
    /**
     * The label is set only in the constructor and has no setter.
     */
    public String getTypeValue() { return mType; }
}
