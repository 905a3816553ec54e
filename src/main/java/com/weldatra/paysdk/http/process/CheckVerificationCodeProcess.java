/*
 * Sends a phone number and the verification code entered for it to the server for checking.
 * Callers set the phone and the code first, then call post. post builds a form parameter string
 * from those two fields plus game, channel and device data, sets it as the request body, and hands
 * it to a CheckVerificationCodeRequest that reports back through the given Handler. Phone and code
 * are read only when post runs, so later setter calls affect only later posts.
 */
package com.weldatra.paysdk.http.process;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.lidroid.xutils.http.RequestParams;
import com.weldatra.open.MCApiFactory;
import com.weldatra.paysdk.bean.ChannelAndGameInfo;
import com.weldatra.paysdk.config.MCHConstant;
import com.weldatra.paysdk.http.request.CheckVerificationCodeRequest;
import com.weldatra.paysdk.utils.MCLog;
import com.weldatra.paysdk.utils.RequestParamUtil;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.entity.StringEntity;

/**
 * 
 * 校验验证码(手机号码)
 *
 */
public class CheckVerificationCodeProcess {
    private static final String TAG = "VerifyPhoneCodeProcess";

    private String phone;
    private String code;

    /**
     * 拼接Post请求参数
     * @return 返回Post参数
     */
    private String getParamStr() {
        // Phone and code are put in as they were last set, so a field that was never set goes into
        // the map as a null value.
        Map<String, String> map = new HashMap<>();
        map.put("game_id", ChannelAndGameInfo.getInstance().getGameId());
        map.put("promote_id", ChannelAndGameInfo.getInstance().getChannelId());
        map.put("promote_account", ChannelAndGameInfo.getInstance().getChannelName());
        map.put("phone", phone);
        map.put("code", code);
        // This log runs before the device fields are added, so it shows only the game, channel,
        // phone and code entries.
        MCLog.e(TAG, "fun#ptb_pay params:" + map.toString());

        // The imei and device keys both carry the same getDeviceNo value.
        map.put("imei", MCApiFactory.getMCApi().getDeviceNo(MCApiFactory.getMCApi().getContext()));
        map.put("system_version", MCApiFactory.getMCApi().getOS());
        map.put("device_name", MCApiFactory.getMCApi().getPhoneModel());
        map.put("device", MCApiFactory.getMCApi().getDeviceNo(MCApiFactory.getMCApi().getContext()));
        map.put("net_operator", MCApiFactory.getMCApi().getNetOperator(MCApiFactory.getMCApi().getContext()));
        map.put("net_model", MCApiFactory.getMCApi().getNetMode(MCApiFactory.getMCApi().getContext()));
        Log.i("appsdk","params==="+map.toString());
        // RequestParamUtil turns the map into the body string, and post sends that string
        // unchanged.
        return RequestParamUtil.getRequestParamString(map);
    }

    /**
     * 
     * 校验验证码(手机号码)后台交互请求参数
     * @param handler Handler对象
     * @param mContext 上下文对象
     */
    public void post(Handler handler, Context mContext) {
        // With a null handler nothing is built or sent and only an error is logged.
        if (handler != null) {
            RequestParams params = new RequestParams();

            try {
                // getParamStr rebuilds the map on every call, so the log line below comes from a
                // second call that reads the device data again.
                params.setBodyEntity(new StringEntity(getParamStr()));
                Log.i("appsdk","map==="+getParamStr());
            } catch (UnsupportedEncodingException e) {
                params = null;
                MCLog.e(TAG,
                        "fun#ptb_pay UnsupportedEncodingException:" + e);
            }
            CheckVerificationCodeRequest request = new CheckVerificationCodeRequest(
                    handler);
            // The URL is read from the MCHConstant singleton each time post runs.
            String url = MCHConstant.getInstance().getCheckVerificationCodeUrl();// 请求URL
            request.post(url, params, mContext);// 发送请求
        } else {
            MCLog.e(TAG, "fun#post handler is null or url is null");
        }
    }
    

    /**
     * The setters only store values; getParamStr reads phone and code when post runs, so both must
     * be set before post.
     */
    public void setPhone(String phone) {
        this.phone=phone;
    }

    public void setCode(String code) {
        this.code=code;
    }

}
