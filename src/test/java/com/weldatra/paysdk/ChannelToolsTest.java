/*
 * Exercises three parts of the SDK under Robolectric without going through a login screen. The
 * first test covers ControlInstallUtils' check of the pay widget package across not installed,
 * older and current versions. The second covers YouXinUserDBManager's handling of a user added
 * twice. The third covers YouXinLoadingDialog together with LogUtil's level as loaded after
 * JuHeSdk init. Each test builds its own activities, and the last one starts ChannelServer before
 * it creates the game and inits.
 */
package com.weldatra.paysdk;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.widget.TextView;

import com.gartavia.JuHeTestSupport;
import com.gartavia.JuHeTestSupport.Calls;
import com.gartavia.example.R;
import com.gartavia.juhesdk.JuHeSdk;
import com.pellalix.RF.LogUtil;
import com.weldatra.paysdk.activity.TransparencyActivity;
import com.weldatra.paysdk.bean.ControlInstallUtils;
import com.weldatra.paysdk.db.YouXinUserDBManager;
import com.weldatra.paysdk.db.YouXinUserInfo;
import com.weldatra.paysdk.dialog.YouXinLoadingDialog;
import com.weldatra.stub.ChannelServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.util.List;

import static com.gartavia.JuHeTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The pay-widget check (job 21), the account store, the loading dialog and the log level setting (job 22). */
@RunWith(RobolectricTestRunner.class)
public class ChannelToolsTest {

	@Test
	public void payWidgetCheckInstallsOrAsksToReinstall() throws Exception {
		Activity game = Robolectric.buildActivity(Activity.class).setup().get();
		shadowOf(game.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		// The login screen is built first because the not-installed branch is expected to finish
		// it.
		TransparencyActivity login = Robolectric.buildActivity(TransparencyActivity.class).setup().get();

		// not installed: false, the login screen closed, the widget from assets handed to the installer
		// as a content URI that it may read (Android 7+ ends an app that hands out a file URI)
		assertFalse(ControlInstallUtils.checkMCHControlIsCurrent(game));
		assertTrue(login.isFinishing());
		// The installer intent may be started from a post, so the test waits until one is queued
		// before taking it.
		waitFor(() -> shadowOf(game).peekNextStartedActivity() != null);
		Intent install = shadowOf(game).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals("content", install.getData().getScheme());
		assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
		// The content URI must resolve through FileProvider to the copy in the files folder. The
		// bytes read back must match the file's length, and the length must be above zero so an
		// empty copy cannot pass.
		File apk = new File(game.getFilesDir(), "mchcontrol.apk");
		assertEquals(apk.length(), game.getContentResolver().openInputStream(install.getData()).readAllBytes().length);
		assertTrue(apk.length() > 0);
		// deletePay removes that copied apk.
		ControlInstallUtils.deletePay();
		assertFalse(apk.exists());

		// installed but older than 4: false and a prompt whose confirm uninstalls it
		PackageInfo widget = new PackageInfo();
		// A fake installed widget is registered with Robolectric's package manager; versionCode 3
		// is below the 4 that counts as current.
		widget.packageName = ControlInstallUtils.payPckName;
		widget.applicationInfo = new ApplicationInfo();
		widget.applicationInfo.packageName = widget.packageName;
		widget.versionCode = 3;
		shadowOf(game.getPackageManager()).installPackage(widget);
		assertFalse(ControlInstallUtils.checkMCHControlIsCurrent(game));
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(game.getString(R.string.youxin_reinstall_pay_widget), shadowOf(prompt).getMessage());
		JuHeTestSupport.clickDialog(AlertDialog.BUTTON_POSITIVE);
		assertEquals(Intent.ACTION_DELETE, shadowOf(game).getNextStartedActivity().getAction());

		// version 4: current
		widget.versionCode = 4;
		// Installing again under the same package name replaces the entry, so the check now reads
		// versionCode 4.
		shadowOf(game.getPackageManager()).installPackage(widget);
		assertTrue(ControlInstallUtils.checkMCHControlIsCurrent(game));
	}

	@Test
	public void accountStoreKeepsOneRowForAUserWhoLogsInAgain() throws Exception {
		Activity game = Robolectric.buildActivity(Activity.class).setup().get();
		// Dropping the static instance makes getInstance build a fresh manager, which init then
		// binds to this test's activity.
		YouXinUserDBManager.userDBManager = null;
		YouXinUserDBManager store = YouXinUserDBManager.getInstance();
		store.init(game);
		// each login adds its user, as the login screens do; the name is kept in lower case
		store.addNormalUserInfo("Player1", "first", "0", "0", "0", "no");
		store.addNormalUserInfo("Player1", "second", "0", "0", "0", "no");
		// One row, named "player1" and holding the second password: a repeat add replaces the
		// user's row instead of adding another.
		List<YouXinUserInfo> users = store.getAllUserInfo();
		assertEquals(1, users.size());
		assertEquals("player1", users.get(0).getUsername());
		assertEquals("second", users.get(0).getPassword());
	}

	@Test
	public void loadingDialogShowsItsMessageAndLogLevelComesFromSettings() throws Exception {
		ChannelServer.ensureStarted();
		Activity game = JuHeTestSupport.newGame(false);
		YouXinLoadingDialog loading = new YouXinLoadingDialog(game, "Loading...");
		loading.show();
		assertTrue(loading.isShowing());
		assertEquals("Loading...", ((TextView) loading.findViewById(R.id.sanjiu_progress_text)).getText().toString());

		// YYLogLevel 1 in channel_config.xml, read once init gave the channel its context: info logs, debug not
		Calls calls = new Calls();
		JuHeSdk.getInstance().doJuHeInit(game, calls);
		calls.await("initSuccess");
		// A different level is set first, so only a value loaded from settings can produce the
		// result checked below.
		LogUtil.setLogLevel(3);
		LogUtil.loadLogLevel();
		LogUtil.info("YYLevel", "info");
		LogUtil.debug("YYLevel", "debug");
		// Exactly one entry for the tag: the info line is logged and the debug line is dropped.
		assertEquals(1, ShadowLog.getLogsForTag("YYLevel").size());
		assertEquals("info", ShadowLog.getLogsForTag("YYLevel").get(0).msg);
	}
}
