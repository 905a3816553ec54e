/*
 * Hosts a web payment page and reports its outcome to the pay callback held by JuHeSdk. onCreate
 * configures the WebView, exposes this activity to page scripts as "android", and loads the
 * JUHE_WEBPAY_URL extra. The page reports through payResult, which stores the parsed result and a
 * success flag on the main thread. The close button and the back key both read these fields to
 * choose onPaySuccess or onPayFailed, then finish. URLs starting with alipay or weixin are handed
 * to an installed app instead of loading in the page.
 */
package com.gartavia.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.Toast;

import com.gartavia.juhesdk.JuHeSdk;

import org.json.JSONException;
import org.json.JSONObject;

public class JuHeWebView extends Activity{
	private WebView webView;
	private Button webview_close;
	private String price;
	private String pname;
	private String pid;
	/**
	 * Set to true only when the latest payResult carried code "0". A later non-zero result sets it
	 * back to false.
	 */
	private boolean jh_paySuccess;
	/**
	 * Holds the last result parsed from the page. While it is null, both exits report
	 * onPayFailed("-1", "pay cancel", "").
	 */
	private JSONObject payResult;
	
	@SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" })
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getResources().getIdentifier("juhe_webview", "layout", this.getPackageName()));
		hideBottomUIMenu();
		
		webView = findViewById(getResources().getIdentifier("juhe_webview", "id", this.getPackageName()));
		webview_close = findViewById(getResources().getIdentifier("juhe_webview_bt_close", "id", this.getPackageName()));
		jh_paySuccess = false;
		webview_close.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Uses the same outcome choice as the back-key path in onKeyDown. For example, a
				// stored {"code":"2","msg":"x"} reports onPayFailed("2", "x", "").
				if(jh_paySuccess){
					JuHeSdk.getInstance().getPayCallback().onPaySuccess("pay success");
				}else{
					if(payResult != null){
						JuHeSdk.getInstance().getPayCallback().onPayFailed(payResult.optString("code"), payResult.optString("msg"), "");
					}else{
						JuHeSdk.getInstance().getPayCallback().onPayFailed("-1", "pay cancel", "");
					}
				}
				finish();
				
			}
		});
		
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				Log.i("kxd", "setWebViewClient onPageFinished");
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (url.startsWith("alipay")){
					if(checkAppInstalled(JuHeWebView.this, "alipays://")){
						Log.d("kxd", "alipay installed");
						Intent intent = new Intent();
						intent.setAction(Intent.ACTION_VIEW);
						intent.setData(Uri.parse(url));
						startActivity(intent);
						return true;
					}else{
						Log.d("kxd", "alipay not installed");
					}
				}
				if (url.startsWith("weixin")){
					if(checkAppInstalled(JuHeWebView.this, "weixin://")){
						Log.d("kxd", "weixin installed");
						Intent intent = new Intent();
						intent.setAction(Intent.ACTION_VIEW);
						intent.setData(Uri.parse(url));
						startActivity(intent);
						return true;
					}else{
						Log.d("kxd", "weixin not installed");
						// Unlike the alipay branch, a missing weixin handler also shows a toast
						// before default handling continues.
						Toast.makeText(JuHeWebView.this,
								getResources().getString(getResources().getIdentifier("juhe_install_weixin", "string", getPackageName())),
								Toast.LENGTH_SHORT).show();
					}
				}
				
				return super.shouldOverrideUrlLoading(view, url);
			}
		});
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
				Log.i("kxd", "setWebChromeClient onJsConfirm");
				return super.onJsConfirm(view, url, message, result);
			}

			@Override
			public void onShowCustomView(View view, CustomViewCallback customViewCallback) {
				Log.i("kxd", "setWebChromeClient onShowCustomView");
			}

			@Override
			public void onHideCustomView() {
				Log.i("kxd", "setWebChromeClient onHideCustomView");
			}

			@Override
			public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
				Log.i("kxd", "setWebChromeClient onJsAlert");
				return super.onJsAlert(null, url, message, result);
			}

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
			}
		});
		
		WebSettings webSetting = webView.getSettings();
		// JavaScript must be enabled for the page to call payResult through the interface added
		// below. The app cache and geolocation database are kept under private app directories.
		webSetting.setJavaScriptEnabled(true);
		webSetting.setJavaScriptCanOpenWindowsAutomatically(true);
		webSetting.setAllowFileAccess(false);
		webSetting.setSupportZoom(true);
		webSetting.setBuiltInZoomControls(true);
		webSetting.setUseWideViewPort(true);
		webSetting.setSupportMultipleWindows(false);
		webSetting.setAppCacheEnabled(true);
		webSetting.setDomStorageEnabled(true);
		webSetting.setGeolocationEnabled(true);
		webSetting.setAppCachePath(this.getDir("appcache", Context.MODE_PRIVATE).getPath());
		webSetting.setGeolocationDatabasePath(this.getDir("geolocation", Context.MODE_PRIVATE).getPath());
		
		// Each public method on this activity marked @JavascriptInterface becomes callable from
		// page script. Here that is only payResult, called as android.payResult(json).
		webView.addJavascriptInterface(this, "android");
		
		if(getIntent() != null){
			String url = getIntent().getStringExtra("JUHE_WEBPAY_URL");
			price = getIntent().getStringExtra("JUHE_WEBPAY_PRICE");
			pname = getIntent().getStringExtra("JUHE_PAY_PNAME");
			pid = getIntent().getStringExtra("JUHE_PAY_PID");
			webView.loadUrl(url);
		}
	}
	
	@JavascriptInterface
	public void payResult(final String result) {
		Log.d("kxd", "payResult = "+result);
		// Interface calls arrive on a WebView background thread, so the fields are written on the
		// UI thread, where the exit handlers read them. For example, {"code":"0"} sets
		// jh_paySuccess true. Invalid JSON is only logged and leaves both fields unchanged.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					payResult = new JSONObject(result);
					if(payResult.optString("code").equals("0")){
						jh_paySuccess = true;
					}else{
						jh_paySuccess = false;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	/**
	 * Asks the package manager whether any activity resolves a VIEW intent for appurl, without
	 * launching anything.
	 */
	private boolean checkAppInstalled(Context context, String appurl) {
		Uri uri = Uri.parse(appurl);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        ComponentName componentName = intent.resolveActivity(context.getPackageManager());
        return componentName != null;
    }
	
	/**
     * 隐藏虚拟按键
     */
    @SuppressLint("NewApi")
    protected void hideBottomUIMenu() {
         //隐藏虚拟按键，并且全屏
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) { //for new api versions.
            View decorView = getWindow().getDecorView();
            // The flags match JuHeUpdateView's helper: no IMMERSIVE_STICKY, so a swipe that
            // reveals the bars clears the hide flags.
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
	public boolean onKeyDown(int keyCode, KeyEvent event) {
    	// Back reports the same outcome as the close button and finishes. super.onKeyDown is
    	// skipped for this key, so only this path handles it; other keys go to the default
    	// handling.
    	if(event.getKeyCode() == KeyEvent.KEYCODE_BACK){
    		Log.d("kxd", "KEYCODE_BACK");
    		if(jh_paySuccess){
				JuHeSdk.getInstance().getPayCallback().onPaySuccess("pay success");
			}else{
				if(payResult != null){
					JuHeSdk.getInstance().getPayCallback().onPayFailed(payResult.optString("code"), payResult.optString("msg"), "");
				}else{
					JuHeSdk.getInstance().getPayCallback().onPayFailed("-1", "pay cancel", "");
				}
			}
			finish();
    		return false;
    	}
		return super.onKeyDown(keyCode, event);
	}
}
