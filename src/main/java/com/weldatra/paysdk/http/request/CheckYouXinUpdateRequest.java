/*
 * Checks for an update by posting to a given URL with xUtils HttpUtils and reports the decoded
 * reply to the constructor's Handler as a Message. post checks its inputs and sends the request.
 * The callback decodes the Base64 body into JSON and copies its status, code, title, content and
 * url into the instance fields. It then picks msg.what and msg.obj from status and code. Status
 * "1" gives what 1; any other status, the sentinel text body, a JSON error or a network failure
 * gives what 0, and bad input gives 50.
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

//解析JSON更新字段
public class CheckYouXinUpdateRequest {
    private static final String TAG = "youxin";
    /**
     * Null when the constructor gets null, so noticeResult sends nothing.
     */
    Handler mHandler;
    HttpUtils http = new HttpUtils();
    /**
     * Last reply's "status"; only "1" leads on to reading code.
     */
    private String updateStatus;
    private String returncode;
    private String returnmsg;
    /**
     * Last reply's "code"; "0" is sent alone as the message object, and any other value sends the
     * whole JSON text.
     */
    private String updatecode;
    /**
     * The title, content and url fields are only logged here; the receiver gets them by parsing
     * the JSON text it is sent.
     */
    private String updatetitle;
    private String updatecontent;
    private String updateurl;
    
    
    public CheckYouXinUpdateRequest(Handler handler) {
        if (handler != null) {
            mHandler = handler;
        }
    }

    /**
     * Context must be non-null even on the early return, because the error string is found through
     * its resources by name. Empty url or null params gives what 50 with the
     * youxin_parameter_exception string and no request.
     */
    public void post(String url, RequestParams params, final Context context) {
        if (TextUtils.isEmpty(url) || params == null) {
            MCLog.e(TAG, "fun#post url is null add params is null");
            noticeResult(
                    50,
                    context.getResources()
                            .getString(
                                    context.getResources()
                                            .getIdentifier(
                                                    "youxin_parameter_exception",
                                                    "string",
                                                    context.getPackageName())));
            return;
        }

        MCLog.e(TAG, "fun#post url = "
                + url);
        // Expiry 0 keeps HttpUtils from serving this call from its response cache.
        http.configCurrentHttpCacheExpiry(0);
        // The call is asynchronous, so post returns before any message is sent.
        http.send(HttpRequest.HttpMethod.POST,
                url,
                params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        Log.i("youxin",
                                "Mak post success : "
                                        + responseInfo.result);
                        // A body equal to this literal text skips decoding and is reported as what
                        // 0 with the parsing-error string.
                        if(responseInfo.result.equals("Unable to open file!")){
                        	noticeResult(0, context.getResources().getString(context.getResources().getIdentifier("youxin_parsing_data_exception", "string", context.getPackageName())));
                        	return;
                        }else{
                        Log.i("youxin", "MCHConstant.getInstance().getCheckYouXinUpdateUrl()==="+MCHConstant.getInstance().getCheckYouXinUpdateUrl());
                         try {
                        	 // Base64 decoding and then UTF-8 gives the JSON text; text that is
                        	 // not JSON throws JSONException below.
                        	 String response = new String(Base64.decode(responseInfo.result),"utf-8");
 							JSONObject object = new JSONObject(response);
 							updateStatus = object.optString("status");
 							returncode = object.optString("return_code");
 							returnmsg = object.optString("return_msg");
 							updatecode = object.optString("code");
 							updatetitle = object.optString("title");
 							updatecontent = object.optString("content");
 							updateurl = object.optString("url");
 							Log.i("youxin", "result===" + response);
	 							// Example: {"status":"1","code":"0"} sends what 1 with the string
	 							// "0"; {"status":"1","code":"1","url":"..."} sends what 1 with the
	 							// full decoded JSON, so the receiver must tell the two apart by
	 							// the object.
	 							if (updateStatus.equals("1")) {
	 								if (updatecode.equals("0")) {
	 									noticeResult(
	 											1,
	 											updatecode);
	 											Log.i("youxin", "result===" + response);
	 								} else if (updatecode
	 										.equals("1")) {
	 									
	 									noticeResult(
	 											1,
	 											response);
	 											Log.i("youxin", "result===" + response);
	 								} else { // "2", or any other code, which init reads as no update
	 					
	 									noticeResult(
	 											1,
	 											response);
	 											Log.i("youxin", "result===" + response);
	 								}

	 							} else {
	 								// Any status but "1", including a missing key read as "",
	 								// sends what 0 with return_msg, which may be empty.
	 								noticeResult(
	 										0,
	 										returnmsg);
	 							}

	 							Log.i("youxin", "update_status===" + updateStatus);
	 							Log.i("youxin", "return_code===" + returncode);
	 							Log.i("youxin", "return_msg===" + returnmsg);
	 							Log.i("youxin", "update_code===" + updatecode);
	 							Log.i("youxin", "update_title===" + updatetitle);
	 							Log.i("youxin", "update_content===" + updatecontent);
	 							Log.i("youxin", "update_url===" + updateurl);
 						} catch (UnsupportedEncodingException e1) {
 							e1.printStackTrace();
 						} catch (JSONException e) {
 							e.printStackTrace();
 							// Invalid JSON sends what 0 with the youxin_parsing_data_exception
 							// string.
 							noticeResult(
 									0,
 									context.getResources().getString(
 											context.getResources()
 													.getIdentifier(
 															"youxin_parsing_data_exception",
 															"string",
 															context.getPackageName())));
 						}
                        }	
                    }

                    // Transport errors send what 0 with the youxin_network_abnormality string; the
                    // HttpException is only logged.
                    @Override
                    public void onFailure(HttpException error,
                            String msg) {
                        MCLog.e(TAG, "onFailure" + msg);
                        noticeResult(
                                0,
                                context.getResources().getString(
                                        context.getResources()
                                                .getIdentifier(
                                                        "youxin_network_abnormality",
                                                        "string",
                                                        context.getPackageName())));
                    }
                });
    }

    /**
     * Puts type in msg.what and object in msg.obj for mHandler's looper thread; unlike the
     * verification-code requests it logs nothing first.
     */
    private void noticeResult(int type, Object object) {
        Message msg = new Message();
        msg.what = type;
        msg.obj = object;
        if (mHandler != null) {
            mHandler.sendMessage(msg);
        }
    }

}
