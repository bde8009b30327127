/*
 * Bundles the response to a device action for parcelling and decodes an optional payload from a
 * native user_data reference according to the response code. The constructor wraps action_ref in
 * an INVOKE only when it is nonzero, then picks the payload by code: position data, renderer info,
 * a string read through Common.getRefString, or set-URI data. The parcel methods write and read
 * the fields in the same order, which differs from the declaration order.
 */
package com.pelvezo.mxlib.dlna.data.dmc.event;

import android.os.Parcel;
import android.os.Parcelable;

import com.pelvezo.mxlib.common.Common;
import com.pelvezo.mxlib.common.data.core.INVOKE;
import com.pelvezo.mxlib.dlna.data.dmc.USER_POSITION;
import com.pelvezo.mxlib.dlna.data.dmc.USER_RENDERER_INFO;
import com.pelvezo.mxlib.dlna.data.dmc.USER_SETURI_DATA;

public class DeviceResponseParam implements Parcelable
{
    public int          cp                      = 0;
    public INVOKE       actionData              = null;
    
    public USER_POSITION  ps_data               = null;
    public USER_RENDERER_INFO ri_data           = null;
    public USER_SETURI_DATA su_data             = null;    
    public int          code                    = 0;
    public int          error                   = 0;
    
    public String x_on_command                  = null;    
    public DeviceResponseParam() {
    }

    /**
     * Codes 1000 and 2012 both produce ri_data, and 2015 produces ps_data; for any other code
     * those two stay null. x_on_command and su_data are assigned only for codes 3038 and 3039 and
     * otherwise keep their field defaults of null. All other codes ignore user_data entirely.
     */
    public DeviceResponseParam(int cp, int action_ref, int code , int error ,int user_data) {
        this.cp = cp ;
        if (action_ref != 0)
            this.actionData = new INVOKE(action_ref);
        else
            this.actionData = null;
        this.code = code ;
        this.error = error ;

        // the kind of user data depends on the response code
        if (code == 2015)
            this.ps_data = new USER_POSITION(user_data);
        else
            this.ps_data = null;

        if (code == 1000)
            this.ri_data = new USER_RENDERER_INFO(user_data);
        else if(code == 2012)
            this.ri_data = new USER_RENDERER_INFO(user_data);            
        else
            this.ri_data = null;
        
        if(code == 3038)
            this.x_on_command = Common.getRefString(user_data);            
        
        if(code == 3039)
            this.su_data = new USER_SETURI_DATA(user_data);
    }   

    public int describeContents() {
        return 0;
    }
    
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(cp);
        out.writeValue(actionData);
        out.writeInt(code);
        out.writeInt(error);
        // The payload fields come after code and error here, and the Parcel constructor reads them
        // in that same sequence, so both methods must change together.
        out.writeValue(ps_data);
        out.writeValue(ri_data);
        out.writeValue(su_data);
        out.writeString(x_on_command);
    }

    public static final Parcelable.Creator<DeviceResponseParam> CREATOR = new Parcelable.Creator<DeviceResponseParam>() {
        public DeviceResponseParam createFromParcel(Parcel in) {
            return new DeviceResponseParam(in);
        }

        public DeviceResponseParam[] newArray(int size) {
            return new DeviceResponseParam[size];
        }
    };

    private DeviceResponseParam(Parcel in) {
        cp = in.readInt();  
        actionData = (INVOKE)in.readValue(INVOKE.class.getClassLoader());
        code = in.readInt();
        error = in.readInt();
        ps_data = (USER_POSITION)in.readValue(USER_POSITION.class.getClassLoader());
        ri_data = (USER_RENDERER_INFO)in.readValue(USER_RENDERER_INFO.class.getClassLoader());
        su_data = (USER_SETURI_DATA)in.readValue(USER_SETURI_DATA.class.getClassLoader());
        x_on_command = in.readString();
    }
}
