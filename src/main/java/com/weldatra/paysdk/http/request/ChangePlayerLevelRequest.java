/*
 * Sends a POST to a caller-supplied URL and turns the outcome into an Android Message for the
 * Handler given to the constructor. post checks the URL and params, hands the request to xUtils
 * HttpUtils, and the callback parses the reply as JSON whose "status" field decides the outcome.
 * Every outcome, including bad input, goes through noticeResult: code 86 with the server's
 * return_msg on success, and code 85 with a resource string on any failure.
 */
package com.weldatra.paysdk.http.request;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.weldatra.paysdk.http.RequestUtil;
import com.weldatra.paysdk.utils.MCLog;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangePlayerLevelRequest {
    /**
     * May stay null, in which case noticeResult sends nothing and the caller never hears the
     * outcome.
     */
    Handler mHandler;
    /**
     * Null or empty input is stored as the empty string, so this field is never null after
     * construction.
     */
    String mRole_level;
    HttpUtils http = new HttpUtils();
    private static final String TAG = "ChangePlayerLevelRequest";

    public ChangePlayerLevelRequest(Handler handler, String role_level){
        if (handler != null){
            this.mHandler = handler;
        }

        if (!TextUtils.isEmpty(role_level)){
            this.mRole_level = role_level;
        }else{
            this.mRole_level = "";
        }
    }

    /**
     * Returns at once, and network outcomes arrive later as a Message. Failure texts are looked up
     * by resource name in the context's own package, so the host app must define
     * youxin_change_fail, youxin_parsing_data_exception, youxin_network_abnormality and
     * youxin_parameter_null, or getString throws.
     */
    public void post(String url, RequestParams params, final Context context){
        if (!TextUtils.isEmpty(url) && params != null){
            MCLog.w(TAG, "fun#post url = " + url);
            http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

                public void onSuccess(ResponseInfo<String> responseInfo) {
                    String response = RequestUtil.getResponse(responseInfo);
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        String status = jsonObject.optString("status");
                        // Only the exact string "1" counts. optString gives "" for a missing key,
                        // so a reply such as {"return_msg":"ok"} takes the failure branch with
                        // code 85.
                        if ("1".equals(status)) {
                            //设置角色等级信息成功
                            noticeResult(86, jsonObject.optString("return_msg"));
                        } else {
                            //修改角色等级失败,状态码错误
                            String errorMsg = context.getResources().getString(context.getResources().getIdentifier("youxin_change_fail", "string", context.getPackageName()));
                            noticeResult(85, errorMsg);
                        }

                    } catch (JSONException e) {
                        //JSON解析错误
                        String errorMsg = context.getResources().getString(context.getResources().getIdentifier("youxin_parsing_data_exception", "string", context.getPackageName()));
                        noticeResult(85, errorMsg);
                    } catch (Exception e) {
                        //解析错误
                        String errorMsg = context.getResources().getString(context.getResources().getIdentifier("youxin_parsing_data_exception", "string", context.getPackageName()));
                        noticeResult(85, errorMsg);
                    }
                }

                public void onFailure(HttpException error, String msg) {
                    MCLog.e(TAG, "onFailure" + msg);
                    MCLog.e(TAG, "onFailure" + error.getExceptionCode() + error.getStackTrace() + error.getMessage());
                    // 网络请求失败
                    String errorMsg = context.getResources().getString(context.getResources().getIdentifier("youxin_network_abnormality", "string", context.getPackageName()));
                    noticeResult(85, errorMsg);
                }
            });
        }else{
            // Bad input is reported on the caller's thread before post returns, unlike the network
            // outcomes.
            MCLog.e(TAG, "fun#post url is null add params is null");
            // 参数错误
            String errorMsg = context.getResources().getString(context.getResources().getIdentifier("youxin_parameter_null", "string", context.getPackageName()));
            noticeResult(85, errorMsg);
        }
    }

    /**
     * The result code goes in what and the payload in obj. Handler.sendMessage queues the message
     * on the Handler's looper, so the receiver handles it on that Handler's thread.
     */
    private void noticeResult(int resultCode, Object obj) {
        Message msg = new Message();
        msg.what = resultCode;
        msg.obj = obj;
        if(mHandler!=null){
            mHandler.sendMessage(msg);
        }
    }
}
