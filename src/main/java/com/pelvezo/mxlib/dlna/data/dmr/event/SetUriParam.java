/*
 * Carries a set-URI request through an Android Parcel and, when given a non-zero object reference,
 * first rebuilds a CDSOBJECT with its list of CDSRESOURCE entries from that reference. The two
 * reference constructors do the same rebuild; only the second keeps a userData object.
 * writeToParcel sends the three plain fields and then cdsData and userData through writeValue, and
 * CREATOR reads them back in that order.
 */
package com.pelvezo.mxlib.dlna.data.dmr.event;

import android.os.Parcel;
import android.os.Parcelable;

import com.pelvezo.mxlib.common.data.core.CDSOBJECT;
import com.pelvezo.mxlib.common.data.core.CDSRESOURCE;

import java.util.ArrayList;

public class SetUriParam implements Parcelable{
	public SetUriParam(){
		dmr = 0;
		instanceid = 0;
		uri = "";	
		cdsData = null;
		userData = null;
	}
	
	/**
	 * With objReference 0, cdsData stays null; with res_ref 0, cdsData gets an empty res_list.
	 */
	public SetUriParam(int dmr, int instanceid, String uri, int objReference){
		this.dmr = dmr;
		this.instanceid = instanceid;
		this.uri = uri;

		// recreate cdsdata option
		if(objReference == 0)
			return;
		cdsData = new CDSOBJECT(objReference);
		if(cdsData == null)
			return;
		
		cdsData.res_list = new ArrayList<CDSRESOURCE>();
		if(cdsData.res_ref == 0)
			return;
		
        CDSRESOURCE cdsres = new CDSRESOURCE(cdsData.res_ref);
        // Adds each resource from res_ref onward and follows Next_ref until an entry reports
        // isNull; a two-entry chain yields a list of two.
        while(cdsres != null && !cdsres.isNull())
        {
     		cdsData.res_list.add(cdsres);
            cdsres = new CDSRESOURCE(cdsres.Next_ref);
        }
	}
	public SetUriParam(int dmr, int instanceid, String uri, int objReference, Object userData){
		this.dmr = dmr;
		this.instanceid = instanceid;
		this.uri = uri;
		this.userData = userData;
		
		// recreate cdsdata option
		if(objReference == 0)
			return;
		cdsData = new CDSOBJECT(objReference);
		if(cdsData == null)
			return;
		
		cdsData.res_list = new ArrayList<CDSRESOURCE>();
		if(cdsData.res_ref == 0)
			return;
		
        CDSRESOURCE cdsres = new CDSRESOURCE(cdsData.res_ref);
        while(cdsres != null && !cdsres.isNull())
        {
     		cdsData.res_list.add(cdsres);
            cdsres = new CDSRESOURCE(cdsres.Next_ref);
        }
	}	
	

	public int dmr;
	public int instanceid;
	public String uri;
	public CDSOBJECT cdsData;	
	public Object userData;
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(dmr);
		dest.writeInt(instanceid);
		dest.writeString(uri);
		// writeValue throws for a type the Parcel cannot write, so cdsData and userData must each
		// be null or of a kind Parcel supports.
		dest.writeValue(cdsData);	
		dest.writeValue(userData);		
	}
	public static final Parcelable.Creator<SetUriParam> CREATOR = new Parcelable.Creator<SetUriParam>(){
		@Override
		public SetUriParam createFromParcel(Parcel in){
			SetUriParam data = new SetUriParam();
			data.dmr = in.readInt();
			data.instanceid = in.readInt();
			data.uri = in.readString();
			data.cdsData = (CDSOBJECT)in.readValue(CDSOBJECT.class.getClassLoader());		
			data.userData = in.readValue(Object.class.getClassLoader());		
			return data;
		}

		@Override
		public SetUriParam[] newArray(int size) {
			return new SetUriParam[size];
		}
	};	
}
