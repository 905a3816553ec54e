/*
 * Collects shared constants for log tags, network type names, game data event keys, extend and
 * order type codes, and the server base URL. Apart from the int extend codes and the two order
 * type strings, every field is a non-final static, so a write from anywhere is seen by every
 * reader. The only method, initRealSJJHUrl, replaces the base URL with a value read from a bundled
 * config file.
 */
package com.gartavia.utils;

import android.app.Activity;
import android.util.Log;

public class JuHeConstants {

	//获取sdk的版本号
	public static String JUHE_SDK_VERSION = "3.9.3";
	
	//健康认证相关
	public static String FCM_DAY = "FCM_DAY";
	public static String FCM_TIME_COUNT = "FCM_TIME_COUNT";
	public static String FCM_FILE = "FCM_FILE";
	
	//日志相关
	public static String TAG = "juhesdk";
	public static String TAG_INIT = "juhesdk_init";
	public static String TAG_LOGIN = "juhesdk_login";
	public static String TAG_PAY = "juhesdk_pay";

	//网络类型
	public static String NETWORK_NONE = "NONE";
	public static String NETWORK_WIFI = "WIFI";
	public static String NETWORK_2G = "2G";
	public static String NETWORK_3G = "3G";
	public static String NETWORK_4G = "4G";
	
	public static String JUHE_DATA_CHOOSE_SERVER = "JUHE_DATA_CHOOSE_SERVER";
	public static String JUHE_DATA_CREATE_ROLE = "JUHE_DATA_CREATE_ROLE";
	public static String JUHE_DATA_ROLE_LOGIN = "JUHE_DATA_ROLE_LOGIN";
	public static String JUHE_DATA_ROLE_LEVELUP = "JUHE_DATA_ROLE_LEVELUP";
	public static String JUHE_DATA_FINISH_GUIDANCE = "JUHE_DATA_FINISH_GUIDANCE";
	public static String JUHE_DATA_ORDER_SUCCESS = "JUHE_DATA_ORDER_SUCCESS";
	
	/**
	 * Default base URL. Each JuHeWebAction endpoint appends its path to whatever this holds when
	 * the request is made, so requests sent before initRealSJJHUrl go to this default.
	 */
	public static String SJJH_SERVER_URL = "https://sdk.gameserver.example";
	
	/**
	 * 		SJJH_EXTENDS_TYPE_GOOGLE_COMMENT = 1000;
	 * 		SJJH_EXTENDS_TYPE_FB_SHARE = 1001;
	 * 		SJJH_EXTENDS_TYPE_FB_FAN = 1002;
	 * 		SJJH_EXTENDS_TYPE_CPService = 1003;
	 * 		SJJH_EXTENDS_TYPE_ACTIVITY_VIEW = 1004;
	 * 		SJJH_EXTENDS_TYPE_CDN_DOWNLOAD_START = 1005;
	 * 		SJJH_EXTENDS_TYPE_CDN_DOWNLOAD_END = 1006;
	 * 		SJJH_EXTENDS_TYPE_SHOW_AD = 1007;
	 * 		SJJH_EXTENDS_TYPE_JOIN_CLAN = 1008;
	 * 		SJJH_EXTENDS_TYPE_HUNT_BOSS = 1009;
	 */
	public static final int SJJH_EXTENDS_TYPE_GOOGLE_COMMENT = 1000;
	public static final int SJJH_EXTENDS_TYPE_FB_SHARE = 1001;
	public static final int SJJH_EXTENDS_TYPE_FB_FAN = 1002;
	public static final int SJJH_EXTENDS_TYPE_CPService = 1003;
	public static final int SJJH_EXTENDS_TYPE_ACTIVITY_VIEW = 1004;
	public static final int SJJH_EXTENDS_TYPE_CDN_DOWNLOAD_START = 1005;
	public static final int SJJH_EXTENDS_TYPE_CDN_DOWNLOAD_END = 1006;
	public static final int SJJH_EXTENDS_TYPE_SHOW_AD = 1007;
	public static final int SJJH_EXTENDS_TYPE_JOIN_CLAN = 1008;
	public static final int SJJH_EXTENDS_TYPE_HUNT_BOSS = 1009;
	
	/**
	 * SJJH_ORDER_TYPE_GOOGLE = 2000  对接google下单
	 * SJJH_ORDER_TYPE_MYCARD = 2001  对接mycard下单
	 */
	public static final String SJJH_ORDER_TYPE_GOOGLE = "2000";
	/**
	 * Order type codes are strings, unlike the int extend type codes above.
	 */
	public static final String SJJH_ORDER_TYPE_MYCARD = "2001";



	/**
	 * Overwrites SJJH_SERVER_URL with the JuHe_SERVER_URL entry that JuHeXmlTools reads from
	 * juhe_config.xml, storing whatever that call returns. Call it before any JuHeWebAction
	 * request that should reach the configured server.
	 */
	public static void initRealSJJHUrl(Activity activity){
		//获取url
		SJJH_SERVER_URL = JuHeXmlTools.readXmlMsg(activity, "juhe_config.xml", "JuHe_SERVER_URL");

		Log.d("kxd", "1 SJJH_SERVER_URL = "+SJJH_SERVER_URL);
	}
}
