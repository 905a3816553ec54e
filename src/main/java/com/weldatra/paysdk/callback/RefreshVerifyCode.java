/*
 * Hands a received verification code back to whoever requested it.
 */
package com.weldatra.paysdk.callback;

import com.weldatra.paysdk.bean.VerifyCode;

/**
 * 收到验证码后的回调
 */
public interface RefreshVerifyCode {

	void showVerifyCode(VerifyCode verifyCode);
}
