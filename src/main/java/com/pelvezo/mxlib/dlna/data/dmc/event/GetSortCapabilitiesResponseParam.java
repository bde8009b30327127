/*
 * Holds the answer to a sort-capabilities request, made of an int service reference, an error
 * code, a user-data reference and the capabilities string, so it can be parcelled and rebuilt in
 * the same four-field order.
 */
package com.pelvezo.mxlib.dlna.data.dmc.event;

import android.os.Parcel;
import android.os.Parcelable;

public class GetSortCapabilitiesResponseParam implements Parcelable
{
    public int upnpServiceRef                   = 0;
    public int errorCode                        = 0;
    public int userDataRef                      = 0;
    /**
     * The empty string is the default only for the no-argument constructor; the full constructor
     * stores whatever string it receives, including null, which writeString and readString carry
     * through.
     */
    public String sortCapabilities              = "";
    
    public GetSortCapabilitiesResponseParam() {
    }

    public GetSortCapabilitiesResponseParam(int upnpServiceRef, int errorCode, int userDataRef, String sortCapabilities) {
        this.upnpServiceRef = upnpServiceRef;
        this.errorCode = errorCode;
        this.userDataRef = userDataRef;
        this.sortCapabilities = sortCapabilities;
    }   

    public int describeContents() {
        return 0;
    }
    
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(upnpServiceRef);  
        out.writeInt(errorCode);
        out.writeInt(userDataRef);
        out.writeString(sortCapabilities);
    }

    public static final Parcelable.Creator<GetSortCapabilitiesResponseParam> CREATOR = new Parcelable.Creator<GetSortCapabilitiesResponseParam>() {
        public GetSortCapabilitiesResponseParam createFromParcel(Parcel in) {
            return new GetSortCapabilitiesResponseParam(in);
        }

        public GetSortCapabilitiesResponseParam[] newArray(int size) {
            return new GetSortCapabilitiesResponseParam[size];
        }
    };

    /**
     * Mirrors writeToParcel field for field: three ints, then the string.
     */
    private GetSortCapabilitiesResponseParam(Parcel in) {
        upnpServiceRef = in.readInt();  
        errorCode = in.readInt();
        userDataRef = in.readInt();
        sortCapabilities = in.readString();
    }
}
