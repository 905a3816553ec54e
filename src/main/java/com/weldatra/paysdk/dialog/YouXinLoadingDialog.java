/*
 * Shows a modal progress dialog with a message. It hides the system navigation bar, and an
 * optional `Callback` tells the caller when the user presses back. When a callback is given, the
 * dialog is made non-cancelable. Back then triggers only `onCancel` and leaves dismissal to the
 * caller. Without one, back cancels the dialog as usual.
 */
package com.weldatra.paysdk.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

public class YouXinLoadingDialog extends Dialog {

    private String message = "";
    /**
     * Optional; the two-argument constructor leaves it null.
     */
    private Callback callback;
    private Context context;

    public YouXinLoadingDialog(Context context, String message,Callback callback) {
        super(context, context.getResources().getIdentifier("YouXin_Dialog", "style", context.getPackageName()));
        this.message = message;
        this.callback = callback;
        this.context = context;
        // Applied while constructing the dialog and again in `onCreate`, so the system UI flags
        // are set both before and after the content view exists.
        hideBottomUIMenu();
    }
    public YouXinLoadingDialog(Context context, String message) {
        super(context, context.getResources().getIdentifier("YouXin_Dialog", "style", context.getPackageName()));
        this.message = message;
        this.context = context;
        hideBottomUIMenu();
    }

    /**
     * On API 12–18 only the navigation bar is hidden. From API 19 the immersive fullscreen flags
     * are set and the navigation bar is made translucent. API 11 and below are left unchanged.
     */
    protected void hideBottomUIMenu() {
        //隐藏底部虚拟按键
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) { // lower api
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //for new api versions.
            View decorView = getWindow().getDecorView();
            int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE;
            decorView.setSystemUiVisibility(uiOptions);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hideBottomUIMenu();
        setContentView(context.getResources().getIdentifier("sanjiu_progressbar", "layout", context.getPackageName()));
        TextView txt_message = findViewById(context.getResources().getIdentifier("sanjiu_progress_text", "id", context.getPackageName()));
        txt_message.setText(message);
        // Non-cancelable only when a callback exists, so back reaches `onCancel` without the
        // dialog cancelling itself.
        if(callback != null){
            setCancelable(false);
        }
    }

    @Override
    public void onBackPressed() {
        // The callback runs before the default handling, which cancels the dialog only when it is
        // still cancelable.
        if (callback != null){
            callback.onCancel();
        }
        super.onBackPressed();
    }

    public interface Callback{
        void onCancel();
    }
}
