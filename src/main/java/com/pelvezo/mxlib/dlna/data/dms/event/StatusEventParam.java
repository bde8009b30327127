package com.pelvezo.mxlib.dlna.data.dms.event;

import android.os.Parcel;
import android.os.Parcelable;

public class StatusEventParam implements Parcelable{
	
	/*
	 * 
	 *  typedef struct DMC_PARAM_call_status_s
	{
		unsigned long		status; //CALL_STATUS_ITEM의 값을 |(bitwise or)로 연결(따라서, 처리시 &(bitwise and) 해야함.)
		int status_value;  //STATUS가 AUDIO/VIDEO_GAIN 인 경우 gain 값을 저장함.

	}MXStatusEventParam;
	 * 
	 * */
	public long call_status= 0 ;
	public int pValue = 0;
	/**
	 * Bit flags in call_status must be tested with bitwise AND, since several items can be set at
	 * once.
	 */
	public StatusEventParam(){}
	public StatusEventParam(long status, int value){
		this.call_status = status;
		this.pValue = value;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Write order must match createFromParcel: the long status first, then the int value.
		// Changing one side alone misreads both fields.
		dest.writeLong(call_status);
		dest.writeInt(pValue);
	}
	
	public static final Parcelable.Creator<StatusEventParam> CREATOR = new Parcelable.Creator<StatusEventParam>(){
		public StatusEventParam createFromParcel(Parcel src){
			StatusEventParam parcel = new StatusEventParam();
			parcel.call_status = src.readLong();
			parcel.pValue = src.readInt();

			return parcel;
		}
		public StatusEventParam[] newArray(int size){
			return new StatusEventParam[size];
		}
	};
	@Override
	public int describeContents() {
		return 0;
	};
	
	
}
