/*
 * Checks an order's payment status against a caller-supplied URL and reports the outcome to a
 * Handler. post checks the URL and params, sets the HttpUtils cache expiry to zero and sends a
 * POST. The callback rejects a fixed error body, Base64-decodes the reply into UTF-8 JSON and
 * reads status, return_code and return_msg into instance fields. Only status "1" together with a
 * return_msg ending in "success" sends what=1. Other replies and failures send what=0, and bad
 * input sends what=50.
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
 * 检查支付状态请求
 */
public class CheckOrderStatusRequest {
    /**
     * Reused across posts on this object, keeping the zero cache expiry set in post.
     */
    HttpUtils http = new HttpUtils();
    Handler mHandler;
    private static final String TAG = "youxin";
    /**
     * Overwritten on each reply, so concurrent checks through one instance overwrite each other's
     * values. return_code is parsed and logged but does not change the result.
     */
    private String payStatus;
    private String return_code;
    private String return_msg;

    public CheckOrderStatusRequest(Handler handler) {
        if (handler != null) {
            this.mHandler = handler;
        }
    }


    /**
     * Valid input is answered later from the xUtils callback. Invalid input is answered before
     * this method returns.
     */
    public void post(String url, RequestParams params, final Context context) {
        if (!TextUtils.isEmpty(url) && params != null) {
            MCLog.e(TAG, "fun#post url = " + url);
            http.configCurrentHttpCacheExpiry(0);
            http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

                public void onSuccess(ResponseInfo<String> responseInfo) {
                    Log.i("youxin", "Mak post success : " + responseInfo.result);
                    String result = responseInfo.result;
                    // This exact body is the server's file-open error, reported as a failure.
                    if(result.equals("Unable to open file!")){
                        String errorMsg = context.getResources().getString(context.getResources().getIdentifier("youxin_parsing_data_exception", "string", context.getPackageName()));
                        noticeResult(0, errorMsg);
                        return;
                    }

                    // Logs the configured check URL from MCHConstant, which may differ from the
                    // url actually posted to.
                    Log.i("youxin", "MCHConstant.getInstance().getCheckOrderStatusUrl()==="+MCHConstant.getInstance().getCheckOrderStatusUrl());
                    try {
                        // 返回内容为Base64编码的JSON
                        byte[] data = Base64.decode(result);
                        result = new String(data, "utf-8");
                        JSONObject jsonObject = new JSONObject(result);
                        payStatus = jsonObject.optString("status");
                        return_code = jsonObject.optString("return_code");
                        return_msg = jsonObject.optString("return_msg");
                        // Compared as an exact string. A missing key gives "" through optString
                        // and goes to the failure branch with return_msg as the payload.
                        if (payStatus.equals("1")) {
                            // With status "1", only a message ending in "success" counts as
                            // paid; any other message, such as "pending", is reported as not paid.
                            if(return_msg.endsWith("success")){
                                noticeResult(1, return_msg);
                            }else{
                                noticeResult(0, return_msg);
                            }

                        } else {
                            //未知错误
                            noticeResult(0, return_msg);

                        }

                        Log.i("youxin", "result===" + result);
                        Log.i("youxin", "payStatus===" + payStatus);
                        Log.i("youxin", "return_msg===" + return_msg);
                    } catch (UnsupportedEncodingException e1) {
                        e1.printStackTrace();
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                        String errorMsg = context.getResources().getString(context.getResources().getIdentifier("youxin_parsing_data_exception", "string", context.getPackageName()));
                        noticeResult(0, errorMsg);
                    }
                }

                public void onFailure(HttpException error, String msg) {
                    MCLog.e(TAG, "onFailure" + msg);
                    // 网络请求失败
                    String errorMsg = context.getResources().getString(context.getResources().getIdentifier("youxin_network_abnormality", "string", context.getPackageName()));
                    // Network failure also uses code 0, so the receiver tells it apart from a
                    // negative status only by the text.
                    noticeResult(0, errorMsg);
                }
            });
        } else {
            MCLog.e(TAG, "fun#post url is null add params is null");
            // 检查支付状态失败,参数异常
            String errorMsg = context.getResources().getString(context.getResources().getIdentifier("youxin_parameter_exception", "string", context.getPackageName()));
            // Code 50 flags a missing URL or null params, distinct from the 0 used for every other
            // failure.
            noticeResult(50, errorMsg);
        }
    }

    /**
     * The code goes in what and the payload in obj. The message is queued only when a Handler was
     * given.
     */
    private void noticeResult(int resultCode, Object obj) {
        Message msg = new Message();
        msg.what = resultCode;
        msg.obj = obj;
        if (mHandler != null) {
            mHandler.sendMessage(msg);
        }
    }
}
