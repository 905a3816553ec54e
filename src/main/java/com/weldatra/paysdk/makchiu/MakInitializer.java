/*
 * Fetches this app's remote configuration and offers an update when the server reports a different
 * game version. getInstance creates the single instance and its HttpUtils client on first use.
 * initJBY records the Context, builds a request body from game, channel and device details, and
 * hands it to post, which sends it to the URL from MCHConstant. The success callback
 * Base64-decodes the reply to UTF-8 JSON and keeps its customerService value for
 * getCustomerService. If game_q_version differs from the local one, it shows a dialog whose
 * confirm button opens game_q_url and ends the process.
 */
package com.weldatra.paysdk.makchiu;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.weldatra.open.MCApiFactory;
import com.weldatra.paysdk.bean.ChannelAndGameInfo;
import com.weldatra.paysdk.config.MCHConstant;
import com.weldatra.paysdk.utils.Base64;
import com.weldatra.paysdk.utils.MCLog;
import com.weldatra.paysdk.utils.RequestParamUtil;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class MakInitializer {
    /**
     * Single shared instance, created on the first getInstance call and never replaced afterwards.
     */
    private static MakInitializer instance;
    private static final String LOG_TAG = MakInitializer.class.getSimpleName();
    private static final boolean DEBUG = true;
    /**
     * Set only by the success callback from the reply's customerService key; optString yields an
     * empty string when the key is missing, so after any parsed reply this field is non-null.
     */
    private String customerService;

    public String getCustomerService() {
        // Before any reply has been parsed the field is still null, so callers get an empty string
        // instead.
        if (customerService == null) {
            return "";
        }
        return customerService;
    }

    private MakInitializer() {  }

    public static MakInitializer getInstance() {
        if (instance == null) {
            instance = new MakInitializer();
            // The HTTP client is attached only when the instance is first created, so every later
            // post reuses this one client.
            instance.http = new HttpUtils();
        }
        return instance;
    }

    public void initJBY(final String feeid, Context context) {
        // Stored for the asynchronous callback, which needs it to build the dialog, read resources
        // and start the download activity.
        this.context = context;
        String paramstr = getParamStr(feeid);
        Log.d("youxin", "initJBY param==" + paramstr);
        RequestParams params = new RequestParams();
        try {
            // The serialised parameter string goes out as the raw request body rather than as
            // separate form fields.
            params.setBodyEntity(new StringEntity(paramstr));
        } catch (UnsupportedEncodingException e) {
            Log.e(LOG_TAG, "fun#jby_pay UnsupportedEncodingException:" + e);
            params = null;
        }
        post(params);
        Log.d("youxin", "3213123123123" + MCHConstant.getInstance().getJybAppIdUrl() + " " + paramstr);

    }

    /**
     * Collects game, channel and device details into a map and serialises it with
     * RequestParamUtil.
     */
    private String getParamStr(String feeid) {
        Map<String, String> params = new HashMap<String, String>();

        params.put("game_id", ChannelAndGameInfo.getInstance().getGameId());
        params.put("promote_id", ChannelAndGameInfo.getInstance().getChannelId());
        params.put("device", MCApiFactory.getMCApi().getDeviceNo(MCApiFactory.getMCApi().getContext()));
        // device and imei carry the same value, both read from getDeviceNo using the API's own
        // context rather than the one given to initJBY.
        params.put("imei", MCApiFactory.getMCApi().getDeviceNo(MCApiFactory.getMCApi().getContext()));
        params.put("system_version", MCApiFactory.getMCApi().getOS());
        params.put("device_name", MCApiFactory.getMCApi().getPhoneModel());
        params.put("net_operator", MCApiFactory.getMCApi().getNetOperator(MCApiFactory.getMCApi().getContext()));
        params.put("net_model", MCApiFactory.getMCApi().getNetMode(MCApiFactory.getMCApi().getContext()));
        Log.d("youxin", "fun#ptb_pay params:" + params.toString());
        Log.d("youxin", "getParamStr==" + RequestParamUtil.getRequestParamString(params));
        return RequestParamUtil.getRequestParamString(params);
    }

    /**
     * Last Context passed to initJBY; each call overwrites it, so a reply uses whichever context
     * was set most recently.
     */
    private Context context;

    private HttpUtils http;


    /**
     * 请求应用配置，发现新版本时提示下载
     */
    private void post(RequestParams params) {
        // Sends the POST asynchronously and returns at once; a failure only produces a log line
        // and leaves customerService as it was.
        http.send(HttpRequest.HttpMethod.POST,
                MCHConstant.getInstance().getJybAppIdUrl(),
                params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {

                        MCLog.d(LOG_TAG, "Mak post success MakInitializer: " + responseInfo.result);
                        Log.i("youxin", "Mak post success MakInitializer: " + responseInfo.result);
                        String result = responseInfo.result;
                        // A reply of exactly this text is treated as having no configuration, and
                        // handling ends before any decoding.
                        if (responseInfo.result.equals("Unable to open file!")) {
                            return;
                        }

                        Log.i("youxin", "MCHConstant.getInstance().getJybAppIdUrl()===" + MCHConstant.getInstance().getJybAppIdUrl());

                        try {
                            // The body is Base64 text, decoded and read as UTF-8 before JSON
                            // parsing; a reply that is not valid JSON is caught below and leaves
                            // customerService unchanged.
                            result = new String(Base64.decode(responseInfo.result), "utf-8");
                            Log.i("youxin", "result customerService===" + result);
                            try {
                                JSONObject data = new JSONObject(result);
                                customerService = data.optString("customerService");
                                Log.i("youxin", "customerService===" + customerService);

                                // Both values default to an empty string when absent, which the
                                // check below treats as no update on offer.
                                String newVersion = data.optString("game_q_version");
                                final String downAddress = data.optString("game_q_url");
                                MCLog.d("MakLog", "get download Address from json: " + downAddress);

                                Log.i("youxin", "result===" + result);
                                // No prompt unless the game's version is set and the reply names a
                                // version and a download address.
                                if (TextUtils.isEmpty(ChannelAndGameInfo.getInstance().getGameQVersion())
                                        || TextUtils.isEmpty(newVersion) || TextUtils.isEmpty(downAddress)) {
                                    return;
                                }
                                // Versions are compared as plain strings, not ordered, so any
                                // difference triggers the prompt; a local 1.2 against a server
                                // 1.10 prompts, and so would a lower server version.
                                if (!ChannelAndGameInfo.getInstance().getGameQVersion().equals(newVersion)) {
                                    MCLog.d("MakInitializer",  " current code: " + ChannelAndGameInfo.getInstance().getGameQVersion() + " new Version: " + newVersion);
                                    // Title, message and button text are looked up by resource
                                    // name in the host app's package at runtime, so those string
                                    // resources must exist there or getString throws.
                                    AlertDialog alert = new AlertDialog.Builder(context).setTitle(
                                            context.getResources().getString(context.getResources().getIdentifier("youxin_find_new_version","string", context.getPackageName()))).setMessage(context.getResources().getString(context.getResources().getIdentifier("youxin_download_new_version","string", context.getPackageName())))
                                            .setPositiveButton(context.getResources().getString(context.getResources().getIdentifier("string_submit_fanwei","string", context.getPackageName())),
                                                    new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(
                                                                DialogInterface dialog,
                                                                int which) {
                                                            Intent intent = new Intent(
                                                                    Intent.ACTION_VIEW,
                                                                    Uri.parse(downAddress));
                                                            // Opens the download address in whatever app handles
                                                            // a view intent for it, then ends the process at
                                                            // once; the dialog offers no other button.
                                                            context.startActivity(intent);
                                                            android.os.Process
                                                                    .killProcess(android.os.Process
                                                                            .myPid());
                                                            System.exit(1);
                                                        }
                                                    }).create();
                                    alert.show();
                                }
                                MCLog.e(LOG_TAG, "onSuccess: result = " + result);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        MCLog.d(LOG_TAG, "抓取失败");
                    }
        });
    }

}
