/*
 * Logout outcome, reported as a message on either success or failure.
 */
package com.gartavia.callback;

public interface OnLogoutCallBack {
	void onLogoutSuccess(String msg);

	void onLogoutFailed(String msg);
}
