// Stands in for Google Play Billing's com.android.billingclient.api.SkuDetailsParams.
package com.android.billingclient.api;

import java.util.List;

public final class SkuDetailsParams {

    final List<String> skusList;

    private SkuDetailsParams(List<String> skusList) {
        this.skusList = skusList;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private List<String> skusList;

        public Builder setSkusList(List<String> skusList) {
            this.skusList = skusList;
            return this;
        }

        /**
         * The type is dropped, whereas Play Billing queries only SKUs of that type.
         */
        public Builder setType(String type) {
            return this;
        }

        public SkuDetailsParams build() {
            return new SkuDetailsParams(skusList);
        }
    }
}
