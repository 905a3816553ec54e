package com.weldatra.paysdk.callback;

import android.view.View;

/**
 * 验证码登录弹框的回调
 */
public interface PlatformLoginCallback {

	/**
	 * 获取手机验证码
	 */
	void getPhoneValidateMessage(View view, String phone, RefreshVerifyCode refreshCode);

	/**
	 * 登录
	 */
	void platformLogin(String account, String code, boolean isSavePwd);
}
