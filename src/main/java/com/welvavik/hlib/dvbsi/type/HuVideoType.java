/*
 * Lists video definition kinds, each carrying a text value that find maps back to its constant.
 */
package com.welvavik.hlib.dvbsi.type;

public enum HuVideoType {
    eVideoType_All("All"),
    eVideoType_SD("SD"),
    eVideoType_HD("HD"),
    eVideoType_UNKNOWN("UNKNOWN"),
    eVideoType_Max("MAX");

    private String mType = null;

    HuVideoType(String type) {
        this.mType = type;
    }

    public String getTypeValue() {
        return this.mType;
    }

    /**
     * Performs a linear, case-sensitive match against each constant's text. No match, including a
     * null argument, returns null, so "hd" finds nothing.
     */
    public static HuVideoType find(String type) {
        for ( HuVideoType e : values() ) {
            if( e.getTypeValue().equals(type) ) {
                return e;
            }
        }

        return null;
    }
}
