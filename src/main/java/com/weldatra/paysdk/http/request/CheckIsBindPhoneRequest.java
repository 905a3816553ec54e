/*
 * Asks a server whether an account has a bound phone number and reports the answer to a Handler.
 * post checks its inputs and sends the POST through xUtils with cache expiry zero. The callback
 * rejects a fixed error body, Base64-decodes the reply to UTF-8 JSON and copies its fields into
 * instance fields. Status "1" sends what=1 with the phone string. Other replies, parse errors and
 * network failures send what=0 with a text, and bad input sends what=50.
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
 * 检查账号是否绑定手机号
 */
public class CheckIsBindPhoneRequest {
    HttpUtils http = new HttpUtils();
    Handler mHandler;
    /**
     * The tag is a plain shared word rather than the class name, so these logs mix with the SDK's
     * other "youxin" lines.
     */
    private static final String TAG = "youxin";
    /**
     * Filled from each decoded reply and overwritten by the next one. Only accountBindPhone,
     * status and return_msg affect what is sent.
     */
    private String account;
    private String accountBindPhone;
    private String status;
    private String return_code;
    private String return_msg;

    public CheckIsBindPhoneRequest(Handler handler) {
        if (handler != null) {
            this.mHandler = handler;
        }
    }


    /**
     * Sends asynchronously for valid input. Failure texts are resolved by resource name from the
     * context's package at the moment each outcome is reported.
     */
    public void post(String url, RequestParams params, final Context context) {
        if (!TextUtils.isEmpty(url) && params != null) {
            MCLog.e(TAG, "fun#post url = " + url);
            http.configCurrentHttpCacheExpiry(0);
            http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

                public void onSuccess(ResponseInfo<String> responseInfo) {
                    Log.i("youxin", "Mak post success CheckIsBindPhoneRequest: " + responseInfo.result);
                    String result = responseInfo.result;
                    // This exact body is the server's file-open error, reported as a failure.
                    if(result.equals("Unable to open file!")){
                        String errorMsg = context.getResources().getString(context.getResources().getIdentifier("youxin_parsing_data_exception", "string", context.getPackageName()));
                        noticeResult(0, errorMsg);
                        return;
                    }

                    Log.i("youxin", "MCHConstant.getInstance().getCheckAccountIsBindPhoneUrl()==="+MCHConstant.getInstance().getCheckAccountIsBindPhoneUrl());
                    try {
                        // 返回内容为Base64编码的JSON
                        byte[] data = Base64.decode(result);
                        result = new String(data, "utf-8");

                        JSONObject jsonObject = new JSONObject(result);
                        accountBindPhone = jsonObject.optString("phone");
                        status = jsonObject.optString("status");
                        account = jsonObject.optString("account");
                        return_code = jsonObject.optString("return_code");
                        return_msg = jsonObject.optString("return_msg");
                        // optString yields "" for missing keys, so a reply without status fails
                        // here, and a reply with status "1" but no phone sends what=1 with "".
                        if (status.equals("1")) {

                            // Success means the lookup ran. The payload is the phone string, and
                            // the receiver decides whether an empty string means "not bound".
                            noticeResult(1, accountBindPhone);
                        } else {
                            //未知错误
                            noticeResult(0, return_msg);
                        }

                        Log.i("youxin", "result===" + result);
                        Log.i("youxin", "accountBindPhone===" + accountBindPhone);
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
                    // 查询绑定手机号失败
                    String errorMsg = context.getResources().getString(context.getResources().getIdentifier("youxin_network_abnormality", "string", context.getPackageName()));
                    // Uses code 0 like the other failures, so the receiver cannot tell a network
                    // error from a server refusal by the code alone.
                    noticeResult(0, errorMsg);
                }
            });
        } else {
            MCLog.e(TAG, "fun#post url is null add params is null");
            // 检查账号是否绑定手机号失败,参数异常
            String errorMsg = context.getResources().getString(context.getResources().getIdentifier("youxin_parameter_exception", "string", context.getPackageName()));
            // Code 50 marks a missing URL or params. It is sent synchronously before post returns.
            noticeResult(50, errorMsg);
        }
    }

    /**
     * A null Handler means every result, including the phone number, is silently discarded.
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
