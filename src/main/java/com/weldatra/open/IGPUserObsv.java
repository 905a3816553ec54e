/*
 * Observer kept by MCApi.startlogin and handed out through getUserObsv.
 */
package com.weldatra.open;

public interface IGPUserObsv {
	void onFinish(GPUserResult result);
}
