/*
 * Abstract base for data sources: subclasses load their data in run() and expose it as a list and
 * by index; callers may attach one update listener.
 */
package com.welvavik.mobile.livetv.data;

import com.welvavik.hlib.error.HuError;

import java.util.ArrayList;

public abstract class HuDataBase {
    /**
     * Holds a single listener; setting another replaces it.
     */
    private onDataUpdateListener mOnDataUpdateListener;

    public HuDataBase() {
    }

    public abstract HuError run();
    public abstract ArrayList<?> getList();
    public abstract HuDataItemBaseObject getItemByIndex(int position);

    public onDataUpdateListener getOnDataUpdateListener() {
        return mOnDataUpdateListener;
    }

    public void setOnDataUpdateListener(onDataUpdateListener onDataUpdateListener) {
        this.mOnDataUpdateListener = onDataUpdateListener;
    }

    public interface onDataUpdateListener {
        boolean onDataUpdate();
    }
}
