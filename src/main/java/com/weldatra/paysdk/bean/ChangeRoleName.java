/*
 * Reports a role's new name to the server. A constructor stores the role fields and a callback;
 * change or changeWithServerId then requires a logged-in account in PersonalCenterModel, fills a
 * ChangeRoleNameProcess with type "1" and posts it with the private Handler, which maps the reply
 * to "1" or "0" for the callback.
 */
package com.weldatra.paysdk.bean;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.weldatra.open.ChangeRoleNameCallback;
import com.weldatra.paysdk.http.process.ChangeRoleNameProcess;
import com.weldatra.paysdk.utils.MCLog;

/**
 * 提交角色名称
 * 
 */
public class ChangeRoleName {

	public static final String TAG = "ChangeRoleName";

	String type; // 提交类型（1、修改角色名称；2、修改等级;3、角色登录）
	String role_id; // 角色ID
	String role_name; // 角色名称
	String serverId;
	String serverName;
	ChangeRoleNameCallback callback;

	/**
	 * 修改角色名称时调用
	 * @param type
	 * @param role_id
	 * @param role_name
	 * @param callback
	 */
	public ChangeRoleName(String type, String role_id,
						  String role_name, ChangeRoleNameCallback callback) {
		// A null type is logged and kept as null; the request itself never reads this field.
		if (type != null) {
			this.type = type;
		} else {
			MCLog.w(TAG, "#type is null");
		}

		this.role_id = role_id;
		this.role_name = role_name;
		this.callback = callback;
	}

	/**
	 * 修改角色名称时调用，有区服
	 * @param type
	 * @param role_id
	 * @param role_name
	 * @param serverId
	 * @param serverName
	 * @param callback
	 */
	public ChangeRoleName(String type, String role_id,
						  String role_name, String serverId, String serverName, ChangeRoleNameCallback callback) {
		if (type != null) {
			this.type = type;
		} else {
			MCLog.w(TAG, "#type is null");
		}

		this.role_id = role_id;
		this.role_name = role_name;
		this.callback = callback;
		this.serverId = serverId;
		this.serverName = serverName;
	}


	/**
	 * Created with the object, this Handler uses the constructing thread's Looper, so construct on
	 * the main thread or another Looper thread.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			// Reply 86 maps to "1" and 85 to "0"; other what values produce no callback, and a
			// null callback skips both.
			case 86:
				if (getCallback() != null) {
					getCallback().callback("1");
				}
				break;
			case 85:
				if (getCallback() != null) {
					getCallback().callback("0");
				}
				break;
			default:
				break;
			}
		}

	};

	public void change(Context context) {
		// When no account is logged in the call returns silently, so the callback is never
		// invoked.
		if (PersonalCenterModel.getInstance().channelAndGame == null ||
				TextUtils.isEmpty(PersonalCenterModel.getInstance().channelAndGame.getAccount())) {
			MCLog.w(TAG, "请登录");
			return;
		}
		MCLog.w(TAG, "#type" + type);
		ChangeRoleNameProcess changeRoleNameProcess = new ChangeRoleNameProcess();
		changeRoleNameProcess.setRole_id(role_id);
		changeRoleNameProcess.setRole_name(role_name);
		// The fixed "1" is sent regardless of the constructor's type argument.
		changeRoleNameProcess.setType("1");
		changeRoleNameProcess.post(mHandler, context);
	}

	public void changeWithServerId(Context context) {
		if (PersonalCenterModel.getInstance().channelAndGame == null ||
				TextUtils.isEmpty(PersonalCenterModel.getInstance().channelAndGame.getAccount())) {
			MCLog.w(TAG, "请登录");
			return;
		}
		MCLog.w(TAG, "#type" + type);
		ChangeRoleNameProcess changeRoleNameProcess = new ChangeRoleNameProcess();
		changeRoleNameProcess.setRole_id(role_id);
		changeRoleNameProcess.setRole_name(role_name);
		changeRoleNameProcess.setType("1");
		changeRoleNameProcess.setServerId(serverId);
		changeRoleNameProcess.setServerName(serverName);
		// Needs serverId and serverName from the six-argument constructor; otherwise they are
		// posted as null.
		changeRoleNameProcess.postWithServerId(mHandler, context);
	}

	public ChangeRoleNameCallback getCallback() {
		if (callback != null) {
			return callback;
		}
		return null;
	}

}
