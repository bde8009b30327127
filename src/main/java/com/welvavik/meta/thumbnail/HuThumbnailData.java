/*
 * Holds the state of one thumbnail request, keyed by an EPG event handle rather than a channel:
 * the image URL, the requested width and height, the decoded bitmap, the handler to notify and a
 * status code. It mirrors HuChannelLogoData field for field, except that the URL is held as a
 * java.net.URL instead of a String.
 */
package com.welvavik.meta.thumbnail;

import android.graphics.Bitmap;
import android.os.Handler;

import com.welvavik.mobile.livetv.data.HuDataItemBaseObject;
import com.welvavik.mobile.livetv.data.epg.HuEventHandle;

import java.net.URL;

public class HuThumbnailData extends HuDataItemBaseObject {
    /**
     * Same three status codes as the channel logo class: loading, no image available, image
     * received.
     */
    public static final int THUMBNAIL_STATE_LOADING = 1;
    public static final int THUMBNAIL_STATE_NOT_EXIST = 2;
    public static final int THUMBNAIL_STATE_RECEIVED = 3;

    private HuEventHandle mEventHandle;
    private URL mUrl;
    private int mWidth;
    private int mHeight;
    private Bitmap mBitmap;
    private Handler mReceiverHandler;
    /**
     * Every new object starts as LOADING until setStatus changes it.
     */
    private int mStatus = THUMBNAIL_STATE_LOADING;

    protected HuThumbnailData() {
    }
    
    /**
     * Protected, so instances come from subclasses or classes in this package; no argument is
     * checked, so any may be null and the size may be zero or negative.
     */
    protected HuThumbnailData(Handler receiverHndler, HuEventHandle eventHandle, URL url, int width, int height,
            Bitmap bitmap) {
        this.mEventHandle = eventHandle;
        this.mUrl = url;
        this.mWidth = width;
        this.mHeight = height;
        this.mBitmap = bitmap;
        this.mReceiverHandler = receiverHndler;
    }

    public HuEventHandle getEventHandle() {
        return mEventHandle;
    }

    public void setEventHandle(HuEventHandle eventHandle) {
        this.mEventHandle = eventHandle;
    }

    public URL getUrl() {
        return mUrl;
    }

    public void setUrl(URL url) {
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

    public void setReceiverHandler(Handler receiverHndler) {
        this.mReceiverHandler = receiverHndler;
    }

    public int getStatus() {
        return mStatus;
    }

    public void setStatus(int status) {
        this.mStatus = status;
    }

    @Override
    public String toString() {
        return "HuThumbnailData [mEventHandle=" + mEventHandle + ", mUrl=" + mUrl + ", mWidth=" + mWidth + ", mHeight="
                + mHeight + ", mBitmap=" + mBitmap + ", mReceiverHandler=" + mReceiverHandler + ", mStatus=" + mStatus
                + "]";
    }

}
