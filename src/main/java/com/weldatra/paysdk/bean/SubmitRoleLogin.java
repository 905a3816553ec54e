/*
 * Reports a role login to the server. The constructor stores the account, server and role fields,
 * and submit() copies them into a SubmitRoleLoginProcess and passes mHandler to its post call.
 * mHandler turns the result code into "1" or "0" for the caller's callback. submit() posts nothing
 * unless PersonalCenterModel holds an account. Each submit() call builds a new process but reuses
 * the same handler and callback.
 */
package com.weldatra.paysdk.bean;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.weldatra.open.SubmitRoleLoginCallback;
import com.weldatra.paysdk.http.process.SubmitRoleLoginProcess;
import com.weldatra.paysdk.utils.MCLog;

/**
 * 提交角色登录
 * 
 */
public class SubmitRoleLogin {

	public static final String TAG = "SubmitRoleLogin";

	String type; // 提交类型（1、修改角色名称；2、修改等级;3、角色登录）
	String user_id;
	String game_id;
	String server_id;
	String server_name;
	String role_id; // 角色ID
	String role_name; // 角色名称
	String role_level; // 角色等级
	String promote_id;
	String sdk_version;

	/**
	 * May be null. The handler checks it through the getter before each call, so a null callback
	 * just drops the result.
	 */
	SubmitRoleLoginCallback submitRoleLoginCallback;

	/**
	 * A null type is only logged. submit() ignores the stored type.
	 */
	public SubmitRoleLogin(String type, String user_id, String game_id,
                           String server_id, String server_name, String role_id,
                           String role_name, String role_level, String promote_id,
                           String sdk_version, SubmitRoleLoginCallback submitRoleLoginCallback) {
		if (type != null) {
			this.type = type;
		} else {
			MCLog.w(TAG, "#type is null");
		}

		this.user_id = user_id;
		this.game_id = game_id;
		this.server_id = server_id;
		this.server_name = server_name;
		this.role_id = role_id;
		this.role_name = role_name;
		this.role_level = role_level;
		this.promote_id = promote_id;
		this.sdk_version = sdk_version;
		this.submitRoleLoginCallback = submitRoleLoginCallback;
	}

	/**
	 * Message 101 (SubmitRoleLoginRequest's success) becomes callback "1" and 100 becomes "0".
	 * Other codes never reach the callback.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);

			// The no-argument Handler uses the looper of the thread that built this object, so the
			// callback runs on that thread.
			switch (msg.what) {
			case 101:
				if (getsubmitRoleLoginCallback() != null) {
					getsubmitRoleLoginCallback().callback("1");
				}
				break;
			case 100:
				if (getsubmitRoleLoginCallback() != null) {
					getsubmitRoleLoginCallback().callback("0");
				}
				break;
			default:
				break;
			}
		}

	};

	/**
	 * Without a logged-in account this returns early, and the callback is never called.
	 */
	public void submit(Context context) {
		// The account is read at submit() time, not in the constructor. An object built before
		// login posts once the account is set. TextUtils.isEmpty treats a null account and ""
		// alike.
		if (PersonalCenterModel.getInstance().channelAndGame == null ||
				TextUtils.isEmpty(PersonalCenterModel.getInstance().channelAndGame.getAccount())) {
			MCLog.w(TAG, "请登录");
			return;
		}
		MCLog.w(TAG, "#type" + type);
		SubmitRoleLoginProcess submitRoleLoginProcess = new SubmitRoleLoginProcess();
		// Always sends type "3", whatever type was passed to the constructor.
		submitRoleLoginProcess.setType("3");
		// Each stored field is passed on unchanged, with no null or empty check here.
		submitRoleLoginProcess.setUser_id(user_id);
		submitRoleLoginProcess.setGame_id(game_id);
		submitRoleLoginProcess.setServer_id(server_id);
		submitRoleLoginProcess.setServer_name(server_name);
		submitRoleLoginProcess.setRole_id(role_id);
		submitRoleLoginProcess.setRole_name(role_name);
		submitRoleLoginProcess.setRole_level(role_level);
		submitRoleLoginProcess.setPromote_id(promote_id);
		submitRoleLoginProcess.setSdk_version(sdk_version);
		submitRoleLoginProcess.post(mHandler, context);
	}

	/**
	 * Returns the callback, or null when none was given.
	 */
	public SubmitRoleLoginCallback getsubmitRoleLoginCallback() {
		if (submitRoleLoginCallback != null) {
			return submitRoleLoginCallback;
		}
		return null;
	}

}
