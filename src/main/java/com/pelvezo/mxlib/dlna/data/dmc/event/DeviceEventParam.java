/*
 * Bundles a device event for parcelling: the identifiers cp, UDN, CMID, service and flag, plus an
 * optional event payload decoded from a native user-data reference. The constructor chooses the
 * payload type from the service number and fills at most one of rcsData and avtData. The parcel
 * methods carry both nullable fields with writeValue and readValue in a fixed order.
 */
package com.pelvezo.mxlib.dlna.data.dmc.event;

import android.os.Parcel;
import android.os.Parcelable;

import com.pelvezo.mxlib.dlna.data.dmc.USER_AVT_EVENT_DATA;
import com.pelvezo.mxlib.dlna.data.dmc.USER_RCS_EVENT_DATA;

public class DeviceEventParam implements Parcelable
{
    public int          cp                      = 0;
    public String       UDN                     = null;
    public int          CMID                    = 0;    
    public int          service                 = 0;    
    public int          flag                    = 0;
    public USER_RCS_EVENT_DATA rcsData          = null;  
    public USER_AVT_EVENT_DATA avtData          = null;  
    
    public DeviceEventParam() {
    }

    /**
     * Because service holds a single value, rcsData and avtData are never both set. A user_data of
     * 0, or any service other than 8 or 16, leaves both null; for example, service 8 with
     * user_data 5 yields only avtData.
     */
    public DeviceEventParam(int cp, String udn, int CMID, int service, int flag, int user_data) {
        this.cp = cp;
        this.UDN = udn;
        this.CMID = CMID;
        this.service = service;
        this.flag = flag;
        // service 16: rendering control event data
        if (user_data != 0 && service == 16)
            this.rcsData = new USER_RCS_EVENT_DATA(user_data);
        else
            this.rcsData = null;
        
        // service 8: AV transport event data
        if (user_data != 0 && service == 8)
            this.avtData = new USER_AVT_EVENT_DATA(user_data);
        else
            this.avtData = null;
    }   

    public int describeContents() {
        return 0;
    }
    
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(cp);
        out.writeString(UDN);
        out.writeInt(CMID);
        out.writeInt(service);
        out.writeInt(flag);
        // writeValue tags each entry, so a null payload comes back as null rather than breaking
        // the read sequence.
        out.writeValue(rcsData);
        out.writeValue(avtData);
    }

    public static final Parcelable.Creator<DeviceEventParam> CREATOR = new Parcelable.Creator<DeviceEventParam>() {
        public DeviceEventParam createFromParcel(Parcel in) {
            return new DeviceEventParam(in);
        }

        public DeviceEventParam[] newArray(int size) {
            return new DeviceEventParam[size];
        }
    };

    private DeviceEventParam(Parcel in) {
        cp = in.readInt();  
        UDN = in.readString();
        CMID = in.readInt();
        service = in.readInt();
        flag = in.readInt();
        rcsData = (USER_RCS_EVENT_DATA)in.readValue(USER_RCS_EVENT_DATA.class.getClassLoader());
        avtData = (USER_AVT_EVENT_DATA)in.readValue(USER_AVT_EVENT_DATA.class.getClassLoader());
    }
}
