/*
 * Single-method listener that receives one payment outcome as a string code.
 */
package com.weldatra.open;

/**
 * "0" paid, "2" failed.
 */
public interface PayCallback {
	void callback(String result);
}
