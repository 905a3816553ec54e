package com.weldatra.paysdk;

import android.app.Activity;
import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.gartavia.example.R;
import com.weldatra.open.MCApiFactory;
import com.weldatra.paysdk.activity.MCBindEmailActivity;
import com.weldatra.paysdk.activity.MCPersonalInfoActivity;
import com.weldatra.paysdk.bean.PersonalCenterModel;
import com.weldatra.paysdk.dialog.YouXinFloatDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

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
		waitFor(s::loggedIn);
		return s;
	}

	/** Two taps on the float open the personal centre. */
	private static MCPersonalInfoActivity openCentre(ChannelScreens s) {
		Dialog floatDialog = null;
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d instanceof YouXinFloatDialog && d.isShowing()) {
				floatDialog = d;
			}
		}
		View button = floatDialog.findViewById(R.id.youxin_floatButton);
		for (int i = 0; i < 2; i++) {
			long t = SystemClock.uptimeMillis();
			button.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
			button.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 5, 5, 0));
		}
		return s.open(MCPersonalInfoActivity.class);
	}

	/** Binds an email through MCBindEmailActivity, opened from the personal centre. */
	static void bindEmail(ChannelScreens s, String email) {
		MCPersonalInfoActivity centre = openCentre(s);
		click(centre, R.id.mch_personal_bind_email);
		MCBindEmailActivity bind = s.open(MCBindEmailActivity.class);
		type(bind, R.id.edt_bindemail_password, PersonalCenterModel.getInstance().channelAndGame.getPassword());
		click(bind, R.id.btn_bindemail1);
		type(bind, R.id.step2_edt_email, email);
		click(bind, R.id.step2_btn_checknum);
		type(bind, R.id.step2_edt_checknum, code(email));
		click(bind, R.id.step2_btn_next);
		waitFor(() -> email.equals(PersonalCenterModel.getInstance().getEmail()));
		assertEquals(View.VISIBLE, bind.findViewById(R.id.bindemail_body_setsuccess).getVisibility());
	}

	@Test
	public void centreBindsPhoneAndEmail() throws Exception {
		ChannelScreens s = loggedIn();
		MCPersonalInfoActivity centre = openCentre(s);
		assertEquals("13800000011", ((android.widget.TextView) centre.findViewById(R.id.mch_personal_account)).getText().toString());
		type(centre, R.id.mch_personal_phone, "13900000012");
		click(centre, R.id.mch_personal_get_code);
		type(centre, R.id.mch_personal_code, code("13900000012"));
		click(centre, R.id.mch_personal_bind_phone);
		waitFor(() -> "13900000012".equals(PersonalCenterModel.getInstance().channelAndGame.getPhoneNumber()));

		bindEmail(s, "player@example.com");
	}

	@Test
	public void centreExitsAndLogsOut() throws Exception {
		ChannelScreens s = loggedIn();
		List<Integer> exits = new ArrayList<Integer>();
		MCApiFactory.getMCApi().initExitFromPersonInfoParams(r -> exits.add(r.mResultCode));
		Activity centre = openCentre(s);
		click(centre, R.id.mch_personal_exit);
		assertEquals(-4, (int) exits.get(0));
		assertTrue(centre.isFinishing());

		centre = openCentre(s);
		click(centre, R.id.mch_personal_logout);
		waitFor(() -> s.events.contains("logout"));
		assertTrue(centre.isFinishing());
	}
}
