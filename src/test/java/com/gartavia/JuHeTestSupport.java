package com.gartavia;

import android.app.Activity;
import android.app.AlertDialog;
import android.provider.Settings;

import com.gartavia.callback.CheckCallBack;
import com.gartavia.callback.JHCommonCb;
import com.gartavia.callback.JuHeWebResult;
import com.gartavia.callback.OnAppExitCallBack;
import com.gartavia.callback.OnGetServerIdCallBack;
import com.gartavia.callback.OnInitCallBack;
import com.gartavia.callback.OnLoginCallBack;
import com.gartavia.callback.OnLogoutCallBack;
import com.gartavia.callback.OnPayCallBack;
import com.gartavia.container.JuHeSdkContainer;
import com.gartavia.container.JuHeSdkContainer_juhe;
import com.gartavia.juhesdk.JuHeSdk;
import com.gartavia.stub.AggregationServer;
import com.gartavia.utils.JuHeUserInfo;
import com.gartavia.utils.JuHeUtils;
import com.gartavia.utils.JuHeWebAction;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.fail;

/** Shared set-up for the aggregation-layer tests: fresh singletons, a game activity, bounded waits. */
public final class JuHeTestSupport {
	private JuHeTestSupport() {
	}

	/**
	 * Starts the stand-in, clears the SDK singletons and creates a game activity that calls
	 * JuHeSdk.onCreate as the example game does. With juheChannel the channel read from
	 * channel_config.xml is replaced by the built-in test channel JuHeSdkContainer_juhe.
	 */
	public static Activity newGame(boolean juheChannel) throws Exception {
		AggregationServer.ensureStarted();
		AggregationServer.reset();
		JuHeSdk.juHeSdk = null;
		JuHeSdk.channel_id = "0";
		JuHeSdkContainer.juHeSdkContainer = null;
		JuHeUserInfo.juHeUserInfo = null;
		JuHeWebAction.juHeWebAction = null;
		JuHeUtils.setPackageId(null);
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// a device has an Android ID; Robolectric starts without one
		Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4");
		JuHeSdk.getInstance().onCreate(activity);
		if (juheChannel) {
			setChannel(new JuHeSdkContainer_juhe());
		}
		return activity;
	}

	/** Sets the channel JuHeSdkContainer loaded, as if channel_config.xml named another one. */
	public static void setChannel(Object container) throws Exception {
		Field f = JuHeSdkContainer.class.getDeclaredField("iContainer");
		f.setAccessible(true);
		f.set(null, container);
	}

	/** Idles the main looper until the condition holds; fails after 10 s. */
	public static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			ShadowLooper.idleMainLooper();
			if (condition.getAsBoolean()) {
				return;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
		fail("timed out waiting");
	}

	/** Lets pending requests finish when nothing should be called back. */
	public static void settle() {
		long end = System.currentTimeMillis() + 600;
		while (System.currentTimeMillis() < end) {
			ShadowLooper.idleMainLooper();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
	}

	/** Presses a button of the newest AlertDialog. */
	public static void clickDialog(int which) {
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(which).performClick();
		ShadowLooper.idleMainLooper();
	}

	/** True once the stand-in has seen a request to the path whose form contains the text. */
	public static boolean serverSaw(String path, String text) {
		for (String r : AggregationServer.requests()) {
			if (r.startsWith(path + "?") && r.contains(text)) {
				return true;
			}
		}
		return false;
	}

	/** Records every callback the game receives, as "kind:values", in order. */
	public static class Calls implements OnInitCallBack, OnLoginCallBack, OnGetServerIdCallBack, OnPayCallBack,
			CheckCallBack, OnAppExitCallBack, OnLogoutCallBack, JuHeWebResult, JHCommonCb {
		public final List<String> list = new CopyOnWriteArrayList<String>();

		/** Waits for the first call of that kind and returns it. */
		public String await(final String kind) {
			waitFor(() -> find(kind) != null);
			return find(kind);
		}

		public String find(String kind) {
			for (String s : list) {
				if (s.startsWith(kind + ":")) {
					return s;
				}
			}
			return null;
		}

		public int count(String kind) {
			int n = 0;
			for (String s : list) {
				n += s.startsWith(kind + ":") ? 1 : 0;
			}
			return n;
		}

		public void onInitSuccess(JSONObject result) { list.add("initSuccess:" + result); }
		public void onInitFailed(String code, String msg, String flag) { list.add("initFailed:" + code + "|" + msg + "|" + flag); }
		public void onLoginSuccess(com.gartavia.utils.JuHeUserInfo r) { list.add("loginSuccess:" + r.getJuhe_userid() + "|" + r.getChannel_userid() + "|" + r.getChannel_id()); }
		public void onLoginFailed(String code, String msg, String flag) { list.add("loginFailed:" + code + "|" + msg); }
		public void onLogoutSuccess(String msg) { list.add("logoutSuccess:" + msg); }
		public void onLogoutFailed(String msg) { list.add("logoutFailed:" + msg); }
		public void onGetServerIdSuccess(String serverId, String channelId) { list.add("serverId:" + serverId + "|" + channelId); }
		public void onPaySuccess(String msg) { list.add("paySuccess:" + msg); }
		public void onPayFailed(String code, String msg, String flag) { list.add("payFailed:" + code + "|" + msg); }
		public void CheckResult(boolean flag) { list.add("check:" + flag); }
		public void GameExit() { list.add("gameExit:"); }
		public void ChannelSDKExit() { list.add("channelExit:"); }
		public void result(String json) { list.add("result:" + json); }
		public void onSuccess(String data) { list.add("success:" + data); }
		public void onFail(String err) { list.add("fail:" + err); }
	}
}
