// Stands in for Google Play Billing's com.android.billingclient.api.BillingClient (not to be had here).
// There is no Play Store: it answers from BillingStore, reachable and unpaid unless a test's own call
// changes it. Each SKU asked for is answered with no price while no test has put products in, and
// a purchase flow always ends with nothing bought.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public final class BillingClient {

    public static final class BillingResponseCode {
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int BILLING_UNAVAILABLE = 3;
    }

    public static final class SkuType {
        public static final String SUBS = "subs";
    }

    private final PurchasesUpdatedListener listener;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        /**
         * Unlike Play Billing, it builds even with no listener or context set.
         */
        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    public void startConnection(BillingClientStateListener stateListener) {
        // Answers at once rather than later as Play Billing does, and never reports a disconnect.
        stateListener.onBillingSetupFinished(new BillingResult(
                BillingStore.available ? BillingResponseCode.OK : BillingResponseCode.BILLING_UNAVAILABLE));
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener responseListener) {
        List<SkuDetails> found = new ArrayList<>();
        for (SkuDetails details : BillingStore.products) {
            if (params.skusList.contains(details.getSku())) {
                found.add(details);
            }
        }
        if (BillingStore.products.isEmpty()) {
            for (String sku : params.skusList) {
                found.add(new SkuDetails(sku, ""));
            }
        }
        responseListener.onSkuDetailsResponse(new BillingResult(BillingResponseCode.OK), found);
    }

    public Purchase.PurchasesResult queryPurchases(String skuType) {
        // Ignores skuType, so every stored purchase is returned, unlike Play Billing.
        return new Purchase.PurchasesResult(new ArrayList<>(BillingStore.purchases));
    }

    /** Play would show its purchase screen; here the flow is recorded and ends with nothing bought. */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        BillingStore.launchedFlows.add(params);
        // The listener hears this, with a null list, before the method returns, whereas Play
        // Billing reports later.
        listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.USER_CANCELED), null);
        return new BillingResult(BillingResponseCode.OK);
    }
}
