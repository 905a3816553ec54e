package com.weldatra.open;

/**
 * mErrCode: 1 login, -1 failed, 2 logged out inside the SDK.
 */
public class GPUserResult {
	private int mErrCode;
	private String accountNo;
	private String token;
	private String account;

	public int getmErrCode() {
		return mErrCode;
	}

	public void setmErrCode(int mErrCode) {
		this.mErrCode = mErrCode;
	}

	/** the user id */
	public String getAccountNo() {
		return accountNo;
	}

	public void setAccountNo(String accountNo) {
		this.accountNo = accountNo;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	/** the account name */
	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}
}
