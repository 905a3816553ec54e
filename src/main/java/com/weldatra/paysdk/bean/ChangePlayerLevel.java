/*
 * Reports a role's level to the server. A constructor stores the role fields and a callback; then
 * change or changeWithServerId checks that PersonalCenterModel holds a logged-in account, fills a
 * ChangePlayerLevelProcess and posts it along with the private Handler. That Handler turns the
 * reply message into "1" or "0" for the callback.
 */
package com.weldatra.paysdk.bean;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.weldatra.open.ChangePlayerLevelCallback;
import com.weldatra.paysdk.http.process.ChangePlayerLevelProcess;
import com.weldatra.paysdk.utils.MCLog;

/**
 * 提交角色升级时调用
 * 
 */
public class ChangePlayerLevel {

	public static final String TAG = "ChangePlayerLevel";
	String type; // 提交类型（1、修改角色名称；2、修改等级;3、角色登录）
	String role_id; // 角色ID
	String role_name; // 角色名称
	String role_level; // 角色等级
	String serverId;
	String serverName;

	ChangePlayerLevelCallback callback;

	/**
	 * Only role ID, level and callback are stored; role_name, serverId and serverName stay null,
	 * so this form pairs with change rather than changeWithServerId.
	 */
	public ChangePlayerLevel(String type, String role_id,
							 String role_level, ChangePlayerLevelCallback callback) {
		// A null type only logs a warning and leaves the field null; nothing rejects it.
		if (type != null) {
			this.type = type;
		} else {
			MCLog.w(TAG, "#type is null");
		}

		this.role_id = role_id;
		this.role_level = role_level;
		this.callback = callback;
	}

	/**
	 * 有区服的提交接口
	 * @param type
	 * @param role_id
	 * @param role_name
	 * @param role_level
	 * @param serverId
	 * @param serverName
	 * @param callback
	 */
	public ChangePlayerLevel(String type, String role_id, String role_name, String role_level,
							 String serverId, String serverName, ChangePlayerLevelCallback callback) {
		if (type != null) {
			this.type = type;
		} else {
			MCLog.w(TAG, "#type is null");
		}

		this.role_id = role_id;
		this.role_name = role_name;
		this.role_level = role_level;
		this.callback = callback;
		this.serverName = serverName;
		this.serverId = serverId;
	}

	/**
	 * The no-argument Handler is created during construction and binds to that thread's Looper, so
	 * build this object on a thread that has one, normally the main thread.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);

			// what 86 becomes callback("1") and 85 becomes callback("0"); any other value ends
			// without a callback.
			switch (msg.what) {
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
		// With no channelAndGame record or an empty account, nothing is posted and the callback
		// never fires, so the caller gets no result at all.
		if (PersonalCenterModel.getInstance().channelAndGame == null ||
				TextUtils.isEmpty(PersonalCenterModel.getInstance().channelAndGame.getAccount())) {
			MCLog.w(TAG, "请登录");
			return;
		}
		MCLog.w(TAG, "#type" + type);
		ChangePlayerLevelProcess changePlayerLevelProcess = new ChangePlayerLevelProcess();
		changePlayerLevelProcess.setRole_id(role_id);
		changePlayerLevelProcess.setRole_level(role_level);
		// The server always receives "2" here, whatever type the constructor got; the type field
		// only reaches the log line.
		changePlayerLevelProcess.setType("2");
		changePlayerLevelProcess.post(mHandler, context);
	}

	/**
	 * 有区服的提交
	 * @param context
	 */
	public void changeWithServerId(Context context) {
		if (PersonalCenterModel.getInstance().channelAndGame == null ||
				TextUtils.isEmpty(PersonalCenterModel.getInstance().channelAndGame.getAccount())) {
			MCLog.w(TAG, "请登录");
			return;
		}
		MCLog.w(TAG, "#type" + type);
		ChangePlayerLevelProcess changePlayerLevelProcess = new ChangePlayerLevelProcess();
		changePlayerLevelProcess.setRole_id(role_id);
		changePlayerLevelProcess.setRole_name(role_name);
		changePlayerLevelProcess.setRole_level(role_level);
		changePlayerLevelProcess.setType("2");
		changePlayerLevelProcess.setServerId(serverId);
		changePlayerLevelProcess.setServerName(serverName);
		// Sends the role name and both server fields too, which only the seven-argument
		// constructor fills.
		changePlayerLevelProcess.postWithServer(mHandler, context);
	}

	/**
	 * Gives the stored callback, or null when none was passed.
	 */
	public ChangePlayerLevelCallback getCallback() {
		if (callback != null) {
			return callback;
		}
		return null;
	}

}
