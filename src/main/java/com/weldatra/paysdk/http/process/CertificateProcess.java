/*
 * Submits a real-name check. The setters store the name and ID number. post then builds a body
 * from them plus the logged-in user's id and token, the game and channel ids and the device
 * number, and hands it to CertificateRequest, which reports back through the handler. Call both
 * setters before post, because an unset field goes into the map as null.
 */
package com.weldatra.paysdk.http.process;

import android.content.Context;
import android.os.Handler;

import com.lidroid.xutils.http.RequestParams;
import com.weldatra.open.MCApiFactory;
import com.weldatra.paysdk.bean.ChannelAndGameInfo;
import com.weldatra.paysdk.bean.PersonalCenterModel;
import com.weldatra.paysdk.config.MCHConstant;
import com.weldatra.paysdk.http.request.CertificateRequest;
import com.weldatra.paysdk.utils.MCLog;
import com.weldatra.paysdk.utils.RequestParamUtil;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.entity.StringEntity;

/**
 * 实名认证：0x58 成功（Bundle 中 age_status、msg），0x59 失败（提示文字）
 */
public class CertificateProcess {
    private static final String TAG = "CertificateProcess";
    private String real_name;
    private String idcard;

    private String getParamStr() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("user_id", PersonalCenterModel.getInstance().getUserId());
        params.put("token", PersonalCenterModel.getInstance().getToken());
        params.put("real_name", this.real_name);
        params.put("idcard", this.idcard);
        params.put("game_id", ChannelAndGameInfo.getInstance().getGameId());
        params.put("promote_id", ChannelAndGameInfo.getInstance().getChannelId());
        params.put("promote_account", ChannelAndGameInfo.getInstance().getChannelName());
        // imei and device both carry the value of the same getDeviceNo call.
        params.put("imei", MCApiFactory.getMCApi().getDeviceNo(MCApiFactory.getMCApi().getContext()));
        params.put("device", MCApiFactory.getMCApi().getDeviceNo(MCApiFactory.getMCApi().getContext()));
        MCLog.e(TAG, "fun#post params:" + params.toString());
        return RequestParamUtil.getRequestParamString(params);
    }

    public void post(Handler handler, Context context) {
        // Without a handler nothing is built or sent, because no result could be delivered.
        if (handler == null) {
            MCLog.e(TAG, "fun#post handler is null");
            return;
        }
        RequestParams params = new RequestParams();
        try {
            params.setBodyEntity(new StringEntity(getParamStr()));
        } catch (UnsupportedEncodingException e) {
            MCLog.e(TAG, "fun#post UnsupportedEncodingException:" + e);
            // A null params is still passed on. CertificateRequest then sends 0x59 with the
            // parameter-exception text through the handler instead of posting.
            params = null;
        }
        new CertificateRequest(handler).post(MCHConstant.getInstance().getCertificateUrl(), params, context);
    }

    public void setReal_name(String real_name) {
        this.real_name = real_name;
    }

    public void setIdcard(String idcard) {
        this.idcard = idcard;
    }
}
