package com.gartavia.callback;

import org.json.JSONObject;

public interface OnCreateOrderCallback {
    /**
     * Success hands over a JSONObject. Failure carries a code, a message and whether to show the message as a toast.
     */
    public void onCreateOrderSuccess(JSONObject object);
    public void onCreateOrderFailed(String code,String msg,boolean showToast);
}
