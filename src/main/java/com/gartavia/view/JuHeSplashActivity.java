/*
 * Shows a splash image for about two seconds and then launches the activity whose class name is
 * set in this activity's manifest meta-data under JuHeGame.MainActivity.Path. onCreate loads the
 * image from assets and reads that name. It then starts a background thread that sleeps and posts
 * message 0 to mHandler, which does the launch on the main thread. When the key is missing, the
 * default "empty" is used, and the handler shows a toast instead of launching, leaving the splash
 * on screen.
 */
package com.gartavia.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import java.io.InputStream;

public class JuHeSplashActivity extends Activity{
	private ImageView iv;
	private AssetManager assetManager = null;
	private String targetClassName;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getResources().getIdentifier("juhe_splash", "layout", this.getPackageName()));
		hideBottomUIMenu();
		
		iv = findViewById(getResources().getIdentifier("juhe_splash_imageview", "id", this.getPackageName()));
		assetManager = getAssets();
		try {
			// The image comes from the assets folder, not from resources. Any failure, including a
			// missing file, is swallowed, and the ImageView keeps what the layout gives it.
			InputStream in = assetManager.open("juhe_splash_image/splash.png");
			Bitmap bmp = BitmapFactory.decodeStream(in);
			in.close();
			iv.setImageBitmap(bmp);
		} catch (Exception e) {
		}
		
		// Reads meta-data declared on this activity's own manifest entry. "empty" is the sentinel
		// that handleMessage checks before launching.
		targetClassName = getMetaDataStringFromActivity("JuHeGame.MainActivity.Path", "empty");
		new Thread(new Runnable() {
			@Override
			public void run()
			{
				try
				{
					// The sleep runs off the main thread so the UI stays responsive. An
					// interruption only cuts the delay short; the message is still sent.
					Thread.currentThread().sleep(2000);
				}
				catch (InterruptedException e)
				{
					e.printStackTrace();
				}
				Message msg = new Message();
				msg.what = 0;
				mHandler.sendMessage(msg);
			}
		}).start();
	}
	
	/**
	 * Built as a field initializer while the activity is constructed on the main thread, so the
	 * Handler binds to that thread's Looper. handleMessage therefore runs where it may start
	 * activities and show toasts.
	 */
	private Handler mHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			switch (msg.what)
			{
				case 0:
					// nothing to do once the user has left the splash screen with back
					if (isFinishing()) {
						break;
					}
					Log.d("kxd", "targetClassName = "+targetClassName);
					if(targetClassName.equals("empty")){
						Toast.makeText(JuHeSplashActivity.this,
								getResources().getString(getResources().getIdentifier("juhe_check_splash", "string", getPackageName())),
								Toast.LENGTH_SHORT).show();
					}else{
						// The target is resolved by class name against this package. The splash
						// then finishes, so back does not return to it. A name with no matching
						// manifest activity makes startActivity throw ActivityNotFoundException.
						Intent intent = new Intent();
						intent.setClassName(JuHeSplashActivity.this,  targetClassName);
						startActivity(intent);
						finish();
					}
					break;
			}
		}
	};
	
	/**
	 * Returns defValue when there is no meta-data bundle or the key is absent. A key present with
	 * a non-string value gives null from getString, not defValue.
	 */
	private String getMetaDataStringFromActivity(String key, String defValue) {
	    Bundle bundle = getActivityMetaDataBundle(getPackageManager(), getComponentName());

	    if (bundle != null && bundle.containsKey(key)) {
	        return bundle.getString(key);
	    }
	    return defValue;
	}
	
	private Bundle getActivityMetaDataBundle(PackageManager packageManager, ComponentName component) {
		Bundle bundle = null;
	    try {
	        // GET_META_DATA is needed for metaData to be filled. A lookup failure is logged and
	        // null is returned, which the caller treats as a missing key.
	        ActivityInfo ai = packageManager.getActivityInfo(component, PackageManager.GET_META_DATA);
	        bundle = ai.metaData;
	    } catch (PackageManager.NameNotFoundException e) {
	        Log.e("getMetaDataBundle", e.getMessage(), e);
	    }

	    return bundle;
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}
	
	/**
     * 隐藏虚拟按键
     */
    @SuppressLint("NewApi")
    protected void hideBottomUIMenu() {
         //隐藏虚拟按键，并且全屏
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) { //for new api versions.
            View decorView = getWindow().getDecorView();
            int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            decorView.setSystemUiVisibility(uiOptions);

            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
    }

}
