// Part of the stand-in for Google Play Billing (com.android.billingclient.api): what the Play Store
// would hold. Nothing here is filled by the app: the store is reachable, with no products of its own
// and no purchases (unpaid), unless a test's own call sets them.
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.List;

public final class BillingStore {

    public static boolean available = true;

    /** While empty, each SKU asked for answers with no price. */
    public static final List<SkuDetails> products = new ArrayList<>();

    public static final List<Purchase> purchases = new ArrayList<>();

    /** Every BillingFlowParams that reached BillingClient.launchBillingFlow. */
    public static final List<BillingFlowParams> launchedFlows = new ArrayList<>();

    private BillingStore() {
    }
}
