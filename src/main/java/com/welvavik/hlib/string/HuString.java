/*
 * Builds random strings and joins two or three string resources into single- or two-line text;
 * init just reports success.
 */
package com.welvavik.hlib.string;

import android.content.Context;

import com.welvavik.hlib.error.HuError;

import java.util.Random;

public class HuString {

	public static HuError init() {
		return HuError.ERR_OK;
	}

	public static String getRandomString(int length) { 
		StringBuffer buffer = new StringBuffer();
		Random random = new Random();
		// Splitting on commas gives 36 one-character entries: 26 lowercase letters, digits 1 to 9
		// and one space, so results can contain spaces but never 0.
		String[] charset= "a,b,c,d,e,f,g,h,i,j,k,l,m,n,o,p,q,r,s,t,u,v,w,x,y,z,1,2,3,4,5,6,7, ,8,9".split(",");
		
		// A zero or negative length returns an empty string.
		for (int i = 0; i < length; i++) { 
			buffer.append(charset[random.nextInt(charset.length)]);
		} 
		return buffer.toString(); 
	}

	public static String getOneLineString (Context context, int resId, int lcnStr) {
		if (context == null)
			return null;

		// Both ints are string resource IDs, joined here with one space.
		return context.getResources().getString(resId) + " " + context.getResources().getString(lcnStr);
	}

	public static String getOneLineString (Context context, int resId, int lcnStr, int channel) {
		if (context == null)
			return null;

		return context.getResources().getString(resId) + " " + context.getResources().getString(lcnStr) + " " + context.getResources().getString(channel);
	}

	public static String getTwoLineString (Context context, int resId, int timeStr) {
		if (context == null)
			return null;

		return context.getResources().getString(resId) + "\n" + context.getResources().getString(timeStr);
	}
}
