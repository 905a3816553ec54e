/*
 * Logs in with an account and password. post combines the two values set beforehand with game,
 * channel and device details into one request body and sends it to the login URL through
 * CodeLoginRequest. That class also receives the account and password and reports to the handler.
 * The call stops with only a log line when the handler is missing, the encoded parameter string is
 * empty or the body cannot be built.
 */
package com.weldatra.paysdk.http.process;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.lidroid.xutils.http.RequestParams;
import com.weldatra.open.MCApiFactory;
import com.weldatra.paysdk.bean.ChannelAndGameInfo;
import com.weldatra.paysdk.config.MCHConstant;
import com.weldatra.paysdk.http.request.CodeLoginRequest;
import com.weldatra.paysdk.utils.MCLog;
import com.weldatra.paysdk.utils.RequestParamUtil;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.entity.StringEntity;

/**
 * 账号密码登录后台交互信息类，应答与验证码登录相同（1 成功，2 失败，103 需设备验证）
 */
public class LoginProcess {
    private static final String TAG = "LoginProcess";

    private String account;
    private String password;

    public void setAccount(String account) {
        this.account = account;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void post(Handler mHandler, Context mContext) {
        // This is checked first, so no device or channel lookups happen when the result could not
        // be delivered.
        if (mHandler == null) {
            MCLog.e(TAG, "fun#post handler is null");
            return;
        }
        Map<String, String> map = new HashMap<String, String>();
        map.put("sdk_platform", "1");
        map.put("account", account);
        // The password goes into the body as set. Unlike the other processes, this map is not
        // written to the log.
        map.put("password", password);
        map.put("game_id", ChannelAndGameInfo.getInstance().getGameId());
        map.put("game_name", ChannelAndGameInfo.getInstance().getGameName());
        map.put("game_appid", ChannelAndGameInfo.getInstance().getGameAppId());
        map.put("promote_id", ChannelAndGameInfo.getInstance().getChannelId());
        map.put("promote_account", ChannelAndGameInfo.getInstance().getChannelName());
        map.put("device", MCApiFactory.getMCApi().getDeviceNo(MCApiFactory.getMCApi().getContext()));
        // device and imei carry the value of the same getDeviceNo call.
        map.put("imei", MCApiFactory.getMCApi().getDeviceNo(MCApiFactory.getMCApi().getContext()));
        map.put("system_version", MCApiFactory.getMCApi().getOS());
        map.put("device_name", MCApiFactory.getMCApi().getPhoneModel());
        map.put("net_operator", MCApiFactory.getMCApi().getNetOperator(MCApiFactory.getMCApi().getContext()));
        // system_version, device_name, net_operator and net_model come from getOS, getPhoneModel,
        // getNetOperator and getNetMode.
        map.put("net_model", MCApiFactory.getMCApi().getNetMode(MCApiFactory.getMCApi().getContext()));
        String requestParamString = RequestParamUtil.getRequestParamString(map);
        // An empty encoded string ends the call: no request goes out and the handler hears
        // nothing.
        if (TextUtils.isEmpty(requestParamString)) {
            MCLog.e(TAG, "fun#post param is null");
            return;
        }
        RequestParams params = new RequestParams();
        try {
            params.setBodyEntity(new StringEntity(requestParamString));
        } catch (UnsupportedEncodingException e) {
            MCLog.e(TAG, "fun#post UnsupportedEncodingException:" + e);
            // Returning here means the handler gets no message for this failure.
            return;
        }
        // 应答与验证码登录相同，复用其请求类
        new CodeLoginRequest(mHandler, account, password).post(MCHConstant.getInstance().getYouXinLoginUrl(), params, mContext);
    }
}
