/*
 * Queries the server for the status of one order. setOrderNumber stores the order number, then
 * post builds the body through getParamStr and sends it with a CheckOrderStatusRequest to the URL
 * from getCheckOrderStatusUrl. The body combines the order number with game and channel ids and
 * device, OS and network details read from the SDK singletons when post runs, so setOrderNumber
 * must be called first.
 */
package com.weldatra.paysdk.http.process;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.lidroid.xutils.http.RequestParams;
import com.weldatra.open.MCApiFactory;
import com.weldatra.paysdk.bean.ChannelAndGameInfo;
import com.weldatra.paysdk.config.MCHConstant;
import com.weldatra.paysdk.http.request.CheckOrderStatusRequest;
import com.weldatra.paysdk.utils.MCLog;
import com.weldatra.paysdk.utils.RequestParamUtil;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.entity.StringEntity;

public class CheckOrderStatusProcess {
    private static final String TAG = "CheckOrderStatusProcess";
    /**
     * Sent under the key order_number; it stays null, and is sent as a null value, until
     * setOrderNumber runs.
     */
    private String orderNumber;

    /**
     * Builds a new map on each call, so values changed between calls are picked up; imei and
     * device both hold the getDeviceNo result.
     */
    private String getParamStr() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("game_id", ChannelAndGameInfo.getInstance().getGameId());
        map.put("promote_id", ChannelAndGameInfo.getInstance().getChannelId());
        map.put("promote_account", ChannelAndGameInfo.getInstance().getChannelName());
        map.put("order_number", orderNumber);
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
     * A null handler is logged and nothing is sent; otherwise the request is created and posted.
     */
    public void post(Handler handler, Context context) {

        if (handler != null) {
            RequestParams rp = new RequestParams();
            try {
                rp.setBodyEntity(new StringEntity(getParamStr()));
                // This log line calls getParamStr again, repeating the map build and the device
                // lookups.
                Log.i("youxin", "map===" + getParamStr());
            } catch (UnsupportedEncodingException e) {
                rp = null;
                MCLog.e(TAG, "fun#ptb_pay UnsupportedEncodingException:" + e);
            }

            // Only the handler is passed in; the order number travels in the body alone.
            CheckOrderStatusRequest request = new
                    CheckOrderStatusRequest(handler);
            request.post(MCHConstant.getInstance().getCheckOrderStatusUrl(), rp, context);
        } else {
            MCLog.e(TAG, "fun#post handler is null or url is null");
        }
    }

    public void setOrderNumber(String orderNumber) {
        this.orderNumber = orderNumber;
    }
}
