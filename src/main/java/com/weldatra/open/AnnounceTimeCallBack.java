/*
 * Callback that receives one result string.
 */
package com.weldatra.open;

public interface AnnounceTimeCallBack {
	void callback(String result);
}
