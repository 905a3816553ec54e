package com.gartavia.callback;

public interface OnGetServerIdCallBack {
    /**
     * Delivers a server id together with a time string.
     */
    public void onGetServerIdSuccess(String serverId,String time);
}
