/*
 * Drives the channel's login screens directly through ChannelScreens, with no game activity or
 * JuHeSdk. Each test makes a ChannelScreens whose argument decides the flow: with "1" a code login
 * opens device verification, with "0" it does not. The tests chain the screens as a user would.
 * s.open builds a screen the flow just started, the click and type helpers act on views by id, and
 * code fetches the code sent to a phone or email. Results between screens are passed by hand
 * through receiveResult with s.lastStarted, and waitFor and loggedIn decide when the flow is done.
 */
package com.weldatra.paysdk;

import android.app.Activity;
import android.widget.TextView;

import com.gartavia.example.R;
import com.weldatra.paysdk.activity.MCForgetPasswordByEmailActivity;
import com.weldatra.paysdk.activity.TransparencyActivity;
import com.weldatra.paysdk.activity.YouXinAutoLoginActivity;
import com.weldatra.paysdk.activity.YouXinDeviceVerificationActivity;
import com.weldatra.paysdk.db.YouXinUserDBManager;
import com.weldatra.stub.ChannelServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.function.IntPredicate;

import static com.weldatra.paysdk.ChannelScreens.click;
import static com.weldatra.paysdk.ChannelScreens.code;
import static com.weldatra.paysdk.ChannelScreens.dialogView;
import static com.weldatra.paysdk.ChannelScreens.str;
import static com.weldatra.paysdk.ChannelScreens.toasted;
import static com.weldatra.paysdk.ChannelScreens.type;
import static com.weldatra.paysdk.ChannelScreens.waitFor;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 6 (YouXin login) through the channel's login screens. */
@RunWith(RobolectricTestRunner.class)
public class ChannelLoginScreensTest {

	@Test
	public void newPhoneLogsInByCodeThenSavedAccountLogsInByItself() throws Exception {
		ChannelScreens s = new ChannelScreens("0");
		TransparencyActivity screen = s.loginByCode("13800000001");
		waitFor(s::loggedIn);
		assertTrue(screen.isFinishing());
		// The code login must store the account in the database, because the next login relies on
		// it.
		assertFalse(YouXinUserDBManager.getInstance().checkTableIsEmpty());

		// Events of the first login are cleared, so the wait below needs the second login.
		s.events.clear();
		s.login();
		// With a saved account, login opens the auto-login screen, which logs in and finishes with
		// no input.
		YouXinAutoLoginActivity auto = s.open(YouXinAutoLoginActivity.class);
		waitFor(s::loggedIn);
		waitFor(auto::isFinishing);
	}

	@Test
	public void newDeviceIsVerifiedBySmsCode() throws Exception {
		ChannelScreens s = new ChannelScreens("1");
		TransparencyActivity screen = s.loginByCode("13800000021");
		YouXinDeviceVerificationActivity check = s.open(YouXinDeviceVerificationActivity.class);
		click(check, R.id.youxin_device_verification_bt_getCode);
		type(check, R.id.youxin_device_verification_et_code, code("13800000021"));
		click(check, R.id.youxin_device_verification_bt_confirm);
		waitFor(check::isFinishing);
		assertFalse(s.loggedIn());
		// Robolectric does not hand results between activities. The verification screen's result
		// is passed back to the login screen with its request code, and only then does the login
		// finish.
		shadowOf(screen).receiveResult(s.lastStarted, shadowOf(check).getResultCode(), shadowOf(check).getResultIntent());
		waitFor(s::loggedIn);
		assertTrue(screen.isFinishing());
	}

	@Test
	public void codeSentAgainAfterThreeWrongOnesCountsDownOnce() throws Exception {
		ChannelScreens s = new ChannelScreens("1");
		s.loginByCode("13800000022");
		YouXinDeviceVerificationActivity check = s.open(YouXinDeviceVerificationActivity.class);
		TextView getCode = check.findViewById(R.id.youxin_device_verification_bt_getCode);
		TextView tries = check.findViewById(R.id.youxin_deviceverification_tv2);
		// The button label is checked against the formatted countdown string for n seconds left.
		IntPredicate shows = n -> getCode.getText().toString().equals(check.getString(R.string.youxin_get_code_second, n));
		click(check, R.id.youxin_device_verification_bt_getCode);
		waitFor(() -> shows.test(58));
		for (int left = 2; left >= 0; left--) {
			type(check, R.id.youxin_device_verification_et_code, "0");
			click(check, R.id.youxin_device_verification_bt_confirm);
			// Copied because the lambda needs an effectively final value; the tries left read 2,
			// 1, then 0.
			int n = left;
			waitFor(() -> tries.getText().toString().equals(check.getString(R.string.youxin_device_verification_msg2, n)));
		}
		code("13800000022"); // the code sent again
		waitFor(() -> shows.test(59));
		long start = System.currentTimeMillis();
		waitFor(() -> shows.test(57)); // one tick a second: the first countdown has stopped
		// From 59 to 57 takes two ticks, so more than 1.5 s must pass. A first countdown still
		// running would add ticks and reach 57 sooner.
		assertTrue(System.currentTimeMillis() - start > 1500);
	}

	@Test
	public void autoLoginScreenWithoutSavedAccountOpensLoginDialog() throws Exception {
		ChannelScreens s = new ChannelScreens("0");
		YouXinAutoLoginActivity auto = Robolectric.buildActivity(YouXinAutoLoginActivity.class).setup().get();
		s.open(TransparencyActivity.class);
		assertTrue(auto.isFinishing());
		// With no saved account, the auto-login screen opens the login dialog screen and finishes
		// without a user_login request.
		assertFalse(ChannelServer.requests().stream().anyMatch(r -> r.startsWith("user_login")));
	}

	@Test
	public void loginDialogLogsInAfterRotation() throws Exception {
		ChannelScreens s = new ChannelScreens("0");
		s.login();
		// recreate destroys and rebuilds the activity as a rotation would; the code login must
		// still work on the new one.
		TransparencyActivity screen = Robolectric.buildActivity(TransparencyActivity.class).setup().recreate().get();
		ChannelScreens.codeLogin(screen, "13800000041");
		waitFor(s::loggedIn);
	}

	@Test
	public void forgottenPasswordIsResetByEmail() throws Exception {
		ChannelScreens s = new ChannelScreens("0");
		s.loginByCode("13800000031");
		waitFor(s::loggedIn);
		PersonalCentreTest.bindEmail(s, "p31@example.com");
		// The account is saved now, so switching user on the auto-login screen is the way to reach
		// the login dialog.
		s.login(); // saved account: switch user on the auto-login screen for the login dialog
		click(s.open(YouXinAutoLoginActivity.class), R.id.youxin_auto_login_iv_switchuser);
		TransparencyActivity screen = s.open(TransparencyActivity.class);

		click(dialogView(screen), R.id.btn_mc_platform_forgment_pwd);
		MCForgetPasswordByEmailActivity forget = s.open(MCForgetPasswordByEmailActivity.class);
		type(forget, R.id.stepone_et_username, "13800000031");
		click(forget, R.id.stepone_btn_submit);
		waitFor(() -> forget.findViewById(R.id.ll_mch_forgetpwd_second).isShown());
		click(forget, R.id.teptwo_btn_checknumber);
		// The emailed code is read for the bound address, which is why the email was bound after
		// the first login.
		type(forget, R.id.teptwo_et_checknumber, code("p31@example.com"));
		click(forget, R.id.teptwo_btn_next);
		type(forget, R.id.tempthree_et_newpassword, "newpass123");
		type(forget, R.id.tempthree_et_subnewpassword, "newpass123");
		click(forget, R.id.tempthree_btn_submit);
		waitFor(() -> toasted(str(R.string.youxin_change_password_success)));
		assertTrue(forget.findViewById(R.id.ll_mch_forgetpwd_fourth).isShown());

		// back from the screen, the login dialog shows again
		shadowOf(screen).receiveResult(s.lastStarted, Activity.RESULT_CANCELED, null);
		assertNotNull(dialogView(screen));
	}
}
