/*
 * Decides whether a subscription purchase may start by comparing server-side subscriptions from
 * the repository with purchases the device's billing client reports. buy refuses the SKU if either
 * side already owns it, then decides whether an old SKU may be replaced, logs the kind of change,
 * and builds BillingFlowParams from cached SkuDetails. Its only output is the params posted to
 * buyEvent, and an observer must launch the flow. All inputs are current LiveData values, so
 * results depend on those sources having loaded.
 */
package com.dev.wolf.translatedmanga.ui.billing

import android.app.Application
import android.util.Log
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MediatorLiveData
import com.android.billingclient.api.BillingFlowParams
import com.dev.wolf.translatedmanga.core.db.deviceHasGooglePlaySubscription
import com.dev.wolf.translatedmanga.core.db.purchaseForSku
import com.dev.wolf.translatedmanga.core.db.subscriptionForSku
import com.dev.wolf.translatedmanga.ui.billing.data.DataRepository
import com.dev.wolf.translatedmanga.utils.ext.SingleLiveEvent

/**
 * The three LiveData fields come straight from shared singletons, so every instance sees the same
 * purchase and subscription state.
 */
class BillingViewModel(
    application: Application,
    billingClientLifecycle: BillingClientLifecycle,
    repository: DataRepository
) : AndroidViewModel(application) {

    val purchases = billingClientLifecycle.purchases
    val skusWithSkuDetails = billingClientLifecycle.skusWithSkuDetails
    val subscriptions: MediatorLiveData<List<SubscriptionStatus>> = repository.subscriptions
    /**
     * buy posts here. Launching the billing flow with these params is left to whoever observes it.
     */
    val buyEvent = SingleLiveEvent<BillingFlowParams>()
    val openPlayStoreSubscriptionsEvent = SingleLiveEvent<String>()

    fun buy(sku: String, oldSku: String?) {
        // The value is read directly, so before the repository publishes anything the extension
        // receives null.
        val isSkuOnServer: Boolean = (subscriptions.value.subscriptionForSku(sku) != null)
        val isSkuOnDevice: Boolean =
            purchases.value.deviceHasGooglePlaySubscription(sku)

        Log.d(TAG, "$sku - isSkuOnServer: $isSkuOnServer, isSkuOnDevice: $isSkuOnDevice")
        // Ownership on either side ends the method without posting anything. The three branches
        // differ only in log level and text.
        if (isSkuOnDevice && isSkuOnServer) {
            Log.e(
                TAG, "You cannot buy a SKU that is already owned: " + sku
                        + ". This is an error in the application trying to use Google Play Billing."
            )
            return
        } else if (isSkuOnDevice && !isSkuOnServer) {
            Log.e(
                TAG, "The Google Play Billing Library APIs indicate that"
                        + "this SKU is already owned, but the purchase token is not registered with the server. "
                        + "There might be an issue registering the purchase token."
            )
            return
        } else if (!isSkuOnDevice && isSkuOnServer) {
            Log.w(
                TAG, "WHOA! The server says that the user already owns this item: "
                        + sku + ". This could be from another Google account. You should warn the "
                        + "user that they are trying to buy something from Google Play that they might "
                        + "already have access to from another purchase, possibly from a different Google "
                        + "account on another device.\n"
                        + "You can choose to block this purchase.\n"
                        + "If you are able to cancel the existing subscription on the server, you "
                        + "should allow the user to subscribe with Google Play, and then cancel the "
                        + "subscription after this new subscription is complete. This will allow the "
                        + "user to seamlessly transition their payment method from an existing payment "
                        + "method to this Google Play account."
            )
            return
        }

        // The old SKU is only kept when it can be replaced by this purchase
        val subscriptions = subscriptions.value
        val oldSkuInAccountHistory: Boolean =
            oldSku != null && subscriptions.subscriptionForSku(oldSku) != null
        val purchases = purchases.value
        val deviceHasOldSkuInfo =
            oldSku != null && purchases.deviceHasGooglePlaySubscription(oldSku)

        // The old SKU is kept only if it is set, owned on the device, registered with the server
        // and not flagged subAlreadyOwned. Every other case yields null, turning the upgrade into
        // a plain purchase. Example: oldSku "weekly_subs" on device, server entry with
        // subAlreadyOwned false, gives "weekly_subs". With the flag true it gives null.
        val intermediateOldSku = when {
            oldSku == null -> {
                null
            }
            !deviceHasOldSkuInfo -> {
                Log.e(
                    TAG, "You cannot replace a SKU that is NOT already owned: " + oldSku
                            + ". This is an error in the application trying to use Google Play Billing."
                )
                null
            }
            !oldSkuInAccountHistory -> {
                Log.i(
                    TAG, "Refusing to replace the old SKU because it is not registered with the "
                            + "server. Instead just buy the new SKU as an original purchase. The old SKU "
                            + "might already be owned by a different app account, and we should not "
                            + "transfer the subscription without user permission."
                )
                null
            }
            else -> {
                // This repeats the lookup behind oldSkuInAccountHistory. The null check lets the
                // compiler treat oldSubscription as non-null below.
                val oldSubscription = subscriptions.subscriptionForSku(oldSku)
                if (oldSubscription == null) {
                    null
                } else if (!oldSubscription.subAlreadyOwned) {
                    oldSku
                } else {
                    Log.i(
                        TAG, "The old subscription is used by a different app account. However, "
                                + "it was paid for by the same Google account that is on this device."
                    )
                    null
                }
            }
        }

        val finalOldSku = if (oldSku != null && intermediateOldSku != null) {
            oldSku
        } else {
            null
        }

        // This is logging only, comparing fixed SKU ids, and it changes nothing in the params.
        // Example: "monthly_subs" over "weekly_subs" logs Upgrade!, and a null finalOldSku always
        // ends in Regular purchase.
        if (sku == finalOldSku) {
            Log.i(TAG, "Re-subscribe.")
        } else if ("monthly_subs" == sku && "weekly_subs" == finalOldSku) {
            Log.i(TAG, "Upgrade!")
        } else if ("3_months_subs" == sku && "monthly_subs" == finalOldSku) {
            Log.i(TAG, "Upgrade!")
        } else if ("weekly_subs" == sku && "monthly_subs" == finalOldSku) {
            Log.i(TAG, "Downgrade...")
        } else if ("monthly_subs" == sku && "3_months_subs" == finalOldSku) {
            Log.i(TAG, "Downgrade...")
        } else {
            Log.i(TAG, "Regular purchase.")
        }

        // If details for this SKU are not in the billing client's map yet, no event is posted.
        val skuDetails = skusWithSkuDetails.value?.get(sku)
        if (null != skuDetails) {
            // Re-subscribing to the same SKU goes out as an original purchase, so no old token is
            // fetched.
            val oldPurchase = if (finalOldSku == null || finalOldSku == sku) {
                null
            } else {
                // this. is needed because the local purchases snapshot above shadows the LiveData
                // field.
                this.purchases.value.purchaseForSku(finalOldSku)
            }
            val oldToken: String? = if (null != oldPurchase) {
                oldPurchase.purchaseToken
            } else {
                null
            }
            val flowParams = BillingFlowParams.newBuilder()
                .setSkuDetails(skuDetails)
                .apply {
                    // If the device holds no purchase token for the old SKU, the flow quietly
                    // becomes a plain purchase.
                    if (finalOldSku != null && oldToken != null) {
                        setOldSku(finalOldSku, oldToken)
                    }
                }
                .build()

            buyEvent.postValue(flowParams)
        } else {
            Log.e(TAG, "Could not find SkuDetails to make purchase.")
        }
    }

    companion object {
        private const val TAG = "Billing"
    }
}
