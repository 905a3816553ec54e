/*
 * Makes sure a separate payment app, package payPckName, is installed at an accepted version
 * before payment goes on. checkMCHControlIsCurrent is the entry point: if the app is missing it
 * copies the bundled asset into the app's files directory on a new thread and opens the system
 * installer; if the version is outside range it shows a dialog whose confirm button opens the
 * uninstall screen. Every false return also finishes the open TransparencyActivity and sets
 * FlagControl.flag to true. deletePay later removes the external-storage path and the last copied
 * file kept in controlApkFile.
 */
package com.weldatra.paysdk.bean;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.view.View;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.weldatra.paysdk.activity.TransparencyActivity;
import com.weldatra.paysdk.dialog.DialogUtil;
import com.weldatra.paysdk.utils.ApkInfo;
import com.weldatra.paysdk.utils.MCLog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ControlInstallUtils {

    private static final String TAG = "ControlInstallUtils";

    private static final String payName = "mchcontrol";
    private static final String apkName = "mchcontrol.apk";
    /**
     * Lowest accepted versionCode of the installed package; isReinstallMCHControl also rejects
     * anything above 1000.
     */
    private static final int controlVersionCode = 4;

    /**
     * Resolved once when the class loads, from the external storage root.
     */
    private static final String path = Environment.getExternalStorageDirectory().getAbsolutePath();
    private static final String CONTROL_INSTALL_PATH = path + "/" + "mchcontrol.apk";

    public static final String payPckName = "app.webchat.payments.agree";

    /**
     * volatile because copyApkFromAssets writes it on the worker thread from installMCHControl
     * while deletePay may read it from another thread.
     */
    private static volatile File controlApkFile;

    /**
     * 检查支付控件是否已安装且版本合适
     *
     * @return
     */
    public static boolean checkMCHControlIsCurrent(final Context context) {
        // With no context nothing can be checked, so it does the same cleanup as the other
        // failures and reports not ready.
        if (context == null) {
            closeTransparentActivity();
            FlagControl.flag = true;
            return false;
        }
        // The install runs in the background and this returns false at once, so the caller has to
        // check again after the user finishes installing.
        if (!isInstallMCHControl(context)) {
            installMCHControl(context);
            closeTransparentActivity();
            FlagControl.flag = true;
            return false;
        }
        // An out-of-range or unreadable version only offers uninstall; once the package is gone, a
        // later check takes the install branch above.
        if (isReinstallMCHControl(context)) {

            // Texts are looked up by resource name through getIdentifier, so these string names
            // must exist in the host app, or getString throws.
            DialogUtil.mch_alert_msg(
                    context,
                    context.getResources().getString(
                            context.getResources().getIdentifier(
                                    "string_tip_fanwei", "string",
                                    context.getPackageName())),
                    context.getResources()
                            .getString(
                                    context.getResources().getIdentifier(
                                            "youxin_reinstall_pay_widget",
                                            "string", context.getPackageName())),
                    context.getApplicationContext(),
                    context.getResources().getString(
                            context.getResources().getIdentifier(
                                    "string_submit_fanwei", "string",
                                    context.getPackageName())),
                    context.getResources().getString(
                            context.getResources().getIdentifier(
                                    "string_cancel_fanwei", "string",
                                    context.getPackageName())),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            uninstall(context);
                        }
                    }).show();
            closeTransparentActivity();
            FlagControl.flag = true;
            return false;
        }

        return true;
    }

    /**
     * 关闭透明页面
     */
    private static void closeTransparentActivity() {
        if (TransparencyActivity.transparencyActivity != null
                && !TransparencyActivity.transparencyActivity.isFinishing()) {
            TransparencyActivity.transparencyActivity.finish();
        }
    }

    /**
     * 拷贝assets中的支付控件并启动安装
     *
     * @return
     */
    public static boolean copyApkFromAssets(Context context) {

        // Stays false unless the installer intent was actually started.
        boolean copyIsFinish = false;

        // Missing WRITE_EXTERNAL_STORAGE triggers a request and returns without copying; a grant
        // only helps a later call.
        if (!checkAppFilePermission(context)) {
            return copyIsFinish;
        }

        try {
            // The copy lands in the app's private files directory, which is the file the
            // FileProvider URI below points at.
            File file = new File(context.getFilesDir(), apkName);
            MCLog.w(TAG, "fun#copyApkFromAssets#fileName:" + payName + ", apk:"
                    + file.getAbsolutePath());
            try (InputStream is = context.getAssets().open(payName);
                 FileOutputStream fos = new FileOutputStream(file)) {
                // Copies in 1 KB chunks until read returns -1 at end of stream; try-with-resources
                // closes both streams even when a write fails.
                byte[] temp = new byte[1024];
                int i = 0;
                while ((i = is.read(temp)) > 0) {
                    fos.write(temp, 0, i);
                }
            }
            // Made world-readable as well; the system installer reads it through the content URI
            // that FileProvider gives for it below.
            file.setReadable(true, false);
            controlApkFile = file;

            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Android 7+ ends an app that hands a file:// URI to another app, so the installer gets
            // a content URI with a read grant.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // The authority is the package name plus ".youxin.fileprovider" and must match a
            // FileProvider declared in the manifest whose paths cover the files directory.
            intent.setDataAndType(
                    FileProvider.getUriForFile(context,
                            context.getPackageName() + ".youxin.fileprovider", file),
                    "application/vnd.android.package-archive");
            // Runs on the worker thread with the caller's context; FLAG_ACTIVITY_NEW_TASK lets a
            // non-Activity context start the installer.
            context.startActivity(intent);

            // true only means the installer screen was launched, not that installation finished.
            copyIsFinish = true;

        } catch (FileNotFoundException e) {
            e.printStackTrace();

        } catch (IOException e) {

            e.printStackTrace();
        }

        return copyIsFinish;

    }

    /**
     * 权限检验
     *
     * @param context
     * @return
     */
    private static boolean checkAppFilePermission(Context context) {
        try {
            // Request code 1 is what the Activity's permission result callback receives.
            int requestPermission = 1;
            int perm = ContextCompat.checkSelfPermission(
                    context,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
            );
            if (perm != PackageManager.PERMISSION_GRANTED) {
                String[] per = new String[1];
                per[0] = Manifest.permission.WRITE_EXTERNAL_STORAGE;
                // The cast means context must be an Activity for the permission dialog to appear.
                ActivityCompat.requestPermissions((Activity) context, per, requestPermission);
                return false;
            }
            return true;
        } catch (IllegalArgumentException e) {
            // Treated as not granted, so no copy happens.
            return false;
        }
    }

    /**
     * 删除控件
     */
    public static void deletePay() {

        // Removes the fixed external-storage path first, then the copied file if one was made in
        // this process.
        File path = new File(CONTROL_INSTALL_PATH);

        deleteFile(path);

        File apkFile = controlApkFile;
        if (apkFile != null) {
            deleteFile(apkFile);
        }
    }

    /**
     * Deletes a single file, or recurses into a directory and deletes the files inside;
     * directories themselves are only walked, never deleted.
     */
    private static void deleteFile(File file) {

        if (file.exists()) {

            if (file.isFile()) {

                file.delete();

            } else if (file.isDirectory()) {

                File files[] = file.listFiles();

                for (int i = 0; i < files.length; i++) {

                    deleteFile(files[i]);
                }
            }

        }

    }

    /**
     * False only when the versionCode is read and lies from 4 to 1000; for example 3 or 1001 gives
     * true, as does any exception from ApkInfo.versionCode.
     */
    private static boolean isReinstallMCHControl(Context context) {
        try {
            int currentversionCode = ApkInfo.versionCode(context,
                    ControlInstallUtils.payPckName);
            if (ControlInstallUtils.controlVersionCode <= currentversionCode
                    && currentversionCode <= 1000) {
                return false;

            }
        } catch (Exception e) {
            return true;
        }
        return true;
    }

    /**
     * Copying the asset is blocking I/O, so it runs on a new thread and the caller is not held up.
     */
    private static void installMCHControl(final Context context) {

        new Thread(new Runnable() {

            @Override
            public void run() {

                copyApkFromAssets(context);
            }
        }).start();

    }

    /**
     * ACTION_DELETE with a package: URI opens the system uninstall confirmation for payPckName.
     */
    private static void uninstall(Context context) {
        if (context == null) {
            return;
        }
        Intent uninstall_intent = new Intent();
        uninstall_intent.setAction(Intent.ACTION_DELETE);
        uninstall_intent.setData(Uri.parse("package:" + payPckName));
        context.startActivity(uninstall_intent);

    }

    /**
     * GET_UNINSTALLED_PACKAGES also matches a package removed with its data kept, so that case
     * counts as installed; NameNotFoundException means absent.
     */
    private static boolean isInstallMCHControl(Context context) {
        boolean installed = false;
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(payPckName, PackageManager.GET_UNINSTALLED_PACKAGES);
            if (info != null) {
                installed = true;
            } else {
                installed = false;
            }
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }
        return installed;
    }
}
