/*
 * Shows a small draggable floating button in a non-focusable dialog window that snaps to the left
 * or right screen edge, fades, and then slides mostly off that edge. The touch listener moves the
 * window by rewriting the shared `params`. On release it snaps to an edge and restarts a `Timer`.
 * Each timer tick is posted to `handler`, which fades the button and finally hides it. Separately,
 * `addFloatIcon` downloads the button image on a worker thread and hands the result to `uihandler`
 * on the UI side. A tap opens the personal-info screen only after the button has been revealed by
 * an earlier touch.
 */
package com.weldatra.paysdk.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import com.weldatra.paysdk.activity.MCPersonalInfoActivity;
import com.weldatra.paysdk.bean.PersonalCenterModel;
import com.weldatra.paysdk.makchiu.LogoInitializer;
import com.weldatra.paysdk.utils.ToastUtil;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Timer;
import java.util.TimerTask;

public class YouXinFloatDialog extends Dialog {

    /**
     * Written only by the download thread; it is kept in a field so the `finally` block can
     * disconnect it.
     */
    private HttpURLConnection conn;
    /**
     * Set by the download thread before `LOAD_SUCCESS` is posted, so `uihandler` reads it only
     * after decoding has finished.
     */
    private Bitmap bitmap;
    private View view;
    private WindowManager.LayoutParams params;
    /**
     * Counts `ACTION_DOWN` events since the button last slid to the edge. A value of 1 means this
     * touch only reveals the button; 2 or more lets a tap open the personal screen.
     */
    private int touchCountSinceHide = 0;
    private float initialTouchX;
    private float initialTouchY;
    private Point windowSize = new Point();


    /**
     * Ticks left in the fade countdown; every restart sets it to 20, and the slide-off happens
     * when it reaches 1.
     */
    private int timeCount = 8;
    private Timer timer;
    private ImageView floatButton;
    private Activity activity;
    private String accessToken = "";
    /**
     * Vertical gap between the window's `y` parameter and the view's real screen position,
     * measured on each press so dragging does not make the button jump.
     */
    private int touchOffsetY = 0;
    /**
     * Initial side: 1 places the button at the left edge, any other value at the right edge.
     */
    private int jh_x;
    /**
     * Initial vertical position as a fraction of the display height, applied in `onCreate`.
     */
    private float jh_y;
    private String path;

    public YouXinFloatDialog(Activity activity, int jh_x, float jh_y) {
        // The dialog theme is found by resource name at run time, so a missing style resolves to
        // id 0 rather than failing to compile.
        super(activity, activity.getResources().getIdentifier("YouXin_Dialog", "style", activity.getPackageName()));
        this.activity = activity;
        this.jh_x = jh_x;
        this.jh_y = jh_y;
    }

    /**
     * Replaces any running timer so only one countdown posts ticks at a time. After a 1500 ms
     * delay it sends one message every 50 ms. The 19 ticks from 20 down to 1 therefore finish
     * about 950 ms later. `TimerTask` runs on the timer's own thread, so it only posts to
     * `handler` and does not touch views.
     */
    private void startTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        timer = new Timer();
        timeCount = 20;
        timer.schedule(new TimerTask() {

            @Override
            public void run() {

                Message message = new Message();
                message.arg1 = 0;
                handler.sendMessage(message);
            }
        }, 1500, 50);

    }
    public void setAccessToken(String accessToken){
        this.accessToken = accessToken;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 隐藏底部虚拟导航栏
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                View.SYSTEM_UI_FLAG_FULLSCREEN);

        // The layout is inflated from the activity and looked up by name, and `addFloatIcon` then
        // finds the button inside it, so `setContentView` must come first.
        view = LayoutInflater.from(activity).inflate(activity.getResources().getIdentifier("youxin_float_dialog", "layout", activity.getPackageName()), null);
        setContentView(view);

        // 悬浮球icon设置
        addFloatIcon(view);

        floatButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        // 悬浮按钮触摸监听
        floatButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Stops the countdown while the finger is down; `ACTION_UP` starts it again.
                if (timer != null) {
                    timer.cancel();
                    timer = null;
                }
                // Restores full alpha on every touch event, undoing any fade the timer had
                // applied.
                floatButton.getBackground().setAlpha(200);
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        touchCountSinceHide++;
                        // Only the first press after a hide plays the slide-back animation. It
                        // runs from the same offset the hide used: -40 px on the left, or width
                        // minus 30 px on the right.
                        if (touchCountSinceHide < 2){
                            if (params.x <= windowSize.x / 2) {
                                AnimationSet animationSet = new AnimationSet(true);
                                TranslateAnimation translateAnimation = new TranslateAnimation(-40, 0, 0, 0);
                                animationSet.setDuration(100);
                                animationSet.addAnimation(translateAnimation);
                                animationSet.setFillAfter(true);
                                view.startAnimation(animationSet);
                            } else {
                                AnimationSet animationSet = new AnimationSet(true);
                                TranslateAnimation translateAnimation = new TranslateAnimation(view.getWidth() - 30, 0, 0, 0);
                                animationSet.setDuration(100);
                                animationSet.addAnimation(translateAnimation);
                                animationSet.setFillAfter(true);
                                view.startAnimation(animationSet);
                            }
                        }

                        int[] xy = new int[2];
                        view.getLocationOnScreen(xy);
                        initialTouchX = event.getRawX();
                        initialTouchY = event.getRawY();
                        // Example: if `params.y` is 500 but the view sits at screen y 560, the
                        // offset is 60, and `ACTION_MOVE` subtracts it to keep the button under
                        // the finger.
                        touchOffsetY = Math.abs(params.y - xy[1]);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // Centres the view on the raw finger position and writes the new position
                        // straight into the window attributes.
                        params.x = (int) event.getRawX() - view.getWidth() / 2;
                        params.y = (int) event.getRawY() - view.getHeight() / 2 - touchOffsetY;
                        getWindow().setAttributes(params);
                        break;
                    case MotionEvent.ACTION_UP:
                        // Snaps to whichever half of the screen the window's left edge is in.
                        if (params.x <= windowSize.x / 2) {
                            params.x = 0;
                            getWindow().setAttributes(params);
                        } else {
                            params.x = windowSize.x;
                            getWindow().setAttributes(params);
                        }
                        timeCount = 20;
                        startTimer();
                        // A release within 10 px of the press on both axes counts as a tap. For
                        // example, a press at (100,200) and a release at (105,208) is a tap, while
                        // a release at (115,200) is a drag.
                        float dX = Math.abs(event.getRawX() - initialTouchX);
                        float dY = Math.abs(event.getRawY() - initialTouchY);
                        if (dX < 10 && dY < 10) {
                            Log.i("youxin", "button no移动");
                            // With no logged-in user id, the tap shows a toast and the event is
                            // reported unconsumed.
                            if (TextUtils.isEmpty(PersonalCenterModel.getInstance().getUserId())){
                                ToastUtil.show(activity, activity.getResources().getString(activity.getResources().getIdentifier("youxin_not_login", "string", activity.getPackageName())));
                                return false;
                            }
                            // The first tap after a hide only reveals the button; a later tap
                            // opens `MCPersonalInfoActivity` with no transition animation.
                            if (touchCountSinceHide >= 2) {
                                Intent intent = new Intent();
                                intent.setClass(activity, MCPersonalInfoActivity.class);
                                activity.startActivity(intent);
                                Log.i("youxin", "绑定过手机号，1222手机号是：" + PersonalCenterModel.getInstance().channelAndGame.getPhoneNumber());
                                activity.overridePendingTransition(0, 0);
                            }
                            return true;
                        } else {
                            Log.i("youxin", "button已移动");
                            return true;
                        }

                    default:
                        break;
                }
                return false;
            }
        });

        // Flags are set on the existing window attributes, which are kept in `params` for every
        // later move. The window neither takes focus nor blocks touches outside the button, so the
        // game underneath keeps receiving input.
        setCancelable(false);
        Window window = getWindow();
        params = window.getAttributes();
        params.format = PixelFormat.RGBA_8888;
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;

        params.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        params.gravity = Gravity.LEFT | Gravity.TOP;
        Display display = window.getWindowManager().getDefaultDisplay();
        // Display size taken once here; the edge snapping and the hide direction both compare
        // against this width.
        windowSize.x = display.getWidth();
        windowSize.y = display.getHeight();
        Log.d("youxin", "windowSize.x = " + windowSize.x);
        Log.d("youxin", "windowSize.y = " + windowSize.y);
        if (jh_x == 1) {
            params.x = 0;
        } else {
            params.x = windowSize.x;
        }
        // Example: with `jh_y` 0.3 on a 1920 px tall display, the button starts at y 576.
        params.y = (int) (windowSize.y * jh_y);
        window.setAttributes(params);
        startTimer();
    }

    /**
     * Created as a field while the dialog is constructed, so messages from the timer thread are
     * handled on that constructing thread's looper.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {

        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            if (msg.arg1 == 0) {
                if (timeCount > 0) {
                    Log.d("youxin", "timeCount = " + timeCount);
                    timeCount -= 1;
                    // Lowers alpha by 7 per tick. For example, at `timeCount` 10 the alpha is 200
                    // - 10 * 7 = 130, and at 1 it reaches 67.
                    floatButton.getBackground().setAlpha(200 - (20 - timeCount) * 7);
                    // On the last tick the view slides off its current edge and stays there
                    // through `setFillAfter`. The touch counter is reset so the next press only
                    // reveals, and the timer is stopped.
                    if (timeCount == 1) {
                        if (params.x <= windowSize.x / 2) {
                            AnimationSet animationSet = new AnimationSet(true);
                            TranslateAnimation translateAnimation = new TranslateAnimation(0, -40, 0, 0);
                            animationSet.setDuration(500);
                            animationSet.addAnimation(translateAnimation);
                            animationSet.setFillAfter(true);
                            view.startAnimation(animationSet);
                        } else if (params.x > windowSize.x / 2) {
                            Log.d("youxin", "params.x 右" + view.getWidth());
                            AnimationSet animationSet = new AnimationSet(true);
                            TranslateAnimation translateAnimation = new TranslateAnimation(0, view.getWidth() - 30, 0, 0);
                            animationSet.setDuration(500);
                            animationSet.addAnimation(translateAnimation);
                            animationSet.setFillAfter(true);
                            view.startAnimation(animationSet);
                        }
                        touchCountSinceHide = 0;
                        if (timer != null) {
                            timer.cancel();
                            timer = null;
                        }
                    }
                }
            }
        };
    };

    /*添加悬浮按钮*/
    private void addFloatIcon(View view) {
        // Looks up the button by resource name and then starts the download on a new thread,
        // keeping the network call off the UI thread.
        floatButton = findViewById(activity.getResources().getIdentifier("youxin_floatButton", "id", activity.getPackageName()));
        new Thread(new Runnable() {
            @Override
            public void run() {
                getBitmap();
            }
        }).start();
    }

    private static final int LOAD_SUCCESS = 1;
    private static final int LOAD_FAIL = -1;



    private void getBitmap() {
        // `path` is replaced only when the configured icon address is non-empty; otherwise it
        // keeps its previous value.
        if(!LogoInitializer.getInstance().getIconAddress().equals("")){
            path = LogoInitializer.getInstance().getIconAddress();
            Log.i("youxin", "path===" + path);
        }
        InputStream in = null;
        try {
            URL downloadIconUrl = new URL(path);
            Log.i("youxin", "downloadIconUrl===" + downloadIconUrl);
            conn = (HttpURLConnection) downloadIconUrl.openConnection();
            conn.setRequestMethod("GET");
            conn.connect();
            int responseCode = conn.getResponseCode();
            // Only an HTTP 200 reply is decoded. Any other status code, and any `IOException`,
            // posts no message, so the button keeps the image from its layout.
            if (responseCode == HttpURLConnection.HTTP_OK){
                in = conn.getInputStream();
                bitmap = BitmapFactory.decodeStream(in);
                uihandler.sendEmptyMessage(LOAD_SUCCESS);
            }
        } catch (MalformedURLException e) {
            // A malformed address switches the button to the bundled fallback drawable through
            // `uihandler`.
            uihandler.sendEmptyMessage(LOAD_FAIL);
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }finally {
            // The stream is closed only if it was opened, and the connection is then released in
            // every case where one was created.
            if ((conn != null) && (in != null)) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /*利用handler更新UI*/
    Handler uihandler = new Handler(){
        public void handleMessage(android.os.Message msg) {
            switch (msg.what){
                case LOAD_FAIL:
                    Log.i("youxin", "在线icon设置失败");
                    floatButton.setImageResource(activity.getResources().getIdentifier("mch_float_ico_h", "drawable", activity.getPackageName()));
                    break;
                case LOAD_SUCCESS:
                    // `BitmapFactory.decodeStream` can return null for data it cannot decode, in
                    // which case the current image is left unchanged.
                    if (floatButton != null &&  bitmap != null){
                        floatButton.setImageBitmap(bitmap);
                    }
                    Log.i("youxin", "在线icon设置成功");
                    break;
            }
        };
    };

}
