/*
 * Posts an email address and the code the user typed to the check-bound-email URL, and reuses
 * VerifyCodeCookieStore.cookieStore when it is set. Before sending, it records in the shared post
 * field whether the request went out. The callback gets either the raw answer or a no-network
 * failure. The connectivity check only runs when context has been set.
 */
package com.weldatra.paysdk.http.checknum;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.weldatra.open.MCApiFactory;
import com.weldatra.paysdk.bean.ChannelAndGameInfo;
import com.weldatra.paysdk.bean.PersonalCenterModel;
import com.weldatra.paysdk.config.MCHConstant;
import com.weldatra.paysdk.http.Post;
import com.weldatra.paysdk.utils.MCLog;
import com.weldatra.paysdk.utils.RequestParamUtil;
import com.weldatra.paysdk.utils.VerifyCodeCookieStore;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.entity.StringEntity;

/**
 * Checks a code sent to an email. post.resultCode tells how the request went; the answer goes to
 * the callback unchanged.
 */
public class CheckRequest {
	private static final String TAG = "CheckRequest";

	public Post post;
	public Context context;

	public void postEmailCode(String code, String email, RequestCallBack<String> callBack) {
		// post is created once and reused, so callers that read post.resultCode after the call see
		// the latest outcome.
		if (post == null) {
			post = new Post();
		}
		if (!isConnected()) {
			post.resultCode = Post.NO_NETWORK;
			// The failure is delivered synchronously on the caller's thread, and nothing is sent.
			callBack.onFailure(new HttpException(0, "no network"), "no network");
			return;
		}
		Map<String, String> map = new HashMap<String, String>();
		map.put("user_id", PersonalCenterModel.getInstance().getUserId());
		map.put("game_id", ChannelAndGameInfo.getInstance().getGameId());
		map.put("promote_id", ChannelAndGameInfo.getInstance().getChannelId());
		map.put("promote_account", ChannelAndGameInfo.getInstance().getChannelName());
		map.put("email", email);
		map.put("code", code);
		map.put("device", MCApiFactory.getMCApi().getDeviceNo(MCApiFactory.getMCApi().getContext()));
		RequestParams params = new RequestParams();
		try {
			params.setBodyEntity(new StringEntity(RequestParamUtil.getRequestParamString(map)));
		} catch (UnsupportedEncodingException e) {
			MCLog.e(TAG, "postEmailCode " + e);
		}
		// ANSWERED is set as soon as the request is handed off and before any answer arrives, so
		// it means "sent", not "succeeded".
		post.resultCode = Post.ANSWERED;
		HttpUtils http = new HttpUtils();
		if (VerifyCodeCookieStore.cookieStore != null) {
			http.configCookieStore(VerifyCodeCookieStore.cookieStore);
		}
		http.send(HttpRequest.HttpMethod.POST, MCHConstant.getInstance().getCheckBindedEmailByCodeUrl(),
				params, callBack);
	}

	private boolean isConnected() {
		if (context == null) {
			// With no context the check is skipped and the network is treated as available.
			return true;
		}
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		// No active network, or one that is not yet connected, counts as offline.
		return info != null && info.isConnected();
	}
}
