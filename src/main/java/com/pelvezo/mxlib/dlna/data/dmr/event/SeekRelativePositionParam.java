/*
 * Carries a relative seek request through an Android Parcel with the same layout as the absolute
 * one: two ints, then a long position, read back in that order.
 */
package com.pelvezo.mxlib.dlna.data.dmr.event;

import android.os.Parcel;
import android.os.Parcelable;

public class SeekRelativePositionParam implements Parcelable{
	public SeekRelativePositionParam(){
		dmr = 0;
		instanceid = 0;
		position = 0;
	}
	public SeekRelativePositionParam(int dmr, int instanceid, long position){
		this.dmr = dmr;
		this.instanceid = instanceid;
		// Stored as given with no range check, so a negative position crosses the parcel
		// unchanged.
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
		dest.writeLong(position);
	}
	public static final Parcelable.Creator<SeekRelativePositionParam> CREATOR = new Parcelable.Creator<SeekRelativePositionParam>(){
		@Override
		public SeekRelativePositionParam createFromParcel(Parcel in){
			SeekRelativePositionParam data = new SeekRelativePositionParam();
			data.dmr = in.readInt();
			data.instanceid = in.readInt();
			// Must stay readLong to match the writeLong above.
			data.position = in.readLong();
			return data;
		}

		@Override
		public SeekRelativePositionParam[] newArray(int size) {
			return new SeekRelativePositionParam[size];
		}
	};	
}
