/*
 * Process-wide holder of channel and game identifiers. getInstance creates the single instance on
 * first call under the class lock, so every caller reads and writes the same fields. Fields stay
 * null until set, and nothing here checks their values.
 */
package com.weldatra.paysdk.bean;

/**
 * The channel and game settings given to MCApi.setParams.
 */
public class ChannelAndGameInfo {
	private static ChannelAndGameInfo instance;

	private String channelId; // promote_id
	private String channelName;
	private String gameId;
	private String gameName;
	private String gameAppId;
	private String gameQVersion;

	public static synchronized ChannelAndGameInfo getInstance() {
		if (instance == null) {
			instance = new ChannelAndGameInfo();
		}
		return instance;
	}

	public String getChannelId() {
		return channelId;
	}

	public void setChannelId(String channelId) {
		this.channelId = channelId;
	}

	public String getChannelName() {
		return channelName;
	}

	public void setChannelName(String channelName) {
		this.channelName = channelName;
	}

	public String getGameId() {
		return gameId;
	}

	public void setGameId(String gameId) {
		this.gameId = gameId;
	}

	public String getGameName() {
		return gameName;
	}

	public void setGameName(String gameName) {
		this.gameName = gameName;
	}

	public String getGameAppId() {
		return gameAppId;
	}

	public void setGameAppId(String gameAppId) {
		this.gameAppId = gameAppId;
	}

	/** The game's own version, compared with the app config's game_q_version; unset skips it. */
	public String getGameQVersion() {
		return gameQVersion;
	}
}
