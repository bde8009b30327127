/*
 * Enumerates service kinds with string labels, and maps a CDS_DATA record to one of them by its
 * MediaClass number.
 */
package com.welvavik.hlib.dvbsi.type;

import com.pelvezo.mxlib.dlna.data.dmc.CDS_DATA;
import com.welvavik.hlib.log.Log;

public enum HuServiceType {
    eSvcType_All("All"),
    eSvcType_Tv("Tv"),
    eSvcType_Radio("Radio"),
    eSvcType_Data("Data"),
    eSvcType_Subfeed("Subfeed"),
    eSvcType_Replacement("Replacement"),
    eSvcType_Hidden("Hidden"),
    eSvcType_MHPTV("MHPTV"),
    eSvcType_Engineering("Engineering"),
    eSvcType_Rfvod("Rfvod"),
    eSvcType_Recordings("Recordings"),

    eSvcType_Max("MAX");

    private String mType = null;
    HuServiceType(String type) { mType = type; }
    public String getTypeValue() { return mType; }

    /**
     * Only MediaClass 5 and 6 are recognised. Any other value is logged and the method still
     * returns eSvcType_Tv. A null data throws NullPointerException when its field is read.
     */
    public static HuServiceType getHuServiceTypeByCDS_DATA(CDS_DATA data) {
        // Default result, kept when the media class is not recognised.
        HuServiceType svcType = eSvcType_Tv;
        switch(data.MediaClass) {
            case 5: {  svcType = eSvcType_Tv; } break;
            case 6: { svcType = eSvcType_Radio; } break;
            // Example: MediaClass 7 passes "CDS_DATA.MediaClass:7" to Log.e and keeps the Tv
            // default.
            default: { Log.e(null,"CDS_DATA.MediaClass:"+data.MediaClass); }
        }

        return svcType;
    }
}
