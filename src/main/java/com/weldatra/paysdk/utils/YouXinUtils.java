/*
 * Static helpers for an Android SDK: string storage in SharedPreferences, saving a view as a
 * screenshot into the gallery, dp/px conversion, timestamp formatting, marker files in the app's
 * external files directory, and toasts posted to the UI thread. checkUserLoginOnThisDevice ties
 * the file helpers to YouXinUserDBManager, creating a per-user marker file the first time a stored
 * user is found.
 */
package com.weldatra.paysdk.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.weldatra.paysdk.db.YouXinUserDBManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class YouXinUtils {
    // 向SharePreferenceFile写入信息
    public static void writeSharePreferenceFile(Context context, String fileName, String key, String value) {
        SharedPreferences sp = context.getSharedPreferences(fileName, context.MODE_PRIVATE);
        SharedPreferences.Editor spe = sp.edit();
        spe.putString(key, value);
        // commit writes synchronously before returning.
        spe.commit();
    }

    // 读取SharePreferenceFile文件中的信息
    public static String readSharePreferenceFile(Context context, String fileName, String key) {
        SharedPreferences sp = context.getSharedPreferences(fileName, context.MODE_PRIVATE);
        // A missing key reads as the string "0", not null, so callers cannot tell an absent value
        // from a stored "0".
        return sp.getString(key, "0");
    }

    //保存账号截图
    public static void saveAccountPic(Activity activity, String userName, String fileName, String viewName) {
        WindowManager wm = (WindowManager) activity
                .getSystemService(Context.WINDOW_SERVICE);

        // The bitmap takes the full display size, not the view's own size, so a smaller view
        // leaves the rest of the image transparent.
        int width = wm.getDefaultDisplay().getWidth();
        int height = wm.getDefaultDisplay().getHeight();

        SimpleDateFormat dateFormat = new SimpleDateFormat(
                "yyyyMMddHHmmss");
        Date date = new Date(System.currentTimeMillis());
        // The timestamp has one-second resolution, so two saves for the same user within the same
        // second share a file name.
        String imgName = "sjhy_" + userName + "_" + dateFormat.format(date) + ".png";
        String path = activity.getExternalFilesDir(null).getPath() + "/" + imgName;
        Log.i("youxin", "saveAccountPic path==" + path);

        // The view is found by its id resource name, so viewName must match an id in the app's
        // package.
        View view = activity.findViewById(activity.getResources().getIdentifier(viewName, "id", activity.getPackageName()));
        Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        view.draw(canvas);

        FileOutputStream fos = null;
        File file = new File(path);
        try {
            fos = new FileOutputStream(file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return;
        }

        // Quality 100 has no effect for PNG, which is lossless.
        bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
        try {
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        Toast.makeText(activity, userName + "成功！帐号信息截图已保存到相册中，帐号丢失可以查看截图找回，请妥善保管!\n为了您的帐号安全，请前往个人中心绑定手机和邮箱！", Toast.LENGTH_LONG).show();

        try {
            // Copies the saved file into the system image store so it appears in the gallery; the
            // scan broadcast below also indexes the original file.
            MediaStore.Images.Media.insertImage(activity
                    .getContentResolver(), file.getAbsolutePath(),
                    imgName, null);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        Uri uri = Uri.fromFile(file);
        activity.sendBroadcast(new Intent(
                Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
    }

    /**
     * dp转换成px
     */
    public static int Dp2Px(Context context, float dp) {

        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncation rounds to nearest: 3 dp at density 1.5 is 4.5 + 0.5 = 5 px.
        return (int) (dp * scale + 0.5f);
    }

    /**
     * px转换成dp
     */
    public static int Px2Dp(Context context, float px) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Same rounding in reverse: 5 px at density 2.0 is 2.5 + 0.5 = 3 dp.
        return (int) (px / scale + 0.5f);
    }

    //获取时间戳的对应时间日期(自定义格式)
    public static String timeStampToDate(long time, String fmt) {
        // A null or empty pattern falls back to year-month-day hour:minute:second, formatted in
        // the default time zone and locale.
        if (fmt == null || fmt.isEmpty()) {
            fmt = "yyyy-MM-dd HH:mm:ss";
        }
        SimpleDateFormat format = new SimpleDateFormat(fmt);
        Date date = new Date(time);
        return format.format(date);
    }

    //检查文件是否存在（目录为空时使用默认目录）
    public static boolean checkFileExist(String dirPath, String fileName, Activity activity) {
        String path = dirPath;
        // An empty dirPath selects the yqsdk folder under the app's external files directory; a
        // non-empty dirPath is joined to the name directly, so it needs its own trailing slash.
        if (path.equals("")) {
            path = activity.getExternalFilesDir(null).getPath() + "/yqsdk/";
            Log.i("youxin", "checkFileExist path==" + path);
        }
        File file = new File(path + fileName);
        if (file.exists()) {
            return true;
        }
        return false;
    }

    //创建文件
    public static void createFile(String dirPath, String fileName, Activity activity) {
        String path = dirPath;
        if (path.equals("")) {
            path = activity.getExternalFilesDir(null).getPath() + "/yqsdk/";
            Log.i("youxin", "createFile path==" + path);
        }
        File file = new File(path + fileName);
        if (!file.exists()) {
            try {
                // Only the file is created, so the directory must already exist; otherwise
                // createNewFile throws IOException, which is just printed.
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    //检查某用户是否已在此设备登录
    public static boolean checkUserLoginOnThisDevice(String userName, Activity activity) {
        // The marker file named after the user is checked first; the database is queried for a
        // normal or tourist account only when that file is missing.
        if (!checkFileExist("", userName, activity)) {
            if (YouXinUserDBManager.getInstance().searchNormalUserInfoByUserName(userName) == null
                    && YouXinUserDBManager.getInstance().searchTouristUserInfoByUserName(userName) == null) {
                return false;
            } else {
                //创建标记文件
                createFile("", userName, activity);
                // A user found in either table gets a marker file, so later checks skip the
                // database.
                return true;
            }
        } else {
            return true;
        }
    }



    //toast提示（子线程）
    public static void showToastMsg(final Activity activity, final int msgId) {
        // Toasts must be shown from the UI thread, so the call is posted with runOnUiThread and
        // both overloads can be called from background threads.
        activity.runOnUiThread(new Runnable() {
            public void run() {
                Toast.makeText(activity, msgId, Toast.LENGTH_LONG).show();
            }
        });
    }

    //toast提示（子线程）
    public static void showToastMsg(final Activity activity, final String msg, final int time) {
        activity.runOnUiThread(new Runnable() {
            public void run() {
                Toast.makeText(activity, msg, time).show();
            }
        });
    }

}
