/*
 * Covers the error paths under the jobs: a splash with no game path, init failure codes from the
 * channel and from the server, offline init, a banned user, pay before login and by pay type, and
 * the notice screen. Every test starts with a fresh game activity and a fresh Calls recorder.
 */
package com.gartavia;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.TextView;

import com.gartavia.callback.OnInitCallBack;
import com.gartavia.container.IContainer;
import com.gartavia.example.R;
import com.gartavia.juhesdk.JuHeSdk;
import com.gartavia.stub.AggregationServer;
import com.gartavia.utils.JuHePayInfo;
import com.gartavia.utils.JuHeUserInfo;
import com.gartavia.view.JuHeShowNoticeView;
import com.gartavia.view.JuHeSplashActivity;
import com.gartavia.view.JuHeWebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Proxy;

import static com.gartavia.JuHeTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Rules and error paths the aggregation jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class JuHeRulesTest {
	private Activity game;
	private Calls calls;

	@Before
	public void setUp() throws Exception {
		game = newGame(true);
		calls = new Calls();
	}

	private JuHeSdk sdk() {
		return JuHeSdk.getInstance();
	}

	private void login() {
		sdk().doJuHeLogin(calls);
		clickDialog(AlertDialog.BUTTON_POSITIVE);
	}

	private static JuHePayInfo product(String id) {
		JuHePayInfo pay = new JuHePayInfo();
		pay.setProductName("Gems");
		pay.setProductPrice("6");
		pay.setProductId(id);
		return pay;
	}

	@Test
	public void splashWithoutGamePathToastsAndStays() throws Exception {
		ComponentName splash = new ComponentName(game, JuHeSplashActivity.class);
		ActivityInfo info = game.getPackageManager().getActivityInfo(splash, PackageManager.GET_META_DATA);
		// Clearing metaData on the splash's ActivityInfo removes the game class it would open.
		info.metaData = null;
		shadowOf(game.getPackageManager()).addOrUpdateActivity(info);
		JuHeSplashActivity activity = Robolectric.buildActivity(JuHeSplashActivity.class).setup().get();
		waitFor(() -> ShadowToast.getLatestToast() != null);
		assertEquals(game.getString(R.string.juhe_check_splash), ShadowToast.getTextOfLatestToast());
		// With no target, the splash shows the check_splash toast and stays open.
		assertFalse(activity.isFinishing());
	}

	@Test
	public void initFailures_channelCodeTranslatedAndServerRefusal() throws Exception {
		// a channel whose init fails with network code -3
		setChannel(Proxy.newProxyInstance(IContainer.class.getClassLoader(), new Class<?>[]{IContainer.class},
				(proxy, method, args) -> {
					// The proxy answers every IContainer method; doChannelInit fails through the
					// callback in args[1] with code "-3".
					if (method.getName().equals("doChannelInit")) {
						((OnInitCallBack) args[1]).onInitFailed("-3", "net", "-3");
					}
					// Methods returning primitive boolean get TRUE, because a null result would
					// fail when unboxed.
					return method.getReturnType() == boolean.class ? Boolean.TRUE : null;
				}));
		sdk().doJuHeInit(game, calls);
		// The channel's "-3" reaches the game as "0_1_-3" with the translated message "channel
		// network error".
		assertEquals("initFailed:0_1_-3|channel network error|-3", calls.await("initFailed"));

		// a package the server does not know
		Calls refused = new Calls();
		game = newGame(true);
		// Package 999 is unknown to the server, so init fails with its code 1002 and message.
		sdk().doJuHeSetNewPackageID("999");
		sdk().doJuHeInit(game, refused);
		assertEquals("initFailed:1002|unknown package_id 999|", refused.await("initFailed"));
	}

	@Test
	public void offlineInitShowsNetDialogUntilNetworkReturns() {
		ConnectivityManager cm = (ConnectivityManager) game.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo online = cm.getActiveNetworkInfo();
		// A null active network makes init treat the device as offline and show the network
		// dialog.
		shadowOf(cm).setActiveNetworkInfo(null);
		sdk().doJuHeInit(game, calls);
		AlertDialog first = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(game.getString(R.string.juhe_net_title), shadowOf(first).getTitle().toString());
		clickDialog(AlertDialog.BUTTON_POSITIVE);
		// Retrying while still offline opens a new dialog rather than proceeding.
		assertNotSame(first, ShadowAlertDialog.getLatestAlertDialog());
		shadowOf(cm).setActiveNetworkInfo(online);
		// Once the network is back, the same retry lets init succeed.
		clickDialog(AlertDialog.BUTTON_POSITIVE);
		calls.await("initSuccess");
	}

	@Test
	public void loginRefusedByServerReportsItsCode() {
		// User 6 is the test channel's login, so banning it makes the server refuse with 1004,
		// which is also stored in JuHeUserInfo.
		AggregationServer.bannedUsers.add("6");
		sdk().doJuHeInit(game, calls);
		calls.await("initSuccess");
		login();
		assertEquals("loginFailed:1004|user 6 is banned", calls.await("loginFailed"));
		assertEquals("1004", JuHeUserInfo.getInstance().getCode());
	}

	@Test
	public void payTypesAndOrderRefusal() {
		sdk().doJuHeInit(game, calls);
		calls.await("initSuccess");
		sdk().doJuHePay(product("gems6"), calls);
		// Paying before login fails with 1005.
		assertEquals("payFailed:1005|not logged in", calls.await("payFailed"));
		login();
		calls.await("loginSuccess");

		// pay type 2: the aggregation web pay screen, no result yet
		AggregationServer.payTypes.put("web6", "2");
		// Pay type 2 opens the web pay screen with the order URL, price and product id, and
		// reports no result, so payFailed stays at one.
		sdk().doJuHePay(product("web6"), calls);
		waitFor(() -> shadowOf(game).peekNextStartedActivity() != null);
		Intent web = shadowOf(game).getNextStartedActivity();
		assertEquals(JuHeWebView.class.getName(), web.getComponent().getClassName());
		assertTrue(web.getStringExtra("JUHE_WEBPAY_URL").startsWith(AggregationServer.BASE + "/pay/h5?order_id=JH1001_"));
		assertEquals("6", web.getStringExtra("JUHE_WEBPAY_PRICE"));
		assertEquals("web6", web.getStringExtra("JUHE_PAY_PID"));
		assertEquals(1, calls.count("payFailed"));

		// unknown pay type
		AggregationServer.payTypes.put("odd6", "9");
		// An unknown pay type fails with -2, "pay type error", as the newest entry.
		sdk().doJuHePay(product("odd6"), calls);
		waitFor(() -> calls.count("payFailed") == 2);
		assertEquals("payFailed:-2|pay type error", calls.list.get(calls.list.size() - 1));
	}

	@Test
	public void noticeShownOnlyWhenServerHasOne() {
		sdk().doJuHeInit(game, calls);
		calls.await("initSuccess");
		login();
		calls.await("loginSuccess");
		// After the server has been asked for a notice and pending work has run, no activity is
		// started, because noticeOn is false.
		waitFor(() -> serverSaw("/api/data/get_notice", ""));
		settle();
		assertNull(shadowOf(game).peekNextStartedActivity());

		// With noticeOn set, the next login opens the notice screen titled for package 1001.
		AggregationServer.noticeOn = true;
		login();
		waitFor(() -> shadowOf(game).peekNextStartedActivity() != null);
		Intent notice = shadowOf(game).getNextStartedActivity();
		assertEquals(JuHeShowNoticeView.class.getName(), notice.getComponent().getClassName());
		JuHeShowNoticeView view = Robolectric.buildActivity(JuHeShowNoticeView.class, notice).setup().get();
		assertEquals("Notice 1001", ((TextView) view.findViewById(R.id.juhe_notice_title)).getText().toString());
	}
}
