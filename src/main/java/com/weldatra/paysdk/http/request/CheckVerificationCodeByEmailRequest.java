/*
 * Posts an email verification-code check to a given URL with xUtils HttpUtils and reports the
 * outcome to the Handler given at construction as an android.os.Message. post checks its inputs
 * and sends the request. The callback turns the Base64-encoded JSON reply into a what code: 50 for
 * bad input, 120 when status is "1", and 121 for any other status, the sentinel text body, a JSON
 * error or a network failure. The four string fields hold the last parsed reply and are
 * overwritten by each response.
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

/**
 * 邮箱验证码 
*/
public class CheckVerificationCodeByEmailRequest {
	private static final String TAG = "CheckVerificationCodeByEmailRequest";
    /**
     * Stays null when the constructor gets null; noticeResult then builds and logs messages but
     * delivers none.
     */
    Handler mHandler;
    /**
     * Each instance has its own HttpUtils, which every post call on it reuses.
     */
    HttpUtils http = new HttpUtils();
    /**
     * Holds the reply's "num" field, which becomes the message object when status is not "1".
     */
    private String checkDeviceVerificationCode;
    /**
     * Compared with "1" to choose between 120 and 121; optString gives "" for a missing key, which
     * counts as not "1".
     */
    private String status;
    private String return_code;
    private String return_msg;
    
    
    public CheckVerificationCodeByEmailRequest(Handler handler) {
        if (handler != null) {
            mHandler = handler;
        }
    }

    /**
     * Needs a non-null Context even on the early return, because every error string is looked up
     * by resource name through it. An empty or null url, or null params, sends what 50 with the
     * youxin_parameter_exception string and makes no network call.
     */
    public void post(final String url, RequestParams params, final Context context) {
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
        // An expiry of 0 keeps HttpUtils from answering this call from its response cache.
        http.configCurrentHttpCacheExpiry(0);
        // The request runs asynchronously, so results reach the handler only through this
        // callback, after post has returned.
        http.send(HttpRequest.HttpMethod.POST,
                url,
                params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {

                           Log.i("youxin","Mak post success : "+ responseInfo.result);
                        // A body equal to this literal text is not decoded; it is reported as a
                        // parse error with 121.
                        if(responseInfo.result.equals("Unable to open file!")){
                        	noticeResult(121, context.getResources().getString(context.getResources().getIdentifier("youxin_parsing_data_exception", "string", context.getPackageName())));
                        	return;
                        }else{
                    
                    Log.i("youxin", "MCHConstant.getInstance().getDownloadcheckdeviceUrl()==="+MCHConstant.getInstance().getCheckVerificationCodeUrl());
                    try{
                    	 // The body is Base64 text; decoding it and reading the bytes as UTF-8
                    	 // gives the JSON string, and text that is not JSON throws JSONException
                    	 // below.
                    	 String response = new String(Base64.decode(responseInfo.result),"utf-8");
                         JSONObject object = new JSONObject(response);
                         Log.i("youxin", "CheckVerificationCodeByEmailRequest result===" + response);
 						checkDeviceVerificationCode = object
 								.optString("num");
 						status = object.optString("status");
 						return_code = object.optString("return_code");
 						return_msg = object.optString("return_msg");

 						// Example: {"status":"1","return_msg":"ok"} sends 120 with "ok";
 						// {"status":"0","num":"x"} sends 121 with "x", and a reply with no num
 						// sends 121 with an empty string.
 						if (status.equals("1")) {
 							Log.i("youxin", "CheckVerificationCodeByEmailRequest checkDeviceVerificationCode===" + checkDeviceVerificationCode);
 							Log.i("youxin", "CheckVerificationCodeByEmailRequest status===" + status);
 							Log.i("youxin", "CheckVerificationCodeByEmailRequest return_code===" + return_code);
 							Log.i("youxin", "CheckVerificationCodeByEmailRequest return_msg===" + return_msg);
 						
 							noticeResult(120, return_msg);
 						
 						} else{
 							Log.i("youxin", "CheckVerificationCodeByEmailRequest checkDeviceVerificationCode===" + checkDeviceVerificationCode);
 							Log.i("youxin", "CheckVerificationCodeByEmailRequest status===" + status);
 							Log.i("youxin", "CheckVerificationCodeByEmailRequest return_code===" + return_code);
 							Log.i("youxin", "CheckVerificationCodeByEmailRequest return_msg===" + return_msg);
 						
 							noticeResult(121, checkDeviceVerificationCode);
 						}
 				
 						Log.i("youxin","result===" + response);
 						Log.i("youxin", "checkdeviceAddress===" + checkDeviceVerificationCode);
                    }catch (UnsupportedEncodingException e1) {
   					e1.printStackTrace();
   				} catch (JSONException e) {
   					e.printStackTrace();
   					// Undecodable JSON ends here with 121 and the youxin_parsing_data_exception
   					// string.
   					noticeResult(121, context.getResources().getString(context.getResources().getIdentifier("youxin_parsing_data_exception", "string", context.getPackageName())));
   				}
                    
                	}
                   }

                    // Transport errors send 121 with the youxin_network_abnormality string; the
                    // HttpException itself is only logged, not passed on.
                    @Override
                    public void onFailure(HttpException error, String msg) {
                        MCLog.e(TAG, "onFailure" + msg);
                        //相当于onfail
                        noticeResult(121, context.getResources().getString(context.getResources().getIdentifier("youxin_network_abnormality", "string", context.getPackageName())));
                    }
                });
    }

    /**
     * Puts type in msg.what and object in msg.obj and sends it through mHandler, so the handler
     * reads the result on its own looper thread.
     */
    private void noticeResult(int type, Object object) {
        Message msg = new Message();
        msg.what = type;
        msg.obj = object;
        Log.i("youxin", "noticeResult msg.what===" + msg.what);
		Log.i("youxin", "noticeResult msg.obj===" + msg.obj);
        if (mHandler != null) {
            mHandler.sendMessage(msg);
        }
    }

}
