/*
 * Enumerates service CAS kinds, each with a label equal to the part of its name after the
 * underscore.
 */
package com.welvavik.hlib.dvbsi.type;

public enum HuServiceCasType {
    eCasType_All("All"),
    eCasType_Fta("Fta"),
    eCasType_Nagra("Nagra"),
    eCasType_Irdeto("Irdeto"),
    eCasType_Nds("Nds"),
    eCasType_Viaccess("Viaccess"),
    eCasType_Conax("Conax"),
    eCasType_MediaGuard("MediaGuard"),
    eCasType_Cryptoworks("Cryptoworks"),
    eCasType_JpBCas("JpBCas"),
    eCasType_JpCCas("JpCCas"),
    eCasType_CiPlus("CiPlus"),
    eCasType_Other("Other"),
    /**
     * Only this final constant's label, MAX, differs in case from its name suffix.
     */
    eCasType_Max("MAX");

    private String mType = null;
    HuServiceCasType(String type) {
        mType = type;
    }
    public String getTypeValue() { return mType; }
}
