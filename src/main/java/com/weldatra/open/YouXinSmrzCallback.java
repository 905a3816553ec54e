/*
 * Listener with separate outcomes: success passes a string code, failure an int code.
 */
package com.weldatra.open;

public interface YouXinSmrzCallback {
	void onSuccess(String code);

	void onFailed(int code);
}
