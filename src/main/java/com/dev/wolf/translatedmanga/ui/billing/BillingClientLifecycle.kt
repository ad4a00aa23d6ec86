/*
 * Connects to the Play Billing library and turns its answers into app settings and LiveData. Once
 * the connection is set up, onBillingSetupFinished records whether the store can sell, then asks
 * for the subscription products and for the purchases already made. Purchases that arrive later
 * come through onPurchasesUpdated. Both purchase paths end in processPurchases, which sets
 * appPurchased and publishes the list. launchBillingFlow only starts a purchase; its outcome
 * reaches onPurchasesUpdated.
 */
package com.dev.wolf.translatedmanga.ui.billing

import android.app.Activity
import android.content.Context
import android.util.Log
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import com.dev.wolf.translatedmanga.core.prefs.AppSettings
import com.dev.wolf.translatedmanga.utils.ext.SingleLiveEvent
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

/**
 * Holds the store's subscription products and the device's purchases. It connects when it is made
 * (the home screen reads purchases on resume) and again when a screen it observes is created.
 * The billing client answers on the main thread, so values are set directly.
 */
class BillingClientLifecycle(context: Context) : LifecycleEventObserver, PurchasesUpdatedListener,
    BillingClientStateListener, KoinComponent {

    private val settings: AppSettings by inject()

    /**
     * Gets the same list as purchases at each update, since the two are set together.
     */
    val purchaseUpdateEvent = SingleLiveEvent<List<Purchase>>()
    val purchases = MutableLiveData<List<Purchase>>()
    /**
     * Product details keyed by their sku; the map is empty when the store returns none.
     */
    val skusWithSkuDetails = MutableLiveData<Map<String, SkuDetails>>()

    /**
     * enablePendingPurchases lets a purchase complete later; such purchases arrive in the PENDING
     * state.
     */
    private val billingClient = BillingClient.newBuilder(context)
        .setListener(this)
        .enablePendingPurchases()
        .build()

    init {
        billingClient.startConnection(this)
    }

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        // The creation of each observed screen asks for a new connection, which repeats the setup
        // queries when it succeeds.
        if (event == Lifecycle.Event.ON_CREATE) {
            billingClient.startConnection(this)
        }
    }

    override fun onBillingSetupFinished(billingResult: BillingResult) {
        // BillingActivity2 closes at once when the store can't sell.
        settings.appCanPurchased = billingResult.responseCode == BillingClient.BillingResponseCode.OK
        Log.d(TAG, "onBillingSetupFinished: ${billingResult.responseCode}")
        // Any other response code leaves products and purchases as they were.
        if (settings.appCanPurchased) {
            val params = SkuDetailsParams.newBuilder()
                .setType(BillingClient.SkuType.SUBS)
                .setSkusList(listOf("weekly_subs", "monthly_subs", "3_months_subs"))
                .build()
            // A null list from the store becomes an empty map.
            billingClient.querySkuDetailsAsync(params) { _, skuDetailsList ->
                skusWithSkuDetails.value = skuDetailsList.orEmpty().associateBy { it.sku }
            }
            // A null list counts as no purchases, which clears appPurchased.
            processPurchases(billingClient.queryPurchases(BillingClient.SkuType.SUBS).purchasesList)
        }
    }

    override fun onBillingServiceDisconnected() {
        Log.d(TAG, "onBillingServiceDisconnected")
    }

    /**
     * A failed or cancelled flow changes nothing, and appPurchased keeps its last value.
     */
    override fun onPurchasesUpdated(billingResult: BillingResult, purchases: List<Purchase>?) {
        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
            processPurchases(purchases)
        } else {
            Log.d(TAG, "onPurchasesUpdated: ${billingResult.responseCode}")
        }
    }

    private fun processPurchases(purchasesList: List<Purchase>?) {
        // Null and empty lists both set appPurchased to false.
        val list = purchasesList.orEmpty()
        // Only a purchase in the PURCHASED state pays for the app; a pending one does not.
        settings.appPurchased = list.any { it.purchaseState == Purchase.PurchaseState.PURCHASED }
        purchases.value = list
        purchaseUpdateEvent.value = list
    }

    fun launchBillingFlow(activity: Activity, params: BillingFlowParams) {
        // The returned code only says whether the flow opened; the purchase result comes later
        // through onPurchasesUpdated.
        val billingResult = billingClient.launchBillingFlow(activity, params)
        Log.d(TAG, "launchBillingFlow: ${billingResult.responseCode}")
    }

    companion object {
        private const val TAG = "BillingLifecycle"
    }
}
