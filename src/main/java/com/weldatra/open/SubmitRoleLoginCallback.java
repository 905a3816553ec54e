/*
 * Single-method listener that receives one role login submission result as a string code.
 */
package com.weldatra.open;

/**
 * "1" success, "0" failure.
 */
public interface SubmitRoleLoginCallback {
	void callback(String result);
}
