/*
 * Enumerates service operator kinds, and gives each constant a string label that getTypeValue
 * reads.
 */
package com.welvavik.hlib.dvbsi.type;

public enum HuServiceOpType {
    eSvcOpType_All("All"),
    eSvcOpType_None("None"),
    eSvcOpType_ApsHd("ApsHd"),
    eSvcOpType_Freesat("Freesat"),
    eSvcOpType_CanalSat("CanalSat"),
    eSvcOpType_NtvPlus("NtvPlus"),
    eSvcOpType_upc("upc"),
    eSvcOpType_ADTV("ADTV"),
    eSvcOpType_Aljazeera("Aljazeera"),
    eSvcOpType_CNE("CNE"),
    eSvcOpType_Digiturk("Digiturk"),
    eSvcOpType_NonDigiturk("NonDigiturk"),
    eSvcOpType_TivuSat("TivuSat"),
    eSvcOpType_Mostelecom("Mostelecom"),
    eSvcOpType_Kdg("Kdg"),
    eSvcOpType_Nova("Nova"),
    /**
     * Final constant; its label MAX is the only one whose text differs from the name after the
     * underscore.
     */
    eSvcOpType_Max("MAX");

    private String mType = null;
    HuServiceOpType(String type) {
        mType = type;
    }
    /**
     * The label is set once in the constructor and has no setter.
     */
    public String getTypeValue() { return mType; }
}
