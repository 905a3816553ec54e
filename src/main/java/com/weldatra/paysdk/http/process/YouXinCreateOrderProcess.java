/*
 * Creates a payment order. The caller fills the sixteen order fields through the setters. post
 * copies those fields as they are into a map, encodes the map with RequestParamUtil as the request
 * body, and sends it with YouXinCreateOrderRequest to the create-order URL from MCHConstant; the
 * supplied handler receives the result. No request value is read from shared singletons here. The
 * device id is fetched from MCApiFactory only for a log line, so the device field must be set
 * explicitly. Any field left unset is put into the map as null.
 */
package com.weldatra.paysdk.http.process;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.lidroid.xutils.http.RequestParams;
import com.weldatra.open.MCApiFactory;
import com.weldatra.paysdk.config.MCHConstant;
import com.weldatra.paysdk.http.request.YouXinCreateOrderRequest;
import com.weldatra.paysdk.utils.MCLog;
import com.weldatra.paysdk.utils.RequestParamUtil;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.entity.StringEntity;

public class YouXinCreateOrderProcess {
    private static final String TAG = "YouXinCreateOrderProcess";
    /**
     * Each field name matches its request key exactly, so getParamStr copies every field into the
     * entry of the same name. Values, price included, are passed on as strings with no formatting
     * or checks in this class.
     */
    private String user_id;
    private String price;
    private String title;
    private String body;
    private String game_id;
    private String game_appid;
    private String promote_id;
    private String extend;
    private String sdk_version;
    private String server_id;
    private String server_name;
    private String game_player_id;
    private String game_player_name;
    private String device;
    private String sdk_platform;
    private String productid;

    /**
     * Each field becomes one entry under its own name. For example, after setPrice("6.00") the map
     * holds price mapped to "6.00" before RequestParamUtil encodes it.
     */
    private String getParamStr() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("user_id", user_id);
        params.put("price", price);
        params.put("title", title);
        params.put("body", body);
        params.put("game_id", game_id);
        params.put("game_appid", game_appid);
        params.put("promote_id", promote_id);
        params.put("extend", extend);
        params.put("sdk_version", sdk_version);
        params.put("server_id", server_id);
        params.put("server_name", server_name);
        params.put("game_player_id", game_player_id);
        params.put("game_player_name", game_player_name);
        params.put("device", device);
        params.put("sdk_platform", sdk_platform);
        params.put("productid", productid);
        // Only logs the device id from MCApiFactory. That id is not added to the map, whose device
        // entry holds whatever setDevice stored.
        Log.i("youxin", "login device===" + MCApiFactory.getMCApi().getDeviceNo(MCApiFactory.getMCApi().getContext()));
        Log.i("youxin", "map===" + params.toString());
        return RequestParamUtil.getRequestParamString(params);
    }


    public void post(Handler handler, Context context) {
        RequestParams params = null;
        // Without a handler the method logs and returns, so no order request goes out.
        if (handler != null) {
            params = new RequestParams();
            try {
                params.setBodyEntity(new StringEntity(getParamStr()));
                // Calls getParamStr a second time just to log the encoded body.
                Log.i("youxin", "sign map===" + getParamStr());
            } catch (UnsupportedEncodingException e) {
                MCLog.e(TAG, "fun#ptb_pay UnsupportedEncodingException:" + e);
                params = null;
            }

        } else {
            MCLog.e(TAG, "fun#post handler is null or url is null");
            return;
        }

        new YouXinCreateOrderRequest(handler).post(MCHConstant.getInstance().getYouxinCreateOrderUrl(), params, context);
    }

    /**
     * Each setter only stores its argument. post reads the fields when it runs, so a value changed
     * afterwards affects only later posts.
     */
    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public void setGame_id(String game_id) {
        this.game_id = game_id;
    }

    public void setGame_appid(String game_appid) {
        this.game_appid = game_appid;
    }

    public void setPromote_id(String promote_id) {
        this.promote_id = promote_id;
    }

    public void setExtend(String extend) {
        this.extend = extend;
    }

    public void setSdk_version(String sdk_version) {
        this.sdk_version = sdk_version;
    }

    public void setServer_id(String server_id) {
        this.server_id = server_id;
    }

    public void setServer_name(String server_name) {
        this.server_name = server_name;
    }

    public void setGame_player_id(String game_player_id) {
        this.game_player_id = game_player_id;
    }

    public void setGame_player_name(String game_player_name) {
        this.game_player_name = game_player_name;
    }

    public void setDevice(String device) {
        this.device = device;
    }

    public void setSdk_platform(String sdk_platform) {
        this.sdk_platform = sdk_platform;
    }

    public void setProductid(String productid) {
        this.productid = productid;
    }
}
