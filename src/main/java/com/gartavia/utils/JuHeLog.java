/*
 * Wraps android.util.Log so debug and error messages are written only when the caller passes
 * debugMode as true.
 */
package com.gartavia.utils;

import android.util.Log;

public class JuHeLog {
	public static void d(boolean debugMode, String TAG, String msg){
		if(debugMode){
			Log.d(TAG,msg);
		}
	}
	
	public static void e(boolean debugMode, String TAG, String msg){
		if(debugMode){
			Log.e(TAG,msg);
		}
	}

}
