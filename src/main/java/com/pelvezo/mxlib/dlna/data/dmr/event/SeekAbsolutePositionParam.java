/*
 * Carries an absolute seek request through an Android Parcel: dmr and instanceid as ints, then
 * position as a 64-bit long, read back by CREATOR in the same order.
 */
package com.pelvezo.mxlib.dlna.data.dmr.event;

import android.os.Parcel;
import android.os.Parcelable;

public class SeekAbsolutePositionParam implements Parcelable{
	public SeekAbsolutePositionParam(){
		dmr = 0;
		instanceid = 0;
		position = 0;
	}
	public SeekAbsolutePositionParam(int dmr, int instanceid, long position){
		this.dmr = dmr;
		this.instanceid = instanceid;
		this.position = position;
	}	
	public int dmr;
	public int instanceid;
	public long position;
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(dmr);
		dest.writeInt(instanceid);
		// Written as eight bytes, so the reader must use readLong; a readInt here would take only
		// half the value.
		dest.writeLong(position);
	}
	public static final Parcelable.Creator<SeekAbsolutePositionParam> CREATOR = new Parcelable.Creator<SeekAbsolutePositionParam>(){
		@Override
		public SeekAbsolutePositionParam createFromParcel(Parcel in){
			SeekAbsolutePositionParam data = new SeekAbsolutePositionParam();
			data.dmr = in.readInt();
			data.instanceid = in.readInt();
			data.position = in.readLong();
			return data;
		}

		@Override
		public SeekAbsolutePositionParam[] newArray(int size) {
			return new SeekAbsolutePositionParam[size];
		}
	};	
}
