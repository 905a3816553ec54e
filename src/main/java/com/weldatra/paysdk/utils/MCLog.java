/*
 * Forwards to android.util.Log; String.valueOf turns a null message into "null" before it reaches
 * Log.
 */
package com.weldatra.paysdk.utils;

import android.util.Log;

/**
 * The channel SDK's log.
 */
public class MCLog {
	public static void d(String tag, String msg) {
		Log.d(tag, String.valueOf(msg));
	}

	public static void e(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}

	public static void w(String tag, String msg) {
		Log.w(tag, String.valueOf(msg));
	}
}
