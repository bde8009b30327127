/*
 * Carries a play request (two ints and a playspeed string) through an Android Parcel; CREATOR
 * reads int, int, string in the order writeToParcel wrote them.
 */
package com.pelvezo.mxlib.dlna.data.dmr.event;

import android.os.Parcel;
import android.os.Parcelable;

public class PlayParam implements Parcelable {

	public PlayParam() {
		dmr = 0;
		instanceid = 0;
		// Empty rather than null, so a default object never writes a null playspeed.
		playspeed = "";
	}

	public PlayParam(int dmr, int instanceid, String playspeed) {
		this.dmr = dmr;
		this.instanceid = instanceid;
		this.playspeed = playspeed;
	}

	public int dmr;
	public int instanceid;
	public String playspeed;

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(dmr);
		dest.writeInt(instanceid);
		dest.writeString(playspeed);
	}

	public static final Parcelable.Creator<PlayParam> CREATOR = new Parcelable.Creator<PlayParam>() {
		@Override
		public PlayParam createFromParcel(Parcel in) {
			PlayParam data = new PlayParam();
			data.dmr = in.readInt();
			data.instanceid = in.readInt();
			// A written null comes back as null here, unlike the empty string of the default
			// constructor.
			data.playspeed = in.readString();
			return data;
		}

		@Override
		public PlayParam[] newArray(int size) {
			return new PlayParam[size];
		}
	};
}
