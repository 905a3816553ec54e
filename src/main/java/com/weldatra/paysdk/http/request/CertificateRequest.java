/*
 * Sends the real-name check body by POST and turns the outcome into one Handler message. On status
 * "1" it sends what 0x58 with the answer text and a Bundle; otherwise it sends what 0x59 with a
 * text for the user. RequestUtil decodes the answer from Base64 before it is parsed as JSON. Error
 * texts come from string resources looked up by name at run time, so those names must exist in the
 * context's package.
 */
package com.weldatra.paysdk.http.request;

import android.content.Context;
import android.os.Bundle;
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

/**
 * 实名认证请求：成功 0x58（obj 为应答文字，Bundle 中 age_status、msg），失败 0x59（提示文字）
 */
public class CertificateRequest {
    private static final String TAG = "CertificateRequest";
    HttpUtils http = new HttpUtils();
    Handler mHandler;

    public CertificateRequest(Handler mHandler) {
        // A null handler leaves mHandler null, and noticeResult then drops every result instead of
        // failing.
        if (mHandler != null) {
            this.mHandler = mHandler;
        }
    }

    public void post(String url, RequestParams params, final Context context) {
        if (TextUtils.isEmpty(url) || params == null) {
            MCLog.e(TAG, "fun#post url is null add params is null");
            // The parameter error is reported synchronously, before any network use. context must
            // be non-null here to look up the text.
            noticeResult(0x59, context.getResources().getString(context.getResources().getIdentifier("youxin_parameter_exception", "string", context.getPackageName())), null);
            return;
        }
        MCLog.e(TAG, "fun#post url = " + url);
        http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String result = RequestUtil.getResponse(responseInfo);
                try {
                    JSONObject json = new JSONObject(result);
                    String msg = json.optString("return_msg");
                    // Only status "1" counts as success. Any other or missing status sends
                    // return_msg as the failure text, which is "" when that key is absent.
                    if ("1".equals(json.optString("status"))) {
                        Bundle bundle = new Bundle();
                        bundle.putString("age_status", json.optString("age_status"));
                        bundle.putString("msg", msg);
                        // On success obj is the whole decoded answer text, while the Bundle copies
                        // age_status and return_msg so they can be read directly.
                        noticeResult(0x58, result, bundle);
                    } else {
                        noticeResult(0x59, msg, null);
                    }
                } catch (JSONException e) {
                    noticeResult(0x59, context.getResources().getString(context.getResources().getIdentifier("youxin_parsing_data_exception", "string", context.getPackageName())), null);
                }
            }

            @Override
            public void onFailure(HttpException e, String msg) {
                MCLog.e(TAG, "onFailure" + msg);
                // Transport failures all map to the same network text; the library's own msg goes
                // only to the log.
                noticeResult(0x59, context.getResources().getString(context.getResources().getIdentifier("youxin_network_abnormality", "string", context.getPackageName())), null);
            }
        });
    }

    private void noticeResult(int what, String obj, Bundle data) {
        // A new Message is made for each result. data is attached only when it is given, so
        // failure messages have no data set.
        Message message = new Message();
        message.what = what;
        message.obj = obj;
        if (data != null) {
            message.setData(data);
        }
        if (mHandler != null) {
            mHandler.sendMessage(message);
        }
    }
}
