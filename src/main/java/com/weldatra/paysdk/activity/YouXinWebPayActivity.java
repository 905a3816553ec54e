/*
 * Hosts a payment web page for an order described by the launching intent's extras. onCreate sets
 * up a WebView and posts an order-creation request, and the reply comes back to myHandler: message
 * 112 carries the order number, which toWebPay appends to a configured base URL and loads. The
 * close button and back key both post a status check keyed by the extend extra. A reply of 1 or 0
 * reports to the SDK pay callback, shows a toast and finishes the activity. Page script can call
 * payResult through the "android" bridge, and the handler and click listener reach the activity
 * through the static activity field.
 */
package com.weldatra.paysdk.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.Toast;

import com.weldatra.open.MCApiFactory;
import com.weldatra.paysdk.bean.ChannelAndGameInfo;
import com.weldatra.paysdk.config.MCHConstant;
import com.weldatra.paysdk.http.process.CheckOrderStatusProcess;
import com.weldatra.paysdk.http.process.YouXinCreateOrderProcess;
import com.weldatra.paysdk.utils.MCHInflaterUtils;
import com.weldatra.paysdk.utils.RequestParamUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class YouXinWebPayActivity extends Activity{
	/**
	 * Static reference set to the newest instance in onCreate; the handler and the close listener
	 * use it for toasts, resources, posting and finish.
	 */
	private static Activity activity ;
	private String user_id, price, title, body, game_id, game_appid, extend, sdk_version,
			product_id, server_id, server_name, game_player_id, game_player_name;
	/**
	 * Static order number from message 112; toWebPay and the runnable it posts read it to build
	 * the page URL.
	 */
	private static String youxinOrderNumber;
	
	private WebView youxin_function_webView;
	private  Button youxin_function_bt_close ;
	
	/**
	 * The object parsed from the page's last payResult call, with its success flag below; only the
	 * JavaScript bridge writes them.
	 */
	private JSONObject payResult ;
	private boolean youxin_paySuccess ;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		activity = this;
		Log.i("youxin", "YouXinWebPayActivity onCreate");
		
		setContentView(MCHInflaterUtils.getLayout(this, "youxin_webpay_new"));
		
		// The activity relies on extras being present: with no extras, the getString calls below
		// throw a NullPointerException.
		Bundle extras = this.getIntent().getExtras();
		user_id = extras.getString("user_id");
		price = extras.getString("price");
		title = extras.getString("title");
		body = extras.getString("body");
		game_id = extras.getString("game_id");
		game_appid = extras.getString("game_appid");
		extend = extras.getString("extend");
		sdk_version = extras.getString("sdk_version");
		
		server_id = extras.getString("server_id");
		server_name = extras.getString("server_name");
		game_player_id = extras.getString("game_player_id");
		game_player_name = extras.getString("game_player_name");
		product_id = extras.getString("product_id");
				
		Log.d("youxin", "YouXinWebPayActivity user_id " + user_id);
		Log.d("youxin", "YouXinWebPayActivity price " + price);
		Log.d("youxin", "YouXinWebPayActivity title " + title);
		Log.d("youxin", "YouXinWebPayActivity body " + body);
		Log.d("youxin", "YouXinWebPayActivity game_id " + game_id);
		Log.d("youxin", "YouXinWebPayActivity game_appid " + game_appid);
		Log.d("youxin", "YouXinWebPayActivity extend " + extend);
		Log.d("youxin", "YouXinWebPayActivity sdk_version 1");
		Log.d("youxin", "YouXinWebPayActivity server_id " + server_id);
		Log.d("youxin", "YouXinWebPayActivity server_name " + server_name);
		Log.d("youxin", "YouXinWebPayActivity product_id " + product_id);
		Log.d("youxin", "YouXinWebPayActivity game_player_id " + game_player_id);
		Log.d("youxin", "YouXinWebPayActivity game_player_name " + game_player_name);
		
		// Starts each instance as not paid until the page reports a code of "0" through payResult.
		youxin_paySuccess = false;
		
		youxin_function_bt_close = findViewById(idName("youxin_function_bt_close"));
		youxin_function_bt_close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Closing does not finish directly. It asks the backend for the status of the
				// order named by extend, and only a handler reply of 1 or 0 closes the activity.
				CheckOrderStatusProcess process = new CheckOrderStatusProcess();
				process.setOrderNumber(extend);
				process.post(myHandler, activity);
			}
		});
		
		youxin_function_webView = findViewById(MCHInflaterUtils
				.getControl(this, "youxin_function_webview"));
		youxin_function_webView.setWebViewClient(new WebViewClient() {
			
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				Log.i("youxin", "setWebViewClient shouldOverrideUrlLoading == url : "+url);
				
				if (url.startsWith("alipay")) {
					
					if(checkAppInstalled(getApplicationContext(),"alipays://")){
						Log.d("youxin", "alipay installed");
						
						Intent intent = new Intent();
						intent.setAction(Intent.ACTION_VIEW);
						intent.setData(Uri.parse(url));
						startActivity(intent);
						return true;
					} else{
						Log.d("youxin", "alipay not installed");
					}
	    		}
				
				if (url.startsWith("weixin")) {
					
					if(checkAppInstalled(getApplicationContext(),"weixin://")){
						Log.d("youxin", "weixin installed");
						
						Intent intent = new Intent();
						intent.setAction(Intent.ACTION_VIEW);
						intent.setData(Uri.parse(url));
						startActivity(intent);
						return true;
					} else{
						Log.d("youxin", "weixin not installed");
						Toast.makeText(getApplicationContext(),activity.getResources().
								getString(activity.getResources().getIdentifier("youxin_install_app_first", "string", activity.getPackageName())) , Toast.LENGTH_SHORT).show();
					}
	    		}
				
				// Reached for ordinary page links and for payment schemes with no installed
				// handler.
				return super.shouldOverrideUrlLoading(view, url);
			}
			
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				Log.i("youxin", "setWebViewClient onPageFinished");
			}
		});
		
		youxin_function_webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
			}
			
			@Override
			public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
				Log.i("youxin", "setWebChromeClient onJsAlert");
				return super.onJsAlert(null, url, message, result);
			}
			
			@Override
			public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
				Log.i("youxin", "setWebChromeClient onJsConfirm");
				return super.onJsConfirm(view, url, message, result);
			}
			
			// Only logs and keeps neither the view nor the callback, so requests for custom
			// full-screen content are not displayed.
			@Override
			public void onShowCustomView(View view, CustomViewCallback callback) {
				Log.i("youxin", "setWebChromeClient onShowCustomView");
			}
			
			@Override
			public void onHideCustomView() {
				Log.i("youxin", "setWebChromeClient onHideCustomView");
			}
		});

		WebSettings webSettings = youxin_function_webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setAllowFileAccess(true);
		webSettings.setSupportZoom(true);
		webSettings.setBuiltInZoomControls(true);
		webSettings.setUseWideViewPort(true);
		// With multiple windows off, links that ask for a new window load in this same WebView
		// rather than through onCreateWindow.
		webSettings.setSupportMultipleWindows(false);
		webSettings.setAppCacheEnabled(true);
		webSettings.setDomStorageEnabled(true);
		webSettings.setGeolocationEnabled(true);
		// The app cache, databases and geolocation data go in private per-app directories created
		// by getDir.
		webSettings.setAppCacheMaxSize(Long.MAX_VALUE);
		webSettings.setAppCachePath(this.getDir("appcache", Context.MODE_PRIVATE).getPath());
		webSettings.setDatabasePath(this.getDir("databases", Context.MODE_PRIVATE).getPath());
		webSettings.setGeolocationDatabasePath(this.getDir("geolocation", Context.MODE_PRIVATE).getPath());

		webSettings.setPluginState(WebSettings.PluginState.ON_DEMAND);
		
		// Page script sees this activity as window.android, and only methods marked
		// @JavascriptInterface, here payResult, are callable from the page.
		youxin_function_webView.addJavascriptInterface(YouXinWebPayActivity.this, "android"); // 将this这个对象取名叫android
		
		// Runs last, after the WebView is configured, because the reply (message 112) loads the
		// payment URL into that view.
		youxinCreateOrder();
		
	}
	
	/**
	 * Called on the WebView's bridge thread, not the UI thread, so the state update is posted with
	 * runOnUiThread. For example, {"code":"0"} sets the flag true, while {"code":"1"} or a missing
	 * code sets it false, since optString returns an empty string. Malformed JSON only prints the
	 * stack trace and keeps the previous values.
	 */
	@JavascriptInterface
	public void payResult(final String result){
		Log.d("youxin", "youxin payResult = " + result);
		
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					payResult = new JSONObject(result);
					if (payResult.optString("code").equals("0")) {
						youxin_paySuccess = true;
					} else {
						youxin_paySuccess = false;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	/**
	 * 向后台提交订单信息，返回结果由myHandler处理
	 */
	private void youxinCreateOrder() {
		YouXinCreateOrderProcess process = new YouXinCreateOrderProcess();
		process.setGame_id(game_id);
		process.setGame_appid(game_appid);
		process.setPromote_id(ChannelAndGameInfo.getInstance().getChannelId());
		process.setUser_id(user_id);
		process.setPrice(price);
		process.setTitle(title);
		process.setBody(body);
		process.setExtend(extend);
		process.setGame_player_id(game_player_id);
		process.setGame_player_name(game_player_name);
		process.setServer_id(server_id);
		process.setServer_name(server_name);
		// The platform is always sent as "1", and the device number comes from the SDK's global
		// API object.
		process.setSdk_platform("1");
		process.setProductid(product_id);
		process.setDevice(MCApiFactory.getMCApi().getDeviceNo(MCApiFactory.getMCApi().getContext()));

		// The reply arrives in myHandler: 112 with the order number on success, or 113 with a
		// message text.
		process.post(myHandler, activity);
	}
	
	/**
	 * Created during field initialization on the UI thread, so it runs messages on the main
	 * looper, where touching the views and toasts is allowed.
	 */
	private Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			switch (msg.what) {
			case 1:
				// Reports "0" to the game's pay callback for success. Case 0 below reports "2" for
				// failure, and both finish the activity.
				MCApiFactory.getMCApi().getPayCallback().callback("0");
				
				Log.i("youxin", "支付状态，成功==" + msg.what);
				Toast.makeText(activity,
						activity.getResources().
						getString(activity.getResources().getIdentifier("string_pay_success", "string", activity.getPackageName())),
						Toast.LENGTH_LONG).show();
				activity.finish();
				break;

			case 0:
				MCApiFactory.getMCApi().getPayCallback().callback("2");
				
				Log.i("youxin", "支付状态，失败==" + msg.what);
				Toast.makeText(activity,
						activity.getResources().
						getString(activity.getResources().getIdentifier("string_pay_fail", "string", activity.getPackageName())), 
						Toast.LENGTH_LONG).show();
				activity.finish();
				break;

			// Order creation succeeded. The order number is kept in the static field before
			// toWebPay reads it.
			case 112:
				youxinOrderNumber = msg.obj.toString();
				Log.i("youxin", "youxinOrderNumber=="+youxinOrderNumber);
				
				toWebPay();
				
				break;

			// Order creation failed. The server text is shown as a toast and the activity stays
			// open.
			case 113:
				Toast.makeText(activity,
						msg.obj.toString(),
						Toast.LENGTH_LONG).show();
				break;
			}
		}
	};

	/**
	 * Collects the order fields into a map and encodes them as a query string for logging; the
	 * game and channel ids come from the ChannelAndGameInfo singleton, not from the extras.
	 */
	private void toWebPay() {
		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("user_id", user_id) ;
		paramsMap.put("price", price) ;
		paramsMap.put("title", title) ;
		paramsMap.put("body", body) ;
		paramsMap.put("game_id", ChannelAndGameInfo.getInstance().getGameId()) ;
		paramsMap.put("game_appid", ChannelAndGameInfo.getInstance().getGameAppId());
		paramsMap.put("promote_id", ChannelAndGameInfo.getInstance().getChannelId()) ;
		paramsMap.put("extend", extend);
		paramsMap.put("pay_order_id", youxinOrderNumber) ;
		paramsMap.put("sdk_version", sdk_version) ;
		
		paramsMap.put("server_id", server_id);
		paramsMap.put("server_name", server_name);
		paramsMap.put("game_player_id", game_player_id);
		paramsMap.put("productid", product_id);
		paramsMap.put("game_player_name", game_player_name);
		paramsMap.put("device", MCApiFactory.getMCApi().getDeviceNo(MCApiFactory.getMCApi().getContext()));
		Log.i("youxin", "login device==="+MCApiFactory.getMCApi().getDeviceNo(MCApiFactory.getMCApi().getContext()));
		
		
		String param = RequestParamUtil.getRequestParamString(paramsMap);
		Log.d("youxin", "map = " + paramsMap.toString()) ;
		Log.d("youxin", "param = " + param) ;
		
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The page address is the configured base URL with the order number appended, for
				// example a base ending in "pay/" plus order "A1" gives ".../pay/A1".
				String url = MCHConstant.getInstance().getYouxinWebPayUrl() + youxinOrderNumber;
				Log.d("youxin", "youxin pay url = " + url);
				
				Log.d("youxin", "youxin_function_webView.loadUrl(url)");
				youxin_function_webView.loadUrl(url);
			}
		});
		
	}
	
	private int idName(String name) {
		return MCHInflaterUtils.getIdByName(this, "id", name);
	}
	
	public static boolean checkAppInstalled(Context context, String schemeUrl) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse(schemeUrl)).resolveActivity(context.getPackageManager()) != null;
    }
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key starts the same status check as the close button and never calls super
		// here, so closing happens only when the handler receives the status reply.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			//判断状态
			CheckOrderStatusProcess process = new CheckOrderStatusProcess();
			process.setOrderNumber(extend);
			process.post(myHandler, activity);
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	protected void onDestroy() {
		// Only logs, and the static activity and order number keep their values after destruction.
		super.onDestroy();

		Log.d("youxin", "do youxin onDestroy");
	}
}
