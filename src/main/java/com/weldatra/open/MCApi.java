/*
 * Wraps the channel SDK's entry points for the host. init checks the settings, opens the account
 * database, starts the initializers and runs an update check whose answer becomes the init result.
 * Login, pay, exit and the real-name screen start activities and keep their observer or callback
 * in a field, which those screens read back through the getters. The float dialog belongs to one
 * owner activity and is hidden and shown again with the lifecycle. The Activity given to init, or
 * to startlogin when no context is held yet, is kept as the context that role reports and
 * getContext use.
 */
package com.weldatra.open;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.weldatra.paysdk.activity.GooglePlayHelper;
import com.weldatra.paysdk.activity.TransparencyActivity;
import com.weldatra.paysdk.activity.YouXinAutoLoginActivity;
import com.weldatra.paysdk.activity.YouXinSmrzActivity;
import com.weldatra.paysdk.activity.YouXinUpdateActivity;
import com.weldatra.paysdk.activity.YouXinWebPayActivity;
import com.weldatra.paysdk.bean.ChangePlayerLevel;
import com.weldatra.paysdk.bean.ChangeRoleName;
import com.weldatra.paysdk.bean.ChannelAndGameInfo;
import com.weldatra.paysdk.bean.PersonalCenterModel;
import com.weldatra.paysdk.bean.SubmitRoleLogin;
import com.weldatra.paysdk.config.MCHConstant;
import com.weldatra.paysdk.db.YouXinUserDBManager;
import com.weldatra.paysdk.dialog.YouXinFloatDialog;
import com.weldatra.paysdk.http.process.CheckYouXinUpdateProcess;
import com.weldatra.paysdk.http.process.YouXinCreateOrderProcess;
import com.weldatra.paysdk.makchiu.CheckDeviceInitializer;
import com.weldatra.paysdk.makchiu.LogoInitializer;
import com.weldatra.paysdk.makchiu.MakInitializer;

import java.util.UUID;

import org.json.JSONObject;

/**
 * The channel SDK as MCApiFactory.getMCApi() hands it out: init, login, pay, role reports, the
 * float, exit and the real-name check. It keeps the observers and callbacks that the SDK's screens
 * report to.
 */
public class MCApi {
	private static final String TAG = "MCApi";

	/** CheckDeviceInitializer.getPayWay(): Google Play; any other value pays on the web page. */
	public static final String PAY_WAY_GOOGLE = "2";

	/**
	 * Set by every init call, or by startlogin while it is still null. Role reports run against
	 * it.
	 */
	private Context context;
	private IGPUserObsv userObsv;
	private IGPExitObsv exitObsv;
	private PayCallback payCallback;
	private YouXinSmrzCallback smrzCallback;
	/**
	 * Only one float exists at a time: stopFloating drops it, while onStop only hides it.
	 */
	private YouXinFloatDialog floatDialog;

	public void setParams(String channelId, String channelName, String gameId, String gameName,
			String gameAppId, String appSecret) {
		// The values go into the ChannelAndGameInfo singleton, which init checks and pay reads.
		ChannelAndGameInfo info = ChannelAndGameInfo.getInstance();
		info.setChannelId(channelId);
		info.setChannelName(channelName);
		info.setGameId(gameId);
		info.setGameName(gameName);
		info.setGameAppId(gameAppId);
	}

	/**
	 * Opens the account store, starts the logo, game-switch and app-config requests and checks for
	 * an update: no update 1, an optional one 1 (its screen shown), a forced one -2, a failure -3,
	 * settings missing -1.
	 */
	public void init(final Activity activity, final IGPSDKInitObsv obsv, boolean isLandscape) {
		// Stored before the settings check, so even an init that ends with -1 leaves this activity
		// as the context.
		this.context = activity;
		ChannelAndGameInfo info = ChannelAndGameInfo.getInstance();
		// Settings are checked before anything starts, so a -1 result comes with no database,
		// initializer or network work done.
		if (TextUtils.isEmpty(MCHConstant.getInstance().getBaseUrl())
				|| TextUtils.isEmpty(info.getGameId()) || TextUtils.isEmpty(info.getChannelId())) {
			Log.e(TAG, "init: settings missing");
			obsv.onInitFinish(new GPSDKInitResult(-1));
			return;
		}
		YouXinUserDBManager.getInstance().init(activity);
		LogoInitializer.getInstance().initLogo(activity);
		CheckDeviceInitializer.getInstance().initcheckdevice(activity);
		MakInitializer.getInstance().initJBY("", activity);

		CheckYouXinUpdateProcess process = new CheckYouXinUpdateProcess();
		process.setAppVersion(appVersion(activity));
		// The handler uses the main looper, so the observer gets the update result on the main
		// thread. The -1 for missing settings above is reported on the caller's thread instead.
		process.post(new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what != 1) {
					// For any message other than 1, what 50 gives -1 and every other value gives
					// -3.
					obsv.onInitFinish(new GPSDKInitResult(msg.what == 50 ? -1 : -3));
					return;
				}
				String answer = String.valueOf(msg.obj);
				String code = "0";
				try {
					// A body that is not JSON, or that has no code, counts as "0".
					code = new JSONObject(answer).optString("code", "0");
				} catch (Exception e) {
					// "0": no update
				}
				// Only codes "1" and "2" open the update screen. For example, "0" or "3" reports 1
				// at once.
				if (!"1".equals(code) && !"2".equals(code)) {
					obsv.onInitFinish(new GPSDKInitResult(1));
					return;
				}
				Intent intent = new Intent(activity, YouXinUpdateActivity.class);
				intent.putExtra("YOUXIN_UPDATE", answer);
				activity.startActivity(intent);
				// Example: code "1" shows the screen and reports -2; code "2" shows it and reports
				// 1.
				obsv.onInitFinish(new GPSDKInitResult("1".equals(code) ? -2 : 1));
			}
		}, activity);
	}

	private static String appVersion(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// "" when the package cannot be found.
			return "";
		}
	}

	public void initExitFromPersonInfoParams(IGPExitObsv obsv) {
		// Kept for the personal centre's exit, which reads it through getExitObsv. exitDialog
		// takes its own observer instead.
		this.exitObsv = obsv;
	}

	/** The observer the personal centre's exit reports -4 to. */
	public IGPExitObsv getExitObsv() {
		return exitObsv;
	}

	/** A saved account logs in by itself; otherwise the login dialog opens. */
	public void startlogin(Activity activity, IGPUserObsv obsv) {
		this.userObsv = obsv;
		// An existing context, such as the init activity, is kept; this only fills a missing one.
		if (context == null) {
			context = activity;
		}
		// If checkTableIsEmpty returns true, TransparencyActivity opens; otherwise
		// YouXinAutoLoginActivity opens.
		Class<?> screen = YouXinUserDBManager.getInstance().checkTableIsEmpty()
				? TransparencyActivity.class : YouXinAutoLoginActivity.class;
		activity.startActivity(new Intent(activity, screen));
	}

	/** The login observer: LoginModel reports 1 / -1 to it, the personal centre 2 (logout). */
	public IGPUserObsv getUserObsv() {
		return userObsv;
	}

	/** Forgets the login and stops the float; the caller reports the logout. */
	public void loginout(Activity activity) {
		// The observers stay in place and nothing is reported here.
		PersonalCenterModel.getInstance().clear();
		stopFloating(activity);
	}

	/** A confirm dialog: confirm reports -2; a dialog that cannot show reports -1. */
	public void exitDialog(Activity activity, final IGPExitObsv obsv) {
		try {
			// Cancel has no listener, so cancelling reports nothing to obsv.
			new AlertDialog.Builder(activity)
					.setMessage("确定退出游戏吗？")
					.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							obsv.onExitFinish(new GPExitResult(-2));
						}
					})
					.setNegativeButton(android.R.string.cancel, null)
					.show();
		} catch (Exception e) {
			Log.e(TAG, "exitDialog: " + e);
			// Reached when building or showing the dialog throws.
			obsv.onExitFinish(new GPExitResult(-1));
		}
	}

	/** Shows the float over this activity while an account is logged in. */
	public void startFloating(Activity activity) {
		// Nothing is shown until PersonalCenterModel holds channelAndGame.
		if (activity == null || PersonalCenterModel.getInstance().channelAndGame == null) {
			return;
		}
		// A float owned by another activity is dismissed and dropped, so a new one is built for
		// this activity. The same activity reuses its float.
		if (floatDialog != null && floatDialog.getOwnerActivity() != activity) {
			stopFloating(activity);
		}
		if (floatDialog == null) {
			floatDialog = new YouXinFloatDialog(activity, 1, 0.3f);
			floatDialog.setOwnerActivity(activity);
			// The token is read only when the float is built.
			floatDialog.setAccessToken(PersonalCenterModel.getInstance().getToken());
		}
		showFloat();
	}

	public void stopFloating(Activity activity) {
		if (floatDialog != null) {
			floatDialog.dismiss();
			// Cleared so that the next startFloating builds a new float.
			floatDialog = null;
		}
	}

	/** Hides the float while the game is in the background. */
	public void onStop(Activity activity) {
		if (floatDialog != null) {
			// The field is kept, so onResume can show the same float again.
			floatDialog.dismiss();
		}
	}

	/** Shows the float again after onStop. */
	public void onResume() {
		// Needs a float left by startFloating and a model that still holds channelAndGame.
		if (floatDialog != null && PersonalCenterModel.getInstance().channelAndGame != null) {
			showFloat();
		}
	}

	/**
	 * Callers check floatDialog for null before calling this.
	 */
	private void showFloat() {
		Activity owner = floatDialog.getOwnerActivity();
		// Skips when the float is already showing or its owner is null or finishing. A failed show
		// is only logged.
		if (floatDialog.isShowing() || owner == null || owner.isFinishing()) {
			return;
		}
		try {
			floatDialog.show();
		} catch (Exception e) {
			Log.e(TAG, "float: " + e);
		}
	}

	public void showShiMingRenZhengView(Activity activity, int flag, String token,
			YouXinSmrzCallback callback) {
		// Stored for the screen to fetch through getSmrzCallback; a later call replaces it.
		this.smrzCallback = callback;
		Intent intent = new Intent(activity, YouXinSmrzActivity.class);
		intent.putExtra("YouXin_AccessToken", token);
		intent.putExtra("YouXin_Identify_Flag", flag);
		activity.startActivity(intent);
	}

	public YouXinSmrzCallback getSmrzCallback() {
		return smrzCallback;
	}

	public void changeRoleName(String roleId, String roleName, String serverId, String serverName,
			ChangeRoleNameCallback callback) {
		// The first arguments "1", "2" and "3" differ for each report. Each report runs with the
		// stored context, which stays null until init or startlogin has run.
		new ChangeRoleName("1", roleId, roleName, serverId, serverName, callback)
				.changeWithServerId(context);
	}

	public void changePlayerLevel(String roleId, String roleName, String roleLevel,
			String serverId, String serverName, ChangePlayerLevelCallback callback) {
		new ChangePlayerLevel("2", roleId, roleName, roleLevel, serverId, serverName, callback)
				.changeWithServerId(context);
	}

	public void submitRoleLogin(String userId, String gameId, String serverId, String serverName,
			String roleId, String roleName, String roleLevel, String promoteId, String sdkVersion,
			SubmitRoleLoginCallback callback) {
		new SubmitRoleLogin("3", userId, gameId, serverId, serverName, roleId, roleName, roleLevel,
				promoteId, sdkVersion, callback).submit(context);
	}

	/**
	 * Pays by the game switch's pay_way: the web pay screen, or a channel order and then Google
	 * Play. The outcome goes to the callback ("0" paid, "2" not).
	 */
	public void pay(final Activity activity, final OrderInfo order, PayCallback callback) {
		// Stored in the field first. The result handler below reads the field, not this argument,
		// so if pay is called again before the answer arrives, the newer callback gets this
		// order's outcome.
		this.payCallback = callback;
		ChannelAndGameInfo info = ChannelAndGameInfo.getInstance();
		// The amount's string form, used as the price on both paths.
		String price = String.valueOf(order.getAmount());
		// A null pay way, or any value other than "2", takes the web path: the screen gets the
		// order and game fields as extras and the method returns.
		if (!PAY_WAY_GOOGLE.equals(CheckDeviceInitializer.getInstance().getPayWay())) {
			Intent intent = new Intent(activity, YouXinWebPayActivity.class);
			intent.putExtra("user_id", order.getUserId());
			intent.putExtra("price", price);
			intent.putExtra("title", order.getProductName());
			intent.putExtra("body", order.getProductDesc());
			intent.putExtra("game_id", info.getGameId());
			intent.putExtra("game_appid", info.getGameAppId());
			intent.putExtra("extend", order.getExtendInfo());
			intent.putExtra("sdk_version", MCHConstant.getYouxinsdkVersion());
			intent.putExtra("server_id", order.getGameServerId());
			intent.putExtra("server_name", order.getServerName());
			intent.putExtra("game_player_id", order.getRoleId());
			intent.putExtra("game_player_name", order.getRoleName());
			intent.putExtra("product_id", order.getProductId());
			activity.startActivity(intent);
			return;
		}
		YouXinCreateOrderProcess process = new YouXinCreateOrderProcess();
		process.setUser_id(order.getUserId());
		process.setPrice(price);
		process.setTitle(order.getProductName());
		process.setBody(order.getProductDesc());
		process.setGame_id(info.getGameId());
		process.setGame_appid(info.getGameAppId());
		process.setPromote_id(info.getChannelId());
		process.setExtend(order.getExtendInfo());
		process.setSdk_version(MCHConstant.getYouxinsdkVersion());
		process.setServer_id(order.getGameServerId());
		process.setServer_name(order.getServerName());
		process.setGame_player_id(order.getRoleId());
		process.setGame_player_name(order.getRoleName());
		// getDeviceNo gives the ANDROID_ID, or the id kept in preferences.
		process.setDevice(getDeviceNo(activity));
		process.setSdk_platform("1");
		process.setProductid(order.getProductId());
		process.post(new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				// what 112 passes msg.obj as text to GooglePlayHelper together with the product
				// id. Any other what reports "2" if a callback is set.
				if (msg.what == 112) {
					new GooglePlayHelper(activity, order.getProductId(), String.valueOf(msg.obj)).init();
				} else if (payCallback != null) {
					payCallback.callback("2");
				}
			}
		}, activity);
	}

	/** The pay callback that the pay screens report to. */
	public PayCallback getPayCallback() {
		return payCallback;
	}

	public Context getContext() {
		return context;
	}

	/** ANDROID_ID, else an id made once and kept. */
	public String getDeviceNo(Context context) {
		// "" for a null context.
		if (context == null) {
			return "";
		}
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		if (!TextUtils.isEmpty(id)) {
			return id;
		}
		SharedPreferences sp = context.getSharedPreferences("youxin_device", Context.MODE_PRIVATE);
		id = sp.getString("device_no", null);
		// The id is made once, 32 hex characters from a UUID with its dashes removed, and read
		// back on later calls.
		if (id == null) {
			id = UUID.randomUUID().toString().replace("-", "");
			sp.edit().putString("device_no", id).apply();
		}
		return id;
	}

	public String getOS() {
		return Build.VERSION.RELEASE;
	}

	public String getPhoneModel() {
		return Build.MODEL;
	}

	public String getNetOperator(Context context) {
		if (context == null) {
			return "";
		}
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		// A missing TelephonyManager or a null name gives "".
		String name = tm == null ? null : tm.getNetworkOperatorName();
		return name == null ? "" : name;
	}

	/** "wifi", "mobile", "other" or "none". */
	public String getNetMode(Context context) {
		if (context == null) {
			return "none";
		}
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm == null ? null : cm.getActiveNetworkInfo();
		if (ni == null || !ni.isConnected()) {
			return "none";
		}
		if (ni.getType() == ConnectivityManager.TYPE_WIFI) {
			return "wifi";
		}
		// Example: a connected mobile network gives "mobile", and connected types other than Wi-Fi
		// and mobile give "other".
		return ni.getType() == ConnectivityManager.TYPE_MOBILE ? "mobile" : "other";
	}

	public String getWeldaTraVersion() {
		// Same value that pay sends as sdk_version.
		return MCHConstant.getYouxinsdkVersion();
	}
}
