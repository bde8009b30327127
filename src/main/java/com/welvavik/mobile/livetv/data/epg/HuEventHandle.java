/*
 * Value object that names one EPG event by its delivery type, three service ids and a start time.
 * Equality compares all five fields, while the hash uses only the delivery type, the start time
 * and the service id, so equal handles always hash alike. The fields are public and mutable, so
 * changing one after the handle is used as a hash key makes the entry unfindable.
 */
package com.welvavik.mobile.livetv.data.epg;

import com.welvavik.hlib.dvbsi.HuServiceTripleId;
import com.welvavik.hlib.dvbsi.type.HuDeliveryType;

public class HuEventHandle {
    private HuDeliveryType mDeliType = HuDeliveryType.eChDeliveryType_SAT;
    public int mOnId;
    public int mTsId;
    public int mSvcId;
    public long mStartTime;
    
    public HuEventHandle() {
        // The initializer of mDeliType has already run before this body, so a default handle is
        // satellite with every id and the start time set to zero.
        this.init(mDeliType, 0, 0, 0, 0);
    }
    
    public HuEventHandle(HuDeliveryType deliType, 
                        int onId, int tsId, int svcId, long startTime) {
        this.init(deliType, onId, tsId, svcId, startTime);
    }
    
    public HuEventHandle(HuDeliveryType deliType, HuServiceTripleId triple, long startTime) {
        // A null triple throws NullPointerException here.
        this.init(deliType, triple.getOnId(), triple.getTsId(), triple.getSvcId(), startTime);
    }
    
    private void init(HuDeliveryType deliType,
                    int onId, int tsId, int svcId, long startTime) {
        this.mDeliType = deliType;
        this.mOnId = onId;
        this.mTsId = tsId;
        this.mSvcId = svcId;
        this.mStartTime = startTime;
    }
    
    public HuDeliveryType getDeliType() {
        return mDeliType;
    }

    public void setDeliType(HuDeliveryType mDeliType) {
        this.mDeliType = mDeliType;
    }

    public int getOnId() {
        return mOnId;
    }

    public void setOnId(int mOnId) {
        this.mOnId = mOnId;
    }

    public int getTsId() {
        return mTsId;
    }

    public void setTsId(int mTsId) {
        this.mTsId = mTsId;
    }

    public int getSvcId() {
        return mSvcId;
    }

    public void setSvcId(int mSvcId) {
        this.mSvcId = mSvcId;
    }
    
    public long getStartTime() {
        return mStartTime;
    }

    public void setStartTime(long startTime) {
        mStartTime = startTime;
    }
    
    @Override
    public boolean equals(Object other) {
        if (other instanceof HuEventHandle == false) {
            return false;
        }
        return this._equals((HuEventHandle)other);
    }
    
    private boolean _equals(HuEventHandle other) {
        // Delivery types are compared with ==, that is, by reference.
        return (this.mDeliType == other.mDeliType &&
                this.mOnId == other.mOnId &&
                this.mTsId == other.mTsId &&
                this.mSvcId == other.mSvcId &&
                this.mStartTime == other.mStartTime);
    }
    
    @Override
    public int hashCode() {
        // Bits 0-15 take the service id, bits 16-27 the low 12 bits of the start time, and bits
        // 28-31 the low 4 bits of the delivery type's hash. For example, svcId 28106 (0x6DCA) with
        // start 4660 (0x1234) gives 0x02346DCA before the type bits. mOnId and mTsId do not affect
        // the hash.
        return (int) ((mDeliType.hashCode() << 28) | ((mStartTime & 0xFFF) << 16) | (mSvcId & 0xFFFF));
    }
    
    @Override
    public String toString() {
        return "HuEventHandle [mDeliType="
                + mDeliType + ", mOnId=" + mOnId + ", mTsId=" + mTsId
                + ", mSvcId=" + mSvcId + ", mStartTime=" + mStartTime + "]";
    }
}
