/*
 * Enumerates satellite polarization settings, and maps each one to an uppercase label that
 * getTypeValue returns.
 */
package com.welvavik.hlib.dvbsi.type;

public enum HuSatPolarizationType {
    SAT_POLAR_AUTO("AUTO"),
    SAT_POLAR_HOR("HOR"),
    SAT_POLAR_VER("VER"),
    SAT_POLAR_LEFT("LEFT"),
    SAT_POLAR_RIGHT("RIGHT");

    private String mType = null;
    HuSatPolarizationType(String type) {
        mType = type;
    }
    public String getTypeValue() { return mType; }
}
