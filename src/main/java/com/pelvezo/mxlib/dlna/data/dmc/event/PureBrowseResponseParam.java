/*
 * Holds a browse response whose result stays a raw string, together with the device UDN, error
 * code, counts, update ID and browse arguments wrapped from a native reference. The eight fields
 * are written to a Parcel in a fixed order, and the private Parcel constructor reads them back in
 * exactly that order.
 */
package com.pelvezo.mxlib.dlna.data.dmc.event;

import android.os.Parcel;
import android.os.Parcelable;

import com.pelvezo.mxlib.dlna.data.dmc.BROWSEARGS;

public class PureBrowseResponseParam implements Parcelable
{
    public int CP                               = 0;
    public String UDN                           = null;
    public int errorCode                        = 0;
    public BROWSEARGS browseArgs                = null;
    public String result                        = null;
    public int numberReturned                   = 0;
    public int totalNumber                      = 0;
    public int updataID                         = 0;
    
    public PureBrowseResponseParam() {
    }

    /**
     * Strings and counts are stored as given; only the arguments reference is resolved into an
     * object.
     */
    public PureBrowseResponseParam(int cp, String udn, int errorCode, int browseArgs_ref , String result , int numberReturned , int totalNumber ,int updataID ) {
        this.CP = cp;
        this.UDN = udn;
        this.errorCode = errorCode;
        
        // A zero reference leaves browseArgs null, and writeValue records the null so the reader
        // restores null instead of a BROWSEARGS.
        if (browseArgs_ref != 0)
            this.browseArgs = new BROWSEARGS(browseArgs_ref);
        
        this.result = result;
        this.numberReturned = numberReturned;
        this.totalNumber = totalNumber;
        this.updataID = updataID;
    }   

    public int describeContents() {
        return 0;
    }
    
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(CP);  
        out.writeString(UDN);
        out.writeInt(errorCode);
        out.writeValue(browseArgs);
        out.writeString(result);
        out.writeInt(numberReturned);
        out.writeInt(totalNumber);
        out.writeInt(updataID);
    }

    public static final Parcelable.Creator<PureBrowseResponseParam> CREATOR = new Parcelable.Creator<PureBrowseResponseParam>() {
        public PureBrowseResponseParam createFromParcel(Parcel in) {
            return new PureBrowseResponseParam(in);
        }

        public PureBrowseResponseParam[] newArray(int size) {
            return new PureBrowseResponseParam[size];
        }
    };

    /**
     * The reads must match writeToParcel one for one: int, string, int, value, string, then three
     * ints.
     */
    private PureBrowseResponseParam(Parcel in) {
        CP = in.readInt();  
        UDN = in.readString();
        errorCode = in.readInt();
        browseArgs = (BROWSEARGS)in.readValue(BROWSEARGS.class.getClassLoader());
        result = in.readString();
        numberReturned = in.readInt();
        totalNumber = in.readInt();
        updataID = in.readInt();
    }
}
