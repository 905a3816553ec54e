package com.weldatra.paysdk.bean;

/**
 * A verification code as the server sent it.
 */
public class VerifyCode {
	private String code;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}
}
