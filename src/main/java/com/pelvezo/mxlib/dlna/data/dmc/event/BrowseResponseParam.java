/*
 * Carries the result summary of a browse callback as six plain ints, so it can be passed around as
 * a Parcelable. The public constructor copies the raw values, and writeToParcel flattens them in
 * declaration order. The CREATOR rebuilds an instance through the private Parcel constructor,
 * which must read the ints back in exactly that order.
 */
package com.pelvezo.mxlib.dlna.data.dmc.event;

import android.os.Parcel;
import android.os.Parcelable;

public class BrowseResponseParam implements Parcelable
{
    public int cp                               = 0;
    public int obejct                           = 0;
    public int userObject                       = 0;                   
    public int errorCode                        = 0;  
    public int NumberReturned                   = 0;
    public int TotalNumber                      = 0;
    
    public BrowseResponseParam() {
    }

    /**
     * Stores the arguments as given, with no range or zero checks; the three reference ints stay
     * raw numbers and are not resolved into objects.
     */
    public BrowseResponseParam(int cp_ref, int object_ref, int user_data_ref ,int errorCode , int NumberReturned , int TotalNumber ) {
        cp = cp_ref ;
        obejct = object_ref;
        userObject = user_data_ref;
        this.errorCode = errorCode;
        this.NumberReturned = NumberReturned;
        this.TotalNumber = TotalNumber ;
    }   

    public int describeContents() {
        return 0;
    }
    
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(cp);
        out.writeInt(obejct);
        out.writeInt(userObject);
        out.writeInt(errorCode);
        out.writeInt(NumberReturned);
        out.writeInt(TotalNumber);       
    }

    public static final Parcelable.Creator<BrowseResponseParam> CREATOR = new Parcelable.Creator<BrowseResponseParam>() {
        public BrowseResponseParam createFromParcel(Parcel in) {
            return new BrowseResponseParam(in);
        }

        public BrowseResponseParam[] newArray(int size) {
            return new BrowseResponseParam[size];
        }
    };

    /**
     * A Parcel has no field names, so the reads must keep the order used in writeToParcel;
     * swapping two reads would silently exchange their values.
     */
    private BrowseResponseParam(Parcel in) {
        cp = in.readInt();  
        obejct = in.readInt();
        userObject = in.readInt();
        errorCode = in.readInt();
        NumberReturned = in.readInt();
        TotalNumber = in.readInt();
    }
}
