/*
 * Posts an email-binding form with xUtils HttpUtils and turns the outcome into a single Handler
 * message. The answer is Base64-decoded to JSON by RequestUtil.getResponse; status "1" becomes
 * what 118, anything else what 119, with the server's return_msg or a string resource looked up by
 * name as obj. Cookies from the last code request are attached first when VerifyCodeCookieStore
 * holds any. Each post call leads to one message, which is dropped when no handler was given.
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
import com.weldatra.paysdk.utils.VerifyCodeCookieStore;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Posts an email binding and reports to the handler. Success is what 118 and failure
 * is what 119, with a String message in obj.
 */
public class UserBindEmailRequest {
    private static final String TAG = "UserBindEmailRequest";
    HttpUtils http = new HttpUtils();
    Handler mHandler;

    /**
     * With a null handler mHandler stays null, and noticeResult then drops every result.
     */
    public UserBindEmailRequest(Handler mHandler) {
        if (mHandler != null) {
            this.mHandler = mHandler;
        }
    }

    /**
     * Needs a non-null context even on the failure paths, since every message text other than the
     * server's comes from its resources.
     */
    public void post(String url, RequestParams params, final Context context) {
        if (!TextUtils.isEmpty(url) && params != null) {
            MCLog.e(TAG, "fun#post url = " + url);
            // Sends with the cookies held in VerifyCodeCookieStore when there are any. Otherwise
            // the request goes out without them.
            if (VerifyCodeCookieStore.cookieStore != null) {
                http.configCookieStore(VerifyCodeCookieStore.cookieStore);
                MCLog.e(TAG, "fun#post cookieStore not null");
            } else {
                MCLog.e(TAG, "fun#post cookieStore is null");
            }
            http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {


                    // A missing answer or bad Base64 gives "", which the JSONObject constructor
                    // rejects, so the catch supplies the tip and status stays "-1".
                    String result = RequestUtil.getResponse(responseInfo);
                    // Starts at "-1" so a parse failure counts as failure; optString gives "" for
                    // a missing status, which fails too.
                    String status = "-1";
                    String tip;
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        String state = jsonObject.optString("status");
                        tip = jsonObject.optString("return_msg");
                        MCLog.e(TAG, "tip:" + tip);
                        status = state;
                    } catch (JSONException e) {
                        // The resource is found by name at run time, so the host app must ship
                        // youxin_parameter_exception.
                        tip = context.getResources().getString(context.getResources().getIdentifier("youxin_parameter_exception", "string", context.getPackageName()));
                    } catch (Exception e) {
                        tip = context.getResources().getString(context.getResources().getIdentifier("youxin_parameter_exception", "string", context.getPackageName()));
                    }
                    // Example: {"status":1,"return_msg":"ok"} sends what 118 with "ok", since
                    // optString turns the number 1 into "1"; status "0" sends 119.
                    if ("1".equals(status)) {
                        noticeResult(118, tip);
                    } else {
                        noticeResult(119, tip);
                    }


                }

                @Override
                public void onFailure(HttpException error, String msg) {
                    MCLog.e(TAG, "onFailure" + msg);
                    // Transport failures report the network text, never a server message.
                    noticeResult(119, context.getResources().getString(context.getResources().getIdentifier("youxin_network_abnormality", "string", context.getPackageName())));
                }
            });
        } else {
            MCLog.e(TAG, "fun#post url is null add params is null");
            // An empty url or null params fail at once, on the caller's thread, without a request.
            noticeResult(119, context.getResources().getString(context.getResources().getIdentifier("youxin_parameter_exception", "string", context.getPackageName())));
        }
    }

    private void noticeResult(int what, String obj) {
        Message message = new Message();
        message.what = what;
        message.obj = obj;
        if (mHandler != null) {
            mHandler.sendMessage(message);
        }
    }
}
