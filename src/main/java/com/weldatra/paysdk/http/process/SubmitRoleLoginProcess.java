/*
 * Submits a game role's details (server, role id, role name and level) to the server together with
 * user, game, channel, SDK version and device data. Callers set the role fields and a type through
 * the setters, then call post. post checks the handler, builds and encodes the parameter map,
 * wraps it in a request body, and sends it to the URL from getChangeLevelNameUrl through a
 * SubmitRoleLoginRequest that also receives the type. The user id, game id, channel id and SDK
 * version in the request are read from PersonalCenterModel, ChannelAndGameInfo and the MCApi
 * object at the moment post runs.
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
import com.weldatra.paysdk.http.request.SubmitRoleLoginRequest;
import com.weldatra.paysdk.utils.MCLog;
import com.weldatra.paysdk.utils.RequestParamUtil;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.entity.StringEntity;

/**
 * 
 * 提交角色信息
 */
public class SubmitRoleLoginProcess {
    private static final String TAG = "SubmitRoleLoginProcess";// 类名
    /**
     * type is sent as the "type" parameter and is also passed to SubmitRoleLoginRequest, so one
     * value drives both the body and the request object.
     */
    private String type;
    private String user_id;

    public void setType(String type){
    	this.type = type;
    }
    
    public void setUser_id(String user_id){
    	this.user_id = user_id;
    }
    

    /**
     * 游戏id
     */
    
    private String game_id;

    /**
     * 
     * 设置游戏id
     */
    public void setGame_id(String game_id) {
    	this.game_id = game_id;
    }
    
    /**
     * 
     * 服务器id
     */
    private String server_id;
    public void setServer_id(String server_id) {
    	this.server_id = server_id;
    }
    
    
    /**
     * 
     * 服务器名称
     */
    private String server_name;
    public void setServer_name(String server_name) {
    	this.server_name = server_name;
    }
    
    
    /**
     * 
     * 角色id
     */
    private String role_id;
    public void setRole_id(String role_id) {
    	this.role_id = role_id;
    }
    
    
    /**
     * 
     * 角色名称
     */
    private String role_name;
    public void setRole_name(String role_name) {
    	this.role_name = role_name;
    }
    
    /**
     * 
     * 角色等级
     */
    private String role_level;
    public void setRole_level(String role_level) {
    	this.role_level= role_level;
    }
       
    /**
     * 
     * 渠道id
     */
    private String promote_id;
    public void setPromote_id(String promote_id) {
    	this.promote_id = promote_id;
    }

    /**
     * 
     * sdk版本
     */
    private String sdk_version;
    public void setSdk_version(String sdk_version) {
    	this.sdk_version= sdk_version;
    }

    /**
     * 拼接Post参数并提交角色信息
     */
	public void post(Handler mHandler, Context mContext) {
        // A null handler ends the call before any map is built or device data is read.
        if (mHandler == null) {
            MCLog.e(TAG, "fun#post handler is null");
            return;
        }
        Map<String, String> map = new HashMap<String, String>();
        // user_id is taken from the shared PersonalCenterModel at send time, so it reflects
        // whichever user that model holds when post runs.
        map.put("user_id", PersonalCenterModel.getInstance().getUserId());
        map.put("game_id", ChannelAndGameInfo.getInstance().getGameId());
        // type and the role fields go in as last set; any that were never set become null entries
        // in the map.
        map.put("type", type);
        map.put("server_id", server_id);// 服务器id
        map.put("server_name", server_name);// 服务器名称
        map.put("role_id", role_id);// 角色id
        map.put("role_name", role_name);// 角色名称
        map.put("role_level", role_level);// 角色等级
       
        map.put("promote_id", ChannelAndGameInfo.getInstance().getChannelId());
        map.put("promote_account",
                ChannelAndGameInfo.getInstance().getChannelName());
        // sdk_version comes from getWeldaTraVersion on the MCApi object.
        map.put("sdk_version", MCApiFactory.getMCApi().getWeldaTraVersion());
        map.put("device", MCApiFactory.getMCApi().getDeviceNo(MCApiFactory.getMCApi().getContext()));
        map.put("imei", MCApiFactory.getMCApi().getDeviceNo(MCApiFactory.getMCApi().getContext()));
        map.put("system_version", MCApiFactory.getMCApi().getOS());
        map.put("device_name", MCApiFactory.getMCApi().getPhoneModel());
        map.put("net_operator", MCApiFactory.getMCApi().getNetOperator(MCApiFactory.getMCApi().getContext()));
        map.put("net_model", MCApiFactory.getMCApi().getNetMode(MCApiFactory.getMCApi().getContext()));
        Log.i("appsdk","SubmitRoleLoginProcess postSign:===="+map.toString());
        String requestParamString = RequestParamUtil.getRequestParamString(map);
        Log.i("appsdk","params==="+requestParamString);
        
        // TextUtils.isEmpty covers both null and "", so either result stops the submission without
        // a request.
        if (TextUtils.isEmpty(requestParamString)) {
            MCLog.e(TAG, "fun#post param is null");
            return;
        }
        RequestParams params = new RequestParams();
        MCLog.w(TAG, "fun#post postSign:" + map.toString());
        try {
            params.setBodyEntity(new StringEntity(requestParamString));
        } catch (UnsupportedEncodingException e) {
            // The null value is the failure flag tested below, so an encoding error only logs and
            // sends nothing.
            params = null;
            MCLog.e(TAG,
                    "fun#post UnsupportedEncodingException:" + e);
        }
        if (params != null) {
            // type is handed to the request together with the handler.
            SubmitRoleLoginRequest request = new SubmitRoleLoginRequest(mHandler,type);
            // The same URL is used for every submission, whatever type holds.
            String url = MCHConstant.getInstance().getChangeLevelNameUrl();// 请求Url      修改角色昵称     角色等级提交
            request.post(url, params, mContext);// 执行Post请求
        } else {
            MCLog.e(TAG, "fun#post RequestParams is null");
        }
    }
}
