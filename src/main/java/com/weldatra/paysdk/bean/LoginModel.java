/*
 * Singleton that finishes a login attempt. loginSuccess copies the user's id, name and password
 * into a fresh account record, makes it the current account with its token, then builds a result
 * with code 1; loginFail sends only code -1. Both go through notice, which looks up the observer
 * on the shared MCApi at call time and drops the result when none is set.
 */
package com.weldatra.paysdk.bean;

import com.weldatra.open.GPUserResult;
import com.weldatra.open.IGPUserObsv;
import com.weldatra.open.MCApiFactory;
import com.weldatra.paysdk.entity.ChannelAndGameinfo;
import com.weldatra.paysdk.entity.UserLogin;
import com.weldatra.paysdk.utils.MCLog;

/**
 * Ends a login: keeps the account in PersonalCenterModel and tells the login observer given to
 * MCApi.startlogin (1 logged in, -1 failed). The login requests save the account themselves.
 */
public class LoginModel {
	private static final String TAG = "LoginModel";
	private static LoginModel instance;

	public static synchronized LoginModel instance() {
		if (instance == null) {
			instance = new LoginModel();
		}
		return instance;
	}

	public void loginSuccess(boolean isLogin, boolean isSavePwd, UserLogin user) {
		ChannelAndGameinfo info = new ChannelAndGameinfo();
		info.setId(user.getAccountUserId());
		info.setAccount(user.getUserName());
		info.setPassword(user.getPassword());
		// Replaces any previous account, and runs before notice so the observer already finds the
		// new account in PersonalCenterModel.
		PersonalCenterModel.getInstance().channelAndGame = info;
		PersonalCenterModel.getInstance().setToken(user.getToken());
		MCLog.w(TAG, "loginSuccess " + user.getAccountUserId());

		GPUserResult result = new GPUserResult();
		result.setmErrCode(1);
		result.setAccountNo(user.getAccountUserId());
		result.setToken(user.getToken());
		result.setAccount(user.getUserName());
		notice(result);
	}

	public void loginFail() {
		MCLog.w(TAG, "loginFail");
		GPUserResult result = new GPUserResult();
		result.setmErrCode(-1);
		notice(result);
	}

	private void notice(GPUserResult result) {
		IGPUserObsv obsv = MCApiFactory.getMCApi().getUserObsv();
		if (obsv != null) {
			obsv.onFinish(result);
		}
	}
}
