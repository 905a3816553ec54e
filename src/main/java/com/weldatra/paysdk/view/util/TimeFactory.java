package com.weldatra.paysdk.view.util;

import java.util.HashMap;
import java.util.Map;

/**
 * One countdown per key (0 forget password, 1 code login, 2 bind email, 3 unbind email, 4 the login
 * dialog).
 */
public class TimeFactory {
	private static final Map<Integer, TimeUtil> timers = new HashMap<Integer, TimeUtil>();

	public static synchronized TimeUtil creator(final int type) {
		if (type == 1) {
			return CodeLoginTime.getTimeUtil();
		}
		TimeUtil timeUtil = timers.get(type);
		if (timeUtil == null) {
			timeUtil = new TimeUtil() {
				@Override
				public int getType() {
					return type;
				}
			};
			timers.put(type, timeUtil);
		}
		return timeUtil;
	}
}
