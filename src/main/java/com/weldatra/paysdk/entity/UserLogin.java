package com.weldatra.paysdk.entity;

/**
 * A login answer: the account, its password, status ("1" logged in), user id and token. The
 * message, sign, time stamp and is_uc that CodeLoginRequest sets are not read, so not kept.
 */
public class UserLogin {
	private String userName;
	private String password;
	private String loginStatus;
	private String accountUserId;
	private String token;

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getLoginStatus() {
		return loginStatus;
	}

	public void setLoginStatus(String loginStatus) {
		this.loginStatus = loginStatus;
	}

	public void setLoginMsg(String loginMsg) {
	}

	public String getAccountUserId() {
		return accountUserId;
	}

	public void setAccountUserId(String accountUserId) {
		this.accountUserId = accountUserId;
	}

	public void setSign(String sign) {
	}

	public void setTimeStamp(String timeStamp) {
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public void setIs_uc(String is_uc) {
	}
}
