/*
 * Carries a set-volume request through an Android Parcel: dmr, instanceid, a channel string and a
 * volume, written as int, int, string, int and read back by CREATOR in that order.
 */
package com.pelvezo.mxlib.dlna.data.dmr.event;

import android.os.Parcel;
import android.os.Parcelable;

public class SetVolumeParam implements Parcelable{
	public SetVolumeParam(){
		dmr = 0;
		instanceid = 0;
		channel = "";	
		volume = 0;
	}
	public SetVolumeParam(int dmr, int instanceid, String channel, int volume){
		this.dmr = dmr;
		this.instanceid = instanceid;
		this.channel = channel;
		// Volume is stored as given, with no clamping, so any int such as -5 or 500 crosses the
		// parcel unchanged.
		this.volume = volume;
	}	
	public int dmr;
	public int instanceid;
	public String channel;
	public int volume;
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(dmr);
		dest.writeInt(instanceid);
		dest.writeString(channel);
		dest.writeInt(volume);
	}
	public static final Parcelable.Creator<SetVolumeParam> CREATOR = new Parcelable.Creator<SetVolumeParam>(){
		@Override
		public SetVolumeParam createFromParcel(Parcel in){
			SetVolumeParam data = new SetVolumeParam();
			data.dmr = in.readInt();
			data.instanceid = in.readInt();
			// readString returns null here if a null channel was written.
			data.channel = in.readString();
			data.volume = in.readInt();
			return data;
		}

		@Override
		public SetVolumeParam[] newArray(int size) {
			return new SetVolumeParam[size];
		}
	};	
}
