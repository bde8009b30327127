/*
 * Carries a pause request's dmr and instanceid integers through an Android Parcel; writeToParcel
 * and CREATOR must keep the same field order.
 */
package com.pelvezo.mxlib.dlna.data.dmr.event;

import android.os.Parcel;
import android.os.Parcelable;

public class PauseParam implements Parcelable{
	public PauseParam(){
		dmr = 0;
		instanceid = 0;
	}
	public PauseParam(int dmr, int instanceid){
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
	public static final Parcelable.Creator<PauseParam> CREATOR = new Parcelable.Creator<PauseParam>(){
		@Override
		public PauseParam createFromParcel(Parcel in){
			// Starts from the zeroed default object, then overwrites both fields in the order
			// writeToParcel wrote them; swapping the reads would exchange dmr and instanceid.
			PauseParam data = new PauseParam();
			data.dmr = in.readInt();
			data.instanceid = in.readInt();
			return data;
		}

		@Override
		public PauseParam[] newArray(int size) {
			return new PauseParam[size];
		}
	};	
}
