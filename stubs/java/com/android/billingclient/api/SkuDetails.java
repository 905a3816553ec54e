// Stand-in for Google Play Billing Library 4.x (com.android.billingclient.api), not the real library:
// only the members GooglePlayHelper calls. It answers unpaid: no purchase is ever made.
package com.android.billingclient.api;

public class SkuDetails {
	private final String sku;

	SkuDetails(String sku) {
		this.sku = sku;
	}

	public String getSku() {
		return sku;
	}
}
