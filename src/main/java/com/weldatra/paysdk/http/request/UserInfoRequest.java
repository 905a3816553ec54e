/*
 * Posts a user-info query and turns the JSON reply into one handler message. A reply with status
 * "1" becomes a ChannelAndGameinfo built from the user_id, account, email and phone fields. Every
 * other outcome becomes a String: the server's return_msg, or a localized parsing or network text.
 * No cookie store is attached before sending, so this request goes out without the cookies kept in
 * VerifyCodeCookieStore.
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
import com.weldatra.paysdk.entity.ChannelAndGameinfo;
import com.weldatra.paysdk.http.RequestUtil;
import com.weldatra.paysdk.utils.MCLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查询用户信息请求：成功 37（obj 为 ChannelAndGameinfo），失败 38（提示文字）
 */
public class UserInfoRequest {
    private static final String TAG = "UserInfoRequest";
    HttpUtils http = new HttpUtils();
    Handler mHandler;

    /**
     * A null handler leaves mHandler null, and noticeResult then drops every result without error.
     */
    public UserInfoRequest(Handler mHandler) {
        if (mHandler != null) {
            this.mHandler = mHandler;
        }
    }

    /**
     * context must be non-null, because the invalid-input branch and both failure callbacks read
     * string resources from it.
     */
    public void post(String url, RequestParams params, final Context context) {
        // An empty url or null params posts 38 at once, on the calling thread, and returns before
        // any network call.
        if (TextUtils.isEmpty(url) || params == null) {
            MCLog.e(TAG, "fun#post url is null add params is null");
            noticeResult(38, context.getResources().getString(context.getResources().getIdentifier("youxin_parameter_exception", "string", context.getPackageName())));
            return;
        }
        MCLog.e(TAG, "fun#post url = " + url);
        http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String result = RequestUtil.getResponse(responseInfo);
                try {
                    JSONObject json = new JSONObject(result);
                    // Only the exact string "1" counts as success. A missing status comes back as
                    // "" from optString, so it falls to the failure branch.
                    if ("1".equals(json.optString("status"))) {
                        ChannelAndGameinfo info = new ChannelAndGameinfo();
                        // optString turns each missing field into "", so a partial reply still
                        // yields an info object rather than a failure.
                        info.setId(json.optString("user_id"));
                        info.setAccount(json.optString("account"));
                        info.setEmail(json.optString("email"));
                        info.setPhoneNumber(json.optString("phone"));
                        noticeResult(37, info);
                    } else {
                        // The server's return_msg is passed on as it is, with no local fallback,
                        // so the failure text can be "".
                        noticeResult(38, json.optString("return_msg"));
                    }
                } catch (JSONException e) {
                    // Only JSONException is caught here, and it uses the data-parsing text rather
                    // than the parameter-error text used for invalid input.
                    noticeResult(38, context.getResources().getString(context.getResources().getIdentifier("youxin_parsing_data_exception", "string", context.getPackageName())));
                }
            }

            @Override
            public void onFailure(HttpException e, String msg) {
                MCLog.e(TAG, "onFailure" + msg);
                // Every transport failure maps to the same network-abnormality text; msg reaches
                // only the log.
                noticeResult(38, context.getResources().getString(context.getResources().getIdentifier("youxin_network_abnormality", "string", context.getPackageName())));
            }
        });
    }

    /**
     * obj is an Object, so the same helper carries either the ChannelAndGameinfo on success or a
     * String on failure.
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
