/*
 * Each test drives JuHeSdk through the entry points a game calls, under Robolectric on the test
 * channel, with the AggregationServer answering HTTP. Results are checked through the Calls
 * recorder, whose entries read "event:args", and through serverSaw, which looks for an endpoint
 * path and body text among the requests the server received. setUp gives every test a fresh game
 * activity and recorder. Most jobs need init, then login (initAndLogin) before pay, data
 * submission or logout behave as asserted.
 */
package com.gartavia;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.KeyEvent;
import android.widget.ImageView;

import com.gartavia.container.JuHeSdkContainer_YouXin;
import com.gartavia.example.R;
import com.gartavia.juhesdk.JuHeSdk;
import com.gartavia.stub.AggregationServer;
import com.gartavia.utils.JuHeConstants;
import com.gartavia.utils.JuHeGameData;
import com.gartavia.utils.JuHePayInfo;
import com.gartavia.utils.JuHeUrlCheckTool;
import com.gartavia.utils.JuHeUserInfo;
import com.gartavia.utils.JuHeUtils;
import com.gartavia.view.JuHeSplashActivity;
import com.gartavia.view.JuHeUpdateView;
import com.weldatra.paysdk.bean.JuHeUrlCheckModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;
import java.util.Collections;

import static com.gartavia.JuHeTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** One test per job of the aggregation layer, called as the example game calls JuHeSdk, on the test channel. */
@RunWith(RobolectricTestRunner.class)
public class JuHeJobsTest {
	private Activity game;
	private Calls calls;

	@Before
	public void setUp() throws Exception {
		game = newGame(true);
		// A fresh recorder per test lets the assertions on the whole calls.list start from empty.
		calls = new Calls();
	}

	private JuHeSdk sdk() {
		return JuHeSdk.getInstance();
	}

	/**
	 * Init must report success before login. On the test channel, login opens a dialog whose
	 * positive button accepts it.
	 */
	private void initAndLogin() {
		sdk().doJuHeInit(game, calls);
		calls.await("initSuccess");
		sdk().doJuHeLogin(calls);
		clickDialog(AlertDialog.BUTTON_POSITIVE);
		calls.await("loginSuccess");
	}

	@Test
	public void job1_splashOpensTheGame() {
		// setup() takes the splash activity through create, start and resume, so its image is set
		// and the jump to the game is scheduled.
		JuHeSplashActivity splash = Robolectric.buildActivity(JuHeSplashActivity.class).setup().get();
		ImageView image = splash.findViewById(R.id.juhe_splash_imageview);
		assertNotNull(image.getDrawable());
		// The splash finishes itself and starts the game class named in its meta-data;
		// JuHeRulesTest covers the case where that meta-data is missing.
		waitFor(splash::isFinishing);
		assertEquals("com.gartavia.example.GameActivity",
				shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void job2_lifecycleSetsServerAndSendsHeartLog() {
		// Checks that the SDK base URL already points at the local server before any job runs.
		assertEquals("http://127.0.0.1:18080", JuHeConstants.SJJH_SERVER_URL);
		initAndLogin();
		// Each lifecycle forward is called in the order an activity would report it, ending with
		// onDestroy.
		sdk().onStart(game);
		sdk().onRestart(game);
		sdk().onResume(game);
		sdk().onPause(game);
		sdk().onStop(game);
		sdk().onNewIntent(new Intent());
		sdk().onActivityResult(1, Activity.RESULT_OK, null);
		sdk().onBackPressed(game);
		// dispatchKeyEvent must answer true for a plain key-down.
		assertTrue(sdk().dispatchKeyEvent(game, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A)));
		sdk().onDestroy(game);
		// The server must receive heart logs with both status=1 and status=0, each carrying
		// package_id 1001.
		waitFor(() -> serverSaw("/api/client/heart_log", "status=1") && serverSaw("/api/client/heart_log", "status=0")
				&& serverSaw("/api/client/heart_log", "package_id=1001,"));
	}

	@Test
	public void job3_initReportsServerIdsActivatesAndOffersUpdate() {
		// updateType "1" makes the server offer an optional update during init.
		AggregationServer.updateType = "1";
		sdk().doJuHeInit(game, calls);
		String init = calls.await("initSuccess");
		// The init result is JSON carrying code 200, serverid cp1001 and channel_id 5.
		assertTrue(init, init.contains("\"code\":200") && init.contains("\"serverid\":\"cp1001\"")
				&& init.contains("\"channel_id\":\"5\""));
		waitFor(() -> shadowOf(game).peekNextStartedActivity() != null && JuHeUtils.IsInstalled(game));
		Intent update = shadowOf(game).getNextStartedActivity();
		assertEquals(JuHeUpdateView.class.getName(), update.getComponent().getClassName());
		// an optional update (type 1) can be closed
		JuHeUpdateView view = Robolectric.buildActivity(JuHeUpdateView.class, update).setup().get();
		// The close button shows only because type 1 is optional; closing finishes the update
		// screen.
		assertTrue(view.findViewById(R.id.juhe_update_bt_close).isShown());
		view.findViewById(R.id.juhe_update_bt_close).performClick();
		assertTrue(view.isFinishing());
	}

	@Test
	public void job4_permissionResults() {
		sdk().doJuHeInit(game, calls);
		calls.await("initSuccess");
		String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE};
		// One denied permission fails init with -4, the no-permission warning, and an empty third
		// field.
		sdk().onRequestPermissionsResult(321, perms, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
		assertEquals("initFailed:-4|" + game.getString(R.string.juhe_warning_nopemission) + "|", calls.find("initFailed"));
		// With every permission granted, init runs again and reports a second success.
		sdk().onRequestPermissionsResult(321, perms, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
		waitFor(() -> calls.count("initSuccess") == 2);
		// another request code: the SDK checks its own permissions again (not granted here) and asks with 321
		sdk().onRequestPermissionsResult(1, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});
		assertEquals(321, shadowOf(game).getLastRequestedPermission().requestCode);
	}

	@Test
	public void job5_serverIdBothForms() {
		// The overload with an activity and the one without both answer "cp1001|5".
		sdk().doGetJuHeServerId(calls);
		sdk().doGetJuHeServerId(game, calls);
		waitFor(() -> calls.count("serverId") == 2);
		assertEquals(Arrays.asList("serverId:cp1001|5", "serverId:cp1001|5"), calls.list);
	}

	@Test
	public void job7_insideLogin() {
		sdk().doJuHeInsideLogin(calls);
		String login = calls.await("loginSuccess");
		String device = JuHeUtils.getAndroidID(game);
		// Inside login uses "jh5_" plus the Android ID as the user, the bare Android ID, and
		// channel 5, and it stores code "0".
		assertEquals("loginSuccess:jh5_" + device + "|" + device + "|5", login);
		assertEquals("0", JuHeUserInfo.getInstance().getCode());
	}

	@Test
	public void job8_chooseServerAnswersNothingOnEitherChannel() throws Exception {
		sdk().doJuHeChooseServer("s1", calls);
		// Switching the container checks that the other channel also leaves chooseServer
		// unanswered; settle lets pending work run before the empty-list check.
		setChannel(new JuHeSdkContainer_YouXin());
		sdk().doJuHeChooseServer("s1", calls);
		settle();
		assertTrue(calls.list.isEmpty());
	}

	@Test
	public void job9_payCreatesOrderThenChannelPays() {
		initAndLogin();
		JuHePayInfo pay = new JuHePayInfo();
		pay.setProductName("Gems");
		pay.setProductPrice("6");
		pay.setProductId("gems6");
		sdk().doJuHePay(pay, calls);
		assertEquals("paySuccess:" + game.getString(R.string.juhe_pay_success), calls.await("paySuccess"));
		// The order id created on the server starts with JH and the package id 1001.
		assertTrue(pay.getJuHeOrderId().startsWith("JH1001_"));
	}

	@Test
	public void job10_submitGameDataReachesServer() {
		initAndLogin();
		JuHeGameData data = new JuHeGameData();
		data.setRoleId("r1");
		data.setRoleName("Hero");
		data.setRoleLevel("3");
		data.setServerId("s1");
		data.setServerName("Server 1");
		// Create-role and level-up data go to separate endpoints, each checked by a field it must
		// carry.
		sdk().doJuHeSubmitGameData(data, JuHeConstants.JUHE_DATA_CREATE_ROLE);
		sdk().doJuHeSubmitGameData(data, JuHeConstants.JUHE_DATA_ROLE_LEVELUP);
		waitFor(() -> serverSaw("/api/role/create_role", "role_name=Hero") && serverSaw("/api/role/role_levelup", "role_level=3"));
	}

	@Test
	public void job11_logoutClearsUser() {
		initAndLogin();
		// The token is read before logout, because logout clears the user info.
		String token = JuHeUserInfo.getInstance().getJuhe_token();
		sdk().doJuHeSwitchAccount();
		sdk().doJuHeLogout(calls);
		assertEquals("logoutSuccess:logout success", calls.await("logoutSuccess"));
		assertNull(JuHeUserInfo.getInstance().getJuhe_userid());
		// the token, received at login and sent at logout, stays out of the system log
		for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
			// Every captured log line is scanned, not only the SDK's own tag.
			assertFalse(item.msg, item.msg.contains(token));
		}
	}

	@Test
	public void job15_extendsApiOnTestChannelAnswersNothing() {
		sdk().doJuHeInit(game, calls);
		calls.await("initSuccess");
		// The show-ad type with null params must produce neither success nor fail on the test
		// channel.
		sdk().doJuHeExtendsApi(JuHeConstants.SJJH_EXTENDS_TYPE_SHOW_AD, null, calls);
		settle();
		assertNull(calls.find("success"));
		assertNull(calls.find("fail"));
	}

	@Test
	public void job16_userCenterSwitch() {
		sdk().CheckShowUserCenter(calls);
		assertEquals("check:true", calls.await("check"));
		// Adding package 1001 to forumOff makes the next check answer false.
		AggregationServer.forumOff.add("1001");
		sdk().CheckShowUserCenter(calls);
		waitFor(() -> calls.list.contains("check:false"));
		// a server that answers nothing reports false as well
		JuHeConstants.SJJH_SERVER_URL = "http://127.0.0.1:1";
		sdk().CheckShowUserCenter(calls);
		waitFor(() -> calls.count("check") == 3);
		// The third check must also be false.
		assertEquals("check:false", calls.list.get(2));
	}

	@Test
	public void job17_activeConfiguration() {
		sdk().getJuHeActiveConfiguration(game, calls);
		String res = calls.await("result");
		assertTrue(res, res.contains("\"success\":true") && res.contains("\"package_id\":\"1001\""));
	}

	@Test
	public void job18_h5TimingReport() {
		sdk().doJuHeSendH5LoadingData(game, "c1", "100", "150", "300");
		// All four timing values must reach h5_exetime together with the click id.
		waitFor(() -> serverSaw("/api/client/h5_exetime", "click_id=c1, begin_time=100, jump_time=150, end_time=300"));
	}

	@Test
	public void job19_testChannelLoginAndExit() {
		sdk().doJuHeInit(game, calls);
		calls.await("initSuccess");
		sdk().doJuHeLogin(calls);
		clickDialog(AlertDialog.BUTTON_NEGATIVE);
		// The negative button fails login with -1 and the cancel text; the next attempt, accepted,
		// logs in user 6.
		assertEquals("loginFailed:-1|取消登录", calls.await("loginFailed"));
		sdk().doJuHeLogin(calls);
		clickDialog(AlertDialog.BUTTON_POSITIVE);
		assertEquals("loginSuccess:jh5_6|6|5", calls.await("loginSuccess"));
		sdk().doJuHeAppExit(calls);
		// Exit on the test channel reports gameExit.
		assertNotNull(calls.find("gameExit"));
	}

	@Test
	public void job20_urlCheck() {
		String dead = "http://127.0.0.1:1/";
		String live = AggregationServer.BASE + "/";
		JuHeUrlCheckTool.getInstance().checkUrlEnable(game, Arrays.asList(dead, live), calls);
		waitFor(() -> calls.list.size() == 2);
		// The tool reports each address in list order: the dead one fails and the live one
		// succeeds.
		assertEquals(Arrays.asList("fail:" + dead, "success:" + live), calls.list);
		// the channel's model reports a failure only for the last address
		Calls model = new Calls();
		JuHeUrlCheckModel.getInstance().checkUrlEnable(game, Arrays.asList(dead, live), model);
		JuHeUrlCheckModel.getInstance().checkUrlEnable(game, Collections.singletonList(dead), model);
		waitFor(() -> model.list.size() == 2);
		// containsAll is used because the two model calls can answer in either order: success for
		// the live address from the first call, fail for the dead one from the second.
		assertTrue(model.list.containsAll(Arrays.asList("success:" + live, "fail:" + dead)));
	}
}
