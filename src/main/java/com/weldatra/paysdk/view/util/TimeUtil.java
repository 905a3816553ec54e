/*
 * Start resets the count and runs tick once at once; tick then reposts itself every 1000 ms on a
 * main-looper handler until left reaches 0. left and running are shared by Start, cancel and tick.
 * Watchers come in through getTimeChange.
 */
package com.weldatra.paysdk.view.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.weldatra.open.MCApiFactory;
import com.weldatra.paysdk.observer.SecondsWatcher;

import java.util.ArrayList;
import java.util.List;

/**
 * A 60-second countdown on the main looper. Each second its watchers get the button text
 * (youxin_get_code_second with the seconds left); at the end they get "0".
 */
public abstract class TimeUtil {
	private static final int SECONDS = 60;

	private final TimeChange timeChange = new TimeChange();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private int left;
	private boolean running;

	public abstract int getType();

	public TimeChange getTimeChange() {
		return timeChange;
	}

	/** Starts again from 60 seconds. */
	public void Start() {
		// Removing pending ticks first keeps a restart from running two tick chains at once.
		handler.removeCallbacks(tick);
		left = SECONDS;
		running = true;
		// The first tick runs synchronously, so watchers see 60 straight away. Trace: ticks show
		// 60 down to 1, then the tick with left 0 sends "0", about 60 seconds after Start.
		tick.run();
	}

	/** Stops the countdown and tells the watchers it ended. */
	public void cancel() {
		handler.removeCallbacks(tick);
		// "0" goes out only when a countdown was running, so cancelling an idle or finished timer
		// notifies no one.
		if (running) {
			running = false;
			timeChange.notice("0");
		}
	}

	private final Runnable tick = new Runnable() {
		@Override
		public void run() {
			if (left <= 0) {
				running = false;
				timeChange.notice("0");
				return;
			}
			timeChange.notice(text(left));
			left--;
			handler.postDelayed(this, 1000);
		}
	};

	/**
	 * Falls back to a plain "Ns" when there is no context or the youxin_get_code_second resource
	 * is missing (id 0).
	 */
	private static String text(int seconds) {
		Context context = MCApiFactory.getMCApi().getContext();
		if (context != null) {
			int id = context.getResources().getIdentifier("youxin_get_code_second", "string",
					context.getPackageName());
			if (id != 0) {
				return String.format(context.getResources().getString(id), seconds);
			}
		}
		return seconds + "s";
	}

	public static class TimeChange {
		private final List<SecondsWatcher> watchers = new ArrayList<SecondsWatcher>();

		public void addWatcher(SecondsWatcher watcher) {
			// Null watchers and duplicates are ignored, so a watcher gets each tick once.
			if (watcher != null && !watchers.contains(watcher)) {
				watchers.add(watcher);
			}
		}

		public void removeWatcher(SecondsWatcher watcher) {
			watchers.remove(watcher);
		}

		void notice(String seconds) {
			// Iterating over a copy lets a watcher add or remove watchers from inside
			// updateSeconds.
			for (SecondsWatcher watcher : new ArrayList<SecondsWatcher>(watchers)) {
				watcher.updateSeconds(seconds);
			}
		}
	}
}
