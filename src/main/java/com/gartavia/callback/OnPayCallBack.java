/*
 * Payment outcome: a message on success, or a code, message and flag.
 */
package com.gartavia.callback;

/**
 * 付款回调接口
 */
public interface OnPayCallBack {
	void onPaySuccess(String msg);

	void onPayFailed(String code, String msg, String flag);
}
