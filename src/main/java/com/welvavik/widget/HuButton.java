/*
 * Styles plain Buttons with the app's fonts, and provides a button that ignores press requests
 * while its parent is already pressed.
 */
package com.welvavik.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.welvavik.hlib.font.HuFont;
import com.welvavik.hlib.log.Log;

public class HuButton extends Button {
    public static final String TAG = "HuButton";
    /**
     * The default typeface becomes HuFont's system normal and default bold becomes its system
     * bold; other faces are kept. getTextSize is in pixels while setTextSize takes sp, so a size
     * of 8px becomes 26sp.
     */
    public static void init(Activity act, Button bt) {
        if (bt.getTypeface() == null || bt.getTypeface().equals(Typeface.DEFAULT)) {
            bt.setTypeface(HuFont.getSystemNormal());
        }
        else if (bt.getTypeface().equals(Typeface.DEFAULT_BOLD)) {
            bt.setTypeface(HuFont.getSystemBold());
        }

        if (bt.getTextSize() < 10) {
            bt.setTextSize(26);
        }
    }
    
    public HuButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public HuButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HuButton(Context context) {
        super(context);
    }

    @Override
    public void setPressed(boolean pressed) {
        // Requires a parent that is a View. A press that arrives while the parent shows pressed is
        // dropped, but a release always passes through.
        boolean parent   = ((View) getParent()).isPressed();
        Log.d(TAG, "pressed:" + pressed + " parent:" + parent);
        if ((pressed == true) && (parent == true))
            return;

        super.setPressed(pressed);
    }

}
