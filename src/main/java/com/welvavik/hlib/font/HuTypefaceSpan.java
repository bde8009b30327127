/*
 * Text span that applies a fixed Typeface when text is drawn and measured, either one given
 * directly or the system normal or bold face from HuFont. When no typeface is set, both hooks
 * defer to TypefaceSpan, built with an empty family name.
 */
package com.welvavik.hlib.font;

import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.TypefaceSpan;

public class HuTypefaceSpan extends TypefaceSpan {
	private Typeface mTypeface = null;
	
	public HuTypefaceSpan(int type) {
		super("");
		
		// 0: system normal, 1: system bold
		switch(type) {
			case 0:
				mTypeface = HuFont.getSystemNormal();
				break;
			case 1:
				mTypeface = HuFont.getSystemBold();
				break;
		}
	}
	
    public HuTypefaceSpan(Typeface typeface) {
        super("");
        
        mTypeface = typeface;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
    	if (mTypeface == null) {
    		super.updateDrawState(ds);
    	} else {
    		ds.setTypeface(mTypeface);
    	}
    }
    
    @Override
    public void updateMeasureState(TextPaint paint) {
    	if (mTypeface == null) {
    		super.updateMeasureState(paint);
    	} else {
    		paint.setTypeface(mTypeface);
    	}
    }
}
