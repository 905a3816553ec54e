/*
 * Builds and sends the aggregation server's form requests and collects the device facts they
 * carry. Each request starts from baseParams, adds its own fields, is encoded by toForm and is
 * handed to the JuHeWebAction singleton with a receiver. The receivers parse the JSON answer and
 * update shared state: the activation flag in SharedPreferences, the JuHeUserInfo singleton after
 * login or logout, or a screen that gets started. The package id and the last application context
 * are held in static fields, so getPackageId must have run once before the heartbeat can send a
 * package id.
 */
package com.gartavia.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.gartavia.callback.JuHeWebResult;
import com.gartavia.callback.OnCreateOrderCallback;
import com.gartavia.callback.OnLogoutCallBack;
import com.gartavia.container.JuHeSdkContainer;
import com.gartavia.juhesdk.JuHeSdk;
import com.gartavia.view.JuHeShowNoticeView;
import com.gartavia.view.JuHeWebView;

import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Device information and the aggregation server requests JuHeSdk makes. Every request goes
 * through the JuHeWebAction method of its endpoint with a form body k=v&k=v (values URL-encoded).
 */
public class JuHeUtils {

	/**
	 * SharedPreferences file and key that hold the activation flag IsInstalled reads.
	 */
	private static final String PREFS_NAME = "juhe_sdk";
	private static final String KEY_ACTIVE = "juhe_active";

	// 游戏设置的包id, 为空时读 juhe_config.xml
	private static String packageId;
	// 上次读包id时的 Context, 给没有 Context 的心跳用
	private static Context appContext;

	// 不关心返回结果的请求
	private static final JuHeWebResult IGNORE = new JuHeWebResult() {
		// Empty receiver for requests whose answer is not used: game data reports and H5 timing.
		@Override
		public void result(String json) {
		}
	};

	/**
	 * A non-empty id set here wins over juhe_config.xml; setting null or empty makes the file
	 * count again.
	 */
	public static void setPackageId(String id) {
		packageId = id;
	}

	public static String getPackageId(Context context) {
		// Every call saves the application context, which sendHeart later uses because it has no
		// Context of its own.
		appContext = context.getApplicationContext();
		if (packageId != null && packageId.length() > 0) {
			return packageId;
		}
		// Used when the set id is null or empty.
		return JuHeXmlTools.readXmlMsg(context, "juhe_config.xml", "JuHe_Package_Id");
	}

	/**
	 * Form body k=v&k=v, values URL-encoded, null sent as empty.
	 */
	private static String toForm(Map<String, String> params) {
		// Keys are written as given and only values are encoded. Example: {a="x y", b=null} gives
		// "a=x+y&b=".
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> e : params.entrySet()) {
			if (sb.length() > 0) {
				sb.append('&');
			}
			String v = e.getValue() == null ? "" : e.getValue();
			try {
				// If encoding throws, the stack trace is printed and the raw value is sent.
				v = URLEncoder.encode(v, "UTF-8");
			} catch (UnsupportedEncodingException ex) {
				ex.printStackTrace();
			}
			sb.append(e.getKey()).append('=').append(v);
		}
		return sb.toString();
	}

	/**
	 * Fields every request carries.
	 */
	private static Map<String, String> baseParams(Context context) {
		// LinkedHashMap keeps insertion order, so these five fields lead every body. A later put
		// of the same key, as in doJuHeTranslateErrorCode, replaces the value but keeps its place.
		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("package_id", getPackageId(context));
		params.put("channel_id", JuHeSdk.channel_id);
		params.put("platform", "2");
		// Sent under the name imei, but the value is the ANDROID_ID.
		params.put("imei", getAndroidID(context));
		params.put("juhesdk_version", getJuHeSdkVersion());
		return params;
	}

	private static SharedPreferences getPrefs(Context context) {
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * True once the server has accepted the activation data.
	 */
	public static boolean IsInstalled(Activity activity) {
		// False until a doPostActiveData answer with success true has been saved. The flag
		// survives restarts because it lives in SharedPreferences.
		return getPrefs(activity).getBoolean(KEY_ACTIVE, false);
	}

	/**
	 * 激活数据 /api/client/active
	 */
	public static void doPostActiveData(final Activity activity) {
		Map<String, String> params = baseParams(activity);
		params.put("bundleid", getBundleId(activity));
		params.put("mac", getMacAddr(activity));
		params.put("version", getSystemVersion());
		params.put("device_name", getDeviceModel());
		params.put("app_version", getAppVersionCode(activity));
		params.put("channel_version", getChannelSdkVersion());
		params.put("net_isp", getNetIsp(activity));
		params.put("net_status", getNetworkStatus(activity));
		// The flag is written only when success is true. A parse failure or any other answer
		// leaves it unset, and nothing here retries.
		JuHeWebAction.getInstance().doPostActiveData(toForm(params), new JuHeWebResult() {
			@Override
			public void result(String json) {
				try {
					if (new JSONObject(json).optBoolean("success")) {
						getPrefs(activity).edit().putBoolean(KEY_ACTIVE, true).apply();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * /api/data/get_cp_channel, answer passed on unchanged
	 */
	public static void doRequestJuHeServerStatus(Activity activity, JuHeWebResult res) {
		// Sends only the base fields.
		JuHeWebAction.getInstance().doGetServerStatus(toForm(baseParams(activity)), res);
	}

	/**
	 * /api/data/force_update, answer passed on unchanged
	 */
	public static void doJuHeCheckUpdate(Activity activity, JuHeWebResult res) {
		Map<String, String> params = baseParams(activity);
		// versionCode goes as app_version and versionName as app_build_version.
		params.put("app_version", getAppVersionCode(activity));
		params.put("app_build_version", getAppVersionName(activity));
		JuHeWebAction.getInstance().doJuHeCheckUpdate(toForm(params), res);
	}

	/**
	 * /api/error_code/find, answer passed on unchanged
	 */
	public static void doJuHeTranslateErrorCode(Activity activity, String channelId, String errorCode, JuHeWebResult res) {
		Map<String, String> params = baseParams(activity);
		// Replaces the base channel_id with the caller's value, keeping its position in the body.
		params.put("channel_id", channelId);
		params.put("error_code", errorCode);
		JuHeWebAction.getInstance().doJuHeTranslateErrorCode(toForm(params), res);
	}

	/**
	 * Fills JuHeUserInfo from a login answer: code, msg and the user in data.
	 */
	private static void fillUserInfo(String json) {
		// A failed parse prints the trace and changes nothing.
		try {
			JSONObject object = new JSONObject(json);
			JuHeUserInfo info = JuHeUserInfo.getInstance();
			// optString gives "" for a missing key, so code and msg are overwritten with empty
			// strings rather than kept.
			info.setCode(object.optString("code"));
			info.setMsg(object.optString("msg"));
			JSONObject data = object.optJSONObject("data");
			// Without a data object, the user fields keep whatever the previous login left in
			// them.
			if (data != null) {
				info.setJuhe_userid(data.optString("juhe_userid"));
				info.setJuhe_username(data.optString("juhe_username"));
				info.setJuhe_nickname(data.optString("juhe_nickname"));
				info.setJuhe_token(data.optString("juhe_token"));
				info.setChannel_userid(data.optString("channel_userid"));
				info.setChannel_id(data.optString("channel_id"));
				info.setChannel_name(data.optString("channel_name"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 渠道登录后换取聚合用户 /api/oauth/access_token
	 */
	public static void doGetJuHeLogininfo(Activity activity, ChannelUserInfo userInfo, final JuHeWebResult res) {
		Map<String, String> params = baseParams(activity);
		params.put("channel_userid", userInfo.getChannel_userid());
		params.put("channel_username", userInfo.getChannel_username());
		params.put("channel_token", userInfo.getChannel_token());
		params.put("channel_deviceid", userInfo.getChannel_deviceid());
		JuHeWebAction.getInstance().doGetJuHeLoginAccessToken(toForm(params), new JuHeWebResult() {
			@Override
			public void result(String json) {
				// The singleton is filled before the caller's receiver runs, so that receiver can
				// read the new user from JuHeUserInfo. The raw answer is passed on too.
				fillUserInfo(json);
				res.result(json);
			}
		});
	}

	/**
	 * 内部渠道登录 /api/oauth/real_access_token
	 */
	public static void doGetInsideLoginInfo(Activity activity, final JuHeWebResult res) {
		JuHeWebAction.getInstance().doGetInsideLoginInfo(toForm(baseParams(activity)), new JuHeWebResult() {
			@Override
			public void result(String json) {
				// Same fill-then-forward order as the channel login, but the body carries only the
				// base fields.
				fillUserInfo(json);
				res.result(json);
			}
		});
	}

	/**
	 * /api/data/get_notice; a notice opens JuHeShowNoticeView
	 */
	public static void doGetJuheNotice(final Activity activity) {
		Map<String, String> params = baseParams(activity);
		// Sends the current user id, which may be null or empty before login.
		params.put("juhe_userid", JuHeUserInfo.getInstance().getJuhe_userid());
		JuHeWebAction.getInstance().doGetJuheNotice(toForm(params), new JuHeWebResult() {
			@Override
			public void result(String json) {
				try {
					JSONObject object = new JSONObject(json);
					JSONObject data = object.optJSONObject("data");
					// A notice screen opens only when success is true and data holds notice_title.
					// The whole data object goes to the screen as a JSON string under JUHE_NOTICE.
					if (object.optBoolean("success") && data != null && data.has("notice_title")) {
						Intent intent = new Intent(activity, JuHeShowNoticeView.class);
						intent.putExtra("JUHE_NOTICE", data.toString());
						activity.startActivity(intent);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * /api/oauth/logout; success clears JuHeUserInfo
	 */
	public static void doJuHeLogout(Activity activity, final OnLogoutCallBack cb) {
		Map<String, String> params = baseParams(activity);
		params.put("juhe_userid", JuHeUserInfo.getInstance().getJuhe_userid());
		params.put("juhe_token", JuHeUserInfo.getInstance().getJuhe_token());
		JuHeWebAction.getInstance().doJuHeLogout(toForm(params), new JuHeWebResult() {
			@Override
			public void result(String json) {
				try {
					JSONObject object = new JSONObject(json);
					// optString turns a number 0 into "0", so both "code":0 and "code":"0" count
					// as success. Any other code reports msg as a failure.
					if ("0".equals(object.optString("code"))) {
						JuHeUserInfo.getInstance().clear();
						cb.onLogoutSuccess(object.optString("msg"));
					} else {
						cb.onLogoutFailed(object.optString("msg"));
					}
				} catch (Exception e) {
					// An answer that cannot be parsed is reported with the raw body as the failure
					// message.
					cb.onLogoutFailed(json);
				}
			}
		});
	}

	/**
	 * /api/order/create; pay type "2" opens JuHeWebView with the server's pay url
	 */
	public static void doJuHeCreateOrder(final Activity activity, final JuHePayInfo payInfo, final OnCreateOrderCallback cb) {
		Map<String, String> params = baseParams(activity);
		params.put("juhe_userid", JuHeUserInfo.getInstance().getJuhe_userid());
		params.put("juhe_token", JuHeUserInfo.getInstance().getJuhe_token());
		params.put("product_id", payInfo.getProductId());
		params.put("product_name", payInfo.getProductName());
		params.put("product_price", payInfo.getProductPrice());
		JuHeWebAction.getInstance().doGetJuHeOrderId(toForm(params), new JuHeWebResult() {
			@Override
			public void result(String json) {
				// Created before parsing, so the success callback receives an object holding
				// exactly the three fields copied below.
				JSONObject order = new JSONObject();
				try {
					JSONObject object = new JSONObject(json);
					// A non-"0" code reports the server's code and msg, with the boolean true, and
					// stops here.
					if (!"0".equals(object.optString("code"))) {
						cb.onCreateOrderFailed(object.optString("code"), object.optString("msg"), true);
						return;
					}
					// getJSONObject and getString throw when data or any of the three fields is
					// missing. That lands in the catch, which reports "-1".
					JSONObject data = object.getJSONObject("data");
					order.put("paytype", data.getString("paytype"));
					order.put("order_id", data.getString("order_id"));
					order.put("product_id", data.getString("product_id"));
					// Pay type "2" opens the web pay screen first; onCreateOrderSuccess is still
					// called afterwards with the same order object.
					if ("2".equals(order.getString("paytype"))) {
						Intent intent = new Intent(activity, JuHeWebView.class);
						intent.putExtra("JUHE_WEBPAY_URL", data.optString("pay_url"));
						intent.putExtra("JUHE_WEBPAY_PRICE", payInfo.getProductPrice());
						intent.putExtra("JUHE_PAY_PNAME", payInfo.getProductName());
						// The pay screen gets the server's product_id, while price and name come
						// from the game's JuHePayInfo.
						intent.putExtra("JUHE_PAY_PID", order.getString("product_id"));
						activity.startActivity(intent);
					}
				} catch (Exception e) {
					e.printStackTrace();
					cb.onCreateOrderFailed("-1", "order answer error", true);
					return;
				}
				// Reached only when the code was "0" and the try finished without an exception.
				cb.onCreateOrderSuccess(order);
			}
		});
	}

	/**
	 * One server path per JUHE_DATA_* type; other types are not sent.
	 */
	public static void doJuHeSubmitGameData(Activity activity, JuHeGameData gameData, String type) {
		String path;
		// Example: JUHE_DATA_ROLE_LEVELUP goes to /api/role/role_levelup. A null or unknown type
		// is logged and nothing is sent.
		if (JuHeConstants.JUHE_DATA_CHOOSE_SERVER.equals(type)) {
			path = "/api/role/choose_server";
		} else if (JuHeConstants.JUHE_DATA_CREATE_ROLE.equals(type)) {
			path = "/api/role/create_role";
		} else if (JuHeConstants.JUHE_DATA_ROLE_LOGIN.equals(type)) {
			path = "/api/role/role_login";
		} else if (JuHeConstants.JUHE_DATA_ROLE_LEVELUP.equals(type)) {
			path = "/api/role/role_levelup";
		} else if (JuHeConstants.JUHE_DATA_FINISH_GUIDANCE.equals(type)) {
			path = "/api/role/finish_guidance";
		} else if (JuHeConstants.JUHE_DATA_ORDER_SUCCESS.equals(type)) {
			path = "/api/role/order_success";
		} else {
			JuHeLog.d(true, JuHeConstants.TAG, "unknown game data type " + type);
			return;
		}
		Map<String, String> params = baseParams(activity);
		params.put("juhe_userid", JuHeUserInfo.getInstance().getJuhe_userid());
		params.put("role_id", gameData.getRoleId());
		params.put("role_name", gameData.getRoleName());
		params.put("role_level", gameData.getRoleLevel());
		params.put("server_id", gameData.getServerId());
		params.put("server_name", gameData.getServerName());
		// The answer goes to IGNORE, so the game never learns whether a report failed.
		JuHeWebAction.getInstance().doJuHeSubmitGameData(toForm(params), path, IGNORE);
	}

	/**
	 * H5 页面加载时间 /api/client/h5_exetime
	 */
	public static void doJuHeSendH5LoadingData(Context context, String clickId, String beginTime, String jumpTime, String endTime) {
		// The four time values are sent exactly as given.
		Map<String, String> params = baseParams(context);
		params.put("click_id", clickId);
		params.put("begin_time", beginTime);
		params.put("jump_time", jumpTime);
		params.put("end_time", endTime);
		JuHeWebAction.getInstance().doJuHeSendH5LoadingData(toForm(params), IGNORE);
	}

	/**
	 * Heart log: "1" when the game comes to the front, "0" when it leaves; only while logged in.
	 */
	public static void onResume() {
		sendHeart("1");
	}

	public static void onPause() {
		sendHeart("0");
	}

	private static void sendHeart(String status) {
		// The heartbeat is skipped while juhe_userid is null or empty, for example before login.
		String userId = JuHeUserInfo.getInstance().getJuhe_userid();
		if (userId == null || userId.length() == 0) {
			return;
		}
		// Built without baseParams, so the body carries only these three fields.
		Map<String, String> params = new LinkedHashMap<String, String>();
		// Uses the context saved by the last getPackageId call.
		params.put("package_id", getPackageId(appContext));
		params.put("juhe_userid", userId);
		params.put("status", status);
		// No receiver is passed, so the answer is not read.
		JuHeWebAction.getInstance().doSendHeartData(toForm(params));
	}

	/**
	 * One of JuHeConstants.NETWORK_* itself, so callers may compare with ==.
	 */
	public static String getNetworkStatus(Context context) {
		// A missing ConnectivityManager, no active network, or a network that is not connected all
		// give NETWORK_NONE.
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			return JuHeConstants.NETWORK_NONE;
		}
		if (info.getType() == ConnectivityManager.TYPE_WIFI) {
			return JuHeConstants.NETWORK_WIFI;
		}
		// Only the mobile subtypes listed here map to 2G or 3G. Every other subtype, LTE and
		// unknown included, gives NETWORK_4G.
		switch (info.getSubtype()) {
		case TelephonyManager.NETWORK_TYPE_GPRS:
		case TelephonyManager.NETWORK_TYPE_EDGE:
		case TelephonyManager.NETWORK_TYPE_CDMA:
		case TelephonyManager.NETWORK_TYPE_1xRTT:
		case TelephonyManager.NETWORK_TYPE_IDEN:
			return JuHeConstants.NETWORK_2G;
		case TelephonyManager.NETWORK_TYPE_UMTS:
		case TelephonyManager.NETWORK_TYPE_EVDO_0:
		case TelephonyManager.NETWORK_TYPE_EVDO_A:
		case TelephonyManager.NETWORK_TYPE_EVDO_B:
		case TelephonyManager.NETWORK_TYPE_HSDPA:
		case TelephonyManager.NETWORK_TYPE_HSUPA:
		case TelephonyManager.NETWORK_TYPE_HSPA:
		case TelephonyManager.NETWORK_TYPE_EHRPD:
		case TelephonyManager.NETWORK_TYPE_HSPAP:
			return JuHeConstants.NETWORK_3G;
		default:
			return JuHeConstants.NETWORK_4G;
		}
	}

	public static String getNetIsp(Context context) {
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			// Any exception, such as a missing TelephonyManager, gives "".
			return tm.getNetworkOperatorName();
		} catch (Exception e) {
			return "";
		}
	}

	public static String getAndroidID(Context context) {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	public static String getMacAddr(Context context) {
		try {
			WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
			// As with the operator name, any exception on the way gives "".
			return wm.getConnectionInfo().getMacAddress();
		} catch (Exception e) {
			return "";
		}
	}

	public static String getWifiSSID(Context context) {
		try {
			WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
			return wm.getConnectionInfo().getSSID();
		} catch (Exception e) {
			return "";
		}
	}

	public static String getSystemVersion() {
		return Build.VERSION.RELEASE;
	}

	public static String getDeviceModel() {
		return Build.MODEL;
	}

	public static String getDeviceName() {
		return Build.DEVICE;
	}

	public static String getDeviceUserName() {
		return Build.USER;
	}

	public static String getBundleId(Context context) {
		return context.getPackageName();
	}

	public static String getAppName(Context context) {
		return context.getPackageManager().getApplicationLabel(context.getApplicationInfo()).toString();
	}

	public static String getAppVersionCode(Context context) {
		PackageInfo pi = getPackageInfo(context);
		// versionCode as decimal text, so 12 becomes "12"; "" when the package info cannot be
		// read.
		return pi == null ? "" : String.valueOf(pi.versionCode);
	}

	public static String getAppVersionName(Context context) {
		PackageInfo pi = getPackageInfo(context);
		// Returns "" only when the package info is unreadable; otherwise versionName is passed
		// through as it is.
		return pi == null ? "" : pi.versionName;
	}

	private static PackageInfo getPackageInfo(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (Exception e) {
			return null;
		}
	}

	public static String getJuHeSdkVersion() {
		return JuHeConstants.JUHE_SDK_VERSION;
	}

	public static String getChannelSdkVersion() {
		// Taken from the JuHeSdkContainer singleton.
		return JuHeSdkContainer.getInstance().getChannelSdkVersion();
	}
}
