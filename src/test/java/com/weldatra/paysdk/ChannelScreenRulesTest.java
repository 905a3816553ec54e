/*
 * Checks the rules the login, password and real-name screens keep, using ChannelScreens and
 * screens built directly. A wrong code keeps the dialog open, and Back then ends the login. The
 * get-code and send buttons must come back enabled after a failure or after the 60-second
 * countdown. That holds even when the countdown ends on another step of the password screen, or
 * while the screen is stopped. Empty or short fields are refused with a toast.
 */
package com.weldatra.paysdk;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.gartavia.example.R;
import com.weldatra.paysdk.activity.MCForgetPasswordByEmailActivity;
import com.weldatra.paysdk.activity.TransparencyActivity;
import com.weldatra.paysdk.activity.YouXinDeviceVerificationActivity;
import com.weldatra.paysdk.activity.YouXinSmrzActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static com.weldatra.paysdk.ChannelScreens.click;
import static com.weldatra.paysdk.ChannelScreens.dialogView;
import static com.weldatra.paysdk.ChannelScreens.str;
import static com.weldatra.paysdk.ChannelScreens.toasted;
import static com.weldatra.paysdk.ChannelScreens.type;
import static com.weldatra.paysdk.ChannelScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The rules the login and account screens rest on. */
@RunWith(RobolectricTestRunner.class)
public class ChannelScreenRulesTest {

	@Test
	public void wrongCodeKeepsTheDialogAndBackEndsTheLogin() throws Exception {
		ChannelScreens s = new ChannelScreens("0");
		s.login();
		TransparencyActivity screen = s.open(TransparencyActivity.class);
		View dialog = dialogView(screen);
		type(dialog, R.id.edt_mc_platform_login_account, "13800000041");
		type(dialog, R.id.edt_mc_platform_login_code, "000000");
		click(dialog, R.id.btn_mc_platform_login);
		waitFor(() -> toasted("code wrong"));
		assertFalse(screen.isFinishing());

		// Back is sent to the root view of the code-login fragment. It must finish the screen
		// without logging in.
		screen.getFragmentManager().findFragmentByTag("PlatformLogin_code").getView().getRootView()
				.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(screen.isFinishing());
		assertFalse(s.loggedIn());
	}

	@Test
	public void getCodeButtonComesBackAfterFailureOrCountdown() throws Exception {
		ChannelScreens s = new ChannelScreens("0");
		s.login();
		View dialog = dialogView(s.open(TransparencyActivity.class));
		Button getCode = dialog.findViewById(R.id.btn_get_code);
		// A two-digit number is refused. The button must be enabled again after the failure toast.
		type(dialog, R.id.edt_mc_platform_login_account, "12");
		click(dialog, R.id.btn_get_code);
		waitFor(() -> toasted("phone number wrong") && getCode.isEnabled());

		type(dialog, R.id.edt_mc_platform_login_account, "13800000051");
		click(dialog, R.id.btn_get_code);
		waitFor(() -> getCode.getText().toString().contains("60"));
		assertFalse(getCode.isEnabled());
		// Runs 61 s of main-looper time at once, so every tick of the 60-second countdown fires.
		ShadowLooper.idleMainLooper(61, TimeUnit.SECONDS);
		assertTrue(getCode.isEnabled());
		assertEquals(str(R.string.youxin_get_code), getCode.getText().toString());
	}

	@Test
	public void forgetPasswordSendButtonComesBackAfterCountdownEndsOnAnotherStep() throws Exception {
		ChannelScreens s = new ChannelScreens("0");
		s.loginByCode("13800000071");
		waitFor(s::loggedIn);
		PersonalCentreTest.bindEmail(s, "p71@example.com");
		ActivityController<MCForgetPasswordByEmailActivity> screen = Robolectric.buildActivity(MCForgetPasswordByEmailActivity.class).setup();
		Activity forget = screen.get();
		type(forget, R.id.stepone_et_username, "13800000071");
		click(forget, R.id.stepone_btn_submit);
		waitFor(() -> forget.findViewById(R.id.ll_mch_forgetpwd_second).isShown());
		Button send = forget.findViewById(R.id.teptwo_btn_checknumber);
		click(forget, R.id.teptwo_btn_checknumber);
		waitFor(() -> send.getText().toString().contains("60"));
		type(forget, R.id.teptwo_et_checknumber, "123456");
		click(forget, R.id.teptwo_btn_next);
		// The countdown ends while step three is shown. Going back to step two must find the send
		// button enabled.
		ShadowLooper.idleMainLooper(61, TimeUnit.SECONDS);
		click(forget, R.id.tempthree_btn_back);
		assertTrue(send.isEnabled());
		// the same when the user leaves the screen until the countdown is over
		click(forget, R.id.teptwo_btn_checknumber);
		waitFor(() -> send.getText().toString().contains("60"));
		// The 61 s pass while the screen is stopped; after restart the button must be enabled.
		screen.pause().stop();
		ShadowLooper.idleMainLooper(61, TimeUnit.SECONDS);
		screen.restart().start().resume();
		assertTrue(send.isEnabled());
	}

	@Test
	public void emptyFieldsAreRefusedBeforeAnyRequest() {
		Activity smrz = Robolectric.buildActivity(YouXinSmrzActivity.class).setup().get();
		click(smrz, R.id.youxin_smrz_bt_confirm);
		// Checked with no wait, so the empty-name check happens at once on the click.
		assertTrue(toasted(str(R.string.youxin_input_name)));
		type(smrz, R.id.youxin_smrz_et_name, "Li Lei");
		// Fourteen digits, shorter than the eighteen-character number accepted in the real-name
		// test.
		type(smrz, R.id.youxin_smrz_et_numbers, "11010119900101");
		click(smrz, R.id.youxin_smrz_bt_confirm);
		assertTrue(toasted(str(R.string.youxin_id_number_incorrect)));

		// The verification screen is built with phone and username extras. Only the empty code is
		// under test.
		Intent i = new Intent().putExtra("phone", "13800000061").putExtra("username", "13800000061");
		Activity check = Robolectric.buildActivity(YouXinDeviceVerificationActivity.class, i).setup().get();
		click(check, R.id.youxin_device_verification_bt_confirm);
		assertTrue(toasted(str(R.string.youxin_verificationCode_cant_null)));
	}
}
