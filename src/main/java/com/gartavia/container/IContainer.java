/*
 * Contract that each channel implementation fulfils; JuHeSdkContainer loads one implementation by
 * reflection and forwards every call to it. One group of methods covers channel operations (init,
 * login, server choice, account switch, logout, game center, floating view, pay, game data,
 * extension API, exit, ShiMing), and most of these report through the callback types. The other
 * group receives Activity lifecycle and input events passed on by the host. An implementation must
 * have a public no-argument constructor, because the loader creates it with Class.newInstance.
 */
package com.gartavia.container;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;

import com.gartavia.callback.JHCommonCb;
import com.gartavia.callback.OnAppExitCallBack;
import com.gartavia.callback.OnChannelLoginCallback;
import com.gartavia.callback.OnInitCallBack;
import com.gartavia.callback.OnLogoutCallBack;
import com.gartavia.callback.OnPayCallBack;
import com.gartavia.callback.OnShiMingCallBack;
import com.gartavia.utils.JuHeGameData;
import com.gartavia.utils.JuHePayInfo;

import org.json.JSONObject;

public interface IContainer {
    public String getChannelSdkVersion();
	public void doChannelInit(Activity activity, OnInitCallBack icb);
	public void doChannelLogin(OnChannelLoginCallback lcb);
	public void doChannelChooseServer(String serverId,OnChannelLoginCallback lcb);
	public void doChannelSwitchAccount(OnLogoutCallBack logoutcb);
	public void doChannelLogout(OnLogoutCallBack logoutcb);
	public void doChannelShowGameCenter();
	public void doChannelShowFloat();
	public void doChannelShowFloat(Activity activity);
	public void doChannelPay(JuHePayInfo payInfo, OnPayCallBack pcb);
	public void doChannelSubmitGameData(JuHeGameData gameData, String dataType);
	/**
	 * type selects a channel-specific action, and params carries its arguments; the juhe
	 * implementation ignores all three arguments.
	 */
	public void doChannelExtendsApi(int type, JSONObject params, JHCommonCb cb);
	void onActivityResult(int requestCode, int resultCode, Intent data);
	public void onCreate(Activity activity);
    public void doChannelHideFloat();

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
    public void doChannelAppExit(final OnAppExitCallBack exit);
    public void doChannelShiMing(final int flag, final OnShiMingCallBack smcb);
    void onBackPressed(Activity activity);
    void onDestroy(Activity activity);
    /**
     * The boolean goes straight back to the caller of JuHeSdkContainer.dispatchKeyEvent, so it
     * runs synchronously rather than being posted to the UI thread.
     */
    public boolean dispatchKeyEvent(Activity activity, KeyEvent event);
    void onNewIntent(Intent intent);
    void onPause(Activity activity);
    void onRestart(Activity activity);
    void onResume(Activity activity);
    void onStart(Activity activity);
    void onStop(Activity activity);
}
