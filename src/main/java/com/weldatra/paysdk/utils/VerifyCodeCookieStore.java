package com.weldatra.paysdk.utils;

import org.apache.http.client.CookieStore;

/**
 * The cookies of the last code request, sent again with the request that checks the code.
 */
public class VerifyCodeCookieStore {
	public static CookieStore cookieStore;
}
