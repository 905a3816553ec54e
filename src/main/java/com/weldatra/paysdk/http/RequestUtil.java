package com.weldatra.paysdk.http;

import com.lidroid.xutils.http.ResponseInfo;
import com.weldatra.paysdk.utils.Base64;

import java.nio.charset.StandardCharsets;

public class RequestUtil {

	/** The channel server's answer (Base64 of JSON text) as JSON text; "" when there is none. */
	public static String getResponse(ResponseInfo<String> responseInfo) {
		if (responseInfo == null || responseInfo.result == null) {
			return "";
		}
		return new String(Base64.decode(responseInfo.result), StandardCharsets.UTF_8);
	}
}
