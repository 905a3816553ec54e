/*
 * Adapts a channel SDK, reached through MCApiFactory.getMCApi(), to the IContainer contract so the
 * game can init, log in, verify real names, submit role data, pay and exit through one interface.
 * doChannelInit has to run first: it reads the channel parameters from the channel_config.xml
 * asset, hands them to the SDK and starts initialization. A successful login stores the user id,
 * token and account name in fields that the real-name, game-data and pay methods reuse later.
 * doChannelSubmitGameData caches server and role values that doChannelPay copies into each order.
 * The login callback is kept in a field so that real-name verification can report a login result
 * afterwards.
 */
package com.gartavia.container;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Toast;

import com.weldatra.open.AnnounceTimeCallBack;
import com.weldatra.open.ChangePlayerLevelCallback;
import com.weldatra.open.ChangeRoleNameCallback;
import com.weldatra.open.GPExitResult;
import com.weldatra.open.GPSDKInitResult;
import com.weldatra.open.GPUserResult;
import com.weldatra.open.IGPExitObsv;
import com.weldatra.open.IGPSDKInitObsv;
import com.weldatra.open.IGPUserObsv;
import com.weldatra.open.MCApiFactory;
import com.weldatra.open.OrderInfo;
import com.weldatra.open.PayCallback;
import com.weldatra.open.SubmitRoleLoginCallback;
import com.weldatra.open.YouXinSmrzCallback;
import com.weldatra.paysdk.config.MCHConstant;
import android.text.TextUtils;
import com.gartavia.callback.JHCommonCb;
import com.gartavia.callback.OnAppExitCallBack;
import com.gartavia.callback.OnChannelLoginCallback;
import com.gartavia.callback.OnInitCallBack;
import com.gartavia.callback.OnLogoutCallBack;
import com.gartavia.callback.OnPayCallBack;
import com.gartavia.callback.OnShiMingCallBack;
import com.gartavia.utils.ChannelUserInfo;
import com.gartavia.utils.JuHeConstants;
import com.gartavia.utils.JuHeGameData;
import com.gartavia.utils.JuHePayInfo;
import com.gartavia.utils.JuHeXmlTools;

import org.json.JSONObject;

public class JuHeSdkContainer_YouXin implements IContainer {
	/**
	 * Set by onCreate and doChannelInit; every SDK call that takes no activity argument uses this
	 * one, so one of those two methods must have run first.
	 */
	private Activity activity;
	private String ChannelId;
	private String ChannelName;
	private String GameId;
	private String GameName;
	private String GameAppId;
	private String APPSecret;
	private String SDKURL;

	/**
	 * Replaced on each doChannelLogin call and read by doChannelShiMing to report a login result
	 * after verification; it stays null until a login has been started.
	 */
	private OnChannelLoginCallback lcb;
	private OnPayCallBack pcb;

	/**
	 * Filled only when the login result code is 1; the real-name view and the ChannelUserInfo it
	 * rebuilds both read these values, and the user id also goes into orders and role-login
	 * submissions.
	 */
	private String accesstokenString;
	private String userid_youxin;
	private String username_youxin;
	/**
	 * Set by doChannelSubmitGameData; doChannelPay copies them into the order, so an order placed
	 * before any submission carries null values.
	 */
	private String server_id;
	private String server_name;
	private String role_id;
	private String role_name;
	private String role_level;

	/**
	 * Set to true when startlogin is called and cleared in its result, by logout and by account
	 * switch, so that only one login request is pending at a time.
	 */
	private boolean isLogining = false;
	private boolean isLandScape = false;

	@Override
	public String getChannelSdkVersion() {

		Log.d("youxin", "do youxin getChannelSdkVersion=="
				+ MCHConstant.getYouxinsdkVersion());
		return MCHConstant.getYouxinsdkVersion();
	}

	@Override
	public void onCreate(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onBackPressed(Activity activity) {

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

	}

	@Override
	public void onNewIntent(Intent intent) {

	}

	@Override
	public void onStart(Activity activity) {

	}

	@Override
	public void onResume(Activity activity) {

		MCApiFactory.getMCApi().onResume();
	}

	@Override
	public void onPause(Activity activity) {

	}

	@Override
	public void onStop(Activity activity) {
		Log.d("youxin", "onStop  stopFloating");
		MCApiFactory.getMCApi().onStop(activity);
	}

	@Override
	public void onRestart(Activity activity) {

	}

	@Override
	public void onDestroy(Activity activity) {
		MCApiFactory.getMCApi().stopFloating(activity);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {
		Log.d("youxin", "channel onRequestPermissionsResult");
		// Reacts only to request code 1 with a result (a cancelled request has none).
		if (requestCode == 1 && grantResults.length > 0) {
			// Only the first grant result is checked, and the toast is shown on the stored
			// activity, not on one passed in.
			if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				Toast.makeText(activity, "请尽情玩耍吧~", Toast.LENGTH_LONG).show();
			} else {
				Toast.makeText(activity, "限制后，无法使用第三方登录！",
						Toast.LENGTH_LONG).show();
			}
		}
	}

	@Override
	public void doChannelInit(Activity activity, OnInitCallBack icb) {
		this.activity = activity;
		Log.d("youxin", "do youxin init");
		ChannelId = JuHeXmlTools.readXmlMsg(activity, "channel_config.xml",
				"Channel_YouXin_ChannelId");
		ChannelName = JuHeXmlTools.readXmlMsg(activity, "channel_config.xml",
				"Channel_YouXin_ChannelName");
		GameId = JuHeXmlTools.readXmlMsg(activity, "channel_config.xml",
				"Channel_YouXin_GameId");
		GameName = JuHeXmlTools.readXmlMsg(activity, "channel_config.xml",
				"Channel_YouXin_GameName");
		GameAppId = JuHeXmlTools.readXmlMsg(activity, "channel_config.xml",
				"Channel_YouXin_GameAppId");
		APPSecret = JuHeXmlTools.readXmlMsg(activity, "channel_config.xml",
				"Channel_YouXin_APPSecret");
		SDKURL = JuHeXmlTools.readXmlMsg(activity, "channel_config.xml",
				"Channel_YouXin_SDKURL");
		MCHConstant.getInstance().setBaseUrl(SDKURL);

		MCApiFactory.getMCApi().setParams(ChannelId, ChannelName, GameId,
				GameName, GameAppId, APPSecret);
		MCApiFactory.getMCApi().init(activity, new IGPSDKInitObsv() {
			@Override
			public void onInitFinish(GPSDKInitResult result) {
				Log.i("youxin", "进入初始化回调接口：result.mInitErrCode==="
						+ result.mInitErrCode);
				// Code 1 reports success with null data. Codes -3, -2 and -1 report failure with
				// the code as both the first and third argument, and -3 and -1 also show a toast.
				// Any other code calls neither callback method.
				switch (result.mInitErrCode) {
				case 1:
					Log.i("youxin", "初始化成功  GPSDKInitResult.GPInitErrorCodeNone==1");
					icb.onInitSuccess(null);
					break;

				case -3:
					Log.i("youxin", "网络异常，请检查");
					icb.onInitFailed("-3", "网络有问题，请检查", "-3");
					Toast.makeText(activity, "初始化失败，请检查网络或者参数配置",
							Toast.LENGTH_LONG).show();
					break;

				case -2:
					Log.i("youxin", "SDK需要更新");
					icb.onInitFailed("-2", "SDK需要更新", "-2");
					break;

				case -1:
					Log.i("youxin", "初始化配置错误，请检查");
					icb.onInitFailed("-1", "初始化配置错误，请检查", "-1");
					Toast.makeText(activity, "初始化失败，参数配置错误，请检查", Toast.LENGTH_LONG)
							.show();

					break;

				default:
					break;
				}
			}
		}, true);
		// Registers the personal-center exit listener right after init is started, without waiting
		// for the init result.
		MCApiFactory.getMCApi().initExitFromPersonInfoParams(mExitObsvPerson);
		Log.d("youxin", "do youxin init 11111111111");
	}

	/**
	 * Only logs when the code is -4, which the log text ties to a personal-center exit; other
	 * codes are ignored.
	 */
	private IGPExitObsv mExitObsvPerson = new IGPExitObsv() {
		@Override
		public void onExitFinish(GPExitResult result) {
			if (result.mResultCode == -4) {
				Log.i("youxin", "退出回调:执行SDK个人中心退出方法");
			}
		}
	};

	/**
	 * Logs timer notices: "1" and "2" are the first and second notices, "3" means time is up; an
	 * empty result is ignored.
	 */
	private AnnounceTimeCallBack announceTimeCallBack = new AnnounceTimeCallBack() {
		@Override
		public void callback(String result) {
			Log.i("youxin", "result: " + result);
			if (TextUtils.isEmpty(result)) {
				return;
			}
			if ("1".equals(result)) {
				Log.i("youxin", "第一次到时通知");
			}
			if ("2".equals(result)) {
				Log.i("youxin", "第二次到时通知");
			}
			if ("3".equals(result)) {
				Log.e("youxin", "时间到，停止计时。");
			}
		}
	};

	@Override
	public void doChannelLogin(final OnChannelLoginCallback lcb) {
		Log.d("youxin", "do youxin login");
		this.lcb = lcb;
		if (isLogining == true) {

		} else {
			isLogining = true;
			MCApiFactory.getMCApi().startlogin(this.activity,
					new IGPUserObsv() {
						@Override
						public void onFinish(GPUserResult result) {
							// Cleared before the code is examined, so a failure or a logout also
							// allows a new login.
							isLogining = false;
							int errcode = result.getmErrCode();
							// Code 1 stores the account and reports success with the fixed device
							// id "youxinsdk". Code -1 only logs, and the caller is never told.
							// Code 2 stops the float and reports a logout. Any other code is
							// ignored.
							switch (errcode) {
							case 1:
								String userid = result.getAccountNo();
								Log.w("youxin", "userid = " + userid);
								userid_youxin = userid;
								accesstokenString = result.getToken();
								username_youxin = result.getAccount();

								ChannelUserInfo cui = new ChannelUserInfo();
								cui.setChannel_deviceid("youxinsdk");
								cui.setChannel_token(accesstokenString);
								cui.setChannel_userid(userid_youxin);
								cui.setChannel_username(username_youxin);

								lcb.onLoginSuccess(cui);// 回调登录成功

								// The float starts only after the game has been told about the
								// login.
								MCApiFactory.getMCApi().startFloating(JuHeSdkContainer_YouXin.this.activity);
								
								break;

							case -1:
								Log.w("youxin", "登录失败");
								break;

							case 2:
								// 此时登出，需要关闭浮标
								MCApiFactory.getMCApi().stopFloating(JuHeSdkContainer_YouXin.this.activity);
								lcb.onLogoutSuccess("channel youxinsdk logout");
								Log.i("youxin", "登出成功");
								break;
							}
						}
					});
		}
	}

	@Override
	public void doChannelSwitchAccount(OnLogoutCallBack back) {
		isLogining = false;
		MCApiFactory.getMCApi().loginout(activity);
		back.onLogoutSuccess("channel youxinsdk logout");
	}

	@Override
	public void doChannelLogout(OnLogoutCallBack back) {
		Log.d("youxin", "do youxin logout");

		isLogining = false;

		MCApiFactory.getMCApi().loginout(activity);
		back.onLogoutSuccess("channel youxinsdk logout");
	}

	@Override
	public void doChannelAppExit(final OnAppExitCallBack exit) {
		MCApiFactory.getMCApi().exitDialog(activity, new IGPExitObsv() {
			@Override
			public void onExitFinish(GPExitResult result) {
				// -2 confirms the exit: the float is stopped, the activity finished, the game
				// told and the process killed. -1 only logs that the dialog failed.
				switch (result.mResultCode) {
				case -1:
					Log.e("youxin", "退出回调:调用退出弹框失败");
					break;
				case -2:
					Log.e("youxin", "退出回调:退出方法回调1");
					MCApiFactory.getMCApi().stopFloating(activity);
					activity.finish();
					exit.ChannelSDKExit();
					// The game's exit callback has already run, because both calls end the process
					// and nothing after them in this method runs.
					android.os.Process
							.killProcess(android.os.Process.myPid());
					System.exit(0);

					break;

				default:
					break;
				}
			}

		});
	}

	@Override
	public boolean dispatchKeyEvent(Activity activity, KeyEvent event) {
		return true;
	}

	@Override
	public void doChannelShowFloat(Activity activity) {
		Log.d("youxin", "do youxin doChannelShowFloat2");
		MCApiFactory.getMCApi().startFloating(activity);
	}

	@Override
	public void doChannelShowFloat() {
		Log.d("youxin", "do youxin doChannelShowFloat1");
		MCApiFactory.getMCApi().startFloating(activity);
	}

	@Override
	public void doChannelHideFloat() {
		Log.d("youxin", "do youxin doChannelHideFloat");
	}

	@Override
	public void doChannelShowGameCenter() {

	}

	@Override
	public void doChannelShiMing(final int flag, final OnShiMingCallBack smcb) {
		Log.d("youxin", "ShiMing start");

		MCApiFactory.getMCApi().showShiMingRenZhengView(activity, flag,
				accesstokenString, new YouXinSmrzCallback() {

					@Override
					public void onSuccess(String code) {
						Log.d("youxin", "ShiMing onSuccess");
						
						if (flag == 1) {
							ChannelUserInfo cui = new ChannelUserInfo();
							cui.setChannel_deviceid("youxinsdk");
							cui.setChannel_token(accesstokenString);
							cui.setChannel_userid(userid_youxin);
							cui.setChannel_username(username_youxin);
							lcb.onLoginSuccess(cui);// 回调登录成功
							// The hide call only logs, so this pair just starts the float on the
							// stored activity.
							doChannelHideFloat();
							doChannelShowFloat();
						} else if (flag == 2) {
							smcb.onShiMingResult("success");
						}else if (flag==3) {
							ChannelUserInfo cui = new ChannelUserInfo();
							cui.setChannel_deviceid("youxinsdk");
							cui.setChannel_token(accesstokenString);
							cui.setChannel_userid(userid_youxin);
							cui.setChannel_username(username_youxin);
							lcb.onLoginSuccess(cui);// 回调登录成功
							doChannelHideFloat();
							doChannelShowFloat();
						}else if (flag==4) {
							smcb.onShiMingResult("success");
						}
					}

					@Override
					public void onFailed(int code) {
						Log.d("youxin", "ShiMing onFailed");

						// The SDK's failure code is not passed on; callers always get the fixed
						// values "1" and "-1".
						if (flag == 1) {
							lcb.onLoginFailed("1", "实名认证失败", "-1");
						} else if (flag == 2) {
							smcb.onShiMingResult("fail");
						}else if (flag ==3) {
							lcb.onLoginFailed("1", "实名认证失败", "-1");
						}else if (flag==4) {					
							smcb.onShiMingResult("fail");
						}

					}
				});

	}

	@Override
	public void doChannelChooseServer(String customdata,
			OnChannelLoginCallback callback) {

	}

	@Override
	public void doChannelSubmitGameData(final JuHeGameData gamedata,
			String event_type) {
		Log.d("youxin", "do youxin SubmitGameData " + event_type);
		role_id = gamedata.getRoleId();
		role_name = gamedata.getRoleName();
		server_id = gamedata.getServerId();
		server_name = gamedata.getServerName();
		role_level = gamedata.getRoleLevel();
		Log.d("youxin",
				"do youxin SubmitGameData " + "role_id==" + role_id
						+ "/n" + "role_name==" + role_name + "/n"
						+ "server_id==" + server_id + "/n" + "server_name=="
						+ server_name + "/n" + "role_level==" + role_level
						+ "/n");
		if (event_type.equals(JuHeConstants.JUHE_DATA_CREATE_ROLE)) {
			MCApiFactory.getMCApi().changeRoleName(role_id, role_name,
					server_id, server_name, new ChangeRoleNameCallback() {
						@Override
						public void callback(String result) {
						}
					});
		} else if (event_type.equals(JuHeConstants.JUHE_DATA_ROLE_LEVELUP)) {
			MCApiFactory.getMCApi().changePlayerLevel(
					role_id,
					role_name,
					role_level,
					server_id,
					server_name,
					new ChangePlayerLevelCallback() {

						@Override
						public void callback(String result) {
						}
					});
		} else if (event_type.equals(JuHeConstants.JUHE_DATA_ROLE_LOGIN)) {
			// Uses the user id from login and GameId from the config, and sends empty strings for
			// the two remaining values.
			MCApiFactory.getMCApi().submitRoleLogin(userid_youxin, GameId,
					server_id, server_name, role_id, role_name, role_level, "",
					"", new SubmitRoleLoginCallback() {
						@Override
						public void callback(String result) {
						}
					});
		}
	}

	@Override
	public void doChannelPay(JuHePayInfo payinfo, final OnPayCallBack pcb) {
		Log.d("youxin", "do youxin Pay");
		this.pcb = pcb;
		OrderInfo orderinfo = new OrderInfo();
		orderinfo.setProductName(payinfo.getProductName());
		orderinfo.setProductDesc(payinfo.getProductName());
		// The price is scaled by 100 and rounded to a whole amount, so "6" becomes 600 and "6.5"
		// becomes 650.
		orderinfo.setAmount((int) Math.round(Double.parseDouble(payinfo.getProductPrice()) * 100));
		orderinfo.setExtendInfo(payinfo.getJuHeOrderId());
		orderinfo.setGameServerId(server_id);
		orderinfo.setProductId(payinfo.getProductId());
		orderinfo.setServerName(server_name);
		orderinfo.setRoleId(role_id);
		orderinfo.setRoleName(role_name);
		orderinfo.setUserId(userid_youxin);
		MCApiFactory.getMCApi().pay(activity, orderinfo, new PayCallback() {
			@Override
			public void callback(String result) {
				// An empty result is ignored. "0" shows a toast and reports success, while "1"
				// reports success with no toast. Anything else, "2" included, reports failure with
				// the result as both code and message.
				if (TextUtils.isEmpty(result))
					return;
				Log.w("youxin", result);
				if ("0".equals(result)) {
					Toast.makeText(activity, "支付成功  ", Toast.LENGTH_LONG).show();
					pcb.onPaySuccess(result);
				} else if ("1".equals(result)) {
					pcb.onPaySuccess(result);
				} else if ("2".equals(result)) {
					pcb.onPayFailed(result, result, "");
				} else {
					pcb.onPayFailed(result, result, "");
				}
			}
		});
	}

	@Override
	public void doChannelExtendsApi(int command, JSONObject jsData,
			JHCommonCb commoncb) {
		switch (command) {
		default:
			break;
		}
	}

}
