/*
 * Drives the channel's jobs end to end from a game activity. Before each test the channel's
 * singletons and the local ChannelServer are reset, and a fresh game is built through
 * JuHeTestSupport.newGame. Each test then calls JuHeSdk, JuHeSdkContainer or MCApi directly. It
 * checks three things: what the shared Calls recorder heard, which intents the game started, and
 * which requests ChannelServer logged. The helpers build state in a fixed order: init waits for
 * initSuccess and for the pay way, and login runs init, the JuHe login, then the code-login
 * dialog. Server fields such as updateCode, payWay, paid and rawAnswers steer the answers a test
 * needs.
 */
package com.weldatra.open;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;

import com.android.billingclient.api.TestPlayStore;
import com.gartavia.JuHeTestSupport;
import com.gartavia.JuHeTestSupport.Calls;
import com.gartavia.container.JuHeSdkContainer;
import com.gartavia.juhesdk.JuHeSdk;
import com.gartavia.utils.JuHeConstants;
import com.gartavia.utils.JuHeGameData;
import com.gartavia.utils.JuHePayInfo;
import com.weldatra.paysdk.ChannelScreens;
import com.weldatra.paysdk.activity.TransparencyActivity;
import com.weldatra.paysdk.activity.YouXinSmrzActivity;
import com.weldatra.paysdk.activity.YouXinUpdateActivity;
import com.weldatra.paysdk.activity.YouXinWebPayActivity;
import com.weldatra.paysdk.bean.LoginModel;
import com.weldatra.paysdk.bean.PersonalCenterModel;
import com.weldatra.paysdk.config.MCHConstant;
import com.weldatra.paysdk.db.YouXinUserDBManager;
import com.weldatra.paysdk.dialog.YouXinFloatDialog;
import com.weldatra.paysdk.makchiu.CheckDeviceInitializer;
import com.weldatra.stub.ChannelServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import static com.gartavia.JuHeTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The YouXin channel jobs run from a game activity through JuHeSdk, against both stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class YouXinChannelTest {
	/**
	 * Built with newGame(false), so the channel is the one channel_config.xml names and not the
	 * built-in test channel.
	 */
	private Activity game;
	/**
	 * One recorder serves every callback of a test. Its list keeps arrival order, so find returns
	 * the first call of a kind, and count is needed to notice a repeat.
	 */
	private final Calls calls = new Calls();

	@Before
	public void setUp() throws Exception {
		// ensureStarted comes before reset so there is a running server to reset. requests() then
		// holds only this test's traffic.
		ChannelServer.ensureStarted();
		ChannelServer.reset();
		// These static instances outlive the test object, so they are nulled by reflection to drop
		// what an earlier test left behind.
		clear(MCApiFactory.class, "mcApi");
		clear(CheckDeviceInitializer.class, "instance");
		PersonalCenterModel.getInstance().clear();
		YouXinUserDBManager.userDBManager = null;
		TestPlayStore.reset();
		// Comes last, so JuHeSdk.onCreate runs after all channel state above has been cleared.
		game = JuHeTestSupport.newGame(false);
	}

	/**
	 * Only static fields work here, since set receives a null target. A wrong name makes
	 * getDeclaredField throw and fails setUp.
	 */
	private static void clear(Class<?> c, String field) throws Exception {
		Field f = c.getDeclaredField(field);
		f.setAccessible(true);
		f.set(null, null);
	}

	/**
	 * Robolectric's getNextStartedActivity removes the intent it returns. Each call therefore sees
	 * the next start, and it returns null once none are left.
	 */
	private Intent nextStarted() {
		return shadowOf(game).getNextStartedActivity();
	}

	private void init() {
		JuHeSdk.getInstance().doJuHeInit(game, calls);
		calls.await("initSuccess");
		// initSuccess can arrive before the pay way is read. Pay tests and initStartsTheChannel,
		// which expects "1" by default, depend on this second wait.
		waitFor(() -> !"".equals(CheckDeviceInitializer.getInstance().getPayWay()));
	}

	/** Logs in a new phone: JuHeSdk login, then the channel's code login dialog. */
	private void login(String phone) {
		init();
		JuHeSdk.getInstance().doJuHeLogin(calls);
		// doJuHeLogin starts TransparencyActivity. nextStarted takes that intent so the screen is
		// built with the same extras.
		ChannelScreens.codeLogin(Robolectric.buildActivity(TransparencyActivity.class, nextStarted()).setup().get(), phone);
		calls.await("loginSuccess");
	}

	private static boolean floatShowing() {
		// Only the newest dialog is checked, so any dialog opened after the float makes this
		// false.
		Dialog d = ShadowDialog.getLatestDialog();
		return d instanceof YouXinFloatDialog && d.isShowing();
	}

	@Test
	public void initStartsTheChannel() {
		init();
		assertEquals("1", CheckDeviceInitializer.getInstance().getPayWay());
		waitFor(() -> ChannelServer.requests().stream().anyMatch(r -> r.startsWith("logo?"))
				&& ChannelServer.requests().stream().anyMatch(r -> r.startsWith("app_config?")));
		assertTrue(ChannelServer.requests().stream().anyMatch(r -> r.startsWith("check_update?")));
		// With the default update code no update screen is started, so no intent is waiting.
		assertNull(nextStarted());
	}

	@Test
	public void initCodes() throws Exception {
		// optional update: its screen, init goes on
		ChannelServer.updateCode = "2";
		init();
		Intent update = nextStarted();
		assertEquals(YouXinUpdateActivity.class.getName(), update.getComponent().getClassName());
		// The update screen gets the server's whole answer as JSON in YOUXIN_UPDATE; here its code
		// is the "2" set above.
		assertEquals("2", new JSONObject(update.getStringExtra("YOUXIN_UPDATE")).getString("code"));

		// forced update: the screen, and -2 for the channel
		ChannelServer.updateCode = "1";
		List<Integer> codes = new ArrayList<Integer>();
		// MCApi.init is called directly to read the raw mInitErrCode, which the JuHe callbacks do
		// not carry.
		MCApi api = MCApiFactory.getMCApi();
		api.init(game, r -> codes.add(r.mInitErrCode), true);
		// The result comes after a network round trip, so the list size is polled.
		waitFor(() -> codes.size() == 1);
		assertEquals(-2, (int) codes.get(0));
		assertEquals(YouXinUpdateActivity.class.getName(), nextStarted().getComponent().getClassName());

		// no server there: -3; no settings: -1
		String base = MCHConstant.getInstance().getBaseUrl();
		// A connection to this address fails, and init reports -3.
		MCHConstant.getInstance().setBaseUrl("http://127.0.0.1:9/sdk/");
		api.init(game, r -> codes.add(r.mInitErrCode), true);
		waitFor(() -> codes.size() == 2);
		assertEquals(-3, (int) codes.get(1));
		MCHConstant.getInstance().setBaseUrl("");
		api.init(game, r -> codes.add(r.mInitErrCode), true);
		// Read with no wait, so the empty-URL case reports before init returns.
		assertEquals(-1, (int) codes.get(2));
		// MCHConstant is not reset in setUp, so the base URL must be restored or later tests would
		// send requests to the wrong place.
		MCHConstant.getInstance().setBaseUrl(base);
	}

	@Test
	public void loginByCodeThenFloat() {
		init();
		JuHeSdk.getInstance().doJuHeShowFloat();
		assertFalse("no float before login", floatShowing());

		login("13900000001");
		// loginSuccess is recorded as juhe_userid|channel_userid|channel_id. The field between
		// bars is therefore the channel user id, and it must match PersonalCenterModel's id.
		assertTrue(calls.find("loginSuccess").contains("|" + PersonalCenterModel.getInstance().getUserId() + "|"));
		assertTrue("float after login", floatShowing());
		JuHeSdk.getInstance().doJuHeHideFloat();
		assertTrue("the channel's hide only logs", floatShowing());
		// Hiding works through the activity lifecycle: onStop takes the float down and onResume
		// shows it again.
		JuHeSdk.getInstance().onStop(game);
		assertFalse(floatShowing());
		JuHeSdk.getInstance().onResume(game);
		assertTrue(floatShowing());
	}

	@Test
	public void failedLoginTellsTheGameNothingAndAllowsAnotherLogin() {
		init();
		JuHeSdk.getInstance().doJuHeLogin(calls);
		// Takes the first login's intent, so the next nextStarted sees only the second login's.
		assertNotNull(nextStarted());
		// A failed channel login must not reach the game, yet a later doJuHeLogin still starts the
		// login screen.
		LoginModel.instance().loginFail();
		assertNull(calls.find("loginFailed"));
		JuHeSdk.getInstance().doJuHeLogin(calls);
		assertEquals(TransparencyActivity.class.getName(), nextStarted().getComponent().getClassName());
	}

	private JuHePayInfo payInfo() {
		// The price is in whole units. The pay screen receives it times one hundred: "6" becomes
		// "600" and "6.5" becomes "650".
		JuHePayInfo info = new JuHePayInfo();
		info.setProductName("Gems");
		info.setProductPrice("6");
		info.setProductId("gems_6");
		return info;
	}

	@Test
	public void webPayAnswersUnpaidUnlessPaid() {
		login("13900000002");
		JuHeSdk.getInstance().doJuHePay(payInfo(), calls);
		// The pay screen starts only after the order is made, so peek waits without taking the
		// intent.
		waitFor(() -> shadowOf(game).peekNextStartedActivity() != null);
		Intent pay = nextStarted();
		assertEquals(YouXinWebPayActivity.class.getName(), pay.getComponent().getClassName());
		assertEquals("600", pay.getStringExtra("price"));
		assertEquals("gems_6", pay.getStringExtra("product_id"));

		Activity web = Robolectric.buildActivity(YouXinWebPayActivity.class, pay).setup().get();
		WebView page = web.findViewById(web.getResources().getIdentifier("youxin_function_webview", "id", web.getPackageName()));
		waitFor(() -> shadowOf(page).getLastLoadedUrl() != null); // the order is made
		Button close = web.findViewById(web.getResources().getIdentifier("youxin_function_bt_close", "id", web.getPackageName()));
		// Closing the page asks the server for the order status. An unpaid answer is recorded as
		// code "-3" and message "2".
		close.performClick();
		assertEquals("payFailed:-3|2", calls.await("payFailed"));
		// status 1 with a message that is neither success nor fail: not paid either
		ChannelServer.rawAnswers.put("order_status", java.util.Base64.getEncoder()
				.encodeToString("{\"status\":\"1\",\"return_msg\":\"pay pending\"}".getBytes()));
		// Again unpaid; count is needed because await would return the first payFailed.
		close.performClick();
		waitFor(() -> calls.count("payFailed") == 2);
		// Later answers go back to the server's normal order_status reply.
		ChannelServer.rawAnswers.clear();

		ChannelServer.paid = true;
		close.performClick();
		assertNotNull(calls.await("paySuccess"));

		// a price with a fractional part
		JuHePayInfo half = payInfo();
		half.setProductPrice("6.5");
		// Calls the channel directly with a throwaway recorder; only the started intent's price
		// matters, 6.5 → "650".
		JuHeSdkContainer.getInstance().doChannelPay(half, new Calls());
		assertEquals("650", nextStarted().getStringExtra("price"));
	}

	@Test
	public void googlePayAnswersUnpaidUnlessPaid() throws Exception {
		// Set before login so init reads pay way "2", the Google Play path, instead of the web
		// page.
		ChannelServer.payWay = "2";
		login("13900000003");
		JuHeSdk.getInstance().doJuHePay(payInfo(), calls);
		waitFor(TestPlayStore::launched);
		TestPlayStore.buy("token-1");
		// The purchase succeeds in the store, but the server's check reports it unpaid, giving the
		// same -3|2 as the web path.
		assertEquals("payFailed:-3|2", calls.await("payFailed"));

		ChannelServer.paid = true;
		TestPlayStore.buy("token-2");
		assertNotNull(calls.await("paySuccess"));
	}

	@Test
	public void unreadableAnswersFailThePay() throws Exception {
		ChannelServer.payWay = "2";
		login("13900000006");
		// the order: the server's file-open error, then an answer that is not Base64 JSON
		ChannelServer.rawAnswers.put("create_order", "Unable to open file!");
		JuHeSdk.getInstance().doJuHePay(payInfo(), calls);
		assertEquals("payFailed:-3|2", calls.await("payFailed"));
		ChannelServer.rawAnswers.put("create_order", "{not json");
		JuHeSdk.getInstance().doJuHePay(payInfo(), calls);
		waitFor(() -> calls.count("payFailed") == 2);
		// the Google check answers with no JSON
		ChannelServer.rawAnswers.clear();
		ChannelServer.rawAnswers.put("google_check", "{not json");
		JuHeSdk.getInstance().doJuHePay(payInfo(), calls);
		waitFor(TestPlayStore::launched);
		TestPlayStore.buy("token-1");
		waitFor(() -> calls.count("payFailed") == 3);
	}

	@Test
	public void roleReportsReachTheChannelServer() {
		login("13900000004");
		JuHeGameData data = new JuHeGameData();
		data.setRoleId("r1");
		data.setRoleName("Hero");
		data.setRoleLevel("7");
		data.setServerId("s1");
		data.setServerName("Server 1");
		JuHeSdk.getInstance().doJuHeSubmitGameData(data, JuHeConstants.JUHE_DATA_CREATE_ROLE);
		JuHeSdk.getInstance().doJuHeSubmitGameData(data, JuHeConstants.JUHE_DATA_ROLE_LEVELUP);
		JuHeSdk.getInstance().doJuHeSubmitGameData(data, JuHeConstants.JUHE_DATA_ROLE_LOGIN);
		// The three submit kinds are expected as type=1, 2 and 3. The loop variable is effectively
		// final, so each lambda keeps its own type.
		for (String type : new String[] {"type=1", "type=2", "type=3"}) {
			waitFor(() -> ChannelServer.requests().stream()
					.anyMatch(r -> r.startsWith("role_report?") && r.contains(type) && r.contains("role_id=r1")));
		}

		// a role login's callback hears the server's answer: "1" accepted, "0" refused
		List<String> results = new ArrayList<String>();
		String userId = PersonalCenterModel.getInstance().getUserId();
		MCApiFactory.getMCApi().submitRoleLogin(userId, "100", "s1", "Server 1", "r1", "Hero", "8", "", "", results::add);
		// Same role but an empty role id; the server refuses it with "0".
		MCApiFactory.getMCApi().submitRoleLogin(userId, "100", "s1", "Server 1", "", "Hero", "8", "", "", results::add);
		waitFor(() -> results.size() == 2);
		// The two answers can arrive in either order, so contains is used.
		assertTrue(results.contains("1") && results.contains("0"));
	}

	@Test
	public void exitCodes() {
		init();
		JuHeSdk.getInstance().doJuHeAppExit(calls);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		// The negative button dismisses without telling the game that the channel exited.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		assertNull(calls.find("channelExit"));

		List<Integer> codes = new ArrayList<Integer>();
		MCApiFactory.getMCApi().exitDialog(game, r -> codes.add(r.mResultCode));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Lets the result of the positive button reach the callback before the next exitDialog
		// call.
		ShadowLooper.idleMainLooper();
		MCApiFactory.getMCApi().exitDialog(null, r -> codes.add(r.mResultCode));
		// The positive button gives -2. A null activity gives -1 at once, so the list reads in
		// call order.
		assertEquals("[-2, -1]", codes.toString());
	}

	@Test
	public void realNameCheck() {
		login("13900000005");
		List<String> results = new ArrayList<String>();
		// The flag 2 is passed on to the real-name screen as YouXin_Identify_Flag, along with the
		// logged-in token.
		JuHeSdkContainer.getInstance().doChannelShiMing(2, results::add);
		Intent intent = nextStarted();
		assertEquals(YouXinSmrzActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(PersonalCenterModel.getInstance().getToken(), intent.getStringExtra("YouXin_AccessToken"));
		assertEquals(2, intent.getIntExtra("YouXin_Identify_Flag", 0));

		Activity smrz = Robolectric.buildActivity(YouXinSmrzActivity.class, intent).setup().get();
		EditText name = smrz.findViewById(smrz.getResources().getIdentifier("youxin_smrz_et_name", "id", smrz.getPackageName()));
		EditText id = smrz.findViewById(smrz.getResources().getIdentifier("youxin_smrz_et_numbers", "id", smrz.getPackageName()));
		Button confirm = smrz.findViewById(smrz.getResources().getIdentifier("youxin_smrz_bt_confirm", "id", smrz.getPackageName()));
		name.setText("Li Lei");
		id.setText("11010119900101123X");
		confirm.performClick();
		waitFor(() -> results.size() == 1);
		assertEquals("success", results.get(0));

		// a bad id number: the server refuses, the game hears "fail"
		id.setText("110101199013011234");
		// The same screen is reused with only the id number changed, and the second result is
		// "fail".
		confirm.performClick();
		waitFor(() -> results.size() == 2);
		assertEquals("fail", results.get(1));
	}
}
