package com.weldatra.open;

/**
 * mResultCode: -1 the dialog failed, -2 exit confirmed, -4 exit from the personal centre.
 */
public class GPExitResult {
	public int mResultCode;

	public GPExitResult() {
	}

	public GPExitResult(int code) {
		mResultCode = code;
	}
}
