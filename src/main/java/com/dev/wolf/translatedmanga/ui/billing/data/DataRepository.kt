/*
 * Joins the stored and the server subscription lists into one LiveData, with the database in
 * between. Server lists are written to the table, and only the table's LiveData sets
 * subscriptions.
 */
package com.dev.wolf.translatedmanga.ui.billing.data

import androidx.lifecycle.MediatorLiveData
import com.dev.wolf.translatedmanga.ui.billing.BillingClientLifecycle
import com.dev.wolf.translatedmanga.ui.billing.SubscriptionStatus

class DataRepository(
    private val localDataSource: LocalDataSource,
    private val webDataSource: WebDataSource,
    billingClientLifecycle: BillingClientLifecycle
) {

    /**
     * The subscriptions stored in BillingDatabase. Each list the server answers replaces them, so
     * while this is observed it follows the server.
     */
    val subscriptions = MediatorLiveData<List<SubscriptionStatus>>()

    init {
        subscriptions.addSource(localDataSource.subscriptions) { subscriptions.value = it }
        // The write runs on a background executor, so subscriptions changes only after that write
        // commits.
        subscriptions.addSource(webDataSource.subscriptions) { localDataSource.updateSubscriptions(it) }
    }

    fun registerSubscription(sku: String, purchaseToken: String) {
        webDataSource.registerSubscription(sku, purchaseToken)
    }

    /**
     * Stores the list that a subscription message carries in place of the stored subscriptions.
     */
    fun updateSubscriptionsFromNetwork(statusList: SubscriptionStatus.SubscriptionStatusList?) {
        // A null wrapper or a null list leaves the table unchanged.
        statusList?.subscriptions?.let { localDataSource.updateSubscriptions(it) }
    }
}
