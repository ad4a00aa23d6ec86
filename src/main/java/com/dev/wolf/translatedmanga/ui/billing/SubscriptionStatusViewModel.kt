/*
 * Screen-side entry point for subscription work; it holds no state and passes calls on to
 * DataRepository.
 */
package com.dev.wolf.translatedmanga.ui.billing

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import com.dev.wolf.translatedmanga.ui.billing.data.DataRepository

class SubscriptionStatusViewModel(
    application: Application,
    private val repository: DataRepository
) : AndroidViewModel(application) {

    /**
     * Registers a purchase held on the device with the server.
     */
    fun registerPurchase(sku: String, purchaseToken: String) {
        // The call goes straight to the web source; its answer comes back through
        // DataRepository.subscriptions.
        repository.registerSubscription(sku, purchaseToken)
    }
}
