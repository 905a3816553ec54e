package com.weldatra.open;

/**
 * mInitErrCode: 1 done, -1 settings, -2 update needed, -3 network.
 */
public class GPSDKInitResult {
	public int mInitErrCode;

	public GPSDKInitResult() {
	}

	public GPSDKInitResult(int code) {
		mInitErrCode = code;
	}
}
