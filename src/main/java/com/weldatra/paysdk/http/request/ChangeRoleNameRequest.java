/*
 * Posts a role-name change to a caller-supplied URL and reports the result to a Handler as a
 * Message. post checks its inputs, sends through xUtils HttpUtils, and the callback reads the JSON
 * reply's "status" field. noticeResult carries every outcome: code 86 with the server's return_msg
 * when status is "1", and code 85 with a localized resource string for a bad status, a parse
 * error, a network failure or missing input. When no Handler was given, results are dropped.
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

public class ChangeRoleNameRequest {
    /**
     * A single instance serves every post call on this object.
     */
    HttpUtils http = new HttpUtils();
    /**
     * Null or empty input is stored as the empty string, so the field is never null after
     * construction.
     */
    String mRole_name;
    Handler mHandler;
    /**
     * The tag text is the same as in ChangePlayerLevelRequest, so log lines from both requests
     * share one filter.
     */
    private static final String TAG = "ChangePlayerLevelRequest";

    public ChangeRoleNameRequest(Handler handler, String role_name){
        if (handler != null){
            this.mHandler = handler;
        }

        if (!TextUtils.isEmpty(role_name)){
            this.mRole_name = role_name;
        }else{
            this.mRole_name = "";
        }
    }

    /**
     * Asynchronous for valid input: the Message is sent from the xUtils callback after the reply
     * arrives. For an empty URL or null params, the Message is sent before post returns.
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
                        // A missing or non-string status becomes "" or its text form through
                        // optString, so anything other than "1", for example "0" or "", counts as
                        // failure.
                        if ("1".equals(status)) {
                            //修改角色名成功
                            noticeResult(86, jsonObject.optString("return_msg"));
                        } else {
                            //修改角色名失败,状态码错误
                            // On a status other than "1", the handler gets the resource text, not
                            // the server's message. getString throws if the named string is
                            // absent.
                            String errorMsg = context.getResources().getString(context.getResources().getIdentifier("youxin_change_fail", "string", context.getPackageName()));
                            noticeResult(85, errorMsg);
                        }

                    } catch (JSONException e) {
                        //JSON解析错误
                        String errorMsg =  context.getResources().getString(context.getResources().getIdentifier("youxin_parsing_data_exception", "string", context.getPackageName()));
                        noticeResult(85, errorMsg);
                    } catch (Exception e) {
                        //解析错误
                        String errorMsg =  context.getResources().getString(context.getResources().getIdentifier("youxin_parsing_data_exception", "string", context.getPackageName()));
                        noticeResult(85, errorMsg);
                    }
                }

                public void onFailure(HttpException error, String msg) {
                    MCLog.e(TAG, "onFailure" + msg);
                    // Logs the xUtils exception code along with the message for diagnosis. The
                    // user-facing text below does not include them.
                    MCLog.e(TAG, "onFailure" + error.getExceptionCode()+error.getStackTrace()+error.getMessage());
                    // 网络请求失败
                    String errorMsg =  context.getResources().getString(context.getResources().getIdentifier("youxin_network_abnormality", "string", context.getPackageName()));
                    noticeResult(85, errorMsg);
                }
            });
        }else{
            MCLog.e(TAG, "fun#post url is null add params is null");
            // 参数错误
            String errorMsg = context.getResources().getString(context.getResources().getIdentifier("youxin_parameter_null", "string", context.getPackageName()));
            noticeResult(85, errorMsg);
        }
    }

    /**
     * Wraps the code in what and the text in obj. A null Handler is skipped, so nothing is queued.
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
