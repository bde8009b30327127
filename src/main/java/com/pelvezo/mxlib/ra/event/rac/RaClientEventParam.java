/*
 * Bundles one remote-access client event (handle, type, error, user value and optional connection
 * data) so it can cross process boundaries as a Parcelable.
 */
package com.pelvezo.mxlib.ra.event.rac;

import android.os.Parcel;
import android.os.Parcelable;

import com.pelvezo.mxlib.ra.data.rac.WID_CONNECTION_DATA;

public class RaClientEventParam implements Parcelable {
	public int handle = 0;
	public int type = 0;
	public int error = 0;
	public WID_CONNECTION_DATA wcd_data = null;
	public int user = 0;

	public RaClientEventParam() {}
	public RaClientEventParam(int handle, int type, int error, int data, int user) {
		this.handle = handle;
		this.type = type;
		this.error = error;
		// The connection object is built only when data is nonzero and type is 0. For example,
		// type 1 with data 5 leaves wcd_data null.
		if (data != 0) {
			if (type == 0)
				this.wcd_data = new WID_CONNECTION_DATA(data);
		} else {
			this.wcd_data = null;
		}

		this.user = user;
	}


	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The write order (handle, type, error, user, then wcd_data) must match the read order in
		// createFromParcel exactly, or every field after the mismatch is misread.
		dest.writeInt(handle);	
		dest.writeInt(type);
		dest.writeInt(error);
		dest.writeInt(user);		
		dest.writeValue(wcd_data);
	}

	public static final Parcelable.Creator<RaClientEventParam> CREATOR = new Parcelable.Creator<RaClientEventParam>(){
		public RaClientEventParam createFromParcel(Parcel src){
			RaClientEventParam parcel = new RaClientEventParam();
			parcel.handle = src.readInt();			
			parcel.type = src.readInt();
			parcel.error = src.readInt();
			parcel.user = src.readInt();			
			// writeValue stores null as a marker, so an event without data reads back with
			// wcd_data null.
			parcel.wcd_data = (WID_CONNECTION_DATA)src.readValue(WID_CONNECTION_DATA.class.getClassLoader());			
			return parcel;
		}
		public RaClientEventParam[] newArray(int size){
			return new RaClientEventParam[size];
		}
	};
	@Override
	public int describeContents() { return 0; };
}
