package com.weldatra.open;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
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
import com.weldatra.paysdk.activity.TransparencyActivity;
import com.weldatra.paysdk.activity.YouXinAutoLoginActivity;
import com.weldatra.paysdk.activity.YouXinSmrzActivity;
import com.weldatra.paysdk.activity.YouXinUpdateActivity;
import com.weldatra.paysdk.activity.YouXinWebPayActivity;
import com.weldatra.paysdk.bean.LoginModel;
import com.weldatra.paysdk.bean.PersonalCenterModel;
import com.weldatra.paysdk.config.MCHConstant;
import com.weldatra.paysdk.db.YouXinUserDBManager;
import com.weldatra.paysdk.dialog.YouXinFloatDialog;
import com.weldatra.paysdk.entity.UserLogin;
import com.weldatra.paysdk.http.process.CodeLoginProcess;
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

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import static com.gartavia.JuHeTestSupport.settle;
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
	private Activity game;
	private final Calls calls = new Calls();

	@Before
	public void setUp() throws Exception {
		ChannelServer.ensureStarted();
		ChannelServer.reset();
		clear(MCApiFactory.class, "mcApi");
		clear(CheckDeviceInitializer.class, "instance");
		PersonalCenterModel.getInstance().clear();
		YouXinUserDBManager.userDBManager = null;
		game = JuHeTestSupport.newGame(false);
	}

	private static void clear(Class<?> c, String field) throws Exception {
		Field f = c.getDeclaredField(field);
		f.setAccessible(true);
		f.set(null, null);
	}

	private Intent nextStarted() {
		return shadowOf(game).getNextStartedActivity();
	}

	private void init() {
		JuHeSdk.getInstance().doJuHeInit(game, calls);
		calls.await("initSuccess");
		waitFor(() -> !"".equals(CheckDeviceInitializer.getInstance().getPayWay()));
	}

	/** A code for the phone, asked of the channel stand-in as the login dialog does. */
	private static String smsCode(String phone) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(ChannelServer.BASE + "send_sms").openConnection();
		c.setDoOutput(true);
		try (OutputStream out = c.getOutputStream()) {
			out.write(("game_id=100&phone=" + phone).getBytes(StandardCharsets.UTF_8));
		}
		try (InputStream in = c.getInputStream()) {
			byte[] body = new byte[4096];
			int n = in.read(body);
			String json = new String(Base64.getDecoder().decode(new String(body, 0, n, StandardCharsets.UTF_8)),
					StandardCharsets.UTF_8);
			return new JSONObject(json).getString("code");
		}
	}

	/** Logs in a new phone: JuHeSdk login, then the code login the dialog posts and its answer 1. */
	private UserLogin login(String phone) throws Exception {
		init();
		JuHeSdk.getInstance().doJuHeLogin(calls);
		assertEquals(TransparencyActivity.class.getName(), nextStarted().getComponent().getClassName());
		final UserLogin[] user = new UserLogin[1];
		CodeLoginProcess process = new CodeLoginProcess();
		process.setAccount(phone);
		process.setCode(smsCode(phone));
		process.post(new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 1) {
					user[0] = (UserLogin) msg.obj;
					LoginModel.instance().loginSuccess(true, true, user[0]);
				}
			}
		}, game);
		calls.await("loginSuccess");
		return user[0];
	}

	private static boolean floatShowing() {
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
		assertNull(nextStarted());
	}

	@Test
	public void initCodes() throws Exception {
		// optional update: its screen, init goes on
		ChannelServer.updateCode = "2";
		init();
		Intent update = nextStarted();
		assertEquals(YouXinUpdateActivity.class.getName(), update.getComponent().getClassName());
		assertEquals("2", new JSONObject(update.getStringExtra("YOUXIN_UPDATE")).getString("code"));

		// forced update: the screen, and -2 for the channel
		ChannelServer.updateCode = "1";
		List<Integer> codes = new ArrayList<Integer>();
		MCApi api = MCApiFactory.getMCApi();
		api.init(game, r -> codes.add(r.mInitErrCode), true);
		waitFor(() -> codes.size() == 1);
		assertEquals(-2, (int) codes.get(0));
		assertEquals(YouXinUpdateActivity.class.getName(), nextStarted().getComponent().getClassName());

		// no server there: -3; no settings: -1
		String base = MCHConstant.getInstance().getBaseUrl();
		MCHConstant.getInstance().setBaseUrl("http://127.0.0.1:9/sdk/");
		api.init(game, r -> codes.add(r.mInitErrCode), true);
		waitFor(() -> codes.size() == 2);
		assertEquals(-3, (int) codes.get(1));
		MCHConstant.getInstance().setBaseUrl("");
		api.init(game, r -> codes.add(r.mInitErrCode), true);
		assertEquals(-1, (int) codes.get(2));
		MCHConstant.getInstance().setBaseUrl(base);
	}

	@Test
	public void loginByCodeThenFloatAndAutoLogin() throws Exception {
		init();
		JuHeSdk.getInstance().doJuHeShowFloat();
		assertFalse("no float before login", floatShowing());

		UserLogin user = login("13900000001");
		assertTrue(calls.find("loginSuccess").contains("|" + user.getAccountUserId() + "|"));
		assertEquals(user.getAccountUserId(), PersonalCenterModel.getInstance().getUserId());
		assertTrue("float after login", floatShowing());
		JuHeSdk.getInstance().doJuHeHideFloat();
		assertTrue("the channel's hide only logs", floatShowing());
		JuHeSdk.getInstance().onStop(game);
		assertFalse(floatShowing());
		JuHeSdk.getInstance().onResume(game);
		assertTrue(floatShowing());

		// logout inside the SDK (code 2): float stops, the game hears of it
		GPUserResult out = new GPUserResult();
		out.setmErrCode(2);
		MCApiFactory.getMCApi().getUserObsv().onFinish(out);
		calls.await("logoutSuccess");
		assertFalse(floatShowing());

		// the saved account logs in by itself next time
		JuHeSdk.getInstance().doJuHeLogin(calls);
		assertEquals(YouXinAutoLoginActivity.class.getName(), nextStarted().getComponent().getClassName());
	}

	@Test
	public void failedLoginTellsTheGameNothingAndAllowsAnotherLogin() {
		init();
		JuHeSdk.getInstance().doJuHeLogin(calls);
		assertNotNull(nextStarted());
		LoginModel.instance().loginFail();
		settle();
		assertNull(calls.find("loginFailed"));
		JuHeSdk.getInstance().doJuHeLogin(calls);
		assertEquals(TransparencyActivity.class.getName(), nextStarted().getComponent().getClassName());
	}

	private JuHePayInfo payInfo() {
		JuHePayInfo info = new JuHePayInfo();
		info.setProductName("Gems");
		info.setProductPrice("6");
		info.setProductId("gems_6");
		return info;
	}

	@Test
	public void webPayAnswersUnpaidUnlessPaid() throws Exception {
		login("13900000002");
		JuHeSdk.getInstance().doJuHePay(payInfo(), calls);
		waitFor(() -> shadowOf(game).peekNextStartedActivity() != null);
		Intent pay = nextStarted();
		assertEquals(YouXinWebPayActivity.class.getName(), pay.getComponent().getClassName());
		assertEquals("600", pay.getStringExtra("price"));
		assertEquals("gems_6", pay.getStringExtra("product_id"));

		Activity web = Robolectric.buildActivity(YouXinWebPayActivity.class, pay).setup().get();
		waitFor(() -> ChannelServer.requests().stream().anyMatch(r -> r.startsWith("create_order?")));
		settle();
		Button close = web.findViewById(web.getResources().getIdentifier("youxin_function_bt_close", "id", web.getPackageName()));
		close.performClick();
		assertEquals("payFailed:-3|2", calls.await("payFailed"));

		ChannelServer.paid = true;
		close.performClick();
		assertNotNull(calls.await("paySuccess"));
	}

	@Test
	public void googlePayAnswersUnpaidUnlessPaid() throws Exception {
		ChannelServer.payWay = "2";
		login("13900000003");
		JuHeSdk.getInstance().doJuHePay(payInfo(), calls);
		waitFor(() -> ChannelServer.requests().stream().anyMatch(r -> r.startsWith("create_order?")));
		settle();
		assertNull("the stand-in store sells nothing by itself", calls.find("paySuccess"));
		TestPlayStore.buy("token-1");
		assertEquals("payFailed:-3|2", calls.await("payFailed"));

		ChannelServer.paid = true;
		TestPlayStore.buy("token-2");
		assertNotNull(calls.await("paySuccess"));
	}

	@Test
	public void roleReportsReachTheChannelServer() throws Exception {
		UserLogin user = login("13900000004");
		JuHeGameData data = new JuHeGameData();
		data.setRoleId("r1");
		data.setRoleName("Hero");
		data.setRoleLevel("7");
		data.setServerId("s1");
		data.setServerName("Server 1");
		JuHeSdk.getInstance().doJuHeSubmitGameData(data, JuHeConstants.JUHE_DATA_CREATE_ROLE);
		JuHeSdk.getInstance().doJuHeSubmitGameData(data, JuHeConstants.JUHE_DATA_ROLE_LEVELUP);
		JuHeSdk.getInstance().doJuHeSubmitGameData(data, JuHeConstants.JUHE_DATA_ROLE_LOGIN);
		for (String type : new String[] {"type=1", "type=2", "type=3"}) {
			waitFor(() -> ChannelServer.requests().stream()
					.anyMatch(r -> r.startsWith("role_report?") && r.contains(type) && r.contains("role_id=r1")));
		}

		// each report's callback hears the server's answer ("1"), a role login too
		List<String> results = new ArrayList<String>();
		MCApi api = MCApiFactory.getMCApi();
		api.changeRoleName("r1", "Hero", "s1", "Server 1", results::add);
		api.changePlayerLevel("r1", "Hero", "8", "s1", "Server 1", results::add);
		api.submitRoleLogin(user.getAccountUserId(), "100", "s1", "Server 1", "r1", "Hero", "8", "", "", results::add);
		api.submitRoleLogin(user.getAccountUserId(), "100", "s1", "Server 1", "", "Hero", "8", "", "", results::add);
		waitFor(() -> results.size() == 4);
		assertEquals(3, results.stream().filter("1"::equals).count());
		assertTrue(results.contains("0"));
	}

	@Test
	public void exitCodes() {
		init();
		JuHeSdk.getInstance().doJuHeAppExit(calls);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		assertNull(calls.find("channelExit"));

		List<Integer> codes = new ArrayList<Integer>();
		MCApiFactory.getMCApi().exitDialog(game, r -> codes.add(r.mResultCode));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		MCApiFactory.getMCApi().exitDialog(null, r -> codes.add(r.mResultCode));
		assertEquals("[-2, -1]", codes.toString());
	}

	@Test
	public void realNameCheck() throws Exception {
		UserLogin user = login("13900000005");
		List<String> results = new ArrayList<String>();
		JuHeSdkContainer.getInstance().doChannelShiMing(2, results::add);
		Intent intent = nextStarted();
		assertEquals(YouXinSmrzActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(user.getToken(), intent.getStringExtra("YouXin_AccessToken"));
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
		confirm.performClick();
		waitFor(() -> results.size() == 2);
		assertEquals("fail", results.get(1));
	}
}
