/*
 * Mutable holder of one subscription's state, read from and written to the table field by field.
 */
package com.dev.wolf.translatedmanga.ui.billing

/**
 * A row of the `subscriptions` table of BillingDatabase; also the server's JSON shape.
 */
class SubscriptionStatus {

    /**
     * DataRepository.updateSubscriptionsFromNetwork ignores a null list.
     */
    class SubscriptionStatusList(val subscriptions: List<SubscriptionStatus>?)

    /**
     * Left out of inserts, so the stored value comes from the database.
     */
    var primaryKey = 0
    var subscriptionStatusJson: String? = null
    var subAlreadyOwned = false
    var isLocalPurchase = false
    var sku: String? = null
    var purchaseToken: String? = null
    var isEntitlementActive = false
    var willRenew = false
    var activeUntilMillisec = 0L
    var isFreeTrial = false
    var isGracePeriod = false
    var isAccountHold = false
}
