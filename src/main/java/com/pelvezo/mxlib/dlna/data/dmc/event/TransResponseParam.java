/*
 * Carries the outcome of a transfer session as three ints, the session number plus a general and
 * an HTTP error code, which are parcelled and restored in the same order.
 */
package com.pelvezo.mxlib.dlna.data.dmc.event;

import android.os.Parcel;
import android.os.Parcelable;

public class TransResponseParam implements Parcelable
{
    public int session                          = 0;
    public int error_code                       = 0;
    public int http_error_code                  = 0;    
    
    public TransResponseParam() {
    }

    /**
     * All three values are stored unchanged; nothing here checks that an error code is nonzero or
     * that it matches the HTTP code.
     */
    public TransResponseParam(int session, int error_code ,int http_error_code ) {
        this.session = session;
        this.error_code = error_code;
        this.http_error_code = http_error_code;
    }   

    public int describeContents() {
        return 0;
    }
    
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(session);
        out.writeInt(error_code);
        out.writeInt(http_error_code);    
    }

    public static final Parcelable.Creator<TransResponseParam> CREATOR = new Parcelable.Creator<TransResponseParam>() {
        public TransResponseParam createFromParcel(Parcel in) {
            return new TransResponseParam(in);
        }

        public TransResponseParam[] newArray(int size) {
            return new TransResponseParam[size];
        }
    };

    /**
     * Reads session, error_code and http_error_code in the order writeToParcel wrote them.
     */
    private TransResponseParam(Parcel in) {
        session = in.readInt();
        error_code = in.readInt();
        http_error_code = in.readInt();    
    }
}
