/*
 * Exit notification, with separate hooks for the game and for the channel SDK.
 */
package com.gartavia.callback;

/**
 * 游戏退出时候的回调
 */
public interface OnAppExitCallBack {
    public void GameExit();
    public void ChannelSDKExit();
}
