/*
 * A mutable holder that carries one guide cell's size, horizontal margin, title, event data, a
 * genre flag and eight Drawables from the code that fills it to the code that draws it. It has no
 * logic: each getter returns the field as last set, with no checks, and unset fields stay 0, false
 * or null.
 */
package com.welvavik.mobile.livetv.activities.tvguide;

import android.graphics.drawable.Drawable;

import com.welvavik.mobile.livetv.data.epg.HuEventItemData;

public class HuNextGridParam {

    private int height;
    private int width;
    /**
     * These fields are package-private, unlike height, width and marginX, so classes in this
     * package can also read and write them directly.
     */
    String title;
    /**
     * Stored by reference, so later changes to the event object show through getEventData.
     */
    HuEventItemData eventData;
    Drawable imgRecSingle;
    Drawable imgRecSeries;
    Drawable imgRecQueue;
    Drawable imgRecFail;
    Drawable imgRem;
    Drawable imgRemQueue;
    Drawable imgRemFail;
    Drawable imgLock;
    
    /**
     * Defaults to false until setGenre is called.
     */
    boolean isGenre;
    public boolean isGenre() {
        return isGenre;
    }
    public void setGenre(boolean isGenre) {
        this.isGenre = isGenre;
    }
    public Drawable getImgRecSingle() {
        return imgRecSingle;
    }
    public void setImgRecSingle(Drawable imgRecSingle) {
        this.imgRecSingle = imgRecSingle;
    }
    public Drawable getImgRecSeries() {
        return imgRecSeries;
    }
    public void setImgRecSeries(Drawable imgRecSeries) {
        this.imgRecSeries = imgRecSeries;
    }
    public Drawable getImgRecQueue() {
        return imgRecQueue;
    }
    public void setImgRecQueue(Drawable imgRecQueue) {
        this.imgRecQueue = imgRecQueue;
    }
    public Drawable getImgRemQueue() {
        return imgRemQueue;
    }
    public void setImgRemQueue(Drawable imgRemQueue) {
        this.imgRemQueue = imgRemQueue;
    }
    public Drawable getImgRecFail() {
        return imgRecFail;
    }
    public void setImgRecFail(Drawable imgRecFail) {
        this.imgRecFail = imgRecFail;
    }
    public Drawable getImgRem() {
        return imgRem;
    }
    public void setImgRem(Drawable imgRem) {
        this.imgRem = imgRem;
    }
    public Drawable getImgRemFail() {
        return imgRemFail;
    }
    public void setImgRemFail(Drawable imgRemFail) {
        this.imgRemFail = imgRemFail;
    }
    public Drawable getImgLock() {
        return imgLock;
    }
    public void setImgLock(Drawable imgLock) {
        this.imgLock = imgLock;
    }

    /**
     * Accepted as given, like width and height; negative values are not rejected.
     */
    private int marginX;
    public int getWidth() {
        return width;
    }
    public void setWidth(int width) {
        this.width = width;
    }
    public int getHeight() {
        return height;
    }
    public void setHeight(int height) {
        this.height = height;
    }
    public int getMarginX() {
        return marginX;
    }
    public void setMarginX(int marginX) {
        this.marginX = marginX;
    }

    public HuEventItemData getEventData() {
        return eventData;
    }
    public void setEventData(HuEventItemData eventData) {
        this.eventData = eventData;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
