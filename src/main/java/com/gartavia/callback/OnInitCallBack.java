/*
 * Init outcome: a JSONObject on success (the juhe container passes null), or a code, message and
 * flag on failure.
 */
package com.gartavia.callback;

import org.json.JSONObject;

public interface OnInitCallBack {
	void onInitSuccess(JSONObject result);
	void onInitFailed(String code, String msg, String flag);
}
