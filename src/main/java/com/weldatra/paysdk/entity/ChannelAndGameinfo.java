/*
 * Mutable holder for one account record's fields. Each field is a String that starts as null and
 * is set and read through plain accessors, with no checks or copying.
 */
package com.weldatra.paysdk.entity;

/**
 * An account record: id, account, email, password and phone number.
 */
public class ChannelAndGameinfo {
	private String id;
	private String account;
	private String email;
	/**
	 * Kept exactly as set; nothing in this class hashes or masks it.
	 */
	private String password;
	private String phoneNumber;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}
}
