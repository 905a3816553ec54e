package com.weldatra.paysdk.http;

/**
 * How a check request went: NO_NETWORK when it could not be sent, ANSWERED when the server answered.
 */
public class Post {
	public static final int NO_NETWORK = 1;
	public static final int ANSWERED = 2;

	public int resultCode;
}
