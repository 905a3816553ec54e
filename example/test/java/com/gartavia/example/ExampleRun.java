/*
 * Runs the example flow under Robolectric from JuHeSplashActivity, playing the system's part of
 * opening each activity the app starts. It stops once a showing dialog with a text field appears
 * or 30 seconds pass. Each pass of the loop idles the main looper, waits briefly, builds any newly
 * started activity and checks the latest dialog. The matching dialog's visible views that have app
 * ids are then printed with their text and hints.
 */
package com.gartavia.example;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.gartavia.stub.AggregationServer;
import com.gartavia.view.JuHeSplashActivity;
import com.weldatra.stub.ChannelServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * Starts the example game the way a phone would, from the launcher screen, against the
 * stand-in servers, and prints the callbacks and the screens it reaches. Not part of the test
 * run: it is started by the README's start command (-Dtest=ExampleRun).
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleRun {

	@Test
	public void run() throws Exception {
		// Both servers are started before the first activity is built.
		AggregationServer.ensureStarted();
		ChannelServer.ensureStarted();
		Activity top = start(new Intent(RuntimeEnvironment.getApplication(), JuHeSplashActivity.class));
		Dialog dialog = null;
		// The deadline is 30000 ms from now. The loop also ends as soon as a matching dialog is
		// found.
		long end = System.currentTimeMillis() + 30000;
		while (dialog == null && System.currentTimeMillis() < end) {
			// Runs the tasks posted to the main looper. The 50 ms sleep gives other threads time
			// to post more.
			ShadowLooper.idleMainLooper();
			Thread.sleep(50);
			// the system's part: open what is started
			Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			if (next != null) {
				top = start(next);
			}
			Dialog latest = ShadowDialog.getLatestDialog();
			// Only a showing dialog with an EditText somewhere in its view tree counts, so other
			// dialogs shown on the way are passed over.
			if (latest != null && latest.isShowing() && hasField(latest.getWindow().getDecorView())) {
				dialog = latest;
			}
		}
		// Fails the run with this message when the deadline passes without such a dialog.
		assertNotNull("no login screen within 30 s", dialog);
		System.out.println("[screen] dialog " + dialog.getClass().getName() + " on " + top.getClass().getName());
		print(dialog.getWindow().getDecorView(), "  ");
	}

	private static Activity start(Intent intent) throws ClassNotFoundException {
		String name = intent.getComponent().getClassName();
		System.out.println("[screen] " + name);
		// setup() takes the new activity through create, start and resume before it is returned.
		return Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), intent).setup().get();
	}

	/**
	 * Depth-first search that returns true at the first EditText it finds.
	 */
	private static boolean hasField(View view) {
		if (view instanceof EditText) {
			return true;
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				if (hasField(group.getChildAt(i))) {
					return true;
				}
			}
		}
		return false;
	}

	private static void print(View view, String indent) {
		// A view that is not VISIBLE is skipped together with its whole subtree.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// getResourceEntryName is called only for ids above 0x7f000000. Other views print nothing,
		// but their children are still walked with the same indent, so the output stays flat.
		if (view.getId() != View.NO_ID && view.getId() > 0x7f000000) {
			String line = indent + view.getClass().getSimpleName() + " "
					+ view.getResources().getResourceEntryName(view.getId());
			if (view instanceof TextView) {
				TextView text = (TextView) view;
				line += " text=\"" + text.getText() + "\"";
				// The hint is added only when one is set; the text is always printed, even when
				// empty.
				if (text.getHint() != null) {
					line += " hint=\"" + text.getHint() + "\"";
				}
			}
			System.out.println(line);
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				print(group.getChildAt(i), indent);
			}
		}
	}
}
