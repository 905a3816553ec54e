/*
 * Singleton holding the current account and its token. Account getters return an empty string, not
 * null, when logged out, while getToken returns null until set or after clear. setEmail does
 * nothing without an account.
 */
package com.weldatra.paysdk.bean;

import com.weldatra.paysdk.entity.ChannelAndGameinfo;

/**
 * The logged-in account. channelAndGame is null while nobody is logged in.
 */
public class PersonalCenterModel {
	private static PersonalCenterModel instance;

	public ChannelAndGameinfo channelAndGame;

	private String token;

	public static synchronized PersonalCenterModel getInstance() {
		if (instance == null) {
			instance = new PersonalCenterModel();
		}
		return instance;
	}

	public String getUserId() {
		return channelAndGame == null ? "" : channelAndGame.getId();
	}

	public String getAccount() {
		return channelAndGame == null ? "" : channelAndGame.getAccount();
	}

	public String getEmail() {
		return channelAndGame == null ? "" : channelAndGame.getEmail();
	}

	public void setEmail(String email) {
		if (channelAndGame != null) {
			channelAndGame.setEmail(email);
		}
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	/** Forgets the logged-in account. */
	public void clear() {
		// Both fields are reset together, so a logged-out state never keeps the old token.
		channelAndGame = null;
		token = null;
	}
}
