/*
 * Applies the app's system fonts to a TextView and does nothing for a null view.
 */
package com.welvavik.widget;

import android.app.Activity;
import android.graphics.Typeface;
import android.widget.TextView;

import com.welvavik.hlib.font.HuFont;

public class HuTextView {
    public static void init(Activity act, TextView tv) {
        if (tv == null) return;
        if (tv.getTypeface() == null || tv.getTypeface().equals(Typeface.DEFAULT)) {
            tv.setTypeface(HuFont.getSystemNormal());
        }
        else if (tv.getTypeface().equals(Typeface.DEFAULT_BOLD)) {
            tv.setTypeface(HuFont.getSystemBold());
        }
        else {
            tv.setTypeface(HuFont.getSystemNormal());
        }

        if (tv.getTextSize() < 10) {
            tv.setTextSize(26);
        }
    }
}
