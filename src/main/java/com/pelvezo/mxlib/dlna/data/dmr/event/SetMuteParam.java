/*
 * Carries a mute request through an Android Parcel: dmr, instanceid, a channel name and a mute
 * flag, written as int, int, string, int and read back by CREATOR in that order.
 */
package com.pelvezo.mxlib.dlna.data.dmr.event;

import android.os.Parcel;
import android.os.Parcelable;

public class SetMuteParam implements Parcelable{
	public SetMuteParam(){
		dmr = 0;
		instanceid = 0;
		channel = "";	
		mute = 0;
	}
	public SetMuteParam(int dmr, int instanceid, String channel, int mute){
		this.dmr = dmr;
		this.instanceid = instanceid;
		this.channel = channel;
		this.mute = mute;
	}	
	public int dmr;
	public int instanceid;
	public String channel;
	/**
	 * An int, not a boolean, passed through without checks, so any value such as 2 or -1 survives
	 * the round trip unchanged.
	 */
	public int mute;
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(dmr);
		dest.writeInt(instanceid);
		dest.writeString(channel);
		dest.writeInt(mute);
	}
	public static final Parcelable.Creator<SetMuteParam> CREATOR = new Parcelable.Creator<SetMuteParam>(){
		@Override
		public SetMuteParam createFromParcel(Parcel in){
			SetMuteParam data = new SetMuteParam();
			data.dmr = in.readInt();
			data.instanceid = in.readInt();
			data.channel = in.readString();
			data.mute = in.readInt();
			return data;
		}

		@Override
		public SetMuteParam[] newArray(int size) {
			return new SetMuteParam[size];
		}
	};	
}
