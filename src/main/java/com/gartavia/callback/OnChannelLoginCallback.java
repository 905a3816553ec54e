/*
 * Reports a channel login as a ChannelUserInfo, or as a failure code, message and flag, and also
 * reports logout.
 */
package com.gartavia.callback;

import com.gartavia.utils.ChannelUserInfo;

/**
 * @Description: SDK登陆回调
 */
public interface OnChannelLoginCallback {
	void onLoginSuccess(ChannelUserInfo result);

	void onLoginFailed(String code, String msg, String flag);

	void onLogoutSuccess(String msg);

}
