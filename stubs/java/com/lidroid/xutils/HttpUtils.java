// Stand-in for xUtils 2 (com.lidroid.xutils.HttpUtils), not the real library: only the members
// this project calls. It hands the HTTP work to httpclient's DefaultHttpClient (plain http).
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.CookieStore;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.protocol.ClientContext;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HttpUtils {
	private static final ExecutorService WORKERS = Executors.newCachedThreadPool(r -> {
		Thread t = new Thread(r, "HttpUtils");
		t.setDaemon(true);
		return t;
	});

	private final DefaultHttpClient httpClient = new DefaultHttpClient();
	private final HttpContext httpContext = new BasicHttpContext();
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	public HttpUtils configCurrentHttpCacheExpiry(long expiry) {
		// no cache in this stand-in: every request goes to the server
		return this;
	}

	public HttpUtils configCookieStore(CookieStore cookieStore) {
		httpContext.setAttribute(ClientContext.COOKIE_STORE, cookieStore);
		return this;
	}

	public HttpClient getHttpClient() {
		return httpClient;
	}

	public <T> void send(HttpRequest.HttpMethod method, final String url, final RequestParams params,
			final RequestCallBack<T> callBack) {
		WORKERS.execute(() -> {
			int code = 0;
			String text;
			HttpException error = null;
			try {
				HttpPost post = new HttpPost(url);
				if (params != null && params.getEntity() != null) {
					post.setEntity(params.getEntity());
				}
				synchronized (httpClient) {
					HttpResponse response = httpClient.execute(post, httpContext);
					code = response.getStatusLine().getStatusCode();
					HttpEntity entity = response.getEntity();
					text = entity == null ? "" : EntityUtils.toString(entity, "UTF-8");
				}
				if (code < 200 || code >= 300) {
					error = new HttpException(code, "HTTP " + code);
				}
			} catch (Exception e) {
				text = String.valueOf(e.getMessage());
				error = new HttpException(code, e);
			}
			final String result = text;
			final HttpException failure = error;
			mainHandler.post(() -> {
				if (failure == null) {
					@SuppressWarnings("unchecked")
					ResponseInfo<T> info = new ResponseInfo<T>((T) result);
					callBack.onSuccess(info);
				} else {
					callBack.onFailure(failure, result);
				}
			});
		});
	}
}
