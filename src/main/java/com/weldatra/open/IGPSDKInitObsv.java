/*
 * Observer that MCApi.init reports its GPSDKInitResult code to.
 */
package com.weldatra.open;

public interface IGPSDKInitObsv {
	void onInitFinish(GPSDKInitResult result);
}
