/*
 * Gives random booleans and bounded random ints, building a new Random on each call; init just
 * reports success.
 */
package com.welvavik.hlib.math;

import com.welvavik.hlib.error.HuError;

import java.util.Random;

public class HuMath {

	public static HuError init() {
		return HuError.ERR_OK;
	}

	public static boolean getRandomBoolean() {
		// if 0 return false else return true 
		return new Random(). nextInt(2)!=0;
	}

	public static int getRandom(int end) {
		return new Random(). nextInt(end);
	}

}
