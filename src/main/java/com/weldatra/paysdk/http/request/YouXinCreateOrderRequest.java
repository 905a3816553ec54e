/*
 * Sends an order-creation POST and reports the result to a Handler: what=112 with the pay_order_id
 * on success, and what=113 with a message otherwise. The reply body is Base64-decoded, read as
 * UTF-8 and parsed as JSON. Success needs both status "1" and a return_code ending in "success". A
 * literal "Unable to open file!" body, a JSON error, a network failure, or a missing url or params
 * all send 113 with a string resource looked up by name. The parsed fields stay on the instance
 * and each parsed reply overwrites them.
 */
package com.weldatra.paysdk.http.request;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.weldatra.paysdk.config.MCHConstant;
import com.weldatra.paysdk.utils.Base64;
import com.weldatra.paysdk.utils.MCLog;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 创建油信订单
 *
 */

public class YouXinCreateOrderRequest {

    private static final String TAG = "YouXinCreateOrderRequest";
    /**
     * Set from pay_order_id on every parsed reply, whatever the status, but handed to the handler
     * only on success.
     */
    private String youxinOrderNumber;
    // 创建订单请求返回的状态 1为成功
    private String createOrderStatus;
    // 创建订单请求返回的返回码
    private String return_code;

    private String return_msg;

    Handler mHandler;

    HttpUtils http = new HttpUtils();

    /**
     * Without a handler, replies are still parsed but no result is delivered.
     */
    public YouXinCreateOrderRequest(Handler handler) {
        if (handler != null) {
            mHandler = handler;
        }
    }

    public void post(String url, RequestParams params, final Context context) {
        if (!TextUtils.isEmpty(url) && params != null) {
            MCLog.e(TAG, "fun#post url = " + url);

            // 取消Xutils缓存
            http.configCurrentHttpCacheExpiry(0);
            http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    Log.i("youxin","Mak post success : "+responseInfo.result);

                    // The server's plain-text error reply is matched before any decoding and is
                    // reported as a data-parsing failure.
                    if(responseInfo.result.equals("Unable to open file!")){
                        noticeResult(113, context.getResources().getString(context.getResources().getIdentifier("youxin_parsing_data_exception", "string", context.getPackageName())));
                        return;
                    }
                    Log.i("youxin","MCHConstant.getInstance().getYouxinCreateOrderUrl()==="+ MCHConstant.getInstance().getYouxinCreateOrderUrl());
                    String result = null;
                    try {
                        result = new String(Base64.decode(responseInfo.result), "utf-8");
                        JSONObject json = new JSONObject(result);
                        createOrderStatus = json.optString("status");
                        return_code = json.optString("return_code");
                        return_msg = json.optString("return_msg");
                        youxinOrderNumber = json.optString("pay_order_id");
                        // Worked case: {"status":"1","return_code":"success","pay_order_id":"P9"}
                        // gives 112 with "P9", while status "1" with return_code "fail" gives 113
                        // with return_msg. optString returns "" for absent keys, so neither equals
                        // nor endsWith sees null.
                        if (createOrderStatus.equals("1")) {
                            if (return_code.endsWith("success")) {
                                noticeResult(112, youxinOrderNumber);
                            } else {
                                noticeResult(113, return_msg);
                            }
                        } else {
                            noticeResult(113, return_msg);
                        }

                        Log.i("youxin", "result===" + result);
                        Log.i("youxin", "createOrderStatus===" + createOrderStatus);
                        Log.i("youxin", "youxinOrderNumber===" + youxinOrderNumber);
                        Log.i("youxin", "return_msg===" + return_msg);


                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    } catch (JSONException e) {
                        e.printStackTrace();
                        noticeResult(113, context.getResources().getString(context.getResources().getIdentifier("youxin_parsing_data_exception", "string", context.getPackageName())));
                    }
                }

                @Override
                public void onFailure(HttpException e, String s) {
                    MCLog.e(TAG, "onFailure" + s);
                    noticeResult(113,context.getResources().getString(context.getResources().getIdentifier("youxin_network_abnormality", "string", context.getPackageName())));
                }
            });

        } else {
            // A missing url or null params is reported at once through the same 113 path, and no
            // request is sent.
            MCLog.e(TAG, "fun#post url is null add params is null");
            noticeResult(113, context.getResources().getString(context.getResources().getIdentifier("youxin_parameter_exception", "string", context.getPackageName())));
        }
    }





    /**
     * what is 112 or 113 in this class; obj is the order number or the message text.
     */
    private void noticeResult(int what, Object obj) {
        Message msg = new Message();
        msg.what = what;
        msg.obj = obj;
        if (mHandler != null) {
            mHandler.sendMessage(msg);
        }
    }
}
