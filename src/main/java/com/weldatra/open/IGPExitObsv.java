/*
 * Observer that MCApi.exitDialog reports to, and that initExitFromPersonInfoParams stores.
 */
package com.weldatra.open;

public interface IGPExitObsv {
	void onExitFinish(GPExitResult result);
}
