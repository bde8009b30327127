/*
 * Carries a stop request's dmr and instanceid through an Android Parcel, with the same two-int
 * layout as the pause parameter.
 */
package com.pelvezo.mxlib.dlna.data.dmr.event;

import android.os.Parcel;
import android.os.Parcelable;

public class StopParam implements Parcelable{
	public StopParam(){
		dmr = 0;
		instanceid = 0;
	}
	public StopParam(int dmr, int instanceid){
		this.dmr = dmr;
		this.instanceid = instanceid;
	}	
	public int dmr;
	public int instanceid;
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(dmr);
		dest.writeInt(instanceid);
	}
	public static final Parcelable.Creator<StopParam> CREATOR = new Parcelable.Creator<StopParam>(){
		@Override
		public StopParam createFromParcel(Parcel in){
			// Rebuilds from the zeroed default, reading the two ints in write order; an extra
			// field would need a matching write and read at the same position.
			StopParam data = new StopParam();
			data.dmr = in.readInt();
			data.instanceid = in.readInt();
			return data;
		}

		@Override
		public StopParam[] newArray(int size) {
			return new StopParam[size];
		}
	};	
}
