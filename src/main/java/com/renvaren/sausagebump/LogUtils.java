/*
 * Thin wrappers that write warning-level log lines under two fixed tags.
 */
package com.renvaren.sausagebump;

import android.util.Log;

public class LogUtils {
	public static void out(String xx){
		Log.w("doodle", xx);
	}
	
	public static void purchase(String xx){
		Log.w("purchase", xx);
	}
}
