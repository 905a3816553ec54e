/*
 * Posts a purchase-check request to a caller-supplied URL and reports the verdict to a Handler.
 * post checks its inputs, turns off the HttpUtils cache expiry and sends the request. The callback
 * first rejects a fixed error body, then parses JSON fields "success", "message" and
 * "consumptionState" into instance fields. noticeResult sends what=1 with consumptionState only
 * when success is "true" and message ends with "ok". Every other outcome sends what=0 with a text,
 * except bad input, which sends what=50. Results are dropped when no Handler was given.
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
import com.weldatra.paysdk.utils.MCLog;

import org.json.JSONObject;

/**
 * 检查支付状态请求
 */
public class CheckGooglePayStatusRequest {
    /**
     * Its cache expiry is set to zero in post before each send, and that setting persists on this
     * instance.
     */
    HttpUtils http = new HttpUtils();
    Handler mHandler;
    private static final String TAG = "CheckGooglePayStatusRequest";
    /**
     * Overwritten by every reply. The callback fills these three fields before reading them, so
     * overlapping posts on one instance share them.
     */
    private String payStatus;
    private String return_msg;
    private String consumptionState;

    public CheckGooglePayStatusRequest(Handler handler) {
        if (handler != null) {
            this.mHandler = handler;
        }
    }


    /**
     * Needs a non-empty URL and non-null params. Failure texts come from string resources named in
     * the context's package, and getString throws if a name is missing.
     */
    public void post(String url, RequestParams params, final Context context) {
        if (!TextUtils.isEmpty(url) && params != null) {
            MCLog.e(TAG, "fun#post url = " + url);
            http.configCurrentHttpCacheExpiry(0);
            http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

                public void onSuccess(ResponseInfo<String> responseInfo) {
                    Log.i("youxin", "google pay Mak post success : " + responseInfo.result);
                    // The body is used as is, without the Base64 decoding the other check requests
                    // apply.
                    String result = responseInfo.result;
                    // This exact body is the server's file-open error, reported as a failure.
                    if(result.equals("Unable to open file!")){
                        String errorMsg = context.getResources().getString(context.getResources().getIdentifier("youxin_parsing_data_exception", "string", context.getPackageName()));
                        noticeResult(0, errorMsg);
                        return;
                    }

                    Log.i("youxin", "MCHConstant.getInstance().getCheckGooglePayUrl()==="+MCHConstant.getInstance().getCheckGooglePayUrl());
                    try {
                        Log.i("youxin", "check googlepay result===" + result);
                        JSONObject jsonObject = new JSONObject(result);
                        // optString turns a JSON boolean true into "true", so both
                        // {"success":true} and {"success":"true"} pass the check below.
                        payStatus = jsonObject.optString("success");
                        return_msg = jsonObject.optString("message");
                        consumptionState = jsonObject.optString("consumptionState");
                        if (payStatus.equals("true")) {
                            Log.i("youxin", "check googlepay result===" + result);
                            // A suffix test, not an equality test: message "verify ok" gives
                            // what=1 with consumptionState as obj, while "ok." or "" gives what=0
                            // with the message itself.
                            if(return_msg.endsWith("ok")){
                                noticeResult(1, consumptionState);
                            }else{
                                noticeResult(0, return_msg);
                            }

                        } else {
                            //未知错误
                            noticeResult(0, return_msg);
                            Log.i("youxin","check googlepay return_msg==="+return_msg);

                        }

                        Log.i("youxin", "check googlepay result===" + result);
                        Log.i("youxin", "check googlepay payStatus===" + payStatus);
                        Log.i("youxin", "check googlepay return_msg===" + return_msg);
                    } catch (Exception e) {
                        // A malformed reply is reported as a failure.
                        e.printStackTrace();
                        String errorMsg = context.getResources().getString(context.getResources().getIdentifier("youxin_parsing_data_exception", "string", context.getPackageName()));
                        noticeResult(0, errorMsg);
                    }

                }

                public void onFailure(HttpException error, String msg) {
                    MCLog.e(TAG, "onFailure" + msg);
                    // 网络请求失败
                    String errorMsg = context.getResources().getString(context.getResources().getIdentifier("youxin_network_abnormality", "string", context.getPackageName()));
                    // Network failures use the same code 0 as a bad reply, so the receiver tells
                    // them apart only by the text.
                    noticeResult(0, errorMsg);
                }
            });
        } else {
            MCLog.e(TAG, "fun#post url is null add params is null");
            // 检查支付状态失败,参数异常
            String errorMsg = context.getResources().getString(context.getResources().getIdentifier("youxin_parameter_exception", "string", context.getPackageName()));
            // Code 50 marks bad input, separate from the 0 used for failed or negative checks. It
            // is sent before post returns.
            noticeResult(50, errorMsg);
        }
    }

    /**
     * The code goes in what and the text in obj. When no Handler was given, nothing is sent.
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
