/*
 * Holds the metadata for one content or channel item: IDs, channel name and number, service and
 * video type, thumbnail, DTCP flag and two candidate stream URIs. setResource files each resource
 * entry into the thumbnail, the M3U8 URI or the TS/HJM URI by its protocol info and value.
 * getContentUri later picks one of the two stream URIs, depending on whether the FFmpeg library is
 * present and whether settings prefer TS.
 */
package com.welvavik.mobile.livetv.data;

import com.welvavik.ffmpegplayer.FFMpegLibMgr;
import com.welvavik.hlib.dvbsi.type.HuServiceType;
import com.welvavik.hlib.dvbsi.type.HuVideoType;
import com.welvavik.hlib.log.Log;
import com.welvavik.mobile.livetv.settings.HuLiveTvSettings;

import java.io.Serializable;

public class HuContentItemBase extends HuDataItemBaseObject implements Serializable {

    public static final String INVALID_SVC_HANDLE = "-1";

    protected String itemId;
    protected String channelName;
    protected String dlnaObjectID;
    protected String contentURI;
    /**
     * Playlist URI, returned by getContentUri unless the FFmpeg library is present and TS is
     * preferred.
     */
    protected String contentURIM3U8;

    protected String mServiceContentThumbnail;
    protected int channelNo;
    protected HuServiceType mSvcType;
    protected HuVideoType mVideoType;
    /**
     * Only setResource sets this to true, and it never clears it; setDTCP can set either value.
     */
    protected boolean isDTCP = false;

    public boolean isDTCP(){
        return isDTCP;
    }
    public void setDTCP(boolean _isDTCP){
        isDTCP = _isDTCP;
    }

    public HuVideoType getVideoType() {
        return mVideoType;
    }

    public void setVideoType(HuVideoType keyValue) {
        this.mVideoType = keyValue;
    }


    public String getDlnaObjectID() {
        return dlnaObjectID;
    }


    public void setDlnaObjectID(String keyValue) {
        this.dlnaObjectID = keyValue;
    }

    public int getChannelNo() {
        return this.channelNo;
    }
    /**
     * Pads to four digits, e.g. 7 gives "0007" and 12345 stays "12345"; any negative number gives
     * an empty string.
     */
    public String getChannelNo_String() {
        if(channelNo < 0 )
            return "";
        return String.format("%04d", channelNo);
    }

    public void setChannelNo(int keyValue) {
        this.channelNo = keyValue;
    }

    public String getChannelName() {
        return channelName;
    }

    public void setChannelName(String keyValue) {
        this.channelName = keyValue;
    }

    public String getItemId() {
        return itemId;
    }


    public void setItemId(String keyValue) {
        this.itemId = keyValue;
    }

    public void setContentURI(String keyValue) {
        this.contentURI = keyValue;
    }

    public void setContentURIM3U8(String keyValue) {
        this.contentURIM3U8 = keyValue;
    }

    /**
     * Playability codes: 0 means playable and each non-zero value names the reason it is not.
     */
    public static final int PLAYABLE = 0;
    public static final int NOT_PLAYABLE_REASON_BY_USER_LOCK = 1;
    public static final int NOT_PLAYABLE_REASON_BY_CAS = 2;
    public static final int NOT_PLAYABLE_REASON_BY_SERVICE_TYPE = 3;
    public static final int NOT_PLAYABLE_REASON_BY_TUNING_CONFLICT = 4;
    public static final int NOT_PLAYABLE_REASON_BY_HD_CHANNEL= 5;

    public HuServiceType getSvcType() {
        return this.mSvcType;
    }
    public void setSvcType(HuServiceType keyValue) {
        this.mSvcType = keyValue;
    }

    public  String getmServiceContentThumbnail(){
        return this.mServiceContentThumbnail;
    }

    public void setmServiceContentThumbnail(String _thumbnail){
        this.mServiceContentThumbnail = _thumbnail;
    }

    /**
     * Both strings are matched after lower-casing, and the checks run in order. An "image"
     * protocol wins whatever the value is; otherwise a value containing ".m3u8" goes to the M3U8
     * URI, then ".ts" or ".hjm" goes to contentURI, and anything else is only logged. E.g. a video
     * protocol with value "ch1.TS" becomes contentURI. A later call of the same kind overwrites
     * the earlier value.
     */
    public void setResource(final String res_protocolInfo, final String res_value){

        if(res_protocolInfo == null) {
            Log.e(null, "res_protocolInfo is null");
            return;
        }

        // Checked separately from the branches below, so a DTCP entry of any kind sets the flag.
        if(res_protocolInfo.toLowerCase().contains("x-dtcp1"))
            isDTCP = true;


        if(res_protocolInfo.toLowerCase().contains("image")) {
            mServiceContentThumbnail = res_value;
        } else if(res_value.toLowerCase().contains(".m3u8")) {
            contentURIM3U8 = res_value;
        } else if (
                res_value.toLowerCase().contains(".ts") ||
                res_value.toLowerCase().contains(".hjm")) {
            contentURI = res_value;
        } else {
            Log.e("HuServiceItemData", "Not matched item res");
            Log.e("HuServiceItemData", "res_protocolInfo : " + res_protocolInfo);
            Log.e("HuServiceItemData", "res_value : " + res_value);
        }
    }

    /**
     * With FFmpeg present and TS preferred, contentURI is returned as is, even when null.
     * Otherwise the M3U8 URI is used if it contains ".m3u8" or ".M3U8"; failing that, it falls
     * back to contentURI.
     */
    public String getContentUri(){

        if (FFMpegLibMgr.getInstance().isExistFFMpegLib() && HuLiveTvSettings.getInstance().isPriorityMimeType_TS()){
            return contentURI;
        }else if (contentURIM3U8 != null && (contentURIM3U8.contains(".M3U8") || contentURIM3U8.contains(".m3u8"))){
            return contentURIM3U8;
        }

        return contentURI;
    }
}
