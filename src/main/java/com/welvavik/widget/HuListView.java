package com.welvavik.widget;

import android.app.Activity;
import android.graphics.Color;
import android.widget.ListView;

/**
 * Gives the app's lists their look; the lists draw over dark backgrounds.
 */
public class HuListView {
    public static void init(Activity act, ListView lv) {
        if (lv == null) return;
        lv.setCacheColorHint(Color.TRANSPARENT);
    }
}
