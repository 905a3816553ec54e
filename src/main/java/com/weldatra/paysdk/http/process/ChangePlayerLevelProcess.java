/*
 * Reports a game character's role id, name and level to the server. Callers fill the fields
 * through the setters, then call post or postWithServer. Those methods read the fields at that
 * moment, add the logged-in user id, game id and device number from shared singletons, and send
 * the serialized map as the body of a ChangePlayerLevelRequest. post adds the channel id and
 * channel name, while postWithServer adds the server id and server name instead; both send to the
 * URL from getChangeLevelNameUrl. The fields persist between calls, so a reused instance resends
 * any value set earlier unless it is overwritten.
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
import com.weldatra.paysdk.http.request.ChangePlayerLevelRequest;
import com.weldatra.paysdk.utils.MCLog;
import com.weldatra.paysdk.utils.RequestParamUtil;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.entity.StringEntity;

/**
 * Each call builds its own map, RequestParams and request object; only the six string fields are
 * shared between calls.
 */
public class ChangePlayerLevelProcess {
    private static final String TAG = "ChangePlayerLevelProcess";

    /**
     * All six fields start as null; any left unset is put into the parameter map as a null value,
     * except type, which is turned into text.
     */
    private String role_id;
    private String role_name;
    private String role_level;
    private String type;
    private String serverId;
    private String serverName;

    public void setServerId(String serverId){
        this.serverId=serverId;
    }
public void setServerName(String serverName){
    this.serverName=serverName;
}

    public void setRole_level(String role_level) {
        this.role_level = role_level;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setRole_id(String role_id) {
        this.role_id = role_id;
    }

    public void setRole_name(String role_name) {
        this.role_name = role_name;
    }

    /**
     * Sends the body without server fields; when handler is null it only logs an error and
     * returns, so no network request is made.
     */
    public void post(Handler handler, Context context) {
        if (handler == null) {
            MCLog.e(TAG, "fun#post handler is null");
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("user_id", PersonalCenterModel.getInstance().getUserId());
        map.put("game_id", ChannelAndGameInfo.getInstance().getGameId());
        // Concatenation turns a null type into the four-character text "null", so this key never
        // holds a null value.
        map.put("type", "" + type);
        map.put("role_id", role_id);
        map.put("role_name", role_name);
        map.put("role_level", role_level);
        // The device number is looked up with the SDK's own stored context, not the context
        // argument, which is used only when posting the request.
        map.put("device", MCApiFactory.getMCApi().getDeviceNo(MCApiFactory.getMCApi().getContext()));
        map.put("promote_id", ChannelAndGameInfo.getInstance().getChannelId());
        map.put("promote_account", ChannelAndGameInfo.getInstance().getChannelName());

        Log.i("youxin", "change level postSign:" + map.toString());

        // A null or empty result from the serializer stops the call here with an error log and
        // nothing sent.
        String params = RequestParamUtil.getRequestParamString(map);
        Log.i("youxin", "params===" + params);
        if (TextUtils.isEmpty(params)) {
            MCLog.e(TAG, "fun#post param is null");
            return;
        } else {
            RequestParams rp = new RequestParams();
            MCLog.w(TAG, "fun#post postSign:" + map.toString());
            try {
                // Building the StringEntity can throw UnsupportedEncodingException; the catch then
                // sets rp to null so the branch below skips the request.
                rp.setBodyEntity(new StringEntity(params));
                Log.i("youxin", "params===" + rp);
            } catch (UnsupportedEncodingException e) {
                rp = null;
                MCLog.e(TAG, "fun#post UnsupportedEncodingException:" + e);
            }

            if (rp != null) {
                // The request is built with the handler and the role_level value read from the
                // field at this point.
                ChangePlayerLevelRequest request = new ChangePlayerLevelRequest(handler, role_level);
                request.post(MCHConstant.getInstance().getChangeLevelNameUrl(), rp, context);
            } else {
                MCLog.e(TAG, "fun#post RequestParams is null");
            }
        }
    }

    /**
     * Same flow as post, but the map carries server_id and server_name and omits promote_id and
     * promote_account; setServerId and setServerName should be called first, otherwise those keys
     * go out as null values.
     */
    public void postWithServer(Handler handler, Context context) {
        if (handler == null) {
            MCLog.e(TAG, "fun#post handler is null");
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("user_id", PersonalCenterModel.getInstance().getUserId());
        map.put("game_id", ChannelAndGameInfo.getInstance().getGameId());
        map.put("type", "" + type);
        map.put("role_level", role_level);
        map.put("role_id", role_id);
        map.put("role_name", role_name);
        map.put("server_id", serverId);
        map.put("server_name", serverName);
        map.put("device", MCApiFactory.getMCApi().getDeviceNo(MCApiFactory.getMCApi().getContext()));
        String params = RequestParamUtil.getRequestParamString(map);
        if (TextUtils.isEmpty(params)) {
            MCLog.e(TAG, "fun#post param is null");
            return;
        } else {
            RequestParams rp = new RequestParams();
            MCLog.w(TAG, "fun#post postSign:" + map.toString());
            try {
                rp.setBodyEntity(new StringEntity(params));
            } catch (UnsupportedEncodingException e) {
                rp = null;
                MCLog.e(TAG, "fun#post UnsupportedEncodingException:" + e);
            }

            if (rp != null) {
                ChangePlayerLevelRequest request = new ChangePlayerLevelRequest(handler, role_level);
                request.post(MCHConstant.getInstance().getChangeLevelNameUrl(), rp, context);
            } else {
                MCLog.e(TAG, "fun#post RequestParams is null");
            }
        }
    }

}
