/*
 * Turns the native result of a browse invocation into Java lists that can be parcelled. The
 * constructor wraps the browse arguments and then walks the user-data reference as a linked chain.
 * That chain holds either CDS_DATA entries or CDSOBJECT entries, and each CDSOBJECT carries its
 * own chain of CDSRESOURCE entries; every walk follows next references until a node reports
 * isNull. The parcel methods write the counts, the arguments and both lists, and the Parcel
 * constructor reads them back in that order.
 */
package com.pelvezo.mxlib.dlna.data.dmc.event;

import android.os.Parcel;
import android.os.Parcelable;

import com.pelvezo.mxlib.common.data.core.CDSOBJECT;
import com.pelvezo.mxlib.common.data.core.CDSRESOURCE;
import com.pelvezo.mxlib.dlna.data.dmc.BROWSEARGS;
import com.pelvezo.mxlib.dlna.data.dmc.CDS_DATA;

import java.util.ArrayList;
import java.util.List;

public class InvokeBrowseResponseParam implements Parcelable
{
    public int                  CDSCP_ref               = 0;
    public int                  errorCode              = 0;
    public int                  NumberReturned          = 0;
    public int                  TotalNumber             = 0;
    public BROWSEARGS           args                    = null;
    public List<CDSOBJECT>      result                  = null;    
    public List<CDS_DATA>       user_data               = null;
    
    public InvokeBrowseResponseParam() {
    }

    public InvokeBrowseResponseParam(int cp_ref, int args_ref, int user_ref ,int errorCode , int NumberReturned , int TotalNumber ) {
        this.CDSCP_ref = cp_ref ;
        this.errorCode = errorCode;
        this.NumberReturned = NumberReturned;
        this.TotalNumber = TotalNumber ;    
        // Without an args reference the BrowseFlag test cannot run, so a nonzero user_ref is
        // always read as CDSOBJECT entries.
        if (args_ref != 0)
        {
            this.args = new BROWSEARGS(args_ref);
            // browse flag bit 2: the user data is a CDS_DATA list instead of CDS objects
            if (user_ref != 0 && (this.args.BrowseFlag & 2) == 2)
            {
                CDS_DATA temp = new CDS_DATA(user_ref);
                
                this.user_data = new ArrayList<>();
                while(!temp.isNull())
                {
                    this.user_data.add(temp);                  
                    temp = new CDS_DATA(temp.next_ref);
                }
                
                // Clearing user_ref stops the block below from reading the same chain a second
                // time as CDSOBJECT entries, so at most one of user_data and result is filled.
                // With BrowseFlag 3, 3 & 2 is 2 and this path is taken; with BrowseFlag 1 the
                // result is 0 and the object path runs instead.
                user_ref = 0;
            }
        }
        if (user_ref != 0)
        {
            CDSOBJECT temp = new CDSOBJECT(user_ref);
            
            this.result = new ArrayList<>();
            while(!temp.isNull())
            {
                // Each object gets a fresh resource list built from its own res_ref chain before
                // it is added, so an object with no resources ends up with an empty list, not
                // null.
                temp.res_list = new ArrayList<>();
                CDSRESOURCE temp_res = new CDSRESOURCE(temp.res_ref);
                while(!temp_res.isNull())
                {
                    temp.res_list.add(temp_res);          
                    temp_res = new CDSRESOURCE(temp_res.Next_ref);
                }
                this.result.add(temp);                
                temp = new CDSOBJECT(temp.next_ref);
            }     
        }        
    }   

    public int describeContents() {
        return 0;
    }
    
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(CDSCP_ref);
        out.writeInt(errorCode);
        out.writeInt(NumberReturned);
        out.writeInt(TotalNumber);
        out.writeValue(args);
        out.writeList(result);
        out.writeList(user_data);
    }

    public static final Parcelable.Creator<InvokeBrowseResponseParam> CREATOR = new Parcelable.Creator<InvokeBrowseResponseParam>() {
        public InvokeBrowseResponseParam createFromParcel(Parcel in) {
            return new InvokeBrowseResponseParam(in);
        }

        public InvokeBrowseResponseParam[] newArray(int size) {
            return new InvokeBrowseResponseParam[size];
        }
    };

    private InvokeBrowseResponseParam(Parcel in) {
        CDSCP_ref = in.readInt();  
        errorCode = in.readInt();
        NumberReturned = in.readInt();
        TotalNumber = in.readInt();
        args = (BROWSEARGS)in.readValue(BROWSEARGS.class.getClassLoader());
        result = in.readArrayList(CDSOBJECT.class.getClassLoader());
        user_data = in.readArrayList(CDS_DATA.class.getClassLoader());
    }
}
