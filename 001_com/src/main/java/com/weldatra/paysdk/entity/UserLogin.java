package com.weldatra.paysdk.entity;

/**
 * A login answer: the account, its password, status ("1" logged in), message, user id and token.
 */
public class UserLogin {
	private String userName;
	private String password;
	private String loginStatus;
	private String loginMsg;
	private String accountUserId;
	private String sign;
	private String timeStamp;
	private String token;
	private String is_uc;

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

	public String getLoginMsg() {
		return loginMsg;
	}

	public void setLoginMsg(String loginMsg) {
		this.loginMsg = loginMsg;
	}

	public String getAccountUserId() {
		return accountUserId;
	}

	public void setAccountUserId(String accountUserId) {
		this.accountUserId = accountUserId;
	}

	public String getSign() {
		return sign;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}

	public String getTimeStamp() {
		return timeStamp;
	}

	public void setTimeStamp(String timeStamp) {
		this.timeStamp = timeStamp;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getIs_uc() {
		return is_uc;
	}

	public void setIs_uc(String is_uc) {
		this.is_uc = is_uc;
	}
}
