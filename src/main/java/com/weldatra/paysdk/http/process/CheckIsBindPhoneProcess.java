/*
 * Asks the server whether a user account has a phone number bound. setUserId stores the id, then
 * post builds the body through getParamStr and sends it with a CheckIsBindPhoneRequest to the URL
 * from getCheckAccountIsBindPhoneUrl. getParamStr adds game and channel ids plus device, OS, phone
 * model and network details to the body.
 */
package com.weldatra.paysdk.http.process;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.lidroid.xutils.http.RequestParams;
import com.weldatra.open.MCApiFactory;
import com.weldatra.paysdk.bean.ChannelAndGameInfo;
import com.weldatra.paysdk.config.MCHConstant;
import com.weldatra.paysdk.http.request.CheckIsBindPhoneRequest;
import com.weldatra.paysdk.utils.MCLog;
import com.weldatra.paysdk.utils.RequestParamUtil;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.entity.StringEntity;

public class CheckIsBindPhoneProcess {
    private static final String TAG = "VerifyPhoneCodeProcess";
    /**
     * Null until setUserId runs; in that case post sends user_id as a null value.
     */
    private String userId;

    /**
     * Both imei and device are filled from getDeviceNo, so both keys carry the device number.
     */
    private String getParamStr() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("game_id", ChannelAndGameInfo.getInstance().getGameId());
        map.put("promote_id", ChannelAndGameInfo.getInstance().getChannelId());
        map.put("promote_account", ChannelAndGameInfo.getInstance().getChannelName());
        map.put("user_id", userId);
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
        Log.i("youxin", "params fun#ptb_pay params:===" +
                map.toString());
        return RequestParamUtil.getRequestParamString(map);
    }

    /**
     * Only a null handler prevents sending; it is logged and the method returns without a request.
     */
    public void post(Handler handler, Context context) {

        if (handler != null) {
            RequestParams rp = new RequestParams();
            try {
                rp.setBodyEntity(new StringEntity(getParamStr()));
                // This log calls getParamStr a second time, which rebuilds the map and queries the
                // device data again.
                Log.i("youxin", "map===" + getParamStr());
            } catch (UnsupportedEncodingException e) {
                rp = null;
                MCLog.e(TAG, "fun#ptb_pay UnsupportedEncodingException:" + e);
            }
            // The handler is the only constructor argument; the user id reaches the server only
            // through the body.
            CheckIsBindPhoneRequest request = new
                    CheckIsBindPhoneRequest(handler);
            request.post(MCHConstant.getInstance().getCheckAccountIsBindPhoneUrl(), rp, context);
        } else {
            MCLog.e(TAG, "fun#post handler is null or url is null");
        }
    }


    public void setUserId(String userId) {
        this.userId = userId;
    }

}
