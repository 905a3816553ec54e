/*
 * Runs the personal centre, reached from the float button after a code login. The tests cover
 * binding a phone and an email, and changing the bound email, including the resend after wrong
 * codes and a countdown kept across pause. They also cover the float's touch handling and exit and
 * logout. Each test starts from loggedIn, which builds ChannelScreens with device-check status "0"
 * and logs a new phone in. openCentre taps the float twice and builds the MCPersonalInfoActivity
 * the SDK started. Screens are driven through ChannelScreens' static type and click, and codes are
 * read back from ChannelServer, so each code is requested before it is typed.
 */
package com.weldatra.paysdk;

import android.app.Activity;
import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.gartavia.example.R;
import com.weldatra.open.MCApiFactory;
import com.weldatra.paysdk.activity.MCBindEmailActivity;
import com.weldatra.paysdk.activity.MCPersonalInfoActivity;
import com.weldatra.paysdk.bean.PersonalCenterModel;
import com.weldatra.paysdk.dialog.YouXinFloatDialog;
import com.weldatra.stub.ChannelServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static com.weldatra.paysdk.ChannelScreens.click;
import static com.weldatra.paysdk.ChannelScreens.code;
import static com.weldatra.paysdk.ChannelScreens.type;
import static com.weldatra.paysdk.ChannelScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Job 12 (float and personal centre) after a YouXin login. */
@RunWith(RobolectricTestRunner.class)
public class PersonalCentreTest {

	private static ChannelScreens loggedIn() throws Exception {
		ChannelScreens s = new ChannelScreens("0");
		s.loginByCode("13800000011");
		// loginByCode only fills and submits the dialog; this wait is for the game's login success
		// callback.
		waitFor(s::loggedIn);
		return s;
	}

	private static View floatButton() {
		Dialog floatDialog = null;
		// Keeps the last YouXinFloatDialog that is still showing among the dialogs Robolectric saw
		// shown. If none is showing, floatDialog stays null and the lookup below throws.
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d instanceof YouXinFloatDialog && d.isShowing()) {
				floatDialog = d;
			}
		}
		return floatDialog.findViewById(R.id.youxin_floatButton);
	}

	private static void touch(View button, int action) {
		long t = SystemClock.uptimeMillis();
		// The event uses one timestamp as both down time and event time. It lands at (5, 5) inside
		// the button, carries no meta state, and goes straight to the button's own touch handling.
		button.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 5, 5, 0));
	}

	/** Two taps on the float open the personal centre. */
	private static MCPersonalInfoActivity openCentre(ChannelScreens s) {
		View button = floatButton();
		for (int i = 0; i < 2; i++) {
			touch(button, MotionEvent.ACTION_DOWN);
			touch(button, MotionEvent.ACTION_UP);
		}
		return s.open(MCPersonalInfoActivity.class);
	}

	/** Binds an email through MCBindEmailActivity, opened from the personal centre. */
	static void bindEmail(ChannelScreens s, String email) {
		MCPersonalInfoActivity centre = openCentre(s);
		click(centre, R.id.mch_personal_bind_email);
		MCBindEmailActivity bind = s.open(MCBindEmailActivity.class);
		// Step 1 takes the account's current password, read from PersonalCenterModel rather than
		// typed as a literal.
		type(bind, R.id.edt_bindemail_password, PersonalCenterModel.getInstance().channelAndGame.getPassword());
		click(bind, R.id.btn_bindemail1);
		type(bind, R.id.step2_edt_email, email);
		click(bind, R.id.step2_btn_checknum);
		type(bind, R.id.step2_edt_checknum, code(email));
		click(bind, R.id.step2_btn_next);
		// Binding is confirmed from the model, with a wait, because the server reply can arrive
		// after the click's looper idle has finished.
		waitFor(() -> email.equals(PersonalCenterModel.getInstance().getEmail()));
		assertEquals(View.VISIBLE, bind.findViewById(R.id.bindemail_body_setsuccess).getVisibility());
	}

	@Test
	public void centreBindsPhoneAndEmail() throws Exception {
		ChannelScreens s = loggedIn();
		MCPersonalInfoActivity centre = openCentre(s);
		// The account shown must be the phone that loggedIn used.
		assertEquals("13800000011", ((TextView) centre.findViewById(R.id.mch_personal_account)).getText().toString());
		type(centre, R.id.mch_personal_phone, "13900000012");
		click(centre, R.id.mch_personal_get_code);
		type(centre, R.id.mch_personal_code, code("13900000012"));
		click(centre, R.id.mch_personal_bind_phone);
		waitFor(() -> "13900000012".equals(PersonalCenterModel.getInstance().channelAndGame.getPhoneNumber()));

		bindEmail(s, "player@example.com");
	}

	@Test
	public void changeBindResendsToTheBoundEmailAndCountdownOutlivesPause() throws Exception {
		ChannelScreens s = loggedIn();
		bindEmail(s, "player@example.com");
		// A second MCBindEmailActivity is built directly, with no intent, after an email has been
		// bound.
		ActivityController<MCBindEmailActivity> screen = Robolectric.buildActivity(MCBindEmailActivity.class).setup();
		MCBindEmailActivity change = screen.get();
		click(change, R.id.txt_unbindemail_tip);
		click(change, R.id.btn_msg_mm);
		// Seeing "60" on the button shows that the resend countdown has started.
		waitFor(() -> ((Button) change.findViewById(R.id.btn_msg_mm)).getText().toString().contains("60"));
		// Three submissions of the same wrong code in a row.
		for (int i = 0; i < 3; i++) {
			type(change, R.id.edt_unbindemail, "000000");
			click(change, R.id.btn_submit_unbindstep1);
		}
		// at the third wrong code a new code is sent (which empties the field), to the bound email as the first
		waitFor(() -> ((TextView) change.findViewById(R.id.edt_unbindemail)).getText().length() == 0);
		// Two unbind sends to the bound address: one from btn_msg_mm and one set off by the third
		// wrong code.
		assertEquals(2, ChannelServer.requests().stream().filter(r -> r.startsWith("send_email?")
				&& r.contains("email=player@example.com") && r.contains("type=unbind")).count());

		type(change, R.id.edt_unbindemail, code("player@example.com"));
		click(change, R.id.btn_submit_unbindstep1);
		waitFor(() -> change.findViewById(R.id.bindemail_body_setup2).isShown());
		type(change, R.id.step2_edt_email, "new@example.com");
		Button getCode = change.findViewById(R.id.step2_btn_checknum);
		click(change, R.id.step2_btn_checknum);
		waitFor(() -> getCode.getText().toString().contains("60"));
		// Pausing and resuming, then advancing 61 seconds of looper time, takes it one second past
		// the 60-second countdown. The button must be enabled again by then.
		screen.pause().resume();
		ShadowLooper.idleMainLooper(61, TimeUnit.SECONDS);
		assertTrue(getCode.isEnabled());
	}

	@Test
	public void touchWhileQueuedTicksHideTheFloat() throws Exception {
		loggedIn();
		View button = floatButton();
		touch(button, MotionEvent.ACTION_DOWN);
		touch(button, MotionEvent.ACTION_UP); // a fresh idle countdown, whose ticks queue up unhandled
		// Real time, not looper time, passes here while the main looper is not idled.
		Thread.sleep(3000);
		touch(button, MotionEvent.ACTION_DOWN); // stops the countdown; its queued ticks still run
		// Nothing is asserted: the test passes if running the queued ticks after the new touch
		// throws nothing.
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void centreExitsAndLogsOut() throws Exception {
		ChannelScreens s = loggedIn();
		List<Integer> exits = new ArrayList<Integer>();
		// Each exit result's mResultCode is recorded; click runs it without any wait, so exits is
		// filled by the time the asserts run.
		MCApiFactory.getMCApi().initExitFromPersonInfoParams(r -> exits.add(r.mResultCode));
		Activity centre = openCentre(s);
		click(centre, R.id.mch_personal_exit);
		assertEquals(-4, (int) exits.get(0));
		assertTrue(centre.isFinishing());

		// A second centre is opened from the same float. Logout reaches the game through the
		// OnLoginCallBack registered in ChannelScreens.login, which records "logout" in events.
		centre = openCentre(s);
		click(centre, R.id.mch_personal_logout);
		waitFor(() -> s.events.contains("logout"));
		assertTrue(centre.isFinishing());
	}
}
