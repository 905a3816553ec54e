/*
 * Example host activity that passes every lifecycle, result, new-intent, key and back event on to
 * the JuHeSdk singleton and starts the SDK flow itself. onCreate first hands the activity to
 * JuHeSdk and then starts init. Only the init success callback starts login, so a failed init ends
 * the flow after printing the failure. Each callback just prints what it received through print,
 * and that console output is what a JVM run reads.
 */
package com.gartavia.example;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;

import com.gartavia.callback.OnInitCallBack;
import com.gartavia.callback.OnLoginCallBack;
import com.gartavia.juhesdk.JuHeSdk;
import com.gartavia.utils.JuHeUserInfo;

import org.json.JSONObject;

/**
 * The example game: it does the host's part only. It hands its lifecycle to JuHeSdk, starts
 * init, logs in once init succeeds, and prints what each callback returns.
 */
public class GameActivity extends Activity {
	private static final String TAG = "GameActivity";

	/**
	 * Writes to Logcat and also to standard output with a "[game]" prefix, so the same line shows
	 * on a device and in a test run that reads only the console.
	 */
	static void print(String text) {
		Log.i(TAG, text);
		System.out.println("[game] " + text);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The SDK's onCreate runs before init in the same call, so init always starts after
		// JuHeSdk has been given this activity.
		JuHeSdk.getInstance().onCreate(this);
		JuHeSdk.getInstance().doJuHeInit(this, new OnInitCallBack() {
			@Override
			public void onInitSuccess(JSONObject result) {
				print("onInitSuccess " + result);
				// Login is requested from inside the init success callback, so it starts only
				// after init reports success and never after onInitFailed.
				JuHeSdk.getInstance().doJuHeLogin(new OnLoginCallBack() {
					@Override
					public void onLoginSuccess(JuHeUserInfo result) {
						print("onLoginSuccess juhe_userid=" + result.getJuhe_userid()
								+ " juhe_username=" + result.getJuhe_username()
								+ " channel_userid=" + result.getChannel_userid()
								+ " channel_id=" + result.getChannel_id());
					}

					@Override
					public void onLoginFailed(String code, String msg, String flag) {
						print("onLoginFailed code=" + code + " msg=" + msg + " flag=" + flag);
					}

					@Override
					public void onLogoutSuccess(String str) {
						print("onLogoutSuccess " + str);
					}
				});
			}

			@Override
			public void onInitFailed(String code, String msg, String flag) {
				print("onInitFailed code=" + code + " msg=" + msg + " flag=" + flag);
			}
		});
	}

	@Override
	protected void onStart() {
		super.onStart();
		JuHeSdk.getInstance().onStart(this);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		JuHeSdk.getInstance().onRestart(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		JuHeSdk.getInstance().onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		JuHeSdk.getInstance().onPause(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		JuHeSdk.getInstance().onStop(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		JuHeSdk.getInstance().onDestroy(this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		JuHeSdk.getInstance().onNewIntent(intent);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		JuHeSdk.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		JuHeSdk.getInstance().onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed() {
		// super.onBackPressed is not called, so the activity does its normal back handling only if
		// JuHeSdk does it.
		JuHeSdk.getInstance().onBackPressed(this);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// The SDK sees each key event first. When it returns true the activity's normal dispatch
		// is skipped; otherwise super handles the event as usual.
		return JuHeSdk.getInstance().dispatchKeyEvent(this, event) || super.dispatchKeyEvent(event);
	}
}
