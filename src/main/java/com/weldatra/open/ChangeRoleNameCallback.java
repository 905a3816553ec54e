/*
 * Callback that MCApi.changeRoleName passes to ChangeRoleName to report the result.
 */
package com.weldatra.open;

/**
 * "1" success, "0" failure.
 */
public interface ChangeRoleNameCallback {
	void callback(String result);
}
