/*
 * Reports a login as a JuHeUserInfo, or as a failure code, message and flag, and also reports
 * logout.
 */
package com.gartavia.callback;

import com.gartavia.utils.JuHeUserInfo;

/**
 * @Description: 登陆回调
 */
public interface OnLoginCallBack {
    void onLoginSuccess(JuHeUserInfo result);
    void onLoginFailed(String code, String msg,String flag);
    void onLogoutSuccess(String str);
}
