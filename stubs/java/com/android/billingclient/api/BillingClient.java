// Stand-in for Google Play Billing Library 4.x (com.android.billingclient.api), not the real library:
// only the members GooglePlayHelper calls. It answers unpaid: no purchase is ever made.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BillingClient {
	public static final class BillingResponseCode {
		public static final int SERVICE_TIMEOUT = -3;
		public static final int FEATURE_NOT_SUPPORTED = -2;
		public static final int SERVICE_DISCONNECTED = -1;
		public static final int OK = 0;
		public static final int USER_CANCELED = 1;
		public static final int SERVICE_UNAVAILABLE = 2;
		public static final int BILLING_UNAVAILABLE = 3;
		public static final int ITEM_UNAVAILABLE = 4;
		public static final int DEVELOPER_ERROR = 5;
		public static final int ERROR = 6;
		public static final int ITEM_ALREADY_OWNED = 7;
		public static final int ITEM_NOT_OWNED = 8;

		private BillingResponseCode() {
		}
	}

	public static final class SkuType {
		public static final String INAPP = "inapp";

		private SkuType() {
		}
	}

	public static final class Builder {
		private PurchasesUpdatedListener listener;

		private Builder() {
		}

		public Builder setListener(PurchasesUpdatedListener listener) {
			this.listener = listener;
			return this;
		}

		/**
		 * Ignored here; in Billing 4.x build throws unless pending purchases were enabled.
		 */
		public Builder enablePendingPurchases() {
			return this;
		}

		public BillingClient build() {
			if (listener == null) {
				throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
			}
			return new BillingClient(listener);
		}
	}

	/** The client built last; kept so that a test can play the store's part (see the tests). */
	static BillingClient lastBuilt;

	final PurchasesUpdatedListener purchasesUpdatedListener;
	BillingFlowParams lastFlow;
	private boolean ready;
	private final Handler main = new Handler(Looper.getMainLooper());

	BillingClient(PurchasesUpdatedListener listener) {
		this.purchasesUpdatedListener = listener;
		lastBuilt = this;
	}

	public static Builder newBuilder(Context context) {
		return new Builder();
	}

	public boolean isReady() {
		return ready;
	}

	public void startConnection(final BillingClientStateListener listener) {
		// Ready at once, with no service behind it; the real client is ready only after binding to
		// Google Play succeeds.
		ready = true;
		main.post(() -> listener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK, "")));
	}

	public void querySkuDetailsAsync(SkuDetailsParams params, final SkuDetailsResponseListener listener) {
		final List<SkuDetails> list = new ArrayList<>();
		// Details are made for every requested id; the real client returns only products set up in
		// Google Play.
		for (String sku : params.getSkusList()) {
			list.add(new SkuDetails(sku));
		}
		main.post(() -> listener.onSkuDetailsResponse(new BillingResult(BillingResponseCode.OK, ""), list));
	}

	/** No store here: the flow ends as if the user closed it, with no purchase. */
	public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
		lastFlow = params;
		main.post(() -> purchasesUpdatedListener.onPurchasesUpdated(
				new BillingResult(BillingResponseCode.USER_CANCELED, "no store in this stand-in"), null));
		return new BillingResult(BillingResponseCode.OK, "");
	}

	public void consumeAsync(final ConsumeParams params, final ConsumeResponseListener listener) {
		main.post(() -> listener.onConsumeResponse(new BillingResult(BillingResponseCode.OK, ""),
				params.getPurchaseToken()));
	}

	public Purchase.PurchasesResult queryPurchases(String skuType) {
		return new Purchase.PurchasesResult(new BillingResult(BillingResponseCode.OK, ""),
				Collections.<Purchase>emptyList());
	}
}
