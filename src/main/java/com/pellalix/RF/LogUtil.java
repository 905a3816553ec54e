/*
 * Filters android.util.Log calls by a static threshold: a message is logged only if its level
 * (debug 0 to error 3) is at least logLevel. The default of 1 hides debug output, and loadLogLevel
 * can replace it with the config value "YYLogLevel".
 */
package com.pellalix.RF;

import android.util.Log;

import com.pellalix.channel.ConfigHelper;

import java.util.regex.Pattern;

public class LogUtil {

	// 0 debug, 1 info, 2 warn, 3 error
	private static int logLevel = 1;
	
	public static void info(String tag, String msg) {
		if(logLevel <= 1){
			Log.i(tag, msg);
		}
	}

	public static void error(String tag, String msg) {
		if(logLevel <= 3){
			Log.e(tag, msg);
		}
	}
	
	public static void warn(String tag, String msg) {
		if(logLevel <= 2){
			Log.w(tag, msg);
		}
	}

	public static void loadLogLevel() {
		String levelstr = ConfigHelper.getConfig("YYLogLevel");
		if(null == levelstr || "".equals(levelstr.trim())){
			return;
		}
		// Only an optional sign followed by digits passes. For example, "2" keeps warn and error,
		// and any value above 3 silences all four methods; a string with other characters leaves
		// the level unchanged.
		Pattern pattern = Pattern.compile("^[-\\+]?[\\d]*$");
		if(pattern.matcher(levelstr).matches()){
			setLogLevel(Integer.valueOf(levelstr));
		}
		return;
	}

	public static void setLogLevel(int level) {
		logLevel = level;
	}

	public static void debug(String tag, String msg){
		if(logLevel <= 0){
			Log.d(tag, msg);
		}
	}
}
