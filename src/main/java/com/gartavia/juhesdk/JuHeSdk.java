/*
 * Acts as the singleton entry point a game calls into. Most public methods either hand the call to
 * the JuHeSdkContainer singleton or start a JuHeUtils or JuHeWebAction request whose JSON reply is
 * turned into the caller's success or failure callback. Init, login and pay are chains of
 * asynchronous steps: a channel-side callback starts a request to the JuHe server, and only that
 * reply reaches the game. The stored activity is shared by nearly every method and is set by
 * onCreate, doJuHeInit or the two-argument doGetJuHeServerId, so one of these must run first.
 * channel_id is static and is overwritten by each successful server-status reply, and init and pay
 * each keep a busy flag.
 */
package com.gartavia.juhesdk;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.gartavia.callback.CheckCallBack;
import com.gartavia.callback.JHCommonCb;
import com.gartavia.callback.JuHeWebResult;
import com.gartavia.callback.OnAppExitCallBack;
import com.gartavia.callback.OnChannelLoginCallback;
import com.gartavia.callback.OnCreateOrderCallback;
import com.gartavia.callback.OnGetServerIdCallBack;
import com.gartavia.callback.OnInitCallBack;
import com.gartavia.callback.OnLoginCallBack;
import com.gartavia.callback.OnLogoutCallBack;
import com.gartavia.callback.OnPayCallBack;
import com.gartavia.container.JuHeSdkContainer;
import com.gartavia.utils.ChannelUserInfo;
import com.gartavia.utils.JuHeConstants;
import com.gartavia.utils.JuHeGameData;
import com.gartavia.utils.JuHeLog;
import com.gartavia.utils.JuHePayInfo;
import com.gartavia.utils.JuHeUserInfo;
import com.gartavia.utils.JuHeUtils;
import com.gartavia.utils.JuHeWebAction;
import com.gartavia.utils.JuHeXmlTools;
import com.gartavia.view.JuHeUpdateView;

import org.json.JSONException;
import org.json.JSONObject;

public class JuHeSdk {
	private Activity activity;
	/**
	 * Static pay callback, replaced on every doJuHePay call, including a call that is then
	 * rejected because an order is still pending, and returned by getPayCallback.
	 */
	private static OnPayCallBack mPcb;
	/**
	 * Static init callback set by doJuHeInit. onRequestPermissionsResult and the network dialog's
	 * retry read this field rather than a parameter, so a later doJuHeInit changes the callback
	 * those paths use.
	 */
	private static OnInitCallBack icb;
	private OnLoginCallBack loginCb;
	/**
	 * jhRequestPermission checks these entries by index 0 and 1, so the check assumes exactly two;
	 * the whole array is requested with code 321.
	 */
	private String[] permissions = new String[]{
		Manifest.permission.WRITE_EXTERNAL_STORAGE,
		Manifest.permission.READ_PHONE_STATE};
	/**
	 * constructor
	 */
	private JuHeSdk() {
	}

	/**
	 * True from doJuHeInit until the server-status reply, a channel init failure or an empty
	 * permission result. While it is true, permission results with other request codes do not
	 * start the permission check.
	 */
	private boolean isIniting = false;
	/**
	 * JuHeSdk instance, singleton
	 */
	public static JuHeSdk juHeSdk;

	/**
	 * Starts as "0" and is replaced by data.channel_id from each successful server-status reply;
	 * optString yields an empty string when that key is absent. The init failure path also builds
	 * its error code from it.
	 */
	public static String  channel_id="0";

	/**
	 * Set while an order is being created; cleared by either order callback, so only one creation
	 * runs at a time.
	 */
	private boolean isPaying = false;

	/**
	 * JuHeSdk instance, singleton
	 * @return JuHeSdk
	 */
	public static JuHeSdk getInstance() {
		// Created lazily with no locking, so the first call is expected on one thread.
		if (juHeSdk == null)
			juHeSdk = new JuHeSdk();
		return juHeSdk;
	}
    /**
     * Asks for runtime permissions only when the app targets API 23 or higher and the device runs
     * API 23 or higher; otherwise init starts at once. Example: targetSdkVersion 28 on an API 29
     * device with phone state not granted requests both permissions, and init then waits for
     * onRequestPermissionsResult with code 321.
     */
    private void jhRequestPermission(final OnInitCallBack icb){
		int targetSdkVersion = activity.getApplicationInfo().targetSdkVersion;
		Log.d("kxd", "targetSdkVersion = " + targetSdkVersion);
		if(targetSdkVersion > Build.VERSION_CODES.LOLLIPOP_MR1){
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				Log.d("kxd", "n = " + permissions.length);
				if (
					(ContextCompat.checkSelfPermission(activity, permissions[0]) == PackageManager.PERMISSION_GRANTED) &&
					(ContextCompat.checkSelfPermission(activity, permissions[1]) == PackageManager.PERMISSION_GRANTED)
				){
					Log.d("kxd", "2");
					realInit(icb);
				}else{
					// The code 321 is what onRequestPermissionsResult matches to resume or fail
					// init.
					ActivityCompat.requestPermissions(activity, permissions, 321);
					Log.d("kxd", "1");
				}
			}else{
				Log.d("kxd", "3");
				realInit(icb);
			}
		}else{
			Log.d("kxd", "doJuHeInit   5");
			realInit(icb);
		}
	}

	/**
	 *获取channelid
	 * @return String
	 */
	public String getChannelID(){
		return channel_id;
	}

	/**
	 * 获取聚合sdk channelID
	 */
	public void doGetJuHeServerId(final OnGetServerIdCallBack serverCb){
		// Uses the stored activity, so onCreate or doJuHeInit must already have set it.
		JuHeUtils.doRequestJuHeServerStatus(activity, new JuHeWebResult() {
			public void result(String res) {
				// A null reply means the request produced no response; only a toast is shown and
				// serverCb is never called. A false success flag or a JSON error also leaves
				// serverCb uncalled.
				if (res == null) {
					Toast.makeText(activity, getString(activity, "juhe_network_weak"), Toast.LENGTH_SHORT).show();
					return;
				}
				try {
					JSONObject json = new JSONObject(res);
					boolean success = json.getBoolean("success");
					if (success) {
						// getString throws if cp_channel_id is absent, which lands in the catch
						// with no callback, while channel_id falls back to an empty string.
						String cp_channel_id=json.getJSONObject("data").getString("cp_channel_id");
						channel_id =json.getJSONObject("data").optString("channel_id");
						serverCb.onGetServerIdSuccess(cp_channel_id,channel_id);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		});
	}

	/**
	 * 获取聚合sdk channelID
	 */
	public void doGetJuHeServerId(final Activity ac,final OnGetServerIdCallBack serverCb){
		// Sets the shared activity first, so this overload works before onCreate or doJuHeInit.
		activity = ac;
		JuHeUtils.doRequestJuHeServerStatus(ac, new JuHeWebResult() {
			public void result(String res) {
				if (res == null) {
					Toast.makeText(ac, getString(ac, "juhe_network_weak"), Toast.LENGTH_SHORT).show();
					return;
				}
				try {
					JSONObject json = new JSONObject(res);
					boolean success = json.getBoolean("success");
					if (success) {
												String cp_channel_id=json.getJSONObject("data").getString("cp_channel_id");
						channel_id =json.getJSONObject("data").optString("channel_id");
						serverCb.onGetServerIdSuccess(cp_channel_id,channel_id);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		});
	}
	/**
	 * juHe sdk init, will auto call channel sdk init
	 *
	 * @param activity
	 *            Activity
	 * @param icb
	 *            OnInitCallBack
	 * @see com.gartavia.callback.OnInitCallBack
	 */
	public void doJuHeInit(Activity activity, final OnInitCallBack icb) {
		this.activity = activity;
		// Kept in the static field so the permission and network-retry paths can finish init
		// later.
		JuHeSdk.icb = icb;
		isIniting = true;
		Log.d("kxd", "doJuHeInit   1");
		// Goes straight to realInit; the permission check is only reached from
		// onRequestPermissionsResult for a request code other than 321.
		realInit(icb);
		Log.d("kxd", "doJuHeInit   2");
	}
	/**
	 * Order: network check, then channel init, then server status, then the success report,
	 * activation and update check. logDeviceInfo runs after every path, including the offline one.
	 */
	private void realInit(final OnInitCallBack icb){
		Log.d("kxd", "doJuHeInit   6");
		// With no network only the dialog is shown; its confirm button calls doJuHeInit again once
		// the network is back.
		if (JuHeUtils.getNetworkStatus(activity).equals(
				JuHeConstants.NETWORK_NONE)) {
			Log.d("kxd", "doJuHeInit   7");
			showNetErrorDialog();
			Log.d("kxd", "doJuHeInit   8");
		} else {
		Log.d("kxd", "doJuHeInit   9");
		// The JuHe server status is asked for only after the channel reports init success; a
		// channel failure goes to onInitFailed below instead.
		JuHeSdkContainer.getInstance().doChannelInit(activity,
				new OnInitCallBack() {
					public void onInitSuccess(final JSONObject info) {
						Log.d("kxd", "doJuHeInit   10");
						JuHeUtils.doRequestJuHeServerStatus(activity, new JuHeWebResult() {
							public void result(final String res) {
								if (res == null) {
									Toast.makeText(activity, getString(activity, "juhe_network_weak"), Toast.LENGTH_SHORT).show();
									return;
								}
								try {
									JSONObject json = new JSONObject(res);
									boolean success = json.getBoolean("success");
									if (success) {
																				String cp_channel_id=json.getJSONObject("data").getString("cp_channel_id");
										channel_id =json.getJSONObject("data").optString("channel_id");
										try {
											// Example: a reply with code 0, cp_channel_id "12" and
											// channel_id "7" reaches icb as code 0, msg "init
											// success!", serverid "12" and channel_id "7".
											JSONObject init_success = new JSONObject();
											init_success.put("code",json.getInt("code"));
											init_success.put("msg", "init success!");
											init_success.put("serverid", cp_channel_id);
											init_success.put("channel_id", channel_id);
											icb.onInitSuccess(init_success);
										} catch (JSONException e1) {
											e1.printStackTrace();
										}

										// Cleared after the success callback, so a permission
										// result arriving during that callback still counts as
										// part of init.
										isIniting = false;
										// The activation data is posted only when IsInstalled
										// reports false.
										if(!JuHeUtils.IsInstalled(activity)) {
											Log.d("kxd", "doJuHeInit   9-1");
											JuHeUtils.doPostActiveData(activity);
										}
										Log.d("kxd", "doJuHeInit   11");
										// The update check runs after init success; a successful
										// reply opens JuHeUpdateView with the raw reply string as
										// the JUHE_UPDATE extra.
										JuHeUtils.doJuHeCheckUpdate(activity, new JuHeWebResult() {
											@Override
											public void result(String update_res) {
												if (update_res == null) {
													Toast.makeText(activity, getString(activity, "juhe_network_weak"), Toast.LENGTH_SHORT).show();
													return;
												}
												try {
													JSONObject update_json = new JSONObject(update_res);
													boolean success = update_json.getBoolean("success");
													if (success) {
														Intent intent = new Intent();
														intent.setClass(activity, JuHeUpdateView.class);
														intent.putExtra("JUHE_UPDATE", update_res);
														activity.startActivity(intent);
													}
												} catch (JSONException e) {
													e.printStackTrace();
												}
											}
										});
									} else {
										isIniting = false;
										// The numeric code is turned into a string and the ext is
										// empty; a missing message key throws into the catch and
										// no callback is sent.
										icb.onInitFailed(json.getInt("code") + "", json.getString("message"), "");
									}
								} catch (JSONException e) {
									e.printStackTrace();
									Log.d("juhesdk", "init JSONException");
								}

							}
						});
					}

					public void onInitFailed(String errorCode,
											 String errorMsg, final String errorExt) {
						isIniting = false;
						// Example: channel_id "7" and channel code "1001" give "7_1_1001".
						// channel_id is whatever an earlier reply set, or "0" if none has.
						String errcode = channel_id + "_1" + "_" + errorCode;
						// The server translates the composed code; only a successful translation
						// reaches icb, with the server's code and message and the channel's ext.
						JuHeUtils.doJuHeTranslateErrorCode(activity, channel_id, errcode, new JuHeWebResult() {
							@Override
							public void result(String res) {
								if (res == null) {
									Toast.makeText(activity, getString(activity, "juhe_network_weak"), Toast.LENGTH_SHORT).show();
									return;
								}
								try {
									JSONObject json = new JSONObject(res);
									boolean success = json.getBoolean("success");
									if (success) {
										icb.onInitFailed(json.getJSONObject("data").getString("error_code"), json.getJSONObject("data").getString("error_message"), errorExt);
									}
								}catch (Exception e){

								}
							}
						});
					}
		});
		}
		// Runs on every path, offline included; its exceptions are caught so they cannot escape
		// init.
		try{
			logDeviceInfo();
		}catch (Exception e){
			Log.d("kxd", "logDeviceInfo, Exception = " + e.toString());

		}
	}
	/**
	 * juHe sdk login
	 *
	 * @param lcb
	 *            OnLoginCallBack
	 * @see com.gartavia.callback.OnLoginCallBack
	 */
	public void doJuHeLogin(final OnLoginCallBack lcb) {
		// Without a stored activity nothing happens and lcb is never called.
		if (activity != null) {
			this.loginCb = lcb;
			// The package id from juhe_config.xml is applied before the channel login, so the
			// later JuHe requests use it.
			String packageid = JuHeXmlTools.readXmlMsg(activity, "juhe_config.xml", "JuHe_Package_Id");
			getInstance().doJuHeSetNewPackageID(packageid);
			JuHeSdkContainer.getInstance().doChannelLogin(
					new OnChannelLoginCallback() {
						public void onLoginSuccess(
								final ChannelUserInfo userInfo) {
							// The channel's user info is sent to the JuHe server; code "0" in the
							// reply reports the JuHeUserInfo singleton as the logged-in user.
							JuHeUtils.doGetJuHeLogininfo(activity, userInfo,
									new JuHeWebResult() {
										public void result(String res) {
											if (res == null) {
												Toast.makeText(activity, getString(activity, "juhe_network_weak"), Toast.LENGTH_SHORT).show();
												return;
											}
											try {
												JSONObject object = new JSONObject(res);
												if(!object.getString("code").equals("0")) {
													// Any other code reports failure with the server's
													// code and message and also shows that message as a
													// toast.
													lcb.onLoginFailed(object.getString("code"), object.getString("msg"), "");
													Toast.makeText(activity, object.optString("msg"), Toast.LENGTH_LONG).show();
												}else {
													lcb.onLoginSuccess(JuHeUserInfo
															.getInstance());
												}
											} catch (JSONException e) {
												e.printStackTrace();
											}
											// The notice is fetched after any non-null reply,
											// whether login succeeded, failed or could not be
											// parsed.
											JuHeUtils.doGetJuheNotice(activity);
										}

									});
						}

						public void onLoginFailed(String errorCode,
												  String errorMsg, String errorExt) {
							// The channel's error code is replaced by "-1"; its message and ext
							// pass through.
							lcb.onLoginFailed("-1", errorMsg, errorExt);
							JuHeUtils.doGetJuheNotice(activity);
						}

						// A channel-side logout also logs out of JuHe, and lcb hears "logout
						// success" whether that JuHe logout succeeds or fails.
						public void onLogoutSuccess(String msg) {
							// receive channel logout, log out of juHe as well
								JuHeUtils.doJuHeLogout(activity,
										new OnLogoutCallBack() {
											public void onLogoutSuccess(
													String msg) {
												lcb.onLogoutSuccess("logout success");
											}

											public void onLogoutFailed(String msg){
												lcb.onLogoutSuccess("logout success");
											}

										});
						}
					});
			}
	}


	/**
	 * choose game serverId
	 * @param serverId
	 *            游戏serverId
	 */
	public void doJuHeChooseServer(String serverId,final OnLoginCallBack lcb) {
		// A channel success reports the JuHeUserInfo singleton rather than the channel's user
		// info; failures map to code "-1".
		JuHeSdkContainer.getInstance().doChannelChooseServer(serverId,new OnChannelLoginCallback() {
			@Override
			public void onLoginSuccess(ChannelUserInfo channelUserInfo) {
				lcb.onLoginSuccess(JuHeUserInfo
						.getInstance());
			}

			@Override
			public void onLoginFailed(String errorCode, String errorMsg, String errorExt) {
				lcb.onLoginFailed("-1", errorMsg, errorExt);
			}

			// Channel logouts reported on this path are ignored.
			@Override
			public void onLogoutSuccess(String s) {

			}
		});
	}
	/**
	 * set new package ID
	 * @param packageID
	 *            packageID
	 */
	public void doJuHeSetNewPackageID(String packageID) {
		JuHeUtils.setPackageId(packageID);
	}
	/**
	 * juHe sdk inner login
	 *
	 * @param lcb
	 *            OnLoginCallBack
	 * @see com.gartavia.callback.OnLoginCallBack
	 */
	public void doJuHeInsideLogin(final OnLoginCallBack lcb) {
		if (activity != null) {
			// Activation is posted before the inside login request when IsInstalled reports false.
			if(!JuHeUtils.IsInstalled(activity)) {
				Log.d("kxd", "doJuHeInsideLogin   9-1");
				JuHeUtils.doPostActiveData(activity);
			}
			JuHeUtils.doGetInsideLoginInfo(activity, new JuHeWebResult() {
				public void result(String res) {
					if (res == null) {
						Toast.makeText(activity, getString(activity, "juhe_network_weak"), Toast.LENGTH_SHORT).show();
						return;
					}
					try {
						JSONObject object = new JSONObject(res);
						// Unlike doJuHeLogin, the notice is fetched only when the code is "0".
						if(object.getString("code").equals("0")) {
							lcb.onLoginSuccess(JuHeUserInfo.getInstance());
							JuHeUtils.doGetJuheNotice(activity);
						}else {
							lcb.onLoginFailed(object.getString("code"), object.getString("msg"), "");
							Toast.makeText(activity, object.optString("msg"), Toast.LENGTH_LONG).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
		}
	}


	/**
	 * juHe show channel game area
	 */
	public void doJuHeShowGameCenter(){
		JuHeSdkContainer.getInstance().doChannelShowGameCenter();
	}

	/**
	 * juHe call channel float
	 */
	public void doJuHeShowFloat(){
		JuHeSdkContainer.getInstance().doChannelShowFloat();
	}

	/**
	 * juHe call channel float
	 *  @param activity
	 */
	public void doJuHeShowFloat(Activity activity){
		JuHeSdkContainer.getInstance().doChannelShowFloat(activity);
	}

	/**
	 * juhe call channel hide float
	 */
	public void doJuHeHideFloat(){
		JuHeSdkContainer.getInstance().doChannelHideFloat();
	}
	/**
	 * juHe switch account
	 */
	public void doJuHeSwitchAccount() {
		// Both switch outcomes are dropped, so no callback reaches the game from this method.
		JuHeSdkContainer.getInstance().doChannelSwitchAccount(
				new OnLogoutCallBack() {
					public void onLogoutSuccess(String msg) {
					}

					public void onLogoutFailed(String msg) {
					}
				});
	}

	/**
	 * juHe logout, channel first, then juHe
	 */
	public void doJuHeLogout(final OnLogoutCallBack logoutcb) {
		// JuHe logout runs only after the channel logs out; a channel failure passes its message
		// to logoutcb and skips the JuHe logout.
		JuHeSdkContainer.getInstance().doChannelLogout(
				new OnLogoutCallBack() {
					public void onLogoutSuccess(String msg) {
						JuHeUtils.doJuHeLogout(activity, logoutcb);
					}

					public void onLogoutFailed(String msg) {
						logoutcb.onLogoutFailed(msg);
					}
				});
	}


	/**
	 * 检查是否显示用户中心
	 * @param callBack
	 */
	public void CheckShowUserCenter(final CheckCallBack callBack) {
		// The package id is read through JuHeUtils.getPackageId with the stored activity.
		String url = JuHeConstants.SJJH_SERVER_URL + "/Api/Interface/oppo?package_id="
				+ JuHeUtils.getPackageId(activity);
		JuHeWebAction.getInstance().doPostAction(url, "",
				new JuHeWebResult() {
					public void result(String res) {
						// A failed request, any parse error, success false or enable_bbs false reports false.
						if (res == null) {
							callBack.CheckResult(false);
							return;
						}
						try {
							JSONObject object = new JSONObject(res);
							if(object.getBoolean("success")) {
								JSONObject data  = object.getJSONObject("data");
								if (data.getBoolean("enable_bbs")){
									callBack.CheckResult(true);
								}else{
									callBack.CheckResult(false);
								}
							}else {
								callBack.CheckResult(false);
							}
						} catch (JSONException e) {
							e.printStackTrace();
							callBack.CheckResult(false);
						}
					}
				});

	}

	/**
	 * 获取激活配置信息
	 *
	 * @param activity
	 *            Activity
	 * @param res
	 */
	public void getJuHeActiveConfiguration(Activity activity,
										   JuHeWebResult res) {

		// Device and app details go into the query string and are sent by POST with an empty body.
		// Only the free-text values are URI-encoded, idfa, idfv and uuid are empty, platform is
		// fixed at 2, and the reply goes to res unparsed.
		String url = JuHeConstants.SJJH_SERVER_URL
				+ "/api/security/activity_param"
				+ "?package_id=" + JuHeUtils.getPackageId(activity)
				+ "&bundleid=" + JuHeUtils.getBundleId(activity) + "&idfa=&idfv="
				+ "&uuid=" + ""
				+ "&imei=" + JuHeUtils.getAndroidID(activity)
				+ "&mac=" + JuHeUtils.getMacAddr(activity)
				+ "&platform=2&version=" + JuHeUtils.getSystemVersion()
				+ "&device_name=" + Uri.encode(JuHeUtils.getDeviceModel())
				+ "&device_user_name=" + Uri.encode(JuHeUtils.getDeviceUserName())
				+ "&app_name=" + Uri.encode(JuHeUtils.getAppName(activity))
				+ "&app_version=" + JuHeUtils.getAppVersionCode(activity)
				+ "&app_build_version=" + JuHeUtils.getAppVersionName(activity)
				+ "&juhesdk_version=" + JuHeUtils.getJuHeSdkVersion()
				+ "&channel_version=" + JuHeSdkContainer.getInstance().getChannelSdkVersion()
				+ "&net_isp=" + Uri.encode(JuHeUtils.getNetIsp(activity))
				+ "&net_status=" + JuHeUtils.getNetworkStatus(activity)
				+ "&wifi_ssid=" + Uri.encode(JuHeUtils.getWifiSSID(activity));

		JuHeWebAction.getInstance().doPostAction(url, "", res);
	}

	/**
	 * call channel pay
	 *
	 * @param payInfo
	 *            JuHePayInfo
	 * @param pcb
	 *            OnPayCallBack
	 * @see com.gartavia.callback.OnPayCallBack
	 * @see JuHePayInfo
	 */
	public void doJuHePay(final JuHePayInfo payInfo, final OnPayCallBack pcb) {

		// A second call while an order is pending returns here without calling its pcb, though
		// getPayCallback then returns that newer pcb.
		mPcb = pcb;
		if (isPaying)
			return;
		isPaying = true;
		JuHeUtils.doJuHeCreateOrder(activity, payInfo,
				new OnCreateOrderCallback() {
					public void onCreateOrderSuccess(JSONObject orderInfo) {
						// Cleared before the reply is checked, so every outcome of this reply
						// allows a new order.
						isPaying = false;
						if (orderInfo == null) {
							Toast.makeText(activity, getString(activity, "juhe_network_weak"), Toast.LENGTH_SHORT).show();
							return;
						}
						try {
							// paytype "1" hands the order to the channel with the server's
							// order_id and product_id. "2" reports nothing here, and any other
							// value fails with "-2". A missing key throws into the catch with no
							// callback.
							if (orderInfo.getString("paytype").equals("1")) {
								payInfo.setJuHeOrderId(orderInfo
										.getString("order_id"));
								payInfo.setProductId(orderInfo
										.getString("product_id"));
								JuHeSdkContainer.getInstance().doChannelPay(
										payInfo, new OnPayCallBack() {
											public void onPaySuccess(
													String msg) {
												// The channel's message is replaced by the
												// juhe_pay_success string resource; channel failures
												// become code "-3" with the channel's message and an
												// empty flag.
												pcb.onPaySuccess(getString(activity, "juhe_pay_success"));
											}

											public void onPayFailed(
													String errorCode,
													String errorMsg, String flag) {
												pcb.onPayFailed("-3", errorMsg, "");
											}
										});
							} else if (!orderInfo.getString("paytype").equals(
									"2")) {
								pcb.onPayFailed("-2", "pay type error", "");
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					// The server's code and message pass through; the toast is shown only when
					// showToast is true.
					public void onCreateOrderFailed(String code, String msg, boolean showToast) {
						pcb.onPayFailed(code, msg, "");
						if(showToast)
							Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
						isPaying = false;

					}
				});
	}

	/**
	 * submit game data
	 *
	 * @param gameData
	 *            JuHeGameData
	 * @param dataType
	 *            data type
	 * @see JuHeGameData
	 */
	public void doJuHeSubmitGameData(JuHeGameData gameData, String dataType) {
		// Reported to the JuHe server first, then to the channel, with the same data and type.
		JuHeUtils.doJuHeSubmitGameData(activity, gameData, dataType);
		JuHeSdkContainer.getInstance().doChannelSubmitGameData(gameData,
				dataType);
	}

	/**
	 * do game exit
	 *
	 * @param exit
	 *            OnAppExitCallBack
	 * @see com.gartavia.callback.OnAppExitCallBack
	 */
	public void doJuHeAppExit(OnAppExitCallBack exit) {
		JuHeSdkContainer.getInstance().doChannelAppExit(exit);
	}

	/**
	 * channel extends api
	 */
	public void doJuHeExtendsApi(int type, JSONObject params, JHCommonCb cb) {
		JuHeSdkContainer.getInstance().doChannelExtendsApi(type,params,cb);
	}

	/**
	 * H5数据上报
	 */
	public void doJuHeSendH5LoadingData(Context context,String clickId,
										String beginTime,String jumpTime,String endTime){
		JuHeUtils.doJuHeSendH5LoadingData(context,clickId,beginTime,jumpTime,endTime);
	}

	/**
	 * Application_onCreate
	 */
	public void Application_onCreate(){
	}
	/**
	 * Application_attachBaseContext
	 *
	 * @param context
	 *            Context
	 */
	public void Application_attachBaseContext(Context context) {
	}

	/**
	 * Application_onConfigurationChanged
	 */
	public void Application_onConfigurationChanged(Configuration newConfig){
	}

	/**
	 * Application_onTerminate
	 */
	public void Application_onTerminate(){
	}

	/**
	 * permission callback
	 */
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults){
		Log.e("kxd", "requestCode = " + requestCode + ", permissions.num = " + permissions.length +
			", grantResults.num = " + grantResults.length
		);
		// 321 is the request code jhRequestPermission uses.
		if (requestCode == 321){
			boolean granted = true;
			// Any result that is not granted fails the check; an empty grantResults leaves granted
			// true.
			for (int grant : grantResults){
				Log.d("kxd", "grant = " + grantResults);
				if(grant != PackageManager.PERMISSION_GRANTED){
					granted = false;
					break;
				}
			}
			// Android delivers empty arrays when a request is interrupted; then init is only
			// marked finished and icb is never called.
			if(permissions.length != 0){
				if(granted) {
					realInit(icb);
				}else{
					// A denial fails init with "-4" and the juhe_warning_nopemission text, and
					// shows a longer toast.
					icb.onInitFailed("-4", getString(activity, "juhe_warning_nopemission"), "");
					Toast.makeText(activity, getString(activity, "juhe_warning_tip1"), Toast.LENGTH_LONG).show();
				}
			}else{
				isIniting = false;
			}
		}else {
			Log.e("kxd", "requestCode2 = " + requestCode);
			// For any other code, the permission check and init start again only when no init is
			// running and an init callback exists. The result is then handed to the container in
			// every case.
			if(!isIniting) {
				if (icb != null) {
					jhRequestPermission(icb);
				}
			}
			Log.e("kxd", "start channel onRequestPermissionsResult = " + requestCode);
			JuHeSdkContainer.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
		Log.e("kxd", "requestCode3 = " + requestCode);
	}

	/**
	 * onActivityResult
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		JuHeSdkContainer.getInstance().onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * onBackPressed
	 */
	public void onBackPressed(Activity activity) {
		JuHeSdkContainer.getInstance().onBackPressed(activity);
	}

	/**
	 * onCreate
	 */
	public void onCreate(Activity ac) {
		activity = ac;
		// Runs before the container's onCreate, with the activity just stored.
		JuHeConstants.initRealSJJHUrl(activity);
		JuHeSdkContainer.getInstance().onCreate(activity);
	}

	/**
	 * onDestroy
	 */
	public void onDestroy(Activity activity) {
		JuHeSdkContainer.getInstance().onDestroy(activity);
	}

	/**
	 * onNewIntent
	 */
	public void onNewIntent(Intent intent) {
		JuHeSdkContainer.getInstance().onNewIntent(intent);
	}

	/**
	 * onPause
	 */
	public void onPause(Activity activity) {
		JuHeSdkContainer.getInstance().onPause(activity);
		// The container is paused first, then JuHeUtils.
		JuHeUtils.onPause();
	}

	/**
	 * onRestart
	 */
	public void onRestart(Activity activity) {
		JuHeSdkContainer.getInstance().onRestart(activity);
	}

	/**
	 * onResume
	 */
	public void onResume(Activity activity) {
		JuHeSdkContainer.getInstance().onResume(activity);
		// Resumes in the same order as onPause: container first, then JuHeUtils.
		JuHeUtils.onResume();
	}

	/**
	 * onStart
	 */
	public void onStart(Activity activity) {
		JuHeSdkContainer.getInstance().onStart(activity);
	}

	/**
	 * onStop
	 */
	public void onStop(Activity activity) {
		JuHeSdkContainer.getInstance().onStop(activity);
	}

	/**
	 * @param activity
	 * @param event
	 * @see Activity#dispatchKeyEvent(KeyEvent)
	 */
	public boolean dispatchKeyEvent(Activity activity, KeyEvent event) {
		return JuHeSdkContainer.getInstance().dispatchKeyEvent(activity, event);
	}

	public Activity getCurrentActivity() {
		return activity;
	}

	public OnPayCallBack getPayCallback() {
		return mPcb;
	}

	/**
	 * Confirm rechecks the network. If there is still none, a new dialog opens; otherwise
	 * doJuHeInit restarts the whole init with the static callback.
	 */
	private void showNetErrorDialog() {
		AlertDialog.Builder dlg = new AlertDialog.Builder(activity);
		dlg.setTitle(getString(activity, "juhe_net_title"));
		dlg.setMessage(getString(activity, "juhe_net_msg"));
		dlg.setPositiveButton(getString(activity, "juhe_net_confirm"), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (JuHeUtils.getNetworkStatus(activity) == JuHeConstants.NETWORK_NONE) {
					showNetErrorDialog();
				} else {
					JuHeSdk.this.doJuHeInit(activity, icb);
				}

			}
		});
		dlg.show();
	}

	/**
	 * Looks the string up by resource name at runtime; an unknown name gives identifier 0, and
	 * getString then throws Resources.NotFoundException.
	 */
	private String getString(Activity activity, String name) {
		Resources resources = activity.getResources();
		return resources
				.getString(resources.getIdentifier(name, "string",
						activity.getPackageName()));
	}

	/**
	 * Writes each device and app value through JuHeLog with its first argument true; realInit
	 * calls it inside a try so its failures are only logged.
	 */
	private void logDeviceInfo(){
		JuHeLog.d(true, "kxd", "getNetIsp = " + JuHeUtils.getNetIsp(activity));
		JuHeLog.d(true, "kxd", "getNetworkStatus = " + JuHeUtils.getNetworkStatus(activity));
		JuHeLog.d(true, "kxd", "getSystemVersion = " + JuHeUtils.getSystemVersion());
		JuHeLog.d(true, "kxd", "getImei = " + JuHeUtils.getAndroidID(activity));
		JuHeLog.d(true, "kxd", "getMacAddr = " + JuHeUtils.getMacAddr(activity));
		JuHeLog.d(true, "kxd", "getDeviceModel = " + JuHeUtils.getDeviceModel());
		JuHeLog.d(true, "kxd", "getDeviceName = " + JuHeUtils.getDeviceName());
		JuHeLog.d(true, "kxd", "getDeviceUserName = " + JuHeUtils.getDeviceUserName());
		JuHeLog.d(true, "kxd", "getBundleId = " + JuHeUtils.getBundleId(activity));
		JuHeLog.d(true, "kxd", "getAppName = " + JuHeUtils.getAppName(activity));
		JuHeLog.d(true, "kxd", "getAppVersionName = " + JuHeUtils.getAppVersionName(activity));
		JuHeLog.d(true, "kxd", "getAppVersionCode = " + JuHeUtils.getAppVersionCode(activity));
		JuHeLog.d(true, "kxd", "getJuHeSdkVersion = " + JuHeUtils.getJuHeSdkVersion());
		JuHeLog.d(true, "kxd", "getChannelSdkVersion = " + JuHeUtils.getChannelSdkVersion());


	}

    /**
     * Set only by doJuHeLogin when an activity is stored; until then it returns null.
     */
    public OnLoginCallBack getLoginCb(){
        return loginCb;
    }
}
