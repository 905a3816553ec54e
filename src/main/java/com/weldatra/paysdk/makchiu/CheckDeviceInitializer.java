/*
 * Fetches a device-check configuration and caches it in a process-wide singleton for later reads.
 * initcheckdevice builds a parameter string from game, channel and device details and posts it as
 * the raw body to the game-switch URL. The asynchronous callback Base64-decodes the reply, parses
 * it as JSON and stores verification_status, status, return_code, return_msg and pay_way. Until a
 * parse succeeds the getters return "0" or "", so callers must call initcheckdevice and let the
 * response arrive before relying on them. Failures are only logged and leave earlier values in
 * place.
 */
package com.weldatra.paysdk.makchiu;

import android.content.Context;
import android.util.Log;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.weldatra.open.MCApiFactory;
import com.weldatra.paysdk.bean.ChannelAndGameInfo;
import com.weldatra.paysdk.config.MCHConstant;
import com.weldatra.paysdk.utils.Base64;
import com.weldatra.paysdk.utils.MCLog;
import com.weldatra.paysdk.utils.RequestParamUtil;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class CheckDeviceInitializer {
    /**
     * Created lazily by getInstance; every caller shares this one instance, and with it the same
     * HttpUtils and parsed values.
     */
    private  static  CheckDeviceInitializer instance;
    private static final boolean DEBUG = true;
    private  static  final String LOG_TAG = CheckDeviceInitializer.class.getSimpleName();
    private HttpUtils http;



    private String status;
    private String return_code;

    private String return_msg;

    private String checkDeviceSwitch;
    private String pay_way;

    /**
     * Returns the stored status only when it ends in "1", and otherwise "0". So "1" gives "1",
     * while null before any reply, "" or "0" each give "0".
     */
    public String getStatus() {
        if(status != null && status.endsWith("1")){
            return status;
        }else {
            return "0";
        }
    }
    /**
     * Returns an empty string until a reply has been parsed; afterwards optString has already
     * turned an absent verification_status key into "".
     */
    public String getcheckDeviceSwitch() {
        if(checkDeviceSwitch!=null){
            return checkDeviceSwitch;
        }else {
            return "";
        }
    }
    /**
     * Uses the same fallback as getcheckDeviceSwitch, applied to the reply's pay_way value.
     */
    public String getPayWay() {
        if(pay_way!=null){
            return pay_way;
        }else {
            return "";
        }
    }
    private CheckDeviceInitializer(){}

    /**
     * The HttpUtils is created together with the instance, so post can count on http being set for
     * any instance obtained here.
     */
    public  static  CheckDeviceInitializer getInstance(){
        if(instance == null){
            instance = new CheckDeviceInitializer();
            instance.http = new HttpUtils();
        }
        return  instance;
    }

    private Context context;

    /**
     * Returns before the reply arrives; the fields are filled in later by the callback.
     */
    public    void initcheckdevice(Context context){
        this.context=context;
        String str=getParamStr();
        Log.d("youxin","initJBY param=="+str);
        RequestParams params=null;
        try {
            params=new RequestParams();
            // The serialized parameters are sent as the whole request body rather than as separate
            // form fields. If the encoding is rejected, params becomes null and the request is
            // still posted.
            params.setBodyEntity(new StringEntity(str));
        } catch (UnsupportedEncodingException e) {
            params=null;
            if (DEBUG) {
                Log.e(LOG_TAG, "fun#jby_pay UnsupportedEncodingException:" + e);
            }
        }
        post(params);
        Log.d("youxin","initcheckdevice url=="+MCHConstant.getInstance().getGameSwitchUrl()+" "+ str);
    }
    // 此方法用于封装请求参数
    private String getParamStr() {
        // device and imei are both filled from getDeviceNo, so they carry the same value.
        Map<String, String> params = new HashMap<String, String>();
        params.put("game_id", ChannelAndGameInfo.getInstance().getGameId());//设置游戏id
        params.put("promote_id", ChannelAndGameInfo.getInstance().getChannelId());//推广渠道id
        params.put("device", MCApiFactory.getMCApi().getDeviceNo(MCApiFactory.getMCApi().getContext()));//设备唯一标识
        params.put("imei", MCApiFactory.getMCApi().getDeviceNo(MCApiFactory.getMCApi().getContext()));//手机设备号
        params.put("system_version",MCApiFactory.getMCApi().getOS());//系统版本
        params.put("device_name",MCApiFactory.getMCApi().getPhoneModel());//设备名称
        params.put("net_operator",MCApiFactory.getMCApi().getNetOperator(MCApiFactory.getMCApi().getContext()));//网络运营商
        params.put("net_model",MCApiFactory.getMCApi().getNetMode(MCApiFactory.getMCApi().getContext()));//网络类型

        Log.d("youxin", "checkdevice map params:" + params.toString());
        // 将请求参数拼接成String字符串
        Log.d("youxin", "getParamStr==" + RequestParamUtil.getRequestParamString(params));
        return RequestParamUtil.getRequestParamString(params);
    }
    private void post(RequestParams params) {
        http.send(HttpRequest.HttpMethod.POST,MCHConstant.getInstance().getGameSwitchUrl(),params,new RequestCallBack<String>(){
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                MCLog.d(LOG_TAG, "Mak post success CheckDeviceInitializer: "+responseInfo.result);
                Log.i("youxin","Mak post success CheckDeviceInitializer: "+responseInfo.result);


                // The plain-text error reply is ignored, so the previously stored values stay
                // untouched.
                if(responseInfo.result.equals("Unable to open file!")){
                    return;
                }
                Log.i("youxin","MCHConstant.getInstance().getDownloadcheckdeviceUrl()==="+ MCHConstant.getInstance().getGameSwitchUrl());

                String result = null;
                try {
                    result = new String(Base64.decode(responseInfo.result), "utf-8");
                    JSONObject json = new JSONObject(result);
                    // Every key is read with optString, so a key missing from the reply overwrites
                    // its stored value with "".
                    checkDeviceSwitch = json.optString("verification_status");
                    status = json.optString("status");
                    return_code = json.optString("return_code");
                    return_msg = json.optString("return_msg");
                    pay_way = json.optString("pay_way");
                    Log.i("youxin","result==="+result);
                    Log.i("youxin","checkdeviceAddress==="+ checkDeviceSwitch);
                    Log.i("youxin","pay_way==="+ pay_way);

                    MCLog.e(LOG_TAG,"onSuccess: result = " + result);

                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(HttpException e, String s) {
                MCLog.d(LOG_TAG, "抓取失败");

            }
        });
    }

}
