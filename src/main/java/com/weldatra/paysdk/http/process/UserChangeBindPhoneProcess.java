/*
 * Builds and sends the request that binds a new phone number to the current user. setPhone and
 * setCode store the two values the caller supplies. post then merges them with the user id, the
 * game and channel data from shared singletons, and device details from MCApiFactory. It encodes
 * the map through RequestParamUtil into a string body and passes it to UserChangeBindPhoneRequest
 * with the change-bind URL from MCHConstant. Both setters should run before post, because
 * getParamStr reads the fields only when the body is built.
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
import com.weldatra.paysdk.http.request.UserChangeBindPhoneRequest;
import com.weldatra.paysdk.utils.MCLog;
import com.weldatra.paysdk.utils.RequestParamUtil;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.entity.StringEntity;

/**
 * 手机换绑接口数据处理
 */
public class UserChangeBindPhoneProcess {
    private static final String TAG = "UserChangeBindPhoneProcess";
    private String phone;
    private String code;

    /**
     * Collects every parameter into one map and returns RequestParamUtil's encoding of it. type is
     * always "binding", and imei and device both get the same getDeviceNo value. A field that was
     * never set goes into the map as null.
     */
    private String getParamStr() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("user_id", PersonalCenterModel.getInstance().getUserId());
        params.put("game_id", ChannelAndGameInfo.getInstance().getGameId());
        params.put("phone", this.phone);
        params.put("code", this.code);
        params.put("type", "binding");
        params.put("promote_id", ChannelAndGameInfo.getInstance().getChannelId());
        params.put("promote_account", ChannelAndGameInfo.getInstance().getChannelName());
        params.put("imei", MCApiFactory.getMCApi().getDeviceNo(MCApiFactory.getMCApi().getContext()));
        params.put("system_version", MCApiFactory.getMCApi().getOS());
        params.put("device_name", MCApiFactory.getMCApi().getPhoneModel());
        params.put("device", MCApiFactory.getMCApi().getDeviceNo(MCApiFactory.getMCApi().getContext()));
        params.put("net_operator", MCApiFactory.getMCApi().getNetOperator(MCApiFactory.getMCApi().getContext()));
        params.put("net_model", MCApiFactory.getMCApi().getNetMode(MCApiFactory.getMCApi().getContext()));

        MCLog.e(TAG, "fun#ptb_pay params:" + params.toString());
        return RequestParamUtil.getRequestParamString(params);
    }


    public void post(Handler handler, Context context) {
        RequestParams params = new RequestParams();
        try {
            // StringEntity's single-argument constructor declares UnsupportedEncodingException. On
            // that path params is set to null, so the check below skips sending.
            params.setBodyEntity(new StringEntity(getParamStr()));
            Log.i("youxin", "params===" + params);
        } catch (UnsupportedEncodingException e) {
            MCLog.e(TAG, "fun#post UnsupportedEncodingException:" + e);
            params = null;
        }

        // The request goes out only when there is both a handler to receive the result and a built
        // body. Otherwise the method just logs and returns, and nothing is told about the failure.
        if (handler != null && params != null) {
            new UserChangeBindPhoneRequest(handler).post(MCHConstant.getInstance().getUserChangeBindPhoneUrl(), params, context);
        } else {
            MCLog.e(TAG, "fun#post handler is null or url is null");
        }
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
