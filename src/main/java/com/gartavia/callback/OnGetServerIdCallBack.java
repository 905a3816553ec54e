package com.gartavia.callback;

public interface OnGetServerIdCallBack {
    /**
     * Delivers a server id together with the channel id.
     */
    public void onGetServerIdSuccess(String serverId,String channelId);
}
