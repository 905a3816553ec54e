/*
 * Posts a request built from caller-supplied parameters and reports the outcome to a
 * caller-supplied Handler as a Message. On a successful HTTP reply it first keeps the client's
 * cookie store in the static VerifyCodeCookieStore field, then parses the body as JSON. Status "1"
 * sends what=49 with a VerifyCode holding the "code" value. Any other status, a parse error, a
 * network failure or a missing url or params sends what=50 with a text message. Texts for local
 * failures are string resources looked up by name in the given Context's package.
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
import com.weldatra.paysdk.bean.VerifyCode;
import com.weldatra.paysdk.http.RequestUtil;
import com.weldatra.paysdk.utils.MCLog;
import com.weldatra.paysdk.utils.VerifyCodeCookieStore;

import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

public class VerificationCodeByEmailRequest {
    Handler mHandler;

    /**
     * One client per request object; onSuccess publishes this client's cookie store, so the
     * cookies kept are the ones this endpoint set on this instance.
     */
    HttpUtils http = new HttpUtils();

    private static final String TAG = "VerifyPhoneCodeRequest";

    /**
     * A null handler leaves mHandler null, and noticeResult then drops every result.
     */
    public VerificationCodeByEmailRequest(Handler handler){
        if(handler != null){
            mHandler = handler;
        }
    }


    public void post(String url,final RequestParams params, final Context context){
        if(!TextUtils.isEmpty(url) && params != null){
            MCLog.e(TAG, "fun#post url = " + url);
            // A cache expiry of 0 keeps xUtils from answering a repeated POST from its cache, so
            // each call reaches the server.
            http.configCurrentHttpCacheExpiry(0);
            http.send(HttpRequest.HttpMethod.POST,url,params,new RequestCallBack<String>(){

                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    String result = RequestUtil.getResponse(responseInfo);

                    // This runs before parsing, so the cookies are kept even when the body turns
                    // out to be an error status or not JSON.
                    VerifyCodeCookieStore.cookieStore = ((DefaultHttpClient) http.getHttpClient()).getCookieStore();
                    MCLog.e("设置cokisStore", (VerifyCodeCookieStore.cookieStore == null) + "");

                    VerifyCode code = new VerifyCode();
                    String status;
                    String msg = "";
                    JSONObject json;
                    try {
                        json = new JSONObject(result);
                        status = json.optString("status");
                        msg = json.optString("return_msg");
                        MCLog.e(TAG,"msg:" + msg);
                        // optString yields "" for a missing key, so a body without status takes
                        // the failure branch. For example, {"status":"1","code":"1234"} sends 49
                        // with code 1234.
                        if("1".equals(status)){
                            code.setCode(json.optString("code"));

                            noticeResult(49,code);
                        }else{
                            noticeResult(50,msg);
                        }
                    } catch (JSONException e) {
                        noticeResult(50,context.getResources().getString(context.getResources().getIdentifier("youxin_parsing_data_exception", "string", context.getPackageName())));
                        MCLog.e(TAG,"fun#post JSONException:" + e);
                    }
                }

                @Override
                public void onFailure(HttpException e, String s) {
                    MCLog.e(TAG,"onFailure" + s);
                    noticeResult(50,context.getResources().getString(context.getResources().getIdentifier("youxin_network_abnormality", "string", context.getPackageName())));
                }
            });

        }else{
            MCLog.e(TAG, "fun#post url is null add params is null");
            noticeResult(50, context.getResources().getString(context.getResources().getIdentifier("youxin_parameter_exception", "string", context.getPackageName())));
        }
    }




    /**
     * Returns the "code" member of a JSON text, or "" when the member is absent or the text is not
     * JSON.
     */
    protected String getCodeByRes(String result) {
        String code = "";
        try {
            JSONObject json = new JSONObject(result);
            code = json.optString("code");
        } catch (JSONException e) {
            MCLog.e(TAG, "fun#getCodeByRes JSONException:" + e);
        }
        return code;
    }




    /**
     * what carries the outcome (49 or 50 in this class) and obj carries the payload; without a
     * handler the message is built and discarded.
     */
    private void noticeResult(int what,Object obj){
        Message msg = new Message();
        msg.what = what;
        msg.obj = obj;
        if(mHandler != null){
            mHandler.sendMessage(msg);
        }
    }
}
