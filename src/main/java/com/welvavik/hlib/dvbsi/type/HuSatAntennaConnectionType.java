/*
 * Enumerates satellite antenna cable connection setups, and gives every constant except the last a
 * lowercase string label.
 */
package com.welvavik.hlib.dvbsi.type;

public enum HuSatAntennaConnectionType {
    eAntConnType_OneCable("onecable"),
    eAntConnType_TwoSame("twosame"),
    eAntConnType_TwoDiff("twodiff"),
    eAntConnType_NonSatOneCable("nonsatonecable"),
    eAntConnType_NonSatTwoCable("nonsattwocable"),
    eAntConnType_Max("Max");

    private String mType = null;
    HuSatAntennaConnectionType(String type) {
        mType = type;
    }
    /**
     * The label comes back exactly as given, so callers that compare strings must match its case.
     */
    public String getTypeValue() { return mType; }
}
