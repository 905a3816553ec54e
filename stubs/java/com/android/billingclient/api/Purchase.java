// Stand-in for Google Play Billing Library 4.x (com.android.billingclient.api), not the real library:
// only the members GooglePlayHelper calls. It answers unpaid: no purchase is ever made.
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class Purchase {
	private final String originalJson;
	private final String signature;
	private final JSONObject json;

	public Purchase(String jsonPurchaseInfo, String signature) throws JSONException {
		this.originalJson = jsonPurchaseInfo;
		this.signature = signature;
		this.json = new JSONObject(jsonPurchaseInfo);
	}

	/** The account id the flow was given (the real library wraps it in an object). */
	public String getAccountIdentifiers() {
		return json.optString("obfuscatedAccountId", null);
	}

	public String getDeveloperPayload() {
		return json.optString("developerPayload");
	}

	public String getOrderId() {
		return json.optString("orderId");
	}

	public String getOriginalJson() {
		return originalJson;
	}

	public String getPackageName() {
		return json.optString("packageName");
	}

	public String getPurchaseToken() {
		return json.optString("purchaseToken");
	}

	public String getSignature() {
		return signature;
	}

	public int getPurchaseState() {
		return json.optInt("purchaseState");
	}

	public long getPurchaseTime() {
		return json.optLong("purchaseTime");
	}

	public int getQuantity() {
		return json.optInt("quantity", 1);
	}

	public ArrayList<String> getSkus() {
		ArrayList<String> skus = new ArrayList<>();
		if (json.has("productId")) {
			skus.add(json.optString("productId"));
		}
		return skus;
	}

	public boolean isAcknowledged() {
		return json.optBoolean("acknowledged");
	}

	public static class PurchasesResult {
		private final BillingResult billingResult;
		private final List<Purchase> purchasesList;

		public PurchasesResult(BillingResult billingResult, List<Purchase> purchasesList) {
			this.billingResult = billingResult;
			this.purchasesList = purchasesList;
		}

		public List<Purchase> getPurchasesList() {
			return purchasesList;
		}
	}
}
