/*
 * Delivers the single string result of a ShiMing request.
 */
package com.gartavia.callback;

public interface OnShiMingCallBack {
    public void onShiMingResult(String msg);
}
