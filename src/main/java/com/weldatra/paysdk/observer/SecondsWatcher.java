package com.weldatra.paysdk.observer;

/**
 * Receives the ticks of a countdown: the button text each second, then "0" at the end.
 */
public interface SecondsWatcher {
	void updateSeconds(String seconds);
}
