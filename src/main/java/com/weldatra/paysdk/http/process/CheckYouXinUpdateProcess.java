/*
 * Asks the server whether an update is available, sending the app version set through
 * setAppVersion together with game, channel and device details. post builds the form parameter
 * string through getParamStr, sets it as the request body, and passes it to a
 * CheckYouXinUpdateRequest, which reports to the supplied Handler. setAppVersion must be called
 * before post, because the version is read only while the parameters are built.
 */
package com.weldatra.paysdk.http.process;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.lidroid.xutils.http.RequestParams;
import com.weldatra.open.MCApiFactory;
import com.weldatra.paysdk.bean.ChannelAndGameInfo;
import com.weldatra.paysdk.config.MCHConstant;
import com.weldatra.paysdk.http.request.CheckYouXinUpdateRequest;
import com.weldatra.paysdk.utils.MCLog;
import com.weldatra.paysdk.utils.RequestParamUtil;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.entity.StringEntity;

/**
 * 检测应用更新
 * 
 *
 */
public class CheckYouXinUpdateProcess {
    private static final String TAG = "CheckOrderStatusProcess";

    /**
     * Version string sent as the "version" parameter; it stays null if setAppVersion was never
     * called.
     */
    private String appVersion;

    /**
     * 拼接Post请求参数
     * @return 返回Post参数
     */
    private String getParamStr() {
        // Game and channel values come from the ChannelAndGameInfo singleton, and device and
        // network values come from the object returned by MCApiFactory.getMCApi.
        Map<String, String> map = new HashMap<>();
        map.put("game_id", ChannelAndGameInfo.getInstance().getGameId());
        map.put("promote_id", ChannelAndGameInfo.getInstance().getChannelId());
        map.put("promote_account", ChannelAndGameInfo.getInstance().getChannelName());
        map.put("version",appVersion);
        // The imei and device keys both carry the same getDeviceNo value.
        map.put("imei", MCApiFactory.getMCApi().getDeviceNo(MCApiFactory.getMCApi().getContext()));
        map.put("system_version", MCApiFactory.getMCApi().getOS());
        map.put("device_name", MCApiFactory.getMCApi().getPhoneModel());
        map.put("device", MCApiFactory.getMCApi().getDeviceNo(MCApiFactory.getMCApi().getContext()));
        map.put("net_operator", MCApiFactory.getMCApi().getNetOperator(MCApiFactory.getMCApi().getContext()));
        map.put("net_model", MCApiFactory.getMCApi().getNetMode(MCApiFactory.getMCApi().getContext()));
        Log.i("appsdk", "CheckYouXinUpdateProcess params:===" + map.toString());
        return RequestParamUtil.getRequestParamString(map);
    }

    /**
     * 检测应用更新
     * 
     * @param handler Handler对象
     * @param mContext 上下文对象
     */
    public void post(Handler handler, Context mContext) {
        // A null handler means nothing is built or sent; only an error is logged.
        if (handler != null) {
            RequestParams params = new RequestParams();

            try {
                // The body string is built here, and the log line below calls getParamStr a second
                // time, so the map is assembled twice per post.
                params.setBodyEntity(new StringEntity(getParamStr()));
                Log.i("appsdk","map==="+getParamStr());
            } catch (UnsupportedEncodingException e) {
                params = null;
                MCLog.e(TAG, "fun#ptb_pay UnsupportedEncodingException:" + e);
            }

            CheckYouXinUpdateRequest request = new CheckYouXinUpdateRequest(handler);
            // The URL is taken from the MCHConstant singleton at call time.
            String url = MCHConstant.getInstance().getCheckYouXinUpdateUrl();// 请求URL
            request.post(url, params, mContext);// 发送请求
        } else {
            MCLog.e(TAG, "fun#post handler is null or url is null");
        }
    }

    /**
     * Stores the version for the next post.
     */
    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;

    }
}
