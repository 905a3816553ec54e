/*
 * Personal centre screen: shows the logged-in account from PersonalCenterModel and routes five
 * buttons through one click listener. Sending a code and binding a phone go to the server as
 * request objects whose replies come back as messages to myHandler, which re-enables the code
 * button, shows toasts and stores the bound number. Logout and exit notify the observers held by
 * the shared MCApi and close the screen. Email binding opens its own activity.
 */
package com.weldatra.paysdk.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.weldatra.open.GPExitResult;
import com.weldatra.open.GPUserResult;
import com.weldatra.open.MCApiFactory;
import com.weldatra.paysdk.bean.PersonalCenterModel;
import com.weldatra.paysdk.http.process.UserChangeBindPhoneProcess;
import com.weldatra.paysdk.http.process.VerificationCodeProcess;
import com.weldatra.paysdk.utils.ToastUtil;

/**
 * 个人中心：账号、绑定手机、绑定邮箱、注销、退出
 */
public class MCPersonalInfoActivity extends MCBaseActivity {

	private EditText edtPhone, edtCode;
	private Button btnGetCode;
	/**
	 * The number submitted with the last bind request, kept because the reply in case 114 arrives
	 * later and the text box may have changed by then.
	 */
	private String bindPhone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getLayout("mch_personal_info"));
		((TextView) findViewById(getId("mch_personal_account"))).setText(PersonalCenterModel.getInstance().getAccount());
		edtPhone = findViewById(getId("mch_personal_phone"));
		edtCode = findViewById(getId("mch_personal_code"));
		btnGetCode = findViewById(getId("mch_personal_get_code"));
		btnGetCode.setOnClickListener(clickListener);
		findViewById(getId("mch_personal_bind_phone")).setOnClickListener(clickListener);
		findViewById(getId("mch_personal_bind_email")).setOnClickListener(clickListener);
		findViewById(getId("mch_personal_logout")).setOnClickListener(clickListener);
		findViewById(getId("mch_personal_exit")).setOnClickListener(clickListener);
	}

	/**
	 * Each branch compares the clicked view's id with an id looked up by name, so the layout must
	 * define these names for the buttons to react.
	 */
	View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Read on every click, though only the code and bind-phone branches use it; text that
			// is blank after trimming counts as missing.
			String phone = edtPhone.getText().toString().trim();
			if (v.getId() == getId("mch_personal_get_code")) {
				if (TextUtils.isEmpty(phone)) {
					ToastUtil.show(MCPersonalInfoActivity.this, getString("youxin_no_phone"));
					return;
				}
				// Disabled until myHandler gets 49 or 50, so the user cannot send a second code
				// request while one is pending.
				btnGetCode.setEnabled(false);
				VerificationCodeProcess process = new VerificationCodeProcess();
				process.setPhone(phone);
				// Marks the code as one for binding; the login screen in TransparencyActivity
				// sends "login" instead.
				process.setType("binding");
				process.post(myHandler, MCPersonalInfoActivity.this);
			} else if (v.getId() == getId("mch_personal_bind_phone")) {
				String code = edtCode.getText().toString().trim();
				if (TextUtils.isEmpty(phone)) {
					ToastUtil.show(MCPersonalInfoActivity.this, getString("youxin_no_phone"));
					return;
				}
				if (TextUtils.isEmpty(code)) {
					ToastUtil.show(MCPersonalInfoActivity.this, getString("youxin_verificationCode_cant_null"));
					return;
				}
				bindPhone = phone;
				UserChangeBindPhoneProcess process = new UserChangeBindPhoneProcess();
				process.setPhone(phone);
				process.setCode(code);
				process.post(myHandler, MCPersonalInfoActivity.this);
			} else if (v.getId() == getId("mch_personal_bind_email")) {
				startActivity(new Intent(MCPersonalInfoActivity.this, MCBindEmailActivity.class));
			} else if (v.getId() == getId("mch_personal_logout")) {
				// 注销：清除登录，通知登录监听，由接入层关闭浮标并告知游戏
				PersonalCenterModel.getInstance().clear();
				GPUserResult result = new GPUserResult();
				// Error code 2 marks a logout, apart from 1 for a successful login and -1 for a
				// failed one in LoginModel.
				result.setmErrCode(2);
				if (MCApiFactory.getMCApi().getUserObsv() != null) {
					MCApiFactory.getMCApi().getUserObsv().onFinish(result);
				}
				// finish runs even without an observer, so this branch closes the screen in every
				// case.
				finish();
			} else if (v.getId() == getId("mch_personal_exit")) {
				if (MCApiFactory.getMCApi().getExitObsv() != null) {
					// The exit observer gets result -4; without an observer the screen still
					// closes.
					MCApiFactory.getMCApi().getExitObsv().onExitFinish(new GPExitResult(-4));
				}
				finish();
			}
		}
	};

	// 49/50 获取验证码结果，114/115 绑定手机结果
	private Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 49:
				// Both 49 and 50 re-enable the button, so a failed send can be retried at once.
				btnGetCode.setEnabled(true);
				ToastUtil.show(MCPersonalInfoActivity.this, getString("youxin_verification_code_sent_successfully"));
				break;
			case 50:
				btnGetCode.setEnabled(true);
				ToastUtil.show(MCPersonalInfoActivity.this, (String) msg.obj);
				break;
			case 114:
				// If the user logged out before the reply, channelAndGame is null and the number
				// is not stored; the success toast still shows.
				if (PersonalCenterModel.getInstance().channelAndGame != null) {
					PersonalCenterModel.getInstance().channelAndGame.setPhoneNumber(bindPhone);
				}
				ToastUtil.show(MCPersonalInfoActivity.this, getString("youxin_bind_success"));
				break;
			case 115:
				// Shows the server's message as given, so msg.obj must be a String here and in
				// case 50.
				ToastUtil.show(MCPersonalInfoActivity.this, (String) msg.obj);
				break;
			}
		}
	};
}
