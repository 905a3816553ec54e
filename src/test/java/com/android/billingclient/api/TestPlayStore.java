package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Collections;

/**
 * For tests only: plays the store's part for the billing stand-in, which by itself never sells.
 * After a purchase flow was launched, buy() hands the client built last a purchase of the asked
 * product for the order number the flow carried. Idle the main looper afterwards.
 */
public final class TestPlayStore {
	private TestPlayStore() {
	}

	/** Forgets the client built last (between tests). */
	public static void reset() {
		BillingClient.lastBuilt = null;
	}

	/** Whether a purchase flow has been launched since the last reset. */
	public static boolean launched() {
		return BillingClient.lastBuilt != null && BillingClient.lastBuilt.lastFlow != null;
	}

	public static Purchase buy(String purchaseToken) throws JSONException {
		BillingClient client = BillingClient.lastBuilt;
		BillingFlowParams flow = client.lastFlow;
		JSONObject json = new JSONObject()
				.put("orderId", "GPA.test-" + purchaseToken)
				.put("packageName", "com.gartavia.example")
				.put("productId", flow.getSkuDetails().getSku())
				.put("purchaseTime", System.currentTimeMillis())
				.put("purchaseState", 1)
				.put("purchaseToken", purchaseToken)
				.put("obfuscatedAccountId", flow.getObfuscatedAccountId())
				.put("quantity", 1)
				.put("acknowledged", false);
		Purchase purchase = new Purchase(json.toString(), "test-signature");
		client.purchasesUpdatedListener.onPurchasesUpdated(
				new BillingResult(BillingClient.BillingResponseCode.OK, ""), Collections.singletonList(purchase));
		return purchase;
	}
}
