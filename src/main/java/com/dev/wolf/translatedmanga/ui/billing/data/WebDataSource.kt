/*
 * Passes subscription registration on to one server object and exposes that object's subscription
 * list.
 */
package com.dev.wolf.translatedmanga.ui.billing.data

import androidx.lifecycle.LiveData
import com.dev.wolf.translatedmanga.ui.billing.SubscriptionStatus
import com.dev.wolf.translatedmanga.ui.billing.firebase.FakeServerFunctions

/**
 * The subscription server, answered inside the app by FakeServerFunctions.
 */
class WebDataSource {

    /**
     * The first WebDataSource creates the server and stores it in INSTANCE; later ones reuse it,
     * so all of them share one list.
     */
    private val server = FakeServerFunctions.INSTANCE
        ?: FakeServerFunctions().also { FakeServerFunctions.INSTANCE = it }

    val subscriptions: LiveData<List<SubscriptionStatus>> = server.subscriptions

    fun registerSubscription(sku: String, purchaseToken: String) {
        server.registerSubscription(sku, purchaseToken)
    }
}
