/*
 * Plain mutable holder for one purchase's details, filled through setters and read back through
 * getters, with no checks on any value.
 */
package com.weldatra.open;

/**
 * One purchase: amount in cents (price x 100), extendInfo carries the aggregation order id.
 */
public class OrderInfo {
	private String productName;
	private String productDesc;
	/**
	 * An int in cents: 6.48 in price units is 648, and the largest amount it can hold is
	 * 2147483647 cents, that is 21474836.47.
	 */
	private int amount;
	private String extendInfo;
	private String gameServerId;
	private String productId;
	private String serverName;
	private String roleId;
	private String roleName;
	/**
	 * Every field starts null, or 0 for amount, until its setter is called.
	 */
	private String userId;

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public String getProductDesc() {
		return productDesc;
	}

	public void setProductDesc(String productDesc) {
		this.productDesc = productDesc;
	}

	public int getAmount() {
		return amount;
	}

	public void setAmount(int amount) {
		this.amount = amount;
	}

	public String getExtendInfo() {
		return extendInfo;
	}

	public void setExtendInfo(String extendInfo) {
		this.extendInfo = extendInfo;
	}

	public String getGameServerId() {
		return gameServerId;
	}

	public void setGameServerId(String gameServerId) {
		this.gameServerId = gameServerId;
	}

	public String getProductId() {
		return productId;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public String getServerName() {
		return serverName;
	}

	public void setServerName(String serverName) {
		this.serverName = serverName;
	}

	public String getRoleId() {
		return roleId;
	}

	public void setRoleId(String roleId) {
		this.roleId = roleId;
	}

	public String getRoleName() {
		return roleName;
	}

	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}
}
