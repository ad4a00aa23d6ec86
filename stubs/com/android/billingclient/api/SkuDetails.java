// Stands in for Google Play Billing's com.android.billingclient.api.SkuDetails (a product of the store).
package com.android.billingclient.api;

public final class SkuDetails {

    private final String sku;
    private final String price;

    /**
     * Play Billing builds SkuDetails from JSON; here sku and price are given directly.
     */
    public SkuDetails(String sku, String price) {
        this.sku = sku;
        this.price = price;
    }

    public String getSku() {
        return sku;
    }

    public String getPrice() {
        return price;
    }
}
