/*
 * Performs a code-based login by posting to a given URL and reporting the result to the
 * constructor's Handler as a Message. The reply text is kept in the response field. On status "1",
 * the device switch from CheckDeviceInitializer picks the path: "0" goes straight to
 * dealLoginSuccessResult, any other value goes to checkDevice, which uses YouXinUtils to choose
 * between dealLoginSuccessResult and dealDeviceIsBindResult. Both build a UserLogin from the
 * stored response, so they depend on onSuccess having set it first. Errors in post and its
 * callback send what 2 with a message string; success sends 1 and the unknown-device path sends
 * 103, each with the user.
 */
package com.weldatra.paysdk.http.request;

import android.app.Activity;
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
import com.weldatra.paysdk.db.YouXinUserDBManager;
import com.weldatra.paysdk.entity.UserLogin;
import com.weldatra.paysdk.http.RequestUtil;
import com.weldatra.paysdk.makchiu.CheckDeviceInitializer;
import com.weldatra.paysdk.utils.MCLog;
import com.weldatra.paysdk.utils.YouXinUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *	手机登录
 *
 */
public class CodeLoginRequest {
    private static final String TAG = "LoginRequest";
    Handler mHandler;
    HttpUtils http = new HttpUtils();
    /**
     * Raw reply text from the last onSuccess; the deal methods parse it again instead of receiving
     * the JSONObject.
     */
    String response;
    /**
     * A null or empty userName is stored as "", so checkDevice never receives null.
     */
    String mUserName;
    String mPassword;
    /**
     * A null handler leaves mHandler null, and every result is then dropped.
     */
    public CodeLoginRequest(Handler handler,String userName, String passWord){
        if(handler!=null){
            mHandler = handler;
        }

        if (!TextUtils.isEmpty(userName)){
        	mUserName = userName;
        } else{
        	mUserName = "";
        }
        
        if (!TextUtils.isEmpty(passWord)){
        	mPassword = passWord;
        } else{
        	mPassword = "";
        }        
    }

    /**
     * The context is cast to Activity on the success path; a non-Activity context throws
     * ClassCastException, which the generic catch reports as what 2 with the parsing-error string.
     */
    public void post(String url, RequestParams params, final Context context) {
        if (TextUtils.isEmpty(url) || params == null){
            MCLog.e(TAG, "fun#post url is null add params is null");
            // Context must be non-null here too, since the error text comes from its resources by
            // name.
            noticeResult(2, context.getResources().getString(context.getResources().getIdentifier("youxin_parameter_exception", "string", context.getPackageName())));        
            return;

        }
        MCLog.w(TAG, "fun#post url = "+ url);
        http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
            	
                // The body text is stored in the field before parsing so the deal methods can read
                // it after this callback decides the path.
                response = RequestUtil.getResponse(responseInfo);
                Log.i("youxin", "codeLoginRequest response===: " + response);
                JSONObject object;
                try {
                    object = new JSONObject(response);
                    String status = object.optString("status");
                    if("1".equals(status)){
                    	Log.i("youxin", "设备开关==="+CheckDeviceInitializer.getInstance().getcheckDeviceSwitch());
                    	// Only the exact string "0" skips the device check; any other value,
                    	// including "", runs checkDevice.
                    	if (CheckDeviceInitializer.getInstance().getcheckDeviceSwitch().equals("0")) {
                    		Log.i("youxin", "未开启设备验证开关");
                    		dealLoginSuccessResult((Activity) context);
                		} else {
							Log.i("youxin", "开启设备验证开关");
                			checkDevice(mUserName, (Activity) context);
                		}
                    } else{
                    	
                    	// A status other than "1" forwards the server's return_msg, which
                    	// optString gives as "" when absent.
                    	noticeResult(2, object.optString("return_msg"));                   
                    }
                } catch (JSONException e) {
                    noticeResult(2, context.getResources().getString(context.getResources().getIdentifier("youxin_parsing_data_exception", "string", context.getPackageName())));    
                }catch (Exception e){
                	
                	noticeResult(2, context.getResources().getString(context.getResources().getIdentifier("youxin_parsing_data_exception", "string", context.getPackageName())));    
                }

            }

            @Override
            public void onFailure(HttpException e, String msg) {
                MCLog.e(TAG, "onFailure"+msg);
                MCLog.e(TAG, "onFailure"+e.getExceptionCode()+e.getStackTrace()+e.getMessage());
             // Transport errors send what 2 with the youxin_network_abnormality string.
             noticeResult(2, context.getResources().getString(context.getResources().getIdentifier("youxin_network_abnormality", "string", context.getPackageName())));    
            }
        });
    }

    /**
     * Sends what 1 with the user before saving phone and password through YouXinUserDBManager and
     * calling YouXinUtils.createFile, so the handler may act before those writes finish. A
     * JSONException here is only printed and sends nothing, but onSuccess has already parsed the
     * same text once.
     */
    private void dealLoginSuccessResult(Activity activity) {
        JSONObject object;
        try {
            object = new JSONObject(response);
            UserLogin user = new UserLogin();
            user.setUserName(object.optString("phone"));
            user.setPassword(object.optString("password"));
            Log.i("youxin", "mUserName222==" + object.optString("phone"));
            Log.i("youxin", "mUserpassword222==***");
            user.setLoginStatus(object.optString("status"));
            user.setLoginMsg(object.optString("return_msg"));
            user.setAccountUserId(object.optString("user_id"));
            user.setSign(object.optString("sign"));
            user.setTimeStamp(object.optString("timeStamp"));
            user.setToken(object.optString("token"));
            // is_uc falls back to "0" when the key is missing; the other fields fall back to "".
            user.setIs_uc(object.optString("is_uc","0"));
            noticeResult(1,user);
            Log.i("youxin", "登录成功后添加数据库用户1");  
            YouXinUserDBManager.getInstance().addNormalUserInfo(object.optString("phone"),object.optString("password"),"0","0","0", "no");
            YouXinUtils.createFile("", object.optString("phone"), activity);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
    
    /**
     * Builds the same UserLogin as dealLoginSuccessResult but sends what 103, and writes nothing
     * to the database or file.
     */
    private void dealDeviceIsBindResult() {
        JSONObject object;
        try {
            object = new JSONObject(response);
            UserLogin user = new UserLogin();
            user.setUserName(object.optString("phone"));
            user.setPassword(object.optString("password"));
            Log.i("youxin", "mUserName222==" + object.optString("phone"));
            Log.i("youxin", "mUserpassword222==***");
            user.setLoginStatus(object.optString("status"));
            user.setLoginMsg(object.optString("return_msg"));
            user.setAccountUserId(object.optString("user_id"));
            user.setSign(object.optString("sign"));
            user.setTimeStamp(object.optString("timeStamp"));
            user.setToken(object.optString("token"));
            user.setIs_uc(object.optString("is_uc","0"));
            noticeResult(103, user);
            Log.i("youxin", "登录成功后添加数据库用户1");  
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

   /**
    * Example: when YouXinUtils.checkUserLoginOnThisDevice returns true for this name, the login
    * completes with what 1 and the usual writes; when it returns false, the handler gets what 103
    * with the same user data.
    */
   private void checkDevice(String userName, Activity activity) {
	if (YouXinUtils.checkUserLoginOnThisDevice(userName, activity)) {
			// check过了
	    		Log.i("youxin", "登录成功，当前账号登录过该设备，直接登录成功");
	    		dealLoginSuccessResult(activity);
		} else {
			dealDeviceIsBindResult();
	
	}
}

    /**
     * Puts type in msg.what and object in msg.obj and sends it through mHandler, which handles it
     * on its own looper thread.
     */
    private void noticeResult(int type,Object object) {
        Message msg = new Message();
        msg.what = type;
        msg.obj = object;
        if(mHandler!=null){
            mHandler.sendMessage(msg);
        }
    }


}
