/*
 * Resets a password by email. The user id, email, emailed code and new password are set through
 * setters. post then builds the parameter string, sets it as the body, and hands it to a
 * ForgetPasswordByEmailRequest that reports to the Handler. The parameters are built before the
 * handler is checked, and nothing is sent if the handler is null or the body could not be built.
 */
package com.weldatra.paysdk.http.process;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.lidroid.xutils.http.RequestParams;
import com.weldatra.open.MCApiFactory;
import com.weldatra.paysdk.bean.ChannelAndGameInfo;
import com.weldatra.paysdk.config.MCHConstant;
import com.weldatra.paysdk.http.request.ForgetPasswordByEmailRequest;
import com.weldatra.paysdk.utils.MCLog;
import com.weldatra.paysdk.utils.RequestParamUtil;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.entity.StringEntity;

/**
 * 
 * 邮箱找回密码
 *
 */
public class ForgetPasswordByEmailProcess {
private static final String TAG = "ForgetPasswordByEmailProcess";// 类标记名

private String email;
private String vcode;
private String newPassword;
/**
 * User id sent as "user_id"; it is set through setId.
 */
private String id;

    /**
     * 
     * 请求协议拼接
     * @return 拼接结果返回
     */
    private String getParamStr() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("user_id",id);
        map.put("game_id", ChannelAndGameInfo.getInstance().getGameId());
        map.put("password", newPassword);
        map.put("code",vcode);
        map.put("email",email);
        // type is always "findpwd" and sdk_platform always "1" for this request, whatever the
        // setters received.
        map.put("type","findpwd");
        map.put("sdk_platform", "1");// sdk平台
        map.put("device", MCApiFactory.getMCApi().getDeviceNo(MCApiFactory.getMCApi().getContext()));
        // 渠道信息
        map.put("promote_id", ChannelAndGameInfo.getInstance().getChannelId());
        
        map.put("promote_account",
                ChannelAndGameInfo.getInstance().getChannelName());
        // The log uses a copy with the password entry removed, so the new password stays out of
        // the log while the real map still carries it.
        Map<String, String> logMap = new HashMap<String, String>(map);
        logMap.remove("password");// 日志中不输出密码
        MCLog.e(TAG, "fun#ptb_pay params:" + logMap.toString());

        // The full map, password included, is encoded for the body.
        return RequestParamUtil.getRequestParamString(map);
    }
    
    /**
     * 
     * 邮箱找回密码后台交互请求
     * @param mContext Context对象
     * @param mHandler Handler对象
     */
    public void post(Handler mHandler, Context mContext) {
       
        // The body is built before the handler check, so getParamStr runs and logs even when
        // mHandler is null.
        RequestParams params = new RequestParams();
        try {
            params.setBodyEntity(new StringEntity(getParamStr()));
            Log.i("appsdk","params==="+params);
        } catch (UnsupportedEncodingException e) {
            params = null;
            MCLog.e(TAG,
                    "fun#post UnsupportedEncodingException:" + e);
        }
        // The request goes out only when both the handler and the body exist; the return keeps the
        // error log below for the failure path only.
        if (mHandler != null && params != null) {
            ForgetPasswordByEmailRequest request = new ForgetPasswordByEmailRequest(
                    mHandler);
            String url = MCHConstant.getInstance().getFindPasswordByEmailUrl();// 请求URL
            request.post(url, params, mContext);
            return;
        }
        MCLog.e(TAG, "fun#post handler is null or url is null");
    }

    /**
     * 
     * 设置邮箱号码
     * @param email 设置邮箱号码
     */
    public void setEmail(String email) {
        this.email = email;
    }
    

    /**
     * 
     * 设置验证码
     * @param vcode 验证码
     */
    public void setVcode(String vcode) {
        this.vcode = vcode;
    }
    

    /**
     * 
     * 设置新密码
     * @param newPassword 新密码
     */
    public void setNewPassword(String newPassword) {
        this.newPassword = newPassword;
    }

    /**
     * Stores the user id for the next post.
     */
    public void setId(String id){
    	this.id=id;
    }
}
