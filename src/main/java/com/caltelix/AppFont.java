/*
 * Picks a font by system language. The constructor maps the default locale's language to a code:
 * ko 0, en 1, ja 2, and any other language stays at 0, the Korean code. getTypeface loads NanumPen
 * for code 0 and azukifontP otherwise from assets through App.common.mContext, then caches it.
 */
package com.caltelix;

import android.graphics.Typeface;

import java.util.Locale;

public class AppFont {
	private Typeface mTypeface = null;
	
	public static int value_ko = 0;
	public static int value_en = 1;
	public static int value_ja = 2;
	
	public int mLanguageCode;
	
	public AppFont() {
		String lang = Locale.getDefault().getLanguage();
		if (lang.equals("ko"))
			mLanguageCode = value_ko;
		else if (lang.equals("en"))
			mLanguageCode = value_en;
		else if (lang.equals("ja"))
			mLanguageCode = value_ja;
	}
	
	public Typeface getTypeface() {
		if (mTypeface == null) {
			if (mLanguageCode == value_ko)
				mTypeface = Typeface.createFromAsset(App.common.mContext.getAssets(), 
						"fonts/NanumPen.ttf"); 
			else 
				mTypeface = Typeface.createFromAsset(App.common.mContext.getAssets(), 
						"fonts/azukifontP.ttf");
		}
		
		return mTypeface;
	}
	
	public int getFontType() {
		return mLanguageCode;
	}
}
