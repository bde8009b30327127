/*
 * Holds a service identity of three ints (onId, tsId, svcId). It converts that identity to and
 * from a comma-separated string and to and from a JSONObject with the keys mOnId, mTsId and
 * mSvcId. A constructor that parses input and gives up early leaves all three fields at 0.
 */
package com.welvavik.hlib.dvbsi;

import org.json.JSONException;
import org.json.JSONObject;

public class HuServiceTripleId {
    public int    mOnId;
    public int    mTsId;
    public int    mSvcId;

    public HuServiceTripleId() {
        this(0, 0, 0);
    }

    public HuServiceTripleId(final String stringData) {
        // A null string yields 0,0,0.
        if ( stringData == null ) {
            _huServiceTripleId(0, 0, 0);

            return;
        }

        // Expected format: "onId,tsId,svcId"
        int         idx, nxtIdx, eIdx;
        String      tmpStr;

        idx = 0;
        eIdx = stringData.indexOf(",", idx);
        // With no first comma, the constructor returns with all fields still at their default of
        // 0.
        if ( eIdx < 0 )
            return;

        tmpStr = stringData.substring(idx, eIdx);
        if ( tmpStr == null || ( tmpStr != null && tmpStr.length() == 0 ) )
            return;

        // A non-numeric part makes parseInt throw NumberFormatException out of the constructor, as
        // with "a,2,3".
        int onId = Integer.parseInt(tmpStr);

        idx = ++eIdx;
        eIdx = stringData.indexOf(",", idx);
        if ( eIdx < 0 )
            return;

        tmpStr = stringData.substring(idx, eIdx);
        if ( tmpStr == null || ( tmpStr != null && tmpStr.length() == 0 ) )
            return;

        int tsId = Integer.parseInt(tmpStr);

        idx = ++eIdx;
        // The third part is everything after the second comma, so "1,2,3" gives svcId 3. With
        // "1,2,3,4", parseInt fails on "3,4", and "1,2," returns leaving zeros.
        eIdx = stringData.length();
        if ( eIdx < idx )
            return;

        tmpStr = stringData.substring(idx, eIdx);
        if ( tmpStr == null || ( tmpStr != null && tmpStr.length() == 0 ) )
            return;

        int svcId = Integer.parseInt(tmpStr);

        // Fields are set only here, once all three parts have parsed: "1,2,3" gives onId 1, tsId 2
        // and svcId 3.
        _huServiceTripleId(onId, tsId, svcId);
    }

    public HuServiceTripleId(final JSONObject jsonObject) {
        try {
            // A missing or non-integer key throws JSONException, which is printed. Every field
            // then stays at 0, because none is assigned until all three have been read.
            int onId = jsonObject.getInt("mOnId");
            int tsId = jsonObject.getInt("mTsId");
            int svcId = jsonObject.getInt("mSvcId");

            _huServiceTripleId(onId, tsId, svcId);
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public HuServiceTripleId(final int onId, final int tsId, final int svcId) {
        _huServiceTripleId(onId, tsId, svcId);
    }

    private void _huServiceTripleId(final int onId, final int tsId, final int svcId) {
        this.mOnId = onId;
        this.mTsId = tsId;
        this.mSvcId = svcId;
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
        if ( !(object instanceof HuServiceTripleId) )
            return (false);

        return _equals((HuServiceTripleId)object);
    }

    // An id with any zero component never equals anything
    private boolean _equals(final HuServiceTripleId object) {
        if ( this.mOnId == 0 || this.mTsId == 0 || this.mSvcId == 0 )
            return (false);

        if ( this.mOnId == object.mOnId &&
            this.mTsId == object.mTsId &&
            this.mSvcId == object.mSvcId )
            return (true);

        return (false);
    }

    @Override
    public int hashCode() {
        // Packs the low 8 bits of onId, the low 8 bits of tsId and the low 16 bits of svcId, so
        // 1,2,3 gives 0x01020003. Ids that differ only in higher bits share a hash.
        return (this.mOnId & 0x000000FF) << 24 | (this.mTsId & 0x000000FF) << 16 | (this.mSvcId & 0x0000FFFF);
    }

    @Override
    public String toString() {
        StringBuilder       sb = new StringBuilder();

        sb.append("HuServiceTripleId");

        sb.append(" [");

        sb.append("mOnId=").append(this.mOnId).append(", ");
        sb.append("mTsId=").append(this.mTsId).append(", ");
        sb.append("mSvcId=").append(this.mSvcId);

        sb.append("]");

        return (sb.toString());
    }

    public JSONObject toJSONObject() {
        JSONObject returnValue  = new JSONObject();

        try {
            // The key names match those read by the JSONObject constructor, so the output can be
            // read back.
            returnValue.put("mOnId", mOnId);
            returnValue.put("mTsId", mTsId);
            returnValue.put("mSvcId", mSvcId);
        }
        catch (JSONException e) {
            e.printStackTrace();
        }

        return (returnValue);
    }

}
