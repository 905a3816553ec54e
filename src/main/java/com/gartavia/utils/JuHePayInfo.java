package com.gartavia.utils;

/**
 * Pay request filled by the game. productPrice is a whole-number string; juHeOrderId and
 * productId are overwritten with the server's values once the order is created.
 */
public class JuHePayInfo {

	private String productName;

	private String productPrice;

	private String productId;

	private String juHeOrderId;

	public JuHePayInfo() {
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public String getProductPrice() {
		return productPrice;
	}

	public void setProductPrice(String productPrice) {
		this.productPrice = productPrice;
	}

	public String getProductId() {
		return productId;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public String getJuHeOrderId() {
		return juHeOrderId;
	}

	public void setJuHeOrderId(String juHeOrderId) {
		this.juHeOrderId = juHeOrderId;
	}
}
