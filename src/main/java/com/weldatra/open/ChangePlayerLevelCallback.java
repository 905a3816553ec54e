/*
 * Callback that MCApi.changePlayerLevel passes to ChangePlayerLevel to report the result.
 */
package com.weldatra.open;

/**
 * "1" success, "0" failure.
 */
public interface ChangePlayerLevelCallback {
	void callback(String result);
}
