// Stand-in for xUtils 2 (com.lidroid.xutils.exception.HttpException), not the real library.
package com.lidroid.xutils.exception;

public class HttpException extends Exception {
	private final int exceptionCode;

	public HttpException(int exceptionCode, String message) {
		super(message);
		this.exceptionCode = exceptionCode;
	}

	public HttpException(int exceptionCode, Throwable cause) {
		super(cause);
		this.exceptionCode = exceptionCode;
	}

	/** The HTTP status code, or 0 when no answer came. */
	public int getExceptionCode() {
		return exceptionCode;
	}
}
