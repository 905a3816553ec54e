/*
 * Sends an email address and a verification code to the server for checking. setEmail and setCode
 * store them, then post builds the body through getParamStr and sends it with a
 * CheckVerificationCodeByEmailRequest to the URL from getCheckBindedEmailByCodeUrl. getParamStr
 * adds game and channel ids and device, OS and network details read from the SDK singletons. Both
 * setters must run before post, or their keys carry null values.
 */
package com.weldatra.paysdk.http.process;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.lidroid.xutils.http.RequestParams;
import com.weldatra.open.MCApiFactory;
import com.weldatra.paysdk.bean.ChannelAndGameInfo;
import com.weldatra.paysdk.config.MCHConstant;
import com.weldatra.paysdk.http.request.CheckVerificationCodeByEmailRequest;
import com.weldatra.paysdk.utils.MCLog;
import com.weldatra.paysdk.utils.RequestParamUtil;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.entity.StringEntity;

public class CheckVerificationCodeByEmailProcess {
    private static final String TAG = "CheckVerificationCodeByEmailProcess";
    private String email;
    private String code;
    /**
     * The first log prints the map before the device fields are added, so it shows only five
     * entries (the three ids, email and code); the later log shows the full map.
     */
    private String getParamStr() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("game_id", ChannelAndGameInfo.getInstance().getGameId());
        map.put("promote_id", ChannelAndGameInfo.getInstance().getChannelId());
        map.put("promote_account", ChannelAndGameInfo.getInstance().getChannelName());
        map.put("email", email);
        map.put("code", code);
        MCLog.e(TAG, "fun#ptb_pay params:" + map.toString());
        map.put("imei", MCApiFactory.getMCApi().getDeviceNo(MCApiFactory
                .getMCApi()
                .getContext()));
        map.put("system_version", MCApiFactory.getMCApi().getOS());
        map.put("device_name", MCApiFactory.getMCApi().getPhoneModel());
        map.put("device", MCApiFactory.getMCApi().getDeviceNo(MCApiFactory
                .getMCApi()
                .getContext()));
        map.put("net_operator", MCApiFactory.getMCApi().getNetOperator(MCApiFactory
                .getMCApi()
                .getContext()));
        map.put("net_model", MCApiFactory.getMCApi().getNetMode(MCApiFactory
                .getMCApi()
                .getContext()));
        Log.i("youxin", "params===" +
                map.toString());
        return RequestParamUtil.getRequestParamString(map);
    }

    /**
     * A null handler is the only case that stops the call; it is logged and nothing is sent.
     */
    public void post(Handler handler, Context context) {

        if (handler != null) {
            RequestParams rp = new RequestParams();
            try {
                rp.setBodyEntity(new StringEntity(getParamStr()));
                // getParamStr runs again for this log, rebuilding the map and repeating the device
                // lookups.
                Log.i("youxin", "map===" + getParamStr());
            } catch (UnsupportedEncodingException e) {
                rp = null;
                MCLog.e(TAG, "fun#ptb_pay UnsupportedEncodingException:" + e);
            }

            // The handler is the only constructor argument; email and code reach the server only
            // in the body.
            CheckVerificationCodeByEmailRequest request = new
                    CheckVerificationCodeByEmailRequest(handler);
            request.post(MCHConstant.getInstance().getCheckBindedEmailByCodeUrl(), rp, context);
        } else {
            MCLog.e(TAG, "fun#post handler is null or url is null");
        }
    }

    /**
     * Stored as given and put under the key email; this class performs no format check on it.
     */
    public void setEmail(String email) {
        this.email = email;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
