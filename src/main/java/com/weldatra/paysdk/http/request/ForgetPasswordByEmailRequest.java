/*
 * Posts a form to a URL, carrying cookies from the static VerifyCodeCookieStore when it holds any,
 * and reports the outcome to a caller's Handler as a Message. post checks its inputs and sends
 * asynchronously through xUtils HttpUtils. Its callback parses the JSON reply, and every path ends
 * in noticeResult: what 32 when status is "1", and what 33 with a text otherwise. Failure texts
 * are string resources looked up by name in the context's package, so context must be non-null on
 * every failing path.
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

public class ForgetPasswordByEmailRequest {
    private static final String TAG = "ForgetPasswordByEmailRequest";
    /**
     * Each instance owns its own client, so the cookie store configured in post is set on this
     * client only.
     */
    HttpUtils http = new HttpUtils();
    /**
     * Stays null when the constructor is given null, and noticeResult then drops every result.
     */
    Handler mHandler;

    public ForgetPasswordByEmailRequest(Handler mHandler) {
        if (mHandler != null) {
            this.mHandler = mHandler;
        }
    }

    /**
     * Returns at once and the result arrives later as a Message. A blank url or null params is the
     * exception: 33 is reported synchronously, before any request is made.
     */
    public void post(String url, RequestParams params, final Context context) {
        if (!TextUtils.isEmpty(url) && params != null) {
            MCLog.e(TAG, "fun#post url = " + url);
            // Attaches the cookies held in the shared VerifyCodeCookieStore to this client. If
            // none are stored, the request still goes out without them.
            if (VerifyCodeCookieStore.cookieStore != null) {
                http.configCookieStore(VerifyCodeCookieStore.cookieStore);
                MCLog.e(TAG, "fun#post cookieStore have");
            } else {
                MCLog.e(TAG, "fun#post cookieStore is null");
            }
            http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    String result = RequestUtil.getResponse(responseInfo);
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        // optString yields an empty string when status is missing, so such a reply
                        // counts as failure. A numeric 1 is turned into "1" and counts as success.
                        String state = jsonObject.optString("status");
                        if ("1".equals(state)) {
                            noticeResult(32, "");
                        } else {
                            String tip = jsonObject.optString("return_msg");
                            MCLog.e(TAG, "tip:" + tip);
                            // A failing reply without return_msg falls back to the
                            // parameter-exception resource, so the Handler gets that text rather
                            // than an empty string.
                            if (TextUtils.isEmpty(tip)) {
                                tip = context.getResources().getString(context.getResources().getIdentifier("youxin_parameter_exception", "string", context.getPackageName()));
                            }
                            noticeResult(33, tip);
                        }
                    } catch (JSONException e) {
                        noticeResult(33, context.getResources().getString(context.getResources().getIdentifier("youxin_parameter_exception", "string", context.getPackageName())));
                    } catch (Exception e) {
                        noticeResult(33, context.getResources().getString(context.getResources().getIdentifier("youxin_parameter_exception", "string", context.getPackageName())));
                    }

                }

                @Override
                public void onFailure(HttpException error, String msg) {
                    MCLog.e(TAG, "fun#onFailure" + "error" + " = " + error.getExceptionCode());
                    MCLog.e(TAG, "fun#onFailure" + "msg" + " = " + msg + "  " + "error" + " = " + error.toString());
                    // Transport failures use a separate network-abnormality text, so the caller
                    // can tell them apart from a rejected reply even though both use code 33.
                    noticeResult(33, context.getResources().getString(context.getResources().getIdentifier("youxin_network_abnormality", "string", context.getPackageName())));
                }
            });
        } else {
            MCLog.e(TAG, "fun#post url is null add params is null");
            noticeResult(33, context.getResources().getString(context.getResources().getIdentifier("youxin_parameter_exception", "string", context.getPackageName())));
        }
    }

    private void noticeResult(int what, String obj) {
        // what carries the result code and obj the text. The Handler receives the message on its
        // own Looper thread.
        Message message = new Message();
        message.what = what;
        message.obj = obj;
        if (mHandler != null) {
            mHandler.sendMessage(message);
        }
    }
}
