/*
 * Bundles a device-added or device-removed notification for parcelling: an int cp, a DEVICE built
 * from a native reference, and an int added flag, written and read back in the order cp, device,
 * added.
 */
package com.pelvezo.mxlib.dlna.data.dmc.event;

import android.os.Parcel;
import android.os.Parcelable;

import com.pelvezo.mxlib.common.data.core.DEVICE;

public class DeviceAddRemoveParam implements Parcelable
{
    public int          cp                      = 0;
    public DEVICE       device                  = null;
    public int          added                   = 0;

    public DeviceAddRemoveParam() {
    }

    /**
     * The device is built from device_ref on every call; added is kept as an int, not a boolean.
     */
    public DeviceAddRemoveParam(int cp, int device_ref, int added) {
        this.cp = cp;
        this.device = new DEVICE(device_ref);
        this.added = added;
    }   

    public int describeContents() {
        return 0;
    }
    
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(cp);
        // writeValue puts a type tag before the DEVICE, so readValue can restore it, or null when
        // the default constructor left it unset; DEVICE must be a type that writeValue accepts.
        out.writeValue(device);
        out.writeInt(added);
    }

    public static final Parcelable.Creator<DeviceAddRemoveParam> CREATOR = new Parcelable.Creator<DeviceAddRemoveParam>() {
        public DeviceAddRemoveParam createFromParcel(Parcel in) {
            return new DeviceAddRemoveParam(in);
        }

        public DeviceAddRemoveParam[] newArray(int size) {
            return new DeviceAddRemoveParam[size];
        }
    };

    private DeviceAddRemoveParam(Parcel in) {
        cp = in.readInt();  
        device = (DEVICE)in.readValue(DEVICE.class.getClassLoader());
        added = in.readInt();
    }
}
