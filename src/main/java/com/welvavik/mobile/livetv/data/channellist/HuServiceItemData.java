/*
 * Builds one live-TV channel entry from a JSON record saved by toJSONObject, a content-directory
 * object, a CDS data record or a tuner item. From the content URI and title text it derives a
 * numeric service handle, a channel name and a channel number. The CDS path also parses a
 * comma-separated key=value string, through setXChannelAdditionalInfo, into the triple id, CAS,
 * delivery, antenna, frequency, polarisation, connection and lock fields. setSvcHandle reduces the
 * handle to its low 16 bits and mirrors it into itemId, and equals and hashCode use only that
 * handle. checkPlayable combines CAS, type, lock, HD support and tuner settings into a reason
 * code, using isTunableService to compare tuning parameters against another entry passed in as the
 * tuner.
 */
package com.welvavik.mobile.livetv.data.channellist;

import com.pelvezo.mxlib.common.data.core.CDSOBJECT;
import com.pelvezo.mxlib.dlna.data.dmc.CDS_DATA;
import com.welvavik.hlib.dvbsi.HuServiceTripleId;
import com.welvavik.hlib.dvbsi.type.HuAntennaType;
import com.welvavik.hlib.dvbsi.type.HuDeliveryType;
import com.welvavik.hlib.dvbsi.type.HuSatAntennaConnectionType;
import com.welvavik.hlib.dvbsi.type.HuSatPolarizationType;
import com.welvavik.hlib.dvbsi.type.HuServiceCasType;
import com.welvavik.hlib.dvbsi.type.HuServiceOpType;
import com.welvavik.hlib.dvbsi.type.HuServiceType;
import com.welvavik.hlib.dvbsi.type.HuVideoType;
import com.welvavik.hlib.log.Log;
import com.welvavik.meta.dlna.tuner.DlnaTunerItem;
import com.welvavik.meta.dlna.tuner.HuDlnaTuner;
import com.welvavik.mobile.livetv.data.HuContentItemBase;
import com.welvavik.mobile.livetv.settings.HuLiveTvSettings;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class HuServiceItemData extends HuContentItemBase {
    private static final String TAG = "HuServiceItemData";
    
    /**
     * Decimal text of the handle's low 16 bits. It is assigned only through setSvcHandle, and
     * equals and hashCode look at nothing else.
     */
    private String mSvcHandle;
    private String mServiceContentThumbnail;
	/**
	 * Index given by the caller to each source constructor; it is saved, and loaded only with
	 * group bit 0x8000.
	 */
	private int mServiceIndex;
    private HuSatPolarizationType mPolar;
    /**
     * Parsed from the freq field. isTunableService compares it for equality and, on a one-cable
     * connection, by its distance from 9750.
     */
    private int mFreq;
    private HuSatAntennaConnectionType mAntennaConnection;

    /**
     * Holds on_id, ts_id and svc_id. The triple-id getters and setters and toJSONObject
     * dereference it, so it must be non-null before they run; the no-argument constructor and a
     * JSON load without group bit 8 leave it null.
     */
    private HuServiceTripleId mTripleId;
    /**
     * Channel number, from the source's number field or from the numeric prefix of the title; 0
     * when neither gives one.
     */
    private int mLcn;
    private boolean mLcnFlag;
    private boolean mVisibleSvcFlag;
    private boolean mLock;
    private long mChannelId;

    /**
     * The constructors and setMediaClass set it to the same value as mSvcType; the JSON loader and
     * setOrgSvcType can set it on its own.
     */
    private HuServiceType mOrgSvcType;
    private HuServiceCasType mCasType;
    private HuServiceOpType mSvcOpType;
    /**
     * Compared by string equality in isTunableService. Only a satellite_type field or setSatType
     * replaces the default, and it is neither saved nor loaded as JSON.
     */
    private String mSatType = "ASTRA_1";

    private HuDeliveryType mDeliveryType;
    /**
     * Assigned only by setXChannelAdditionalInfo and not saved to JSON, so any other entry keeps
     * it null.
     */
    private HuAntennaType mAntennaType;

    private int _TEST_UNLOCK_SCRAMBLE_CHANNEL_ = 0;

    public HuServiceItemData() {
    }

    public HuServiceItemData(JSONObject json) {
        // 0xfffff contains every bit the loader tests (1, 2, 4, 8, 0x10 and 0x8000), so every
        // group is read.
        _huServiceItemData(json, 0xfffff);
    }

    /**
     * group picks which blocks the loader reads beyond the required handle; for example, group 3
     * reads only the URIs (bit 1) and the channel name (bit 2).
     */
    public HuServiceItemData(JSONObject json, int group) {
        _huServiceItemData(json, group);
    }

    /**
     * Entry from a content-directory object. The resource URIs give the content and thumbnail
     * links, and the title supplies the name, number, radio/TV type and HD flag.
     */
    public HuServiceItemData(CDSOBJECT item, int serviceIndex) {
        dlnaObjectID = item.ID;
        // Each resource is sorted by a substring of its protocol info; a later resource of the
        // same kind overwrites an earlier one.
        for (int i = 0; i < item.res_list.size(); i++) {
            String res_URI = item.res_list.get(i).Value;
            String res_protocal = item.res_list.get(i).ProtocolInfo;

            // app need media url and thumbnail
            if (res_protocal.contains("video/ts")) {
                contentURI = res_URI;
            } else if (res_protocal.contains("audio/ts")) {
                contentURI = res_URI;
            } else if (res_protocal.contains("video/mpeg")) {
                contentURI = res_URI;
            } else if (res_protocal.contains("audio/mpeg")) {
                contentURI = res_URI;
            } else if (res_protocal.contains("video/x-mpegURL")) {
                contentURIM3U8 = res_URI;
            } else if (res_protocal.contains("audio/")) {
                contentURIM3U8 = res_URI;
            } else if (res_protocal.contains("image/")) {
                mServiceContentThumbnail = res_URI;
            } else {
                Log.e(null, "non-support res_protocal:" + res_protocal);
            }
        }
        // The handle is the text between "HCHANNEL:" (9 characters) and ".ts", or ".m3u8" when
        // ".ts" is absent. For example, ".../HCHANNEL:65537.ts" gives "65537", which setSvcHandle
        // stores as "1".
        if (contentURI != null) {
            int channelStartPosition = contentURI.indexOf("HCHANNEL:");
            int channelEndPosition = contentURI.indexOf(".ts");
            if (channelEndPosition <= 0)
                channelEndPosition = contentURI.indexOf(".m3u8");
            // A marker at index 0, or no end marker at all (index -1), fails this test and leaves
            // the handle unset.
            if (channelStartPosition > 0 && channelStartPosition < channelEndPosition)
                setSvcHandle(contentURI.substring(channelStartPosition + 9, channelEndPosition));
        }

        mServiceIndex = serviceIndex;
        mDeliveryType = HuDeliveryType.eChDeliveryType_SAT;
        mTripleId = new HuServiceTripleId();
        // With no title, only the name is set. The number, flags, service type, video type and CAS
        // type are not assigned here.
        if (item.Title == null) {
            channelName = item.ID;
        } else {
            if (item.Title.length() > 0)
                channelName = item.Title;
            else
                channelName = item.ID;

            // The first five characters are dropped: "0101 News One" becomes "News One". A name of
            // five characters or fewer is kept whole.
            if (channelName.length() > 5)
                channelName = channelName.substring(5);

            // No space (-1) or a leading space (0) gives channel number 0. Otherwise the text
            // before the first space is parsed, so "0101 News One" gives 101.
            if (item.Title.indexOf(" ") <= 0) {
                mLcn = 0;
            } else {
                String tempLcn = null;
                tempLcn = item.Title.substring(0, item.Title.indexOf(" "));
                try {
                    mLcn = Integer.valueOf(tempLcn);
                } catch (NumberFormatException e) {
                    mLcn = 0;
                }
            }

            mLcnFlag = false;
            mVisibleSvcFlag = true;
            mLock = false;

            // A title containing "( RADIO )" marks a radio service; any other title is TV.
            // Likewise, any title containing " HD" is marked HD.
            if (item.Title.contains("( RADIO )")) {
                mSvcType = HuServiceType.eSvcType_Radio;
                mOrgSvcType = HuServiceType.eSvcType_Radio;
            } else {
                mSvcType = HuServiceType.eSvcType_Tv;
                mOrgSvcType = HuServiceType.eSvcType_Tv;
            }

            if (true == item.Title.contains(" HD")) {
                mVideoType = HuVideoType.eVideoType_HD;
            } else {
                mVideoType = HuVideoType.eVideoType_SD;
            }

            mCasType = HuServiceCasType.eCasType_Fta;
            mSvcOpType = HuServiceOpType.eSvcOpType_None;
        }
    }

    /**
     * Entry from a CDS data record. Defaults come first, so that the media class switch and the
     * additional-info string only override the values they name.
     */
    public HuServiceItemData(CDS_DATA item, int serviceIndex) {
        setDefaultValueForCdsData();

        dlnaObjectID = item.ID;
        contentURI = item.media_uri;
        mServiceIndex = serviceIndex;
        mServiceContentThumbnail = item.media_thumbnail;
        if (contentURI != null) {
            // Derives the streaming link from the media URI. For example,
            // "web/tuner/HCHANNEL:12.ts" becomes "web/transcoding/HCHANNEL:12.M3U8".
            contentURIM3U8 = contentURI.replace("web/tuner", "web/transcoding").replace(".ts", ".M3U8");
            int channelStartPosition = contentURI.indexOf("HCHANNEL:");
            // Unlike the other constructors, the end marker is found case-insensitively here, so
            // ".TS" and ".M3U8" also match.
            int channelEndPosition = contentURI.toUpperCase().indexOf(".TS");
            if (channelEndPosition <= 0)
            	channelEndPosition = contentURI.toUpperCase().indexOf(".M3U8");
            if (channelStartPosition > 0 && channelStartPosition < channelEndPosition)
                setSvcHandle(contentURI.substring(channelStartPosition + 9, channelEndPosition));
        }

        if (item.Title != null && item.Title.length() > 0)
            channelName = item.Title;
        else
            channelName = item.ID;

        if (channelName.length() > 5)
            channelName = channelName.substring(5);

        mLcn = item.channelNumber;
        // A zero or negative channel number falls back to the title's numeric prefix.
        if ((mLcn <= 0) && (item.Title != null)) {
            Log.d(TAG, "channelNumber == 0");
            mLcn = lcnOfName(item.Title);
        }

        // Class 5 is TV and class 6 is radio. Any other value keeps the TV default and is only
        // logged.
        switch (item.MediaClass) {
            case 5:
                mSvcType = HuServiceType.eSvcType_Tv;
                mOrgSvcType = HuServiceType.eSvcType_Tv;
                break;
            case 6:
                mSvcType = HuServiceType.eSvcType_Radio;
                mOrgSvcType = HuServiceType.eSvcType_Radio;
                break;
            default:
                Log.i(TAG, "item.MediaClass:" + item.MediaClass);
                break;
        }

        // A default triple id is created before the additional info is parsed, so the entry keeps
        // a non-null id when ts_id, on_id or svc_id is missing.
        mTripleId = new HuServiceTripleId();
        setXChannelAdditionalInfo(item.xChannelAdditionalInfo);
    }

    /**
     * Entry from a tuner item. The name and number come from the item's channel fields, with a
     * fallback to its name, and every service attribute takes a fixed default.
     */
    public HuServiceItemData(DlnaTunerItem item, int serviceIndex) {
        contentURI = item.mediaUrl;
        // The thumbnail is set to the media URL itself, not to a separate image link.
        mServiceContentThumbnail = item.mediaUrl;
        if (contentURI != null) {
            int channelStartPosition = contentURI.indexOf("HCHANNEL:");
            int channelEndPosition = contentURI.indexOf(".ts");
            if (channelEndPosition <= 0)
                channelEndPosition = contentURI.indexOf(".m3u8");
            if (channelStartPosition > 0 && channelStartPosition < channelEndPosition)
                setSvcHandle(contentURI.substring(channelStartPosition + 9, channelEndPosition));
        }

        mServiceIndex = serviceIndex;
        mDeliveryType = HuDeliveryType.eChDeliveryType_SAT;
        if (item.pelvezoCDS_channelId != null)
            mTripleId = new HuServiceTripleId(item.pelvezoCDS_channelId);

        if (item.pelvezoCDS_channelName != null && item.pelvezoCDS_channelName.length() > 0)
            channelName = item.pelvezoCDS_channelName;
        else
            channelName = item.name;

        if (channelName.length() > 5)
            channelName = channelName.substring(5);

        mLcn = item.pelvezoCDS_channelNumber;
        // As in the other constructors, a name with no space, a leading space or a non-numeric
        // prefix gives 0.
        if (mLcn == 0 && item.name != null) {
            mLcn = lcnOfName(item.name);
        }

        mLcnFlag = false;
        mVisibleSvcFlag = true;

        mLock = false;

        mSvcType = HuServiceType.eSvcType_Tv;
        mOrgSvcType = HuServiceType.eSvcType_Tv;
        mVideoType = HuVideoType.eVideoType_SD;
        mCasType = HuServiceCasType.eCasType_Fta;
        mSvcOpType = HuServiceOpType.eSvcOpType_None;

        mTripleId = new HuServiceTripleId(item.pelvezoCDS_channelId);
    }

    /**
     * The number before the first space of a channel's name: "0101 BBC" gives 101. It is 0 when
     * there is no space, the name starts with one, or the prefix is not a number.
     */
    private static int lcnOfName(String name) {
        int spacePos = name.indexOf(" ");
        // An empty string is passed when there is no usable space, so that valueOf throws and the
        // catch returns 0.
        String tempLcn = spacePos > 0 ? name.substring(0, spacePos) : "";
        try {
            return Integer.valueOf(tempLcn);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Reads one value from comma-separated "key=value" text. The value runs from just after
     * "field=" to the next comma, or to the end of the text. For example,
     * "ts_id=3,on_id=1,svc_id=28" with "on_id" gives startPos 8 and a comma at offset 7, so the
     * result is substring(14, 15), which is "1". It returns null when the key is absent.
     */
    private String getFieldValue(String orgData, String field) {
        // The key is found by plain substring search, so it matches the first place "field="
        // appears anywhere in the text, including at the end of a longer key.
        int startPos = orgData.indexOf(field + "=");
        if (startPos < 0)
            return null;

        String subString = orgData.substring(startPos);
        if (subString == null)
            return null;

        int seperatorPos = subString.indexOf(',');
        if (seperatorPos < 0)
            return orgData.substring(startPos + field.length() + 1);

        return orgData.substring(startPos + field.length() + 1, startPos + seperatorPos);
    }

    /**
     * These are the values each field keeps when the CDS record or its additional info does not
     * set it.
     */
    private void setDefaultValueForCdsData() {
        mLcnFlag = false;
        mVisibleSvcFlag = true;
        mLock = false;
        mSvcType = HuServiceType.eSvcType_Tv;
        mOrgSvcType = HuServiceType.eSvcType_Tv;
        mVideoType = HuVideoType.eVideoType_SD;
        mCasType = HuServiceCasType.eCasType_Fta;
        mSvcOpType = HuServiceOpType.eSvcOpType_None;
        mDeliveryType = HuDeliveryType.eChDeliveryType_SAT;
    }

    /**
     * Each field is applied only when its key is present, so absent keys keep the current values.
     * A non-numeric ts_id, on_id, svc_id, freq or userlock makes Integer.valueOf throw
     * NumberFormatException out of this method.
     */
    public void setXChannelAdditionalInfo(String data) {
        String strField;

        if (data == null)
            return;

        // Field 'ts_id' setting
        strField = getFieldValue(data, "ts_id");
        // Field 'on_id' setting
        String strField2 = getFieldValue(data, "on_id");
        // Field 'svc_id' setting
        String strField3 = getFieldValue(data, "svc_id");
        // TSID, SVCID, ONID Check
        if (strField != null && strField3 != null && strField2 != null) {
            // The triple id is replaced only when all three ids are present; otherwise the
            // existing one is kept.
            int tsid = Integer.valueOf(strField);
            int svcid = Integer.valueOf(strField3);
            int onid = Integer.valueOf(strField2);
            mTripleId = new HuServiceTripleId(onid, tsid, svcid);
        }

        // Field 'video_type' setting
        strField = getFieldValue(data, "video_type");
        // The video type is only ever raised to HD here. A value without "HD" leaves the current
        // video type unchanged.
        if (strField != null && strField.toUpperCase().contains("HD")) {
            mVideoType = HuVideoType.eVideoType_HD;
        }

        // Field 'satellite_type' setting
        try {
            strField = getFieldValue(data, "satellite_type");
            if (strField != null) {
                mSatType = strField;
            }
        } catch (Exception e) {
            Log.d(TAG, "There is no satellite_type");
        }

        // Field 'cas_type' setting
        strField = getFieldValue(data, "cas_type");
        if (strField != null) {
            // Matching is a case-insensitive substring test, taken in this order with the first
            // hit winning. For example, "fta" gives FTA and an unrecognised value gives Other.
            if (strField.toUpperCase().contains("FTA")) {
                mCasType = HuServiceCasType.eCasType_Fta;
            } else if (strField.toUpperCase().contains("NAGRA")) {
                mCasType = HuServiceCasType.eCasType_Nagra;
            } else if (strField.toUpperCase().contains("IRDETO")) {
                mCasType = HuServiceCasType.eCasType_Irdeto;
            } else if (strField.toUpperCase().contains("NDS")) {
                mCasType = HuServiceCasType.eCasType_Nds;
            } else if (strField.toUpperCase().contains("VIACCESS")) {
                mCasType = HuServiceCasType.eCasType_Viaccess;
            } else if (strField.toUpperCase().contains("CONAX")) {
                mCasType = HuServiceCasType.eCasType_Conax;
            } else if (strField.toUpperCase().contains("MEDIAGUARD")) {
                mCasType = HuServiceCasType.eCasType_MediaGuard;
            } else if (strField.toUpperCase().contains("CRYPTOWORKS")) {
                mCasType = HuServiceCasType.eCasType_Cryptoworks;
            } else if (strField.toUpperCase().contains("JPBCAS")) {
                mCasType = HuServiceCasType.eCasType_JpBCas;
            } else if (strField.toUpperCase().contains("JPCCAS")) {
                mCasType = HuServiceCasType.eCasType_JpCCas;
            } else if (strField.toUpperCase().contains("CIPLUS")) {
                mCasType = HuServiceCasType.eCasType_CiPlus;
            } else {
                mCasType = HuServiceCasType.eCasType_Other;
            }
        }
        // Unlock scramble channel test switch: treats every channel as FTA
        if (1 == _TEST_UNLOCK_SCRAMBLE_CHANNEL_) {
            mCasType = HuServiceCasType.eCasType_Fta;
        }

        // Field 'delivery_type' setting
        strField = getFieldValue(data, "delivery_type");
        if (strField != null) {
            // An unrecognised delivery value falls back to satellite rather than leaving the field
            // unchanged.
            if (strField.toUpperCase().contains("SAT")) {
                mDeliveryType = HuDeliveryType.eChDeliveryType_SAT;
            } else if (strField.toUpperCase().contains("TER")) {
                mDeliveryType = HuDeliveryType.eChDeliveryType_TER;
            } else if (strField.toUpperCase().contains("CAB")) {
                mDeliveryType = HuDeliveryType.eChDeliveryType_CAB;
            } else {
                mDeliveryType = HuDeliveryType.eChDeliveryType_SAT;
            }
        }

        // hms antenna info
        // Field 'antenna_type' setting
        strField = getFieldValue(data, "antenna_type");
        if (strField != null) {
            // An unrecognised antenna value gives OTHER.
            if (strField.toUpperCase().contains("LNB_ONLY")) {
                mAntennaType = HuAntennaType.eChAntennaType_LNB_ONLY;
            } else if (strField.toUpperCase().contains("DISEQC")) {
                mAntennaType = HuAntennaType.eChAntennaType_DISEQC;
            } else if (strField.toUpperCase().contains("SCD")) {
                mAntennaType = HuAntennaType.eChAntennaType_SCD;
            } else if (strField.toUpperCase().contains("SMATV")) {
                mAntennaType = HuAntennaType.eChAntennaType_SMATV;
            } else if (strField.toUpperCase().contains("MONOBLOCK_LNB")) {
                mAntennaType = HuAntennaType.eChAntennaType_MONOBLOCK_LNB;
            } else {
                mAntennaType = HuAntennaType.eChAntennaType_OTHER;
            }
        }

        // Field 'freq' setting
        strField = getFieldValue(data, "freq");
        if (strField != null) {
            mFreq = Integer.valueOf(strField);
        }

        // Field 'pol' setting
        strField = getFieldValue(data, "pol");
        if (strField != null) {
            // Any value containing "H" (in either case) is horizontal, and every other value is
            // vertical. For example, "v" gives vertical.
            if (strField.toUpperCase().contains("H")) {
                mPolar = HuSatPolarizationType.SAT_POLAR_HOR;
            } else {
                mPolar = HuSatPolarizationType.SAT_POLAR_VER;
            }
        }

        // Field 'conn' setting
        strField = getFieldValue(data, "conn");
        if (strField != null) {
            // NOTSATONECABLE is tested before ONECABLE because it contains ONECABLE. An
            // unrecognised value gives TwoSame.
            if (strField.toUpperCase().contains("NOTSATONECABLE")) {
                mAntennaConnection = HuSatAntennaConnectionType.eAntConnType_NonSatOneCable;
            } else if (strField.toUpperCase().contains("ONECABLE")) {
                mAntennaConnection = HuSatAntennaConnectionType.eAntConnType_OneCable;
            } else if (strField.toUpperCase().contains("TWOSAME")) {
                mAntennaConnection = HuSatAntennaConnectionType.eAntConnType_TwoSame;
            } else if (strField.toUpperCase().contains("TWODIFF")) {
                mAntennaConnection = HuSatAntennaConnectionType.eAntConnType_TwoDiff;
            } else if (strField.toUpperCase().contains("NONSATTWOCABLE")) {
                mAntennaConnection = HuSatAntennaConnectionType.eAntConnType_NonSatTwoCable;
            } else {
                mAntennaConnection = HuSatAntennaConnectionType.eAntConnType_TwoSame;
            }
        }

        // Field 'userlock' setting
        strField = getFieldValue(data, "userlock");
        if (strField != null) {
            // Only the number 1 locks the channel; any other number unlocks it.
            if (Integer.valueOf(strField).intValue() == 1) {
                mLock = true;
            } else {
                mLock = false;
            }
        }
    }

    /**
     * A null class is logged and leaves both service types unchanged. Any class that is neither a
     * video item nor an audio item counts as TV.
     */
    public void setMediaClass(String upnpClass) {
        if (upnpClass == null) {
            Log.e(null, "upnp_class is null");
            return;
        }

        if (upnpClass.contains("videoItem")) {
            mSvcType = HuServiceType.eSvcType_Tv;
            mOrgSvcType = HuServiceType.eSvcType_Tv;
        } else if (upnpClass.contains("audioItem")) {
            mSvcType = HuServiceType.eSvcType_Radio;
            mOrgSvcType = HuServiceType.eSvcType_Radio;
        } else {
            mSvcType = HuServiceType.eSvcType_Tv;
            mOrgSvcType = HuServiceType.eSvcType_Tv;
        }
    }

    /**
     * The handle is read from just after the five-character marker backslash, "tch_". For example,
     * an id ending in that marker followed by "65537" gives handle "1". When the marker is
     * missing, indexOf returns -1, so reading starts at index 4.
     */
    public void setDlnaObjectID_ChannelHandle(String objID) {
        dlnaObjectID = objID;
        HuDlnaTuner.getInstance().tunerObjectId();
        int startPos = objID.indexOf("\\tch_") + "\\tch_".length();
        setSvcHandle(objID.substring(startPos));
    }

    /**
     * Reads back a record written by toJSONObject. Only the blocks whose bit is set in group are
     * read.
     */
    private void _huServiceItemData(JSONObject json, int group) {
        try {
            // mSvcHandle is read first and is required. A null text or type is left out on save,
            // so its key may be missing and the field stays null; any other missing key throws
            // JSONException, which is only printed: every field from that key on stays at its
            // default.
            setSvcHandle(json.getString("mSvcHandle"));

            // 0x1000 0000 0000 0000
            if ((group & 0x8000) > 0) {
                // Both keys are required once this group is selected. The object id is optional
                // and stays null when absent.
                mServiceIndex = json.getInt("mServiceIndex");
                mChannelId = json.getLong("mChannelId");
                dlnaObjectID = json.optString("mDlnaObjectID", null);
            }

            // 0x0000 0000 0000 1000
            if ((group & 8) > 0) {
                // Enum values are read by name. A name that matches no constant makes valueOf
                // throw IllegalArgumentException, which the JSONException catch below does not
                // handle.
                if (json.has("mDeliveryType"))
                    mDeliveryType = HuDeliveryType.valueOf(json.getString("mDeliveryType"));

                mTripleId = new HuServiceTripleId(json.getJSONObject("mTripleId"));
            }

            // 0x0000 0000 0000 0010
            if ((group & 2) > 0) {
                channelName = json.optString("channelName", null);
            }

            // 0x0000 0000 0000 0001
            if ((group & 1) > 0) {
                contentURI = json.optString("mServiceContentUri", null);
                contentURIM3U8 = json.optString("mServiceContentUri2", null);
                mServiceContentThumbnail = json.optString("mServiceContentThumbnail", null);
            }

            // 0x0000 0000 0000 0100
            if ((group & 4) > 0) {
                mLcn = json.getInt("mLcn");
                mLcnFlag = json.getBoolean("mLcnFlag");
                mVisibleSvcFlag = json.getBoolean("mVisibleSvcFlag");
                mLock = json.getBoolean("mLock");
            }

            // 0x0000 0000 0001 0000
            if ((group & 0x10) > 0) {
                if (json.has("mSvcType"))
                    mSvcType = HuServiceType.valueOf(json.getString("mSvcType"));
                if (json.has("mOrgSvcType"))
                    mOrgSvcType = HuServiceType.valueOf(json.getString("mOrgSvcType"));
                if (json.has("mVideoType"))
                    mVideoType = HuVideoType.valueOf(json.getString("mVideoType"));
                if (json.has("mCasType"))
                    mCasType = HuServiceCasType.valueOf(json.getString("mCasType"));
                if (json.has("mSvcOpType"))
                    mSvcOpType = HuServiceOpType.valueOf(json.getString("mSvcOpType"));
                // optInt keeps the current frequency when the key is missing.
                mFreq = json.optInt("mFreq", mFreq);
                if (json.has("mPolar"))
                    mPolar = HuSatPolarizationType.valueOf(json.getString("mPolar"));
                if (json.has("mAntennaConnection"))
                    mAntennaConnection = HuSatAntennaConnectionType.valueOf(json.getString("mAntennaConnection"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public HuServiceTripleId getTripleId() {
        return mTripleId;
    }

    public void setTripleId(HuServiceTripleId mTripleId) {
        this.mTripleId = mTripleId;
    }

    /**
     * The number is zero-padded to four digits: 101 gives "0101", and a number with more digits
     * prints in full.
     */
    public String getLcn_String() {
        return String.format(Locale.getDefault(), "%04d", mLcn);
    }

    public int getLcn() {
        return mLcn;
    }

    /**
     * Only this setter also updates the base class's channelNo. The constructors and the JSON
     * loader write mLcn alone.
     */
    public void setLcn(int mLcn) {
        channelNo = mLcn;
        this.mLcn = mLcn;
    }

    public boolean isLcnFlag() {
        return mLcnFlag;
    }

    public void setLcnFlag(boolean mLcnFlag) {
        this.mLcnFlag = mLcnFlag;
    }

    public boolean isVisibleSvcFlag() {
        return mVisibleSvcFlag;
    }

    public void setVisibleSvcFlag(boolean mVisibleSvcFlag) {
        this.mVisibleSvcFlag = mVisibleSvcFlag;
    }

    public long getChannelId() {
        return mChannelId;
    }

    public void setChannelId(long mChannelId) {
        this.mChannelId = mChannelId;
    }

    public HuServiceType getOrgSvcType() {
        return mOrgSvcType;
    }

    public void setOrgSvcType(HuServiceType mOrgSvcType) {
        this.mOrgSvcType = mOrgSvcType;
    }

    public HuServiceCasType getCasType() {
        return mCasType;
    }

    public void setCasType(HuServiceCasType mCasType) {
        this.mCasType = mCasType;
    }

    public HuServiceOpType getSvcOpType() {
        return mSvcOpType;
    }

    public void setSvcOpType(HuServiceOpType mSvcOpType) {
        this.mSvcOpType = mSvcOpType;
    }

    public boolean isLock() {
        return mLock;
    }

    public void setLock(boolean mLock) {
        this.mLock = mLock;
    }

	 public int getServiceIndex() {
	 	return mServiceIndex;
	 }
	 public void setServiceIndex(int serviceIndex) {
	 	mServiceIndex = serviceIndex;
	 }
   public HuDeliveryType getDeliveryType() {
        return mDeliveryType;
    }		
    public void setDeliveryType(HuDeliveryType mDeliveryType) {
        this.mDeliveryType = mDeliveryType;
    }		
    public HuAntennaType getmAntennaType() {
        return mAntennaType;
    }

    public void setServiceContentUri(String mServiceContentUri) {
        this.contentURI = mServiceContentUri;
    }

    public void setServiceContentUriM3U8(String mServiceContentUri) {
        this.contentURIM3U8 = mServiceContentUri;
    }
    
	public String getServiceContentThumbnail() {
	 	return mServiceContentThumbnail;
	}
	 public void setServiceContentThumbnail(String file) {
	    mServiceContentThumbnail = file;
	}


    public int getOnId() {
        return mTripleId.getOnId();
    }

    public void setOnId(int mOnId) {
        mTripleId.setOnId(mOnId);
    }

    public int getTsId() {
        return mTripleId.getTsId();
    }

    public void setTsId(int mTsId) {
        mTripleId.setTsId(mTsId);
    }

    public int getSvcId() {
        return mTripleId.getSvcId();
    }

    public void setSvcId(int svcId) {
        mTripleId.setSvcId(svcId);
    }

    public int getFreq() {
        return mFreq;
    }

    public void setFreq(int mFreq) {
        this.mFreq = mFreq;
    }

    public HuSatPolarizationType getPolar() {
        return mPolar;
    }

    public void setPolar(HuSatPolarizationType mPolar) {
        this.mPolar = mPolar;
    }

    public HuSatAntennaConnectionType getAntennaConnection() {
        return mAntennaConnection;
    }

    public void setAntennaConnection(HuSatAntennaConnectionType mAntennaConnection) {
        this.mAntennaConnection = mAntennaConnection;
    }

    public String getSatType() {
        return mSatType;
    }

    public void setSatType(String satType) {
        this.mSatType = satType;
    }

    @Override
    public String toString() {
        return "HuServiceItemData [" +
                "mDlnaObjectID=" + dlnaObjectID +
                ", mSvcHandle=" + mSvcHandle +
                ", mServiceContentUri=" + contentURI +
                ", mServiceContentUriM3U8=" + contentURIM3U8 +
                ", mServiceContentThumbnail=" + mServiceContentThumbnail +
		        ", mServiceIndex=" + mServiceIndex +
                ", mDeliveryType=" + mDeliveryType + 
                ", mFreq=" + mFreq +
                ", mPolar=" + mPolar +
                ", mAntennaConnection=" + mAntennaConnection +
                ", mTripleId=" + mTripleId +
                ", channelName=" + channelName +
                ", mLcn=" + mLcn +
                ", mLcnFlag=" + mLcnFlag +
                ", mVisibleSvcFlag=" + mVisibleSvcFlag +
                ", mLock=" + mLock +
                ", mChannelId=" + mChannelId +
                ", mSvcType=" + mSvcType +
                ", mOrgSvcType=" + mOrgSvcType +
                ", mVideoType=" + mVideoType +
                ", mCasType=" + mCasType +
                ", mSvcOpType=" + mSvcOpType +
                ", mSatType=" + mSatType +
                "]";
    }

    /**
     * Writes the fields the JSON loader reads back. mSatType and mAntennaType are not written, so
     * a reloaded entry keeps the satellite default and a null antenna type.
     */
    public JSONObject toJSONObject() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("mSvcHandle", mSvcHandle);
            jsonObject.put("mDlnaObjectID", dlnaObjectID);
            jsonObject.put("mServiceContentUri", contentURI);
            jsonObject.put("mServiceContentUri2", contentURIM3U8);
            jsonObject.put("mServiceContentThumbnail", mServiceContentThumbnail);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // This is a separate try block, so a failure while writing the handle and links does not
        // stop the remaining fields from being written.
        try {
            jsonObject.put("mServiceIndex", mServiceIndex);
            jsonObject.put("mDeliveryType", mDeliveryType);
            jsonObject.put("mTripleId", mTripleId.toJSONObject());
            jsonObject.put("channelName", channelName);
            jsonObject.put("mServiceContentThumbnail", mServiceContentThumbnail);
            jsonObject.put("mServiceContentUri", contentURI);
            jsonObject.put("mLcn", mLcn);
            jsonObject.put("mLcnFlag", mLcnFlag);
            jsonObject.put("mVisibleSvcFlag", mVisibleSvcFlag);
            jsonObject.put("mLock", mLock);

            jsonObject.put("mChannelId", mChannelId);
            jsonObject.put("mSvcType", mSvcType);
            jsonObject.put("mOrgSvcType", mOrgSvcType);
            jsonObject.put("mVideoType", mVideoType);
            jsonObject.put("mCasType", mCasType);
            jsonObject.put("mSvcOpType", mSvcOpType);
            jsonObject.put("mPolar", mPolar);
            jsonObject.put("mFreq", mFreq);
            jsonObject.put("mAntennaConnection", mAntennaConnection);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObject;
    }

    /**
     * Uses only the handle, matching equals, so entries that are equal always share a hash.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result
                + ((mSvcHandle == null) ? 0 : mSvcHandle.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        HuServiceItemData other = (HuServiceItemData) obj;
        if (mSvcHandle != null && other.getSvcHandle() != null) {
            if (mSvcHandle.equals(other.getSvcHandle()))
                return true;
        }

        return false;
    }

    public String getSvcHandle() {
        return mSvcHandle;
    }

    /**
     * For example, "65537" is stored as "1" and "-1" as "65535". A non-numeric value, or one
     * outside the int range, makes parseInt throw NumberFormatException before either field
     * changes.
     */
    public void setSvcHandle(String svcHandle) {
        // keep only the low 16 bits of the handle
        mSvcHandle = Integer.toString(Integer.parseInt(svcHandle) & 0xffff);
        itemId = mSvcHandle;
    }

    private int ABS(int a) {
        if (a < 0) return -a;
        return a;
    }

    /**
     * Decides whether toBeChecked can be tuned alongside the entry in tuner, using the tuner count
     * from HuLiveTvSettings. A null tuner always gives true.
     */
    private boolean isTunableService(HuServiceItemData tuner, HuServiceItemData toBeChecked) {
        if (tuner == null)
            return true;

        if (toBeChecked == null) {
            Log.e(null, "something wrong!");
            return false;
        }

        int freqForTuner = tuner.mFreq;
        int freqForToBeChecked = toBeChecked.mFreq;

        int nTunerCount = HuLiveTvSettings.getInstance().tunerCount();

        // The delivery and antenna types are read from this instance; checkPlayable passes the
        // instance itself as toBeChecked. Off satellite, any tuner count other than 1 is always
        // tunable, and a single tuner needs equal frequencies.
        if (getDeliveryType() != HuDeliveryType.eChDeliveryType_SAT)
            return ((nTunerCount != 1) || (freqForTuner == freqForToBeChecked));

        // Two null polarisations count as the same. The satellite types, however, must both be
        // non-null and equal.
        Boolean samePol = tuner.getPolar() == toBeChecked.getPolar();
        Boolean sameSat;
        {
            String tunerSat = tuner.getSatType();
            String toBeCheckedSat = toBeChecked.getSatType();
            sameSat = ((tunerSat != null) && (toBeCheckedSat != null) && tunerSat.equals(toBeCheckedSat));
        }

        // With a single tuner, satellite services need the same polarisation, satellite and
        // frequency.
        if (nTunerCount == 1)
            return (samePol && sameSat && (freqForTuner == freqForToBeChecked));

        // With more than one tuner, an SCD antenna is tunable without further checks.
        if (getmAntennaType() == HuAntennaType.eChAntennaType_SCD)
            return true;

        HuSatAntennaConnectionType antennaConnType = tuner.getAntennaConnection();
        // Worked example of the band test: 11000 gives |1250|, which is under 1950, while 12100
        // gives |2350|, which is 1950 or more. The two sides differ, so it is a conflict. With
        // 10800 (|1050|) as the second frequency, both values are under 1950, so the service is
        // tunable.
        if (antennaConnType == HuSatAntennaConnectionType.eAntConnType_OneCable) {
            if (!samePol || !sameSat) {
                return false;
            } else {
                // tunable only when both frequencies fall on the same side of the 9750 +/- 1950 band
                if ((ABS(freqForTuner - 9750) >= 1950) == (ABS(freqForToBeChecked - 9750) >= 1950)) {
                    Log.d(null, "tunable service: " + toBeChecked.getChannelName());
                    return true;
                } else {
                    Log.d(null, "tuning conflict!!: " + toBeChecked.getChannelName());
                    return false;
                }
            }
        } else if (antennaConnType == HuSatAntennaConnectionType.eAntConnType_TwoSame) {
            // TwoSame and every other connection type, including null, fall through to tunable.
            Log.i(null, "Two Same - no limitation");
        } else {
            Log.i(null, "not yet - hms antenna connection = " + antennaConnType);
        }

        return true;
    }

    // returns 0 when the service can be played, otherwise a reason code
    public int checkPlayable(HuServiceItemData tuner) {

        // The checks run in a fixed order and the first failure gives the code: 2 for a CAS type
        // other than FTA (including null), 3 for neither TV nor radio, 1 for locked, 5 for HD when
        // the settings do not support it, and 4 for a tuning conflict. So a locked, scrambled
        // channel reports 2.
        if (mCasType != HuServiceCasType.eCasType_Fta)
            return 2;

        if ((mSvcType != HuServiceType.eSvcType_Tv) && (mSvcType != HuServiceType.eSvcType_Radio))
            return 3;

        if (mLock)
            return 1;

        // isSupportedHdChannel is called for every entry, because it comes before the video type
        // test.
        if ((!HuLiveTvSettings.getInstance().isSupportedHdChannel(getContentUri())) && (mVideoType == HuVideoType.eVideoType_HD))
            return 5;

        // The tuning check is skipped when no tuner entry is given.
        if ((tuner != null) && !isTunableService(tuner, this))
            return 4;

        return 0;
    }
}
