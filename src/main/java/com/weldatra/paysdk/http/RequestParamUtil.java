package com.weldatra.paysdk.http;

import com.lidroid.xutils.http.ResponseInfo;

/**
 * Reads the outcome of a checknum.CheckRequest.
 */
public class RequestParamUtil {

	/** 1 no network, 2 the server answered. */
	public static int ResultCode(Post post) {
		return post == null ? Post.NO_NETWORK : post.resultCode;
	}

	/** The answer as JSON text. */
	public static String Result(ResponseInfo<String> responseInfo) {
		return RequestUtil.getResponse(responseInfo);
	}
}
