/*
 * Posts a role-related form and reports the outcome to a caller's Handler: what 101 with the
 * server's return_msg when status is "1", and what 100 with a resource text in every other case.
 * post checks its inputs and sends asynchronously through xUtils HttpUtils, without a cookie
 * store. The callback maps the JSON reply onto those two codes through noticeResult. Resource
 * texts are looked up by name, so context must be non-null on each failing path.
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

public class SubmitRoleLoginRequest {
    private static final String TAG = "SubmitRoleLoginRequest";
    HttpUtils http = new HttpUtils();
    Handler mHandler;
    String type;//角色相关的操作

    /**
     * A null or empty roleLogin becomes "", so type is never null after construction. A null
     * handler leaves mHandler null, and results are then dropped.
     */
    public SubmitRoleLoginRequest(Handler mHandler, String roleLogin) {
        if (mHandler != null) {
            this.mHandler = mHandler;
        }
        if (!TextUtils.isEmpty(roleLogin)) {
            type = roleLogin;
        } else {
            type = "";
        }
    }

    public void post(String url, RequestParams params, final Context context) {
        if (!TextUtils.isEmpty(url) && params != null) {
            MCLog.w(TAG, "fun#post url = " + url);

            http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    String result = RequestUtil.getResponse(responseInfo);
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        String status = jsonObject.optString("status");
                        if ("1".equals(status)) {
                            // Success passes return_msg through unchanged, which is an empty
                            // string when the reply has no such field.
                            noticeResult(101, jsonObject.optString("return_msg"));
                        } else {
                            // A status other than "1" ignores the server's return_msg and always
                            // reports the upload-failure text.
                            noticeResult(100, context.getResources().getString(context.getResources().getIdentifier("youxin_upload_fail", "string", context.getPackageName())));
                        }
                    } catch (JSONException e) {
                        // Unparseable replies get a parsing text that differs from the
                        // upload-failure and network texts, so the caller can tell the three
                        // failures apart by obj even though all of them use 100.
                        noticeResult(100, context.getResources().getString(context.getResources().getIdentifier("youxin_parsing_data_exception", "string", context.getPackageName())));
                    } catch (Exception e) {
                        noticeResult(100, context.getResources().getString(context.getResources().getIdentifier("youxin_parsing_data_exception", "string", context.getPackageName())));
                    }
                }

                @Override
                public void onFailure(HttpException error, String msg) {
                    MCLog.e(TAG, "onFailure" + msg);
                    MCLog.e(TAG, "onFailure" + error.getExceptionCode() + error.getStackTrace() + error.getMessage());
                    noticeResult(100, context.getResources().getString(context.getResources().getIdentifier("youxin_network_abnormality", "string", context.getPackageName())));
                }
            });
        } else {
            MCLog.e(TAG, "fun#post url is null add params is null");
            // This is reported synchronously, before post returns, and uses the url-null text even
            // when only params was null.
            noticeResult(100, context.getResources().getString(context.getResources().getIdentifier("youxin_url_null", "string", context.getPackageName())));
        }
    }


    /**
     * Takes Object rather than String, but every call here passes a String.
     */
    private void noticeResult(int what, Object obj) {
        Message message = new Message();
        message.what = what;
        message.obj = obj;
        if (mHandler != null) {
            mHandler.sendMessage(message);
        }
    }
}
