/*
 * Creates one shared CodeLoginTime on first request: a TimeUtil whose getType returns 1.
 */
package com.weldatra.paysdk.view.util;

public class CodeLoginTime extends TimeUtil {

	private static CodeLoginTime codeLoginTime;

	static public TimeUtil getTimeUtil() {
		if (codeLoginTime == null)
			codeLoginTime = new CodeLoginTime();

		return codeLoginTime;
	}

	@Override
	public int getType() {
		return 1;
	}
}
