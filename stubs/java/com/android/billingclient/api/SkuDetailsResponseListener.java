// Stand-in for Google Play Billing Library 4.x (com.android.billingclient.api), not the real library:
// only the members GooglePlayHelper calls. It answers unpaid: no purchase is ever made.
package com.android.billingclient.api;

import java.util.List;

public interface SkuDetailsResponseListener {
	void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList);
}
