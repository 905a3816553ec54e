package com.gartavia.container;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;

import com.gartavia.callback.JHCommonCb;
import com.gartavia.callback.OnAppExitCallBack;
import com.gartavia.callback.OnChannelLoginCallback;
import com.gartavia.callback.OnInitCallBack;
import com.gartavia.callback.OnLogoutCallBack;
import com.gartavia.callback.OnPayCallBack;
import com.gartavia.callback.OnShiMingCallBack;
import com.gartavia.utils.ChannelUserInfo;
import com.gartavia.utils.JuHeGameData;
import com.gartavia.utils.JuHePayInfo;

import org.json.JSONObject;

public class JuHeSdkContainer_juhe implements IContainer {
	/**
	 * Recorded by doChannelInit; the login dialog uses it as its context, so init must run before
	 * login.
	 */
	private Activity activity;
	@Override
	public String getChannelSdkVersion() {
		// Fixed version string reported for this channel.
		return "1";
	}
	@Override
	public void doChannelInit(Activity activity, OnInitCallBack icb) {
		this.activity = activity;
		// Success carries a null result, so OnInitCallBack implementations must accept null.
		icb.onInitSuccess(null);
	}
	@Override
	public void doChannelLogin(final OnChannelLoginCallback lcb) {
		if (activity != null) {

		}
		// The dialog is built on the stored activity and fires no callback until a button is
		// pressed.
		new AlertDialog.Builder(activity).setTitle("登录").setMessage("开始模拟登录")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
                        // Fixed values: device id, token and username "test", and user id "6".
                        // Every simulated login therefore returns the same user.
                        ChannelUserInfo userInfo = new ChannelUserInfo();
                        userInfo.setChannel_deviceid("test");
                        userInfo.setChannel_token("test");
                        userInfo.setChannel_userid("6");
                        userInfo.setChannel_username("test");
						lcb.onLoginSuccess(userInfo);

					}
				}).setNegativeButton("返回", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Cancelling reports code "-1" with an empty flag.
						lcb.onLoginFailed("-1", "取消登录", "");

					}
				}).show();
	}
	@Override
	public void doChannelChooseServer(String serverId, OnChannelLoginCallback lcb) {

	}
	@Override
	public void doChannelExtendsApi(int type, JSONObject params, JHCommonCb cb) {
		
	}
	@Override
	public void doChannelSwitchAccount(OnLogoutCallBack logoutcb) {
		
	}
	@Override
	public void doChannelLogout(OnLogoutCallBack logoutcb) {
        // Reports success immediately; this implementation keeps no channel session to clear.
        logoutcb.onLogoutSuccess("channel logout success!");
	}
	@Override
	public void doChannelShowGameCenter() {
		
	}
	@Override
	public void doChannelShowFloat() {
		
	}

    @Override
    public void doChannelShowFloat(Activity activity) {

    }

    @Override
	public void doChannelHideFloat() {
	}

	@Override
	public void doChannelPay(JuHePayInfo payInfo, OnPayCallBack pcb) {
        // Every payment succeeds at once, whatever payInfo contains.
        pcb.onPaySuccess("channel_pay_success");
	}
	@Override
	public void doChannelSubmitGameData(JuHeGameData gameData, String dataType) {
		
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}
	@Override
	public void onBackPressed(Activity activity) {

	}
	@Override
	public void onCreate(Activity activity) {
		
	}
	@Override
	public void onDestroy(Activity activity) {
		
	}
	@Override
	public void onNewIntent(Intent intent) {
		
	}
	@Override
	public void onPause(Activity activity) {
		
	}
	@Override
	public void onRestart(Activity activity) {
		
	}
	@Override
	public void onResume(Activity activity) {
		
	}
	@Override
	public void onStart(Activity activity) {
		
	}
	@Override
	public void onStop(Activity activity) {
		
	}

    @Override
    public void doChannelAppExit(OnAppExitCallBack exit) {
        // Only the game-side hook fires; ChannelSDKExit is not called here.
        exit.GameExit();
    }

    @Override
    public void doChannelShiMing(int flag, OnShiMingCallBack smcb) {

    }

    @Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		
	}
	@Override
	public boolean dispatchKeyEvent(Activity activity, KeyEvent event) {
		// Always reports true, whatever the key event.
		return true;
	}
	
}
