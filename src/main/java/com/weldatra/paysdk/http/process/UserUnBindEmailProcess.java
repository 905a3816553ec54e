/*
 * Unbinds the logged-in user's email. Only the code is set from outside: the email comes from
 * PersonalCenterModel and type is fixed to "unbind". post builds the body first, then sends it
 * through UserUnBindEmailRequest to the unbind URL when a handler exists. The request class
 * reports to the handler.
 */
package com.weldatra.paysdk.http.process;

import android.content.Context;
import android.os.Handler;

import com.lidroid.xutils.http.RequestParams;
import com.weldatra.open.MCApiFactory;
import com.weldatra.paysdk.bean.ChannelAndGameInfo;
import com.weldatra.paysdk.bean.PersonalCenterModel;
import com.weldatra.paysdk.config.MCHConstant;
import com.weldatra.paysdk.http.request.UserUnBindEmailRequest;
import com.weldatra.paysdk.utils.MCLog;
import com.weldatra.paysdk.utils.RequestParamUtil;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.entity.StringEntity;

/**
 * 解绑邮箱：51 成功，52 失败（提示文字）
 */
public class UserUnBindEmailProcess {
    private static final String TAG = "UserUnBindEmailProcess";
    private String code;

    private String getParamStr() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("user_id", PersonalCenterModel.getInstance().getUserId());
        // The email is read from PersonalCenterModel when post runs, so the model must already
        // hold the address to unbind.
        map.put("email", PersonalCenterModel.getInstance().getEmail());
        map.put("code", code);
        map.put("type", "unbind");
        map.put("game_id", ChannelAndGameInfo.getInstance().getGameId());
        map.put("promote_id", ChannelAndGameInfo.getInstance().getChannelId());
        map.put("promote_account", ChannelAndGameInfo.getInstance().getChannelName());
        map.put("imei", MCApiFactory.getMCApi().getDeviceNo(MCApiFactory.getMCApi().getContext()));
        // imei and device hold the value of the same getDeviceNo call.
        map.put("device", MCApiFactory.getMCApi().getDeviceNo(MCApiFactory.getMCApi().getContext()));
        MCLog.e(TAG, "fun#post params:" + map.toString());
        return RequestParamUtil.getRequestParamString(map);
    }

    public void post(Handler mHandler, Context mContext) {
        RequestParams params = new RequestParams();
        try {
            params.setBodyEntity(new StringEntity(getParamStr()));
        } catch (UnsupportedEncodingException e) {
            params = null;
            MCLog.e(TAG, "fun#post UnsupportedEncodingException:" + e);
        }
        // A failed body or a missing handler ends in a log line only; no failure message reaches
        // the handler.
        if (mHandler != null && params != null) {
            new UserUnBindEmailRequest(mHandler).post(MCHConstant.getInstance().getUserUnBindEmailUrl(), params, mContext);
        } else {
            MCLog.e(TAG, "fun#post handler is null or url is null");
        }
    }

    public void setCode(String code) {
        this.code = code;
    }
}
