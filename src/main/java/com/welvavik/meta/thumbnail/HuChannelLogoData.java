/*
 * Holds the state of one channel logo request: the channel's triple id, the logo URL, the size the
 * logo is scaled to, the decoded bitmap, the handler told when loading ends, and a status code.
 * HuChannelLogoManager keeps these objects in its pool, fills the bitmap from its database or a
 * download thread, and moves the status from LOADING to RECEIVED or NOT_EXIST.
 */
package com.welvavik.meta.thumbnail;

import android.graphics.Bitmap;
import android.os.Handler;

import com.welvavik.hlib.dvbsi.HuServiceTripleId;
import com.welvavik.mobile.livetv.data.HuDataItemBaseObject;

public class HuChannelLogoData extends HuDataItemBaseObject {
    /**
     * Status values kept in mStatus; the manager returns a pooled item directly only when the
     * status is RECEIVED and a bitmap is set.
     */
    public static final int CHANNEL_LOGO_STATE_LOADING = 1;
    public static final int CHANNEL_LOGO_STATE_NOT_EXIST = 2;
    public static final int CHANNEL_LOGO_STATE_RECEIVED = 3;

    private HuServiceTripleId mTripleId;
    private String mUrl;
    private int mWidth;
    private int mHeight;
    private Bitmap mBitmap;
    private Handler mReceiverHandler;
    /**
     * New objects start as LOADING; only the manager's download thread changes this.
     */
    private int mStatus = CHANNEL_LOGO_STATE_LOADING;

    protected HuChannelLogoData() {
    }
    
    protected HuChannelLogoData(Handler receiverHandler, HuServiceTripleId logliveTripleIdo, String url, int width,
            int height, Bitmap bitmap) {
        this.mTripleId = logliveTripleIdo;
        this.mUrl = url;
        this.mWidth = width;
        this.mHeight = height;
        this.mBitmap = bitmap;
        this.mReceiverHandler = receiverHandler;
    }

    public HuServiceTripleId getTripleid() {
        return mTripleId;
    }

    /**
     * Despite its name, replaces the channel triple id that getTripleid returns.
     */
    public void setEventHandle(HuServiceTripleId logliveTripleIdo) {
        this.mTripleId = logliveTripleIdo;
    }

    public String getUrl() {
        return mUrl;
    }

    public void setUrl(String url) {
        this.mUrl = url;
    }

    public int getWidth() {
        return mWidth;
    }

    public void setWidth(int width) {
        this.mWidth = width;
    }

    public int getHeight() {
        return mHeight;
    }

    public void setHeight(int height) {
        this.mHeight = height;
    }

    public Bitmap getBitmap() {
        return mBitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.mBitmap = bitmap;
    }

    public Handler getReceiverHandler() {
        return mReceiverHandler;
    }

    public void setReceiverHandler(Handler receiverHandler) {
        this.mReceiverHandler = receiverHandler;
    }

    public int getStatus() {
        return mStatus;
    }

    public void setStatus(int status) {
        this.mStatus = status;
    }

    @Override
    public String toString() {
        return "HuChannelLogoData [mTripleId=" + mTripleId + ", mUrl=" + mUrl + ", mWidth=" + mWidth
                + ", mHeight=" + mHeight + ", mBitmap=" + mBitmap + ", mReceiverHandler="
                + mReceiverHandler + ", mStatus=" + mStatus + "]";
    }
}
