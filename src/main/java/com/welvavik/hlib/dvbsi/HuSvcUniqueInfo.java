/*
 * Pairs a delivery type with the same three service ids as HuServiceTripleId and uses all four as
 * an equality key. Unlike HuServiceTripleId, zero ids are allowed in equals, so two default
 * instances (satellite type with zero ids) are equal.
 */
package com.welvavik.hlib.dvbsi;

import com.welvavik.hlib.dvbsi.type.HuDeliveryType;

public class HuSvcUniqueInfo {
    /**
     * Package-private, unlike the public id fields.
     */
    HuDeliveryType mDeliType;
    public int mOnId;
    public int mTsId;
    public int mSvcId;

    public HuSvcUniqueInfo() {
        this(HuDeliveryType.eChDeliveryType_SAT, 0, 0,0);
    }

    public HuSvcUniqueInfo(final HuDeliveryType type, final HuServiceTripleId tid) {
        // A null triple gives ids 0,0,0 but keeps the given delivery type.
        if(tid == null)
            _huServiceTripleId(type, 0, 0, 0);
        else
            _huServiceTripleId(type, tid.getOnId(), tid.getTsId(), tid.getSvcId());
    }
    public HuSvcUniqueInfo(final HuDeliveryType delType, final int onId, final int tsId, final int svcId) {
        _huServiceTripleId(delType, onId, tsId, svcId);
    }

    private void _huServiceTripleId(final HuDeliveryType deliType, final int onId, final int tsId, final int svcId) {
        this.mDeliType = deliType;
        this.mOnId = onId;
        this.mTsId = tsId;
        this.mSvcId = svcId;
    }


    public HuDeliveryType getDeliType() {
        return mDeliType;
    }

    public void setDeliType(final HuDeliveryType deliType) {
        this.mDeliType = deliType;
    }

    public int getOnId() {
        return mOnId;
    }

    public void setOnId(final int onId) {
        this.mOnId = onId;
    }

    public int getTsId() {
        return mTsId;
    }

    public void setTsId(final int tsId) {
        this.mTsId = tsId;
    }

    public int getSvcId() {
        return mSvcId;
    }

    public void setSvcId(final int svcId) {
        this.mSvcId = svcId;
    }

    public boolean equals(Object object) {
        if ( !(object instanceof HuSvcUniqueInfo) )
            return (false);

        return _equals((HuSvcUniqueInfo)object);
    }

    private boolean _equals(final HuSvcUniqueInfo object) {

        // The delivery type is compared with ==, by reference, and the three ids by value.
        if ( this.mDeliType == object.mDeliType &&
                this.mOnId == object.mOnId &&
                this.mTsId == object.mTsId &&
                this.mSvcId == object.mSvcId )
            return (true);

        return (false);
    }

    @Override
    public int hashCode() {
        // Requires a non-null delivery type. Puts the low 4 bits of its hash into bits 28 to 31,
        // the low 4 bits of onId into bits 24 to 27, the low 8 bits of tsId into bits 16 to 23 and
        // the low 16 bits of svcId below them. onId 1, tsId 2 and svcId 3 fill the lower 28 bits
        // as 0x1020003.
        return (this.mDeliType.hashCode() & 0x0000000F) << 28 | (this.mOnId & 0x0000000F) << 24 |
                (this.mTsId & 0x000000FF) << 16 | (this.mSvcId & 0x0000FFFF);
    }

    @Override
    public String toString() {
        StringBuilder       sb = new StringBuilder();

        sb.append("HuTsUniqueInfo");

        sb.append(" [");
        sb.append("mDeliType=").append(this.mDeliType).append(", ");
        sb.append("mOnId=").append(this.mOnId).append(", ");
        sb.append("mTsId=").append(this.mTsId).append(", ");
        sb.append("mSvcId=").append(this.mSvcId);
        sb.append("]");

        return (sb.toString());
    }

}
