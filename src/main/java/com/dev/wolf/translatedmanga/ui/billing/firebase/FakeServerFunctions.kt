/*
 * Simulates server-side subscription registration without any network call. registerSubscription
 * turns a sku into a single SubscriptionStatus and posts it as a one-element list to the
 * subscriptions LiveData. The three recognised skus produce an active, renewing entitlement with
 * no purchase token. Any other sku produces an inactive status flagged as already owned that keeps
 * the token passed in. The three content LiveData fields and the volatile INSTANCE slot are
 * declared here but never assigned in this class.
 */
package com.dev.wolf.translatedmanga.ui.billing.firebase

import androidx.lifecycle.MutableLiveData

import com.dev.wolf.translatedmanga.ui.billing.SubscriptionStatus

import java.util.Collections

class FakeServerFunctions : ServerFunctions {

    /**
     * Each registerSubscription call replaces the value with a fresh one-element list, so
     * observers see only the latest registration, never an accumulated history.
     */
    val subscriptions = MutableLiveData<List<SubscriptionStatus>>()
    val oneWeekContent = MutableLiveData<Any>()
    val oneMonthContent = MutableLiveData<Any>()
    val threeMonthContent = MutableLiveData<Any>()

    /**
     * The purchaseToken argument is read only in the fallback branch; the recognised skus ignore
     * it.
     */
    fun registerSubscription(sku: String, purchaseToken: String) {

        when (sku) {
            "weekly_subs" -> {
                val response = SubscriptionStatus()
                response.isEntitlementActive = true
                response.willRenew = true
                response.sku = "weekly_subs"
                response.isAccountHold = false
                response.isGracePeriod = false
                // Recognised skus report a null token even when the caller supplied one.
                response.purchaseToken = null
                response.subAlreadyOwned = false
                subscriptions.postValue(Collections.singletonList(response))
            }
            "monthly_subs" -> {
                val response = SubscriptionStatus()
                response.isEntitlementActive = true
                response.willRenew = true
                response.sku = "monthly_subs"
                response.isAccountHold = false
                response.isGracePeriod = false
                response.purchaseToken = null
                response.subAlreadyOwned = false
                subscriptions.postValue(Collections.singletonList(response))
            }
            "3_months_subs" -> {
                val response = SubscriptionStatus()
                response.isEntitlementActive = true
                response.willRenew = true
                response.sku = "3_months_subs"
                response.isAccountHold = false
                response.isGracePeriod = false
                response.purchaseToken = null
                response.subAlreadyOwned = false
                subscriptions.postValue(Collections.singletonList(response))
            }
            else -> {
                // Fallback, e.g. sku "yearly" with token "t": entitlement inactive,
                // subAlreadyOwned true, sku and token echoed back; willRenew, isAccountHold and
                // isGracePeriod are not set here.
                val response = SubscriptionStatus()
                response.sku = sku
                response.purchaseToken = purchaseToken
                response.isEntitlementActive = false
                response.subAlreadyOwned = true
                subscriptions.postValue(Collections.singletonList(response))
            }
        }

    }

    companion object {
        /**
         * Volatile makes a write to INSTANCE from one thread visible to readers on other threads.
         */
        @Volatile
        var INSTANCE: FakeServerFunctions? = null
    }
}
