/*
 * Reports whether the calling code site was reached again within one second, keyed by the caller's
 * file name and line number.
 */
package com.weldatra.paysdk.utils;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class CheckDoubleClickUtil {
	private static Map<String, Long> records = new HashMap<>();
    public static boolean isFastDoubleClick() {
    	if(records.size()>1000){
    		records.clear();
    	}
    	Log.i("youxin", "防止快速点击，如果两次点击间隔小于1秒则属于快速点击，第二次点击不反馈");
        StackTraceElement ste = new Throwable().getStackTrace()[1];
        String key = ste.getFileName() + ste.getLineNumber();
        Long last = records.get(key);
        long now = System.currentTimeMillis();
        records.put(key, now);
        long d = now - (last==null?0:last);
        // A first call gives d equal to the current time, so it returns false; a repeat 400 ms
        // later returns true.
        return 0<d && d<1000;
    }
}
