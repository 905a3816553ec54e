// Stand-in for xUtils 2 (com.lidroid.xutils.http.client.HttpRequest), not the real library.
package com.lidroid.xutils.http.client;

public class HttpRequest {
	public enum HttpMethod {
		POST
	}
}
