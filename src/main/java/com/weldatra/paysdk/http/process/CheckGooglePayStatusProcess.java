/*
 * Asks the server to check a Google Play purchase. setOrderNumber, setPackageName, setProductId
 * and setToken store the purchase details. post then builds the body from them through getParamStr
 * and sends it with a CheckGooglePayStatusRequest to the URL from getCheckGooglePayUrl.
 * getParamStr combines the four values with game and channel ids and device data read from the SDK
 * singletons at call time, so the setters must run before post.
 */
package com.weldatra.paysdk.http.process;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.lidroid.xutils.http.RequestParams;
import com.weldatra.open.MCApiFactory;
import com.weldatra.paysdk.bean.ChannelAndGameInfo;
import com.weldatra.paysdk.config.MCHConstant;
import com.weldatra.paysdk.http.request.CheckGooglePayStatusRequest;
import com.weldatra.paysdk.utils.MCLog;
import com.weldatra.paysdk.utils.RequestParamUtil;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.entity.StringEntity;

public class CheckGooglePayStatusProcess {
    private static final String TAG = "CheckGooglePayStatusProcess";
    private String orderNumber;
    private String packageName;
    private String productId;
    private String token;


    /**
     * The device number is read twice, once for imei and once for device, so both keys carry it;
     * the map is serialized three times here, twice for logging and once for the returned body.
     */
    private String getParamStr() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("game_id", ChannelAndGameInfo.getInstance().getGameId());
        map.put("promote_id", ChannelAndGameInfo.getInstance().getChannelId());
        map.put("promote_account", ChannelAndGameInfo.getInstance().getChannelName());
        map.put("OrderNo", orderNumber);
        map.put("packageName", packageName);
        map.put("productId", productId);
        map.put("token", token);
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
        Log.i("youxin", "params fun#CheckGooglePayStatusProcess params:===" +
                map.toString());
        Log.i("youxin", "params fun#CheckGooglePayStatusProcess params:===" +
                RequestParamUtil.getRequestParamString(map));
        return RequestParamUtil.getRequestParamString(map);
    }

    /**
     * A null handler is the only case that stops the call; it is logged and nothing is sent.
     */
    public void post(Handler handler, Context context) {

        if (handler != null) {
            RequestParams rp = new RequestParams();
            try {
                // getParamStr is evaluated here, so the field values and device data are captured
                // at the moment post runs.
                rp.setBodyEntity(new StringEntity(getParamStr()));
            } catch (UnsupportedEncodingException e) {
                rp = null;
                MCLog.e(TAG, "fun#ptb_pay UnsupportedEncodingException:" + e);
            }

            // The request is built with the handler only; the purchase details travel solely in
            // the body.
            CheckGooglePayStatusRequest request = new
                    CheckGooglePayStatusRequest(handler);
            request.post(MCHConstant.getInstance().getCheckGooglePayUrl(), rp, context);
        } else {
            MCLog.e(TAG, "fun#post handler is null or url is null");
        }
    }


    /**
     * Sent under the map key OrderNo, whereas CheckOrderStatusProcess uses order_number.
     */
    public void setOrderNumber(String orderNumber) {
        this.orderNumber = orderNumber;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
