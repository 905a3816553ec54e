/*
 * Requests a verification code for a phone number. setPhone and setType fill the two caller
 * fields. post adds the fixed platform, game, channel and device details and sends the body
 * through VerificationCodeByEmailRequest to the verification-code URL. The request class reports
 * to the handler. The handler is checked before anything is built.
 */
package com.weldatra.paysdk.http.process;

import android.content.Context;
import android.os.Handler;

import com.lidroid.xutils.http.RequestParams;
import com.weldatra.open.MCApiFactory;
import com.weldatra.paysdk.bean.ChannelAndGameInfo;
import com.weldatra.paysdk.config.MCHConstant;
import com.weldatra.paysdk.http.request.VerificationCodeByEmailRequest;
import com.weldatra.paysdk.utils.MCLog;
import com.weldatra.paysdk.utils.RequestParamUtil;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.entity.StringEntity;

/**
 * 发送手机验证码：49 成功（VerifyCode），50 失败（提示文字）
 */
public class VerificationCodeProcess {
    private static final String TAG = "VerificationCodeProcess";
    private String phone;
    private String type;

    private String getParamStr() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("phone", this.phone);
        params.put("type", this.type);
        // sdk_platform is always "1", the same value the login request sends.
        params.put("sdk_platform", "1");
        params.put("game_id", ChannelAndGameInfo.getInstance().getGameId());
        params.put("promote_id", ChannelAndGameInfo.getInstance().getChannelId());
        params.put("promote_account", ChannelAndGameInfo.getInstance().getChannelName());
        params.put("imei", MCApiFactory.getMCApi().getDeviceNo(MCApiFactory.getMCApi().getContext()));
        params.put("system_version", MCApiFactory.getMCApi().getOS());
        params.put("device_name", MCApiFactory.getMCApi().getPhoneModel());
        // imei and device hold the value of the same getDeviceNo call. system_version,
        // device_name, net_operator and net_model come from getOS, getPhoneModel, getNetOperator
        // and getNetMode.
        params.put("device", MCApiFactory.getMCApi().getDeviceNo(MCApiFactory.getMCApi().getContext()));
        params.put("net_operator", MCApiFactory.getMCApi().getNetOperator(MCApiFactory.getMCApi().getContext()));
        params.put("net_model", MCApiFactory.getMCApi().getNetMode(MCApiFactory.getMCApi().getContext()));
        MCLog.e(TAG, "fun#post params:" + params.toString());
        return RequestParamUtil.getRequestParamString(params);
    }

    public void post(Handler handler, Context context) {
        // Returning early skips every device lookup and the log line when there is nowhere to
        // report.
        if (handler == null) {
            MCLog.e(TAG, "fun#post handler is null");
            return;
        }
        RequestParams params = new RequestParams();
        try {
            params.setBodyEntity(new StringEntity(getParamStr()));
        } catch (UnsupportedEncodingException e) {
            MCLog.e(TAG, "fun#post UnsupportedEncodingException:" + e);
            // params is set to null instead of returning, so the request class still receives the
            // call with null params.
            params = null;
        }
        // 应答与邮箱验证码相同，复用其请求类
        new VerificationCodeByEmailRequest(handler).post(MCHConstant.getInstance().getVerificationCodeUrl(), params, context);
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setType(String type) {
        this.type = type;
    }
}
