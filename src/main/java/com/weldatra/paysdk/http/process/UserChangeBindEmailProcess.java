/*
 * Changes the email bound to the current user's account. Callers set the old email, the new email
 * and the verification code, then call post. post builds the parameter string from those values
 * plus the user id from PersonalCenterModel, game and channel data and device details, sets it as
 * the body, and passes it to a UserChangeBindEmailRequest that reports to the Handler. The
 * parameters are built before the handler is checked, and nothing is sent if the handler is null
 * or the body could not be created.
 */
package com.weldatra.paysdk.http.process;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.lidroid.xutils.http.RequestParams;
import com.weldatra.open.MCApiFactory;
import com.weldatra.paysdk.bean.ChannelAndGameInfo;
import com.weldatra.paysdk.bean.PersonalCenterModel;
import com.weldatra.paysdk.config.MCHConstant;
import com.weldatra.paysdk.http.request.UserChangeBindEmailRequest;
import com.weldatra.paysdk.utils.MCLog;
import com.weldatra.paysdk.utils.RequestParamUtil;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.entity.StringEntity;

/**
 * 更换绑定邮箱
 * 
 *
 */
public class UserChangeBindEmailProcess {
    private static final String TAG = "UserChangeBindEmailProcess";// 类名

    /**
     * Email currently bound to the account, sent as "old_email".
     */
    private String old_email;
    private String new_email;// 新绑定邮箱
    /**
     * Verification code sent as "code"; it is set through setCode.
     */
    private String code;

    /**
     * 拼接Post参数
     * 
     * @return 返回参数
     */
    private String getParamStr() {
        Map<String, String> map = new HashMap<String, String>();

        // The user id is read from the shared PersonalCenterModel at send time, not passed in
        // through a setter.
        map.put("user_id", PersonalCenterModel.getInstance().getUserId());
        map.put("game_id", ChannelAndGameInfo.getInstance().getGameId());
        map.put("old_email", old_email);
        map.put("new_email", new_email);
        map.put("code", code);
        // type is always "binding" for this request.
        map.put("type", "binding");

        map.put("promote_id", ChannelAndGameInfo.getInstance().getChannelId());
        map.put("promote_account",
                ChannelAndGameInfo.getInstance().getChannelName());// 渠道信息
        // The imei and device keys both carry the same getDeviceNo value.
        map.put("imei", MCApiFactory.getMCApi().getDeviceNo(MCApiFactory.getMCApi().getContext()));
        map.put("system_version", MCApiFactory.getMCApi().getOS());
        map.put("device_name", MCApiFactory.getMCApi().getPhoneModel());
        map.put("device", MCApiFactory.getMCApi().getDeviceNo(MCApiFactory.getMCApi().getContext()));
        map.put("net_operator", MCApiFactory.getMCApi().getNetOperator(MCApiFactory.getMCApi().getContext()));
        map.put("net_model", MCApiFactory.getMCApi().getNetMode(MCApiFactory.getMCApi().getContext()));
        MCLog.e(TAG, "fun#ptb_pay params:" + map.toString());

        // RequestParamUtil is called twice with the same map, once for this log and once for the
        // returned body string.
        MCLog.e(TAG, "fun#ptb_pay params:" + RequestParamUtil.getRequestParamString(map));
        return RequestParamUtil.getRequestParamString(map);
    }

    /**
     * 后台交互请求：更换绑定邮箱
     * 
     * @param mContext 上下文对象
     * @param mHandler Handler对象
     */
    public void post(Handler mHandler, Context mContext) {

        // The body is built before the handler check, so getParamStr and its logging run even when
        // mHandler is null.
        RequestParams params = new RequestParams();
      
        try {
            params.setBodyEntity(new StringEntity(getParamStr()));
            Log.i("appsdk","params==="+params);
        } catch (UnsupportedEncodingException e) {
            params = null;
            MCLog.e(TAG, "fun#post UnsupportedEncodingException:" + e);
        }

        // A request is made only when both the handler and the body exist; otherwise a single
        // error is logged.
        if (mHandler != null && params != null) {
            UserChangeBindEmailRequest request = new UserChangeBindEmailRequest(
                    mHandler);
            String url = MCHConstant.getInstance().getUserChangeBindEmailUrl();// 请求URL
            request.post(url, params, mContext);
        } else {
            MCLog.e(TAG, "fun#post handler is null or url is null");
        }

    }

    /**
     * 设置旧邮箱
     * 
     * @param old_email 旧邮箱
     */
    public void setOld_email(String old_email) {
        // Stores the old email for the next post; the new email and code are stored the same way
        // by the setters below.
        this.old_email = old_email;
    }

    /**
     * 设置新邮箱
     * 
     * @param new_email 新邮箱
     */
    public void setNew_email(String new_email) {
        this.new_email = new_email;
    }

    /**
     * 设置验证码
     * @param code 验证码
     */
    public void setCode(String code) {
        this.code = code;
    }
}
