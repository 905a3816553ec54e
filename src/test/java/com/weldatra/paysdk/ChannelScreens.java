/*
 * Drives the channel's login screens from a test the way the game would. The constructor first
 * resets the shared state of ChannelServer, the user store and the personal-centre model. It then
 * inits JuHeSdk and waits until init has succeeded and the device-check switch reports the
 * requested status. login and loginByCode call doJuHeLogin and fill the code-login dialog on the
 * TransparencyActivity that the SDK starts, while every callback is appended to events for later
 * waits. The static helpers type into and click views by id, and code reads back the code the
 * server recorded, so a code must be requested before it is read.
 */
package com.weldatra.paysdk;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.gartavia.JuHeTestSupport;
import com.gartavia.callback.OnInitCallBack;
import com.gartavia.callback.OnLoginCallBack;
import com.gartavia.example.R;
import com.gartavia.juhesdk.JuHeSdk;
import com.gartavia.utils.JuHeUserInfo;
import com.weldatra.paysdk.activity.TransparencyActivity;
import com.weldatra.paysdk.bean.PersonalCenterModel;
import com.weldatra.paysdk.db.YouXinUserDBManager;
import com.weldatra.paysdk.dialog.PlatformCodeLoginDialog;
import com.weldatra.paysdk.makchiu.CheckDeviceInitializer;
import com.weldatra.stub.ChannelServer;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

/** The game side of the channel screens' tests: a game that inits and logs in through JuHeSdk. */
public final class ChannelScreens {
	final Activity game;
	/**
	 * Callback log in arrival order, such as "init", "initFailed <code>", "login <channel user
	 * id>", "loginFailed <code>" or "logout". loggedIn and the tests' waits match on these strings
	 * and prefixes.
	 */
	final List<String> events = new ArrayList<String>();
	/**
	 * Set by open to the intent it matched, so the activity is built with whatever extras the SDK
	 * put in that intent.
	 */
	Intent lastStarted;

	ChannelScreens(String verificationStatus) throws Exception {
		ChannelServer.ensureStarted();
		// Clears static state left by an earlier test: the server's records, the user DB singleton
		// and the personal-centre model. Each instance therefore starts with no stored accounts.
		ChannelServer.reset();
		ChannelServer.verificationStatus = verificationStatus;
		YouXinUserDBManager.userDBManager = null;
		PersonalCenterModel.getInstance().clear();
		game = JuHeTestSupport.newGame(false);
		JuHeSdk.getInstance().doJuHeInit(game, new OnInitCallBack() {
			public void onInitSuccess(JSONObject result) {
				events.add("init");
			}

			public void onInitFailed(String code, String msg, String flag) {
				events.add("initFailed " + code);
			}
		});
		// Init success alone does not end the wait: CheckDeviceInitializer must also report the
		// given status, for example "0" in PersonalCentreTest, before any login is started.
		waitFor(() -> events.contains("init")
				&& verificationStatus.equals(CheckDeviceInitializer.getInstance().getcheckDeviceSwitch()));
	}

	/** doJuHeLogin as the game calls it; the callbacks go to events. */
	void login() {
		JuHeSdk.getInstance().doJuHeLogin(new OnLoginCallBack() {
			public void onLoginSuccess(JuHeUserInfo info) {
				events.add("login " + info.getChannel_userid());
			}

			public void onLoginFailed(String code, String msg, String flag) {
				events.add("loginFailed " + code);
			}

			public void onLogoutSuccess(String msg) {
				events.add("logout");
			}
		});
	}

	/** Logs a new phone in by code through the login dialog and waits for the game's success. */
	TransparencyActivity loginByCode(String phone) {
		login();
		// open returns only once the SDK has started a TransparencyActivity, so login has to be
		// called first.
		return codeLogin(open(TransparencyActivity.class), phone);
	}

	/** Types the phone and the code sent to it into the screen's login dialog and logs in. */
	public static TransparencyActivity codeLogin(TransparencyActivity screen, String phone) {
		View dialog = dialogView(screen);
		type(dialog, R.id.edt_mc_platform_login_account, phone);
		// The code is requested before code(phone) waits for it; in the other order the wait would
		// have nothing to find.
		click(dialog, R.id.btn_get_code);
		type(dialog, R.id.edt_mc_platform_login_code, code(phone));
		click(dialog, R.id.btn_mc_platform_login);
		return screen;
	}

	boolean loggedIn() {
		// Stays true after any successful login, even if a failure or logout follows, because
		// events is only ever appended to.
		return events.stream().anyMatch(e -> e.startsWith("login "));
	}

	/** Builds the activity started last of that class (from any context). */
	<T extends Activity> T open(Class<T> cls) {
		// Drains the started-activity queue, dropping intents for other classes, until one for cls
		// turns up. For example, with a launcher intent queued ahead of a TransparencyActivity
		// intent, the launcher intent is consumed and lost to later calls.
		waitFor(() -> {
			Intent i;
			while ((i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
				if (i.getComponent() != null && i.getComponent().getClassName().equals(cls.getName())) {
					lastStarted = i;
					return true;
				}
			}
			return false;
		});
		// setup() runs create, start and resume; idling the main looper afterwards runs anything
		// those steps posted.
		ActivityController<T> c = Robolectric.buildActivity(cls, lastStarted).setup();
		ShadowLooper.idleMainLooper();
		return c.get();
	}

	static View dialogView(Activity screen) {
		ShadowLooper.idleMainLooper();
		// Idling first applies any pending fragment transaction, then the dialog is looked up by
		// the tag "PlatformLogin_code". If no fragment has that tag, d is null and getView throws.
		PlatformCodeLoginDialog d = (PlatformCodeLoginDialog) screen.getFragmentManager().findFragmentByTag("PlatformLogin_code");
		return d.getView();
	}

	/** The code the stand-in sent to that phone or email, once it has one (as read off the SMS/mail). */
	@SuppressWarnings("unchecked")
	static String code(String target) {
		// A one-element array lets the lambda hand out the value it read, because a captured local
		// must be effectively final.
		String[] out = new String[1];
		waitFor(() -> {
			try {
				// codes is a private static map on ChannelServer, keyed by phone or email and read
				// by reflection. A missing field becomes an AssertionError, which fails the test.
				Field f = ChannelServer.class.getDeclaredField("codes");
				f.setAccessible(true);
				out[0] = ((Map<String, String>) f.get(null)).get(target);
			} catch (ReflectiveOperationException e) {
				throw new AssertionError(e);
			}
			return out[0] != null;
		});
		return out[0];
	}

	static void type(View root, int id, String text) {
		((TextView) root.findViewById(id)).setText(text);
	}

	static void click(View root, int id) {
		root.findViewById(id).performClick();
		// Idling after the click runs the handlers the click posted, so callers can inspect the
		// screen straight away.
		ShadowLooper.idleMainLooper();
	}

	static void type(Activity a, int id, String text) {
		type(a.getWindow().getDecorView(), id, text);
	}

	static void click(Activity a, int id) {
		click(a.getWindow().getDecorView(), id);
	}

	static boolean toasted(String text) {
		// Only the latest toast is compared, so a matching toast followed by another one gives
		// false.
		return text.equals(ShadowToast.getTextOfLatestToast());
	}

	static String str(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	static void waitFor(java.util.function.BooleanSupplier condition) {
		JuHeTestSupport.waitFor(condition);
	}
}
