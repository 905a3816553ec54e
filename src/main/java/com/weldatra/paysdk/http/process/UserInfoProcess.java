/*
 * Looks up account details. setType and setAccount choose what to query. post sends them, with the
 * logged-in user id, game and channel ids and device number, to the user-info URL through
 * UserInfoRequest, which reports to the handler. The parameters are built and logged before the
 * handler is checked.
 */
package com.weldatra.paysdk.http.process;

import android.content.Context;
import android.os.Handler;

import com.lidroid.xutils.http.RequestParams;
import com.weldatra.open.MCApiFactory;
import com.weldatra.paysdk.bean.ChannelAndGameInfo;
import com.weldatra.paysdk.bean.PersonalCenterModel;
import com.weldatra.paysdk.config.MCHConstant;
import com.weldatra.paysdk.http.request.UserInfoRequest;
import com.weldatra.paysdk.utils.MCLog;
import com.weldatra.paysdk.utils.RequestParamUtil;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.entity.StringEntity;

/**
 * 查询用户信息：37 成功（ChannelAndGameinfo），38 失败（提示文字）
 */
public class UserInfoProcess {
    private static final String TAG = "UserInfoProcess";
    private String type;
    private String account;

    private String getParamStr() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("user_id", PersonalCenterModel.getInstance().getUserId());
        // type and account are sent exactly as set. This class gives them no defaults, so an unset
        // one enters the map as null.
        map.put("type", type);
        map.put("account", account);
        map.put("game_id", ChannelAndGameInfo.getInstance().getGameId());
        map.put("promote_id", ChannelAndGameInfo.getInstance().getChannelId());
        map.put("promote_account", ChannelAndGameInfo.getInstance().getChannelName());
        map.put("imei", MCApiFactory.getMCApi().getDeviceNo(MCApiFactory.getMCApi().getContext()));
        // imei and device hold the value of the same getDeviceNo call.
        map.put("device", MCApiFactory.getMCApi().getDeviceNo(MCApiFactory.getMCApi().getContext()));
        MCLog.e(TAG, "fun#post params:" + map.toString());
        return RequestParamUtil.getRequestParamString(map);
    }

    public void post(Handler mHandler, Context mContext) {
        RequestParams params = new RequestParams();
        try {
            params.setBodyEntity(new StringEntity(getParamStr()));
        } catch (UnsupportedEncodingException e) {
            // A null params marks the encoding failure for the check below.
            params = null;
            MCLog.e(TAG, "fun#post UnsupportedEncodingException:" + e);
        }
        // Sending needs both a handler and a built body. Otherwise the only result is a log line,
        // and the handler gets nothing.
        if (mHandler != null && params != null) {
            new UserInfoRequest(mHandler).post(MCHConstant.getInstance().getUserInfoUrl(), params, mContext);
        } else {
            MCLog.e(TAG, "fun#post handler is null or url is null");
        }
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setAccount(String account) {
        this.account = account;
    }
}
