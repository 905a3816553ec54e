// Stand-in for Google Play Billing Library 4.x (com.android.billingclient.api), not the real library:
// only the members GooglePlayHelper calls. It answers unpaid: no purchase is ever made.
package com.android.billingclient.api;

public final class BillingResult {
	private final int responseCode;
	private final String debugMessage;

	BillingResult(int responseCode, String debugMessage) {
		this.responseCode = responseCode;
		this.debugMessage = debugMessage;
	}

	public int getResponseCode() {
		return responseCode;
	}

	public String getDebugMessage() {
		return debugMessage;
	}
}
