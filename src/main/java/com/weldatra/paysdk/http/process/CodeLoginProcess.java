/*
 * Logs in with a phone number and a verification code. setAccount and setCode store the two
 * values. post builds a parameter map from them plus a fixed platform flag and game, channel and
 * device data, encodes it with RequestParamUtil, and sends it through a CodeLoginRequest, which
 * also receives the phone number and code and reports to the Handler. post stops early with an
 * error log when the handler is null, the encoded string is empty, or the body cannot be built.
 */
package com.weldatra.paysdk.http.process;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.lidroid.xutils.http.RequestParams;
import com.weldatra.open.MCApiFactory;
import com.weldatra.paysdk.bean.ChannelAndGameInfo;
import com.weldatra.paysdk.config.MCHConstant;
import com.weldatra.paysdk.http.request.CodeLoginRequest;
import com.weldatra.paysdk.utils.MCLog;
import com.weldatra.paysdk.utils.RequestParamUtil;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.entity.StringEntity;

/**
 * 
 * 验证码登录后台交互信息类
 * 
 *
 */
public class CodeLoginProcess {
    private static final String TAG = "LoginProcess";// 类名

    /**
     * Sent as the "phone" parameter and also passed to CodeLoginRequest; it is set through
     * setAccount.
     */
    private String phoneNumber;// 账号
    private String code;
	
    /**
     * 设置账号
     * @param phoneNumber 账号
     */
	public void setAccount(String phoneNumber) {
       // The value stored here goes out under the "phone" key, not under an account key.
       this.phoneNumber=phoneNumber;
	}
    
	/**
	* 设置验证码
	 */
	public void setCode(String code) {
       this.code=code;
	}
	
   
    /**
     * 
     * 发送登录后台交互请求
     * @param mHandler Handler对象
     * @param mContext 上下文对象
     */
    public void post(Handler mHandler, Context mContext) {
        // The handler is checked first, so no map is built and no device data is read when there
        // is nowhere to deliver the result.
        if (mHandler == null) {
            MCLog.e(TAG, "fun#post handler is null");
            return;
        }
        Map<String, String> map = new HashMap<String, String>();
       
        // sdk_platform is always the literal "1" in this request.
        map.put("sdk_platform", "1");// sdk平台
        map.put("phone",phoneNumber);// 账号
        map.put("code", code);// 验证码
       
        // 游戏配置信息
        map.put("game_id", ChannelAndGameInfo.getInstance().getGameId());// 游戏id
        map.put("game_name", ChannelAndGameInfo.getInstance().getGameName());// 游戏名称
        map.put("game_appid", ChannelAndGameInfo.getInstance().getGameAppId());// 游戏APPID
      
        // 设备唯一识别码
        map.put("device", MCApiFactory.getMCApi().getDeviceNo(MCApiFactory.getMCApi().getContext()));
        // 渠道信息
        map.put("promote_id", ChannelAndGameInfo.getInstance().getChannelId());
        
        map.put("promote_account",
                ChannelAndGameInfo.getInstance().getChannelName());
        // The imei and device keys both carry the same getDeviceNo value.
        map.put("imei", MCApiFactory.getMCApi().getDeviceNo(MCApiFactory.getMCApi().getContext()));
        map.put("system_version", MCApiFactory.getMCApi().getOS());
        map.put("device_name", MCApiFactory.getMCApi().getPhoneModel());
        map.put("net_operator", MCApiFactory.getMCApi().getNetOperator(MCApiFactory.getMCApi().getContext()));
        map.put("net_model", MCApiFactory.getMCApi().getNetMode(MCApiFactory.getMCApi().getContext()));
        Log.i("appsdk","login device==="+MCApiFactory.getMCApi().getDeviceNo(MCApiFactory.getMCApi().getContext()));
        Log.i("appsdk","login device map=="+map.toString());
        String requestParamString = RequestParamUtil.getRequestParamString(map);
        // TextUtils.isEmpty is true for both null and "", so a null result from RequestParamUtil
        // also ends the login here.
        if (TextUtils.isEmpty(requestParamString)) {
            MCLog.e(TAG, "fun#post param is null");
            return;
        }
        RequestParams params = new RequestParams();
        MCLog.w(TAG, "fun#post postSign:" + map.toString());
        try {
            params.setBodyEntity(new StringEntity(requestParamString));
            Log.i("appsdk","params==="+params);
        } catch (UnsupportedEncodingException e) {
            // The null value is the failure flag checked below, so a body encoding error ends in a
            // log instead of a request.
            params = null;
            MCLog.e(TAG,
                    "fun#post UnsupportedEncodingException:" + e);
        }
        if (params != null) {
            // Besides the handler, the request object receives the phone number and code that were
            // sent in the body.
            CodeLoginRequest request = new CodeLoginRequest(mHandler, phoneNumber, code);
            
            // The URL is read from the MCHConstant singleton at call time.
            String url = MCHConstant.getInstance().getYouXinCodeLoginUrl();// 请求URL
            request.post(url, params, mContext);// 执行Post请求
        } else {
            MCLog.e(TAG, "fun#post RequestParams is null");
        }

    }
}
