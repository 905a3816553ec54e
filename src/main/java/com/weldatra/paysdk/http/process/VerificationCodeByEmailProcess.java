/*
 * Asks the server to send a verification code to an email address. setEmail and setType store the
 * caller's values. post builds the body from them plus the user id, game and channel from shared
 * singletons, a fixed sdk_platform of "1", and device details from MCApiFactory. It then passes
 * the body to VerificationCodeByEmailRequest with the email-code URL from MCHConstant. Both
 * setters should be called before post, because the fields are read only when the body is built.
 */
package com.weldatra.paysdk.http.process;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.lidroid.xutils.http.RequestParams;
import com.weldatra.open.MCApiFactory;
import com.weldatra.paysdk.bean.ChannelAndGameInfo;
import com.weldatra.paysdk.bean.PersonalCenterModel;
import com.weldatra.paysdk.config.MCHConstant;
import com.weldatra.paysdk.http.request.VerificationCodeByEmailRequest;
import com.weldatra.paysdk.utils.MCLog;
import com.weldatra.paysdk.utils.RequestParamUtil;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.entity.StringEntity;

public class VerificationCodeByEmailProcess {
    private static final String TAG = "VerificationCodeByEmailProcess";
    private String email;
    private String type;

    /**
     * The first log line runs before the device entries are added, so it shows only the account,
     * channel, email, type and platform values. The two later logs show the full map and its
     * encoded form.
     */
    private String getParamStr() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("user_id", PersonalCenterModel.getInstance().getUserId());
        params.put("game_id", ChannelAndGameInfo.getInstance().getGameId());
        params.put("promote_id", ChannelAndGameInfo.getInstance().getChannelId());
        params.put("promote_account", ChannelAndGameInfo.getInstance().getChannelName());
        params.put("email", this.email);
        params.put("type", this.type);
        params.put("sdk_platform", "1");
        MCLog.e(TAG, "fun#ptb_pay params:" + params.toString());
        params.put("imei", MCApiFactory.getMCApi().getDeviceNo(MCApiFactory.getMCApi().getContext()));
        params.put("system_version", MCApiFactory.getMCApi().getOS());
        params.put("device_name", MCApiFactory.getMCApi().getPhoneModel());
        params.put("device", MCApiFactory.getMCApi().getDeviceNo(MCApiFactory.getMCApi().getContext()));
        params.put("net_operator", MCApiFactory.getMCApi().getNetOperator(MCApiFactory.getMCApi().getContext()));
        params.put("net_model", MCApiFactory.getMCApi().getNetMode(MCApiFactory.getMCApi().getContext()));
        Log.i("youxin","VerificationCodeByEmailProcess params===" + params.toString());
        Log.i("youxin","VerificationCodeByEmailProcess params===" + RequestParamUtil.getRequestParamString(params));
        return RequestParamUtil.getRequestParamString(params);
    }


    public void post(Handler handler, Context context) {
        RequestParams params = null;
        // A null handler makes the method log and return early, so no request is created when
        // there is nowhere to deliver the result.
        if (handler != null) {
            params = new RequestParams();
            try {
                params.setBodyEntity(new StringEntity(getParamStr()));
                // getParamStr is called again here only for logging, so the map is built and
                // encoded a second time.
                Log.i("youxin","map===" + getParamStr());
            } catch (UnsupportedEncodingException e) {
                MCLog.e(TAG, "fun#ptb_pay UnsupportedEncodingException:" + e);
                params = null;
            }

        } else {
            MCLog.e(TAG, "fun#post handler is null or url is null");
            return;
        }

        // The URL is read from the MCHConstant singleton at send time rather than kept in this
        // object.
        new VerificationCodeByEmailRequest(handler).post(MCHConstant.getInstance().getSendVerifyCodeByEmailUrl(), params, context);
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setType(String type) {
        this.type = type;
    }
}
