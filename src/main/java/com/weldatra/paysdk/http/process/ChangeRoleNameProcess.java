/*
 * Reports a character's new role name to the server in the same way as ChangePlayerLevelProcess.
 * Setters fill the fields, then post or postWithServerId reads them, adds the user id, game id and
 * device number from shared singletons, and sends the serialized map as a StringEntity body
 * through a ChangeRoleNameRequest. post adds the channel id and channel name; postWithServerId
 * adds the server id and name instead. Both use the URL from getChangeLevelNameUrl, the same
 * getter the level-change calls use, so the two kinds of report differ only in their body fields
 * and type value.
 */
package com.weldatra.paysdk.http.process;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.lidroid.xutils.http.RequestParams;
import com.weldatra.open.MCApiFactory;
import com.weldatra.paysdk.bean.ChannelAndGameInfo;
import com.weldatra.paysdk.bean.PersonalCenterModel;
import com.weldatra.paysdk.config.MCHConstant;
import com.weldatra.paysdk.http.request.ChangeRoleNameRequest;
import com.weldatra.paysdk.utils.MCLog;
import com.weldatra.paysdk.utils.RequestParamUtil;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.entity.StringEntity;

public class ChangeRoleNameProcess {
    private static final String TAG = "ChangeRoleNameProcess";

    /**
     * Fields start null and keep their values between calls; unset ones go into the map as null
     * values, while type is turned into text.
     */
    private String role_id;
    private String role_name;
    private String type;
    private String serverName;
    private String serverId;

    public void setServerId(String serverId){
        this.serverId=serverId;
    }

    public void setServerName(String serverName){
        this.serverName=serverName;
    }

    public void setRole_name(String role_name) {
        this.role_name = role_name;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setRole_id(String role_id) {
        this.role_id = role_id;
    }

    /**
     * Returns early with an error log when handler is null, so no map is built and nothing is
     * sent.
     */
    public void post(Handler handler, Context context) {
        if (handler == null) {
            MCLog.e(TAG, "fun#post handler is null");
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("user_id", PersonalCenterModel.getInstance().getUserId());
        map.put("game_id", ChannelAndGameInfo.getInstance().getGameId());
        // "" + type makes a null type the text "null" rather than a null value.
        map.put("type", "" + type);
        map.put("role_name", role_name);
        map.put("role_id", role_id);
        map.put("device", MCApiFactory.getMCApi().getDeviceNo(MCApiFactory.getMCApi().getContext()));
        map.put("promote_id", ChannelAndGameInfo.getInstance().getChannelId());
        map.put("promote_account", ChannelAndGameInfo.getInstance().getChannelName());
        Log.i("youxin", "change role name postSign:" + map.toString());
        // If serialization yields null or an empty string, the method logs and returns without
        // creating RequestParams.
        String params = RequestParamUtil.getRequestParamString(map);
        if (TextUtils.isEmpty(params)) {
            MCLog.e(TAG, "fun#post param is null");
            return;
        } else {
            RequestParams rp = new RequestParams();
            MCLog.w(TAG, "fun#post postSign:" + map.toString());
            try {
                // If StringEntity construction fails, rp is set to null, which sends control to
                // the error log below instead of the post.
                rp.setBodyEntity(new StringEntity(params));
                Log.i("youxin", "params===" + rp);
            } catch (UnsupportedEncodingException e) {
                rp = null;
                MCLog.e(TAG, "fun#post UnsupportedEncodingException:" + e);
            }

            if (rp != null) {
                // The request receives role_name from the field at this point, along with the
                // handler.
                ChangeRoleNameRequest request = new ChangeRoleNameRequest(handler, role_name);
                request.post(MCHConstant.getInstance().getChangeLevelNameUrl(), rp, context);
            } else {
                MCLog.e(TAG, "fun#post RequestParams is null");
            }
        }
    }


    /**
     * Variant that adds server_id and server_name and leaves out the promote fields; call
     * setServerId and setServerName before it, or those keys carry null values.
     */
    public void postWithServerId(Handler handler, Context context) {
        if (handler == null) {
            MCLog.e(TAG, "fun#post handler is null");
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("user_id", PersonalCenterModel.getInstance().getUserId());
        map.put("game_id", ChannelAndGameInfo.getInstance().getGameId());
        map.put("type", "" + type);
        map.put("role_name", role_name);
        map.put("server_id", serverId);
        map.put("server_name", serverName);
        map.put("role_id", role_id);
        map.put("device", MCApiFactory.getMCApi().getDeviceNo(MCApiFactory.getMCApi().getContext()));
        String params = RequestParamUtil.getRequestParamString(map);
        Log.i("youxin", "params===" + params);
        if (TextUtils.isEmpty(params)) {
            MCLog.e(TAG, "fun#post param is null");
            return;
        } else {
            RequestParams rp = new RequestParams();
            MCLog.w(TAG, "fun#post postSign:" + map.toString());
            try {
                rp.setBodyEntity(new StringEntity(params));
                MCLog.w(TAG, "fun#post params:" + rp);
            } catch (UnsupportedEncodingException e) {
                rp = null;
                MCLog.e(TAG, "fun#post UnsupportedEncodingException:" + e);
            }

            if (rp != null) {
                ChangeRoleNameRequest request = new ChangeRoleNameRequest(handler, role_name);
                // Same URL as post; only the body fields differ.
                request.post(MCHConstant.getInstance().getChangeLevelNameUrl(), rp, context);
            } else {
                MCLog.e(TAG, "fun#post RequestParams is null");
            }
        }
    }

}
