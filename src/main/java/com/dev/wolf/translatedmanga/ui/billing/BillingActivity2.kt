/*
 * Shows the subscription plans and the user's current purchases, and turns taps on each plan into
 * a purchase, a plan change or a Play Store subscription page. Billing data arrives through
 * observed streams. Purchase updates fill the subscribed panel and mark the owned plans. SKU
 * details fill in prices and enable or grey out each plan row. The view model's buy and open-store
 * events become a billing flow or a view intent. The tag on each plan icon records which drawable
 * is shown, and activePurchaseSKU, set while registering purchases, decides whether a tap on a
 * different plan is refused.
 */
package com.dev.wolf.translatedmanga.ui.billing

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.lifecycle.lifecycleScope

import com.android.billingclient.api.Purchase
import com.dev.wolf.translatedmanga.R
import com.dev.wolf.translatedmanga.core.db.deviceHasGooglePlaySubscription
import com.dev.wolf.translatedmanga.core.db.formatDate
import com.dev.wolf.translatedmanga.core.prefs.AppSettings
import com.dev.wolf.translatedmanga.ui.base.BaseActivity
import com.dev.wolf.translatedmanga.ui.base.widgets.AutoResizeTextView
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.button.MaterialButton
import com.google.android.material.snackbar.Snackbar

import kotlinx.coroutines.launch

import org.koin.android.ext.android.inject
import org.koin.core.component.KoinComponent

/**
 * Gets its billing collaborators from Koin and wires them together in onCreate. Besides the views,
 * the only state it keeps is the last registered SKU.
 */
class BillingActivity2 : BaseActivity(), KoinComponent {

    companion object {
        /**
         * Builds the explicit intent that opens this screen. No extras are added, so the screen
         * starts from whatever state the injected billing objects already hold.
         */
        fun newIntent(context: Context) = Intent(context, BillingActivity2::class.java)
    }

    /**
     * Empty until registerPurchases runs, then the SKU of the last purchase in the list. Only that
     * loop assigns it, so a later empty list leaves the old value in place. The plan click
     * handlers refuse any plan that differs from a non-empty value.
     */
    private var activePurchaseSKU: String = ""

    /**
     * Added as a lifecycle observer in onCreate, so it receives this activity's lifecycle
     * callbacks. It also supplies the purchase and SKU-details streams and launches the billing
     * flow.
     */
    private val billingClientLifecycle: BillingClientLifecycle by inject()
    /**
     * Supplies the purchases list read by the click handlers, and emits the buy and open-store
     * events that onCreate observes.
     */
    private val billingViewModel: BillingViewModel by inject()
    /**
     * Receives each purchase's SKU and token from registerPurchases.
     */
    private val subscriptionViewModel: SubscriptionStatusViewModel by inject()
    /**
     * appCanPurchased is read here, and appPurchased is overwritten from each purchase list this
     * screen receives.
     */
    private val settings: AppSettings by inject()

    /**
     * Maps a Purchase.PurchaseState code to a localized label. Any code outside the three known
     * constants gets the unknown label instead of failing.
     */
    private fun getPurchaseState(purchaseState: Int): String {
        return when (purchaseState) {
            Purchase.PurchaseState.UNSPECIFIED_STATE -> resources.getString(R.string.unspecified_state)
            Purchase.PurchaseState.PURCHASED -> resources.getString(R.string.purchased)
            Purchase.PurchaseState.PENDING -> resources.getString(R.string.pending)
            else -> resources.getString(R.string.unknown)
        }
    }

    /**
     * Refreshes the screen from a purchase list. The subscribed panel shows only when the list is
     * non-empty. appPurchased becomes true only if at least one purchase is in the PURCHASED
     * state, so a list holding only a pending purchase shows the panel but leaves appPurchased
     * false. Every purchase writes into the same summary text views, so with several purchases the
     * last one in the list is what stays on screen.
     */
    private suspend fun registerPurchases(purchases: List<Purchase>) {
        findViewById<LinearLayout>(R.id.lay_already_subscribed).visibility = if (purchases.isNotEmpty()) View.VISIBLE else View.GONE
        settings.appPurchased = purchases.any { it.purchaseState == Purchase.PurchaseState.PURCHASED }
        for (purchase in purchases) {
            activePurchaseSKU = purchase.sku
            val purchaseSKU = purchase.sku
            val purchaseToken = purchase.purchaseToken
            Log.d("BillingActivity2", "Register purchase with sku: $purchaseSKU, token: $purchaseToken")
            // Every purchase is registered, pending ones included; the PURCHASED filter above
            // applies only to appPurchased.
            subscriptionViewModel.registerPurchase(purchaseSKU, purchaseToken)
            findViewById<AutoResizeTextView>(R.id.txt_subs_state).text = getPurchaseState(purchase.purchaseState)
            // Known SKUs get a localized name, and any other SKU is shown as its raw id.
            findViewById<AutoResizeTextView>(R.id.txt_subs_type).text = when (purchase.sku) {
                "weekly_subs" -> getString(R.string.weekly_subscription)
                "monthly_subs" -> getString(R.string.monthly_subscription)
                "3_months_subs" -> getString(R.string._3_months_subscription)
                else -> { purchaseSKU }
            }
            // The start and end texts use the same purchase time and pattern. They differ only in
            // the third argument: an empty string for this one, and the SKU for the end and
            // renewal dates.
            findViewById<AutoResizeTextView>(R.id.txt_subs_period).text = formatDate(purchase.purchaseTime, "dd/MM/yyyy HH:mm", "")
            findViewById<AutoResizeTextView>(R.id.txt_subs_end).text = formatDate(purchase.purchaseTime, "dd/MM/yyyy HH:mm", purchaseSKU)
            // When the purchase auto-renews, the text embeds the same SKU-based date as the end
            // text; otherwise it shows a fixed no-renewal message.
            findViewById<AutoResizeTextView>(R.id.txt_subs_renew).text = if (purchase.isAutoRenewing)
                String.format(resources.getString(R.string.yes_next_pay),
                    formatDate(purchase.purchaseTime, "dd/MM/yyyy HH:mm", purchaseSKU)) else
                resources.getString(R.string.no_next_pay)

            // Marks the purchased plan's row. The icon switches to the done drawable and its tag
            // is set to match, and the SKU-details observer checks that tag before replacing the
            // icon. An unknown SKU changes no plan row.
            when (purchaseSKU) {
                "weekly_subs" -> {
                    // The safe calls skip each step when the layout has no view with this id,
                    // because findViewById then returns null.
                    findViewById<ImageView>(R.id.img_weekly)?.setImageResource(R.drawable.ic_subs_done)
                    findViewById<ImageView>(R.id.img_weekly)?.tag = R.drawable.ic_subs_done
                    findViewById<TextView>(R.id.txt_purchase_weekly)?.text = resources.getString(R.string.purchase_state) + " : " + getPurchaseState(purchase.purchaseState)
                    findViewById<TextView>(R.id.txt_purchase_weekly)?.visibility = View.VISIBLE
                }
                "monthly_subs" -> {
                    findViewById<ImageView>(R.id.img_monthly)?.setImageResource(R.drawable.ic_subs_done)
                    findViewById<ImageView>(R.id.img_monthly)?.tag = R.drawable.ic_subs_done
                    findViewById<TextView>(R.id.txt_purchase_monthly)?.text = resources.getString(R.string.purchase_state) + " : " + getPurchaseState(purchase.purchaseState)
                    findViewById<TextView>(R.id.txt_purchase_monthly)?.visibility = View.VISIBLE
                }
                "3_months_subs" -> {
                    findViewById<ImageView>(R.id.img_three_monthls)?.setImageResource(R.drawable.ic_subs_done)
                    findViewById<ImageView>(R.id.img_three_monthls)?.tag = R.drawable.ic_subs_done
                    findViewById<TextView>(R.id.txt_purchase_3_month)?.text = resources.getString(R.string.purchase_state) + " : " + getPurchaseState(purchase.purchaseState)
                    findViewById<TextView>(R.id.txt_purchase_3_month)?.visibility = View.VISIBLE
                }
            }
        }
    }

    /**
     * Sets up the toolbar and checks whether purchasing is available. It then attaches the billing
     * lifecycle and registers every observer and click handler. The observers use this activity as
     * owner, so they only deliver while it is active.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_billing2)

        setSupportActionBar(findViewById<MaterialToolbar>(R.id.toolbar))
        // Throws if no action bar is set; the line above sets it from the toolbar. The title is
        // blanked so the toolbar shows only the up button.
        with(supportActionBar!!) {
            setDisplayHomeAsUpEnabled(true)
            title = ""
            setHomeButtonEnabled(true)
        }

        // When settings report that purchasing cannot work, a toast is shown and finish() is
        // requested. finish() does not return from onCreate, so the setup below still runs before
        // the activity closes.
        if (!settings.appCanPurchased) {
            Toast.makeText(this, resources.getString(R.string.playstore_not_working), Toast.LENGTH_LONG).show()
            finish()
        }

        lifecycle.addObserver(billingClientLifecycle)

        // Null emissions are ignored. A non-null list, even an empty one, is rendered by
        // registerPurchases in a coroutine tied to this activity's lifecycle, and an empty list
        // hides the subscribed panel.
        billingClientLifecycle.purchaseUpdateEvent.observe(this) { purchases ->
            if (purchases != null) {
                lifecycleScope.launch {
                    registerPurchases(purchases)
                }
            }
        }
        // A buy event carries prepared flow parameters, and the billing flow is launched with this
        // activity as host; null values are skipped.
        billingViewModel.buyEvent.observe(this) { skuDetailsParams ->
            if (skuDetailsParams != null) {
                billingClientLifecycle.launchBillingFlow(this, skuDetailsParams)
            }
        }
        // A null SKU opens the general subscriptions page. A SKU opens that subscription's page,
        // with the SKU and this app's package name filled into the query by String.format.
        billingViewModel.openPlayStoreSubscriptionsEvent.observe(this) { sku ->
            Log.i("BillingActivity2", "Viewing subscriptions on the Google Play Store")
            val intent = Intent(
                Intent.ACTION_VIEW,
                Uri.parse(
                    if (sku == null)
                        "https://play.google.com/store/account/subscriptions"
                    else
                        String.format(
                            "https://play.google.com/store/account/subscriptions?sku=%s&package=%s",
                            sku, packageName
                        )
                )
            )
            startActivity(intent)
        }


        // Redraws the three plan rows from a map of SKU id to details. Each row present in the map
        // gets its price, is enabled, and gets the on icon unless its tag already says done. Each
        // row absent from the map gets the off icon and is disabled. For example, a map holding
        // only monthly_subs enables the monthly row and switches off the weekly and three-month
        // rows, even one tagged done, because the absent-row step never checks the tag.
        billingClientLifecycle.skusWithSkuDetails.observe(
            this
        ) { skusWithSkuDetails ->

            var hasWeekly = false
            var hasMonthly = false
            var has3monthly = false
            // Keys other than the three known SKUs are logged and otherwise ignored.
            for (skuItem in skusWithSkuDetails) {
                Log.d("BillingsSKU", skuItem.key)
                when (skuItem.key) {
                    "weekly_subs" -> {
                        findViewById<TextView>(R.id.txt_price_weekly)?.text = skuItem.value.price
                        // The tag check keeps a done icon set by registerPurchases from being
                        // replaced with the on icon. If SKU details arrive first, the later
                        // purchase update overwrites on with done anyway.
                        if (findViewById<ImageView>(R.id.img_weekly)
                                ?.tag != R.drawable.ic_subs_done
                        ) {
                            findViewById<ImageView>(R.id.img_weekly)
                                ?.setImageResource(R.drawable.ic_subs_on)
                            findViewById<ImageView>(R.id.img_weekly)
                                ?.tag = R.drawable.ic_subs_on
                        }
                        findViewById<LinearLayout>(R.id.lay_weekly_subs)?.isEnabled = true
                        hasWeekly = true
                    }
                    "monthly_subs" -> {
                        findViewById<TextView>(R.id.txt_price_monthly)?.text = skuItem.value.price
                        if (findViewById<ImageView>(R.id.img_monthly)
                                ?.tag != R.drawable.ic_subs_done
                        ) {
                            findViewById<ImageView>(R.id.img_monthly)
                                ?.setImageResource(R.drawable.ic_subs_on)
                            findViewById<ImageView>(R.id.img_monthly)
                                ?.tag = R.drawable.ic_subs_on
                        }
                        findViewById<LinearLayout>(R.id.lay_monthly_subs)?.isEnabled = true
                        hasMonthly = true
                    }
                    "3_months_subs" -> {
                        findViewById<TextView>(R.id.txt_price_3_month)?.text = skuItem.value.price
                        if (findViewById<ImageView>(R.id.img_three_monthls)
                                ?.tag != R.drawable.ic_subs_done
                        ) {
                            findViewById<ImageView>(R.id.img_three_monthls)
                                ?.setImageResource(R.drawable.ic_subs_on)
                            findViewById<ImageView>(R.id.img_three_monthls)
                                ?.tag = R.drawable.ic_subs_on
                        }
                        findViewById<LinearLayout>(R.id.lay_3_months_subs)?.isEnabled = true
                        has3monthly = true
                    }
                }
            }
            // Each flag stays false only when its SKU was missing from this map, so the row is
            // switched off whatever its tag said before.
            if (!hasWeekly) {
                findViewById<ImageView>(R.id.img_weekly)?.setImageResource(R.drawable.ic_subs_off)
                findViewById<ImageView>(R.id.img_weekly)?.tag = R.drawable.ic_subs_off
                findViewById<LinearLayout>(R.id.lay_weekly_subs)?.isEnabled = false
            }
            if (!hasMonthly) {
                findViewById<ImageView>(R.id.img_monthly)?.setImageResource(R.drawable.ic_subs_off)
                findViewById<ImageView>(R.id.img_monthly)?.tag = R.drawable.ic_subs_off
                findViewById<LinearLayout>(R.id.lay_monthly_subs)?.isEnabled = false
            }
            if (!has3monthly) {
                findViewById<ImageView>(R.id.img_three_monthls)?.setImageResource(R.drawable.ic_subs_off)
                findViewById<ImageView>(R.id.img_three_monthls)?.tag = R.drawable.ic_subs_off
                findViewById<LinearLayout>(R.id.lay_3_months_subs)?.isEnabled = false
            }
        }

        // manage button
        findViewById<MaterialButton>(R.id.subs_manage_btn).setOnClickListener {
            // Each flag comes from deviceHasGooglePlaySubscription applied to the view model's
            // current purchases value for one SKU.
            val hasOneWeek = billingViewModel.purchases.value.deviceHasGooglePlaySubscription("weekly_subs")
            val hasOneMonth = billingViewModel.purchases.value.deviceHasGooglePlaySubscription("monthly_subs")
            val hasThreeMonth = billingViewModel.purchases.value.deviceHasGooglePlaySubscription("3_months_subs")
            Log.d("Billing", "hasOneWeek: $hasOneWeek, hasOneMonth: $hasOneMonth, hasThreeMonth: $hasThreeMonth")
            // A single owned plan opens that plan's store page. Owning none, or more than one,
            // sends null so the general page opens. For example, with weekly and monthly both
            // owned, each of the three branches fails on one flag and control reaches else.
            when {
                hasOneWeek && !hasOneMonth && !hasThreeMonth -> {
                    /* weekly subscription */
                    billingViewModel.openPlayStoreSubscriptionsEvent.postValue("weekly_subs")
                }
                !hasOneWeek && hasOneMonth && !hasThreeMonth -> {
                    /* monthly subscription */
                    billingViewModel.openPlayStoreSubscriptionsEvent.postValue("monthly_subs")
                }
                !hasOneWeek && !hasOneMonth && hasThreeMonth -> {
                    /* 3 months subscription */
                    billingViewModel.openPlayStoreSubscriptionsEvent.postValue("3_months_subs")
                }
                else -> {
                    // Assigned directly instead of posted; the open-store observer treats the null
                    // as a request for the general subscriptions page.
                    billingViewModel.openPlayStoreSubscriptionsEvent.value = null
                }
            }
        }

        // A tap is refused with a snackbar when another plan is recorded as active. An empty
        // activePurchaseSKU or weekly_subs passes through to the decision below.
        findViewById<LinearLayout>(R.id.lay_weekly_subs).setOnClickListener {
            if (activePurchaseSKU.isNotEmpty() && activePurchaseSKU != "weekly_subs") {
                Log.d("BillingActivity2", "You can't subscribe if you already subscribed")
                Snackbar.make(
                    findViewById<LinearLayout>(R.id.lay_weekly_subs),
                    resources.getString(R.string.you_can_t_subscribe_if_you_already_subscription),
                    Snackbar.LENGTH_SHORT
                ).show()
                return@setOnClickListener
            }
            val hasOneWeek = billingViewModel.purchases.value.deviceHasGooglePlaySubscription("weekly_subs")
            val hasOneMonth = billingViewModel.purchases.value.deviceHasGooglePlaySubscription("monthly_subs")
            val hasThreeMonth = billingViewModel.purchases.value.deviceHasGooglePlaySubscription("3_months_subs")
            Log.d("Billing", "hasOneWeek: $hasOneWeek, hasOneMonth: $hasOneMonth, hasThreeMonth: $hasThreeMonth")
            // Owning weekly alone, or all three plans, opens the weekly store page. Monthly alone
            // calls buy with monthly_subs as the second argument, and three months alone calls it
            // with 3_months_subs. Anything else buys weekly with null. For example, weekly plus
            // monthly fails the first branch (no three months) and the second (monthly owned), so
            // it buys weekly with null.
            when {
                hasOneWeek && (hasOneMonth && hasThreeMonth) -> {
                    /* manage weekly subscription */
                    billingViewModel.openPlayStoreSubscriptionsEvent.postValue("weekly_subs")
                }
                hasOneWeek && (!hasOneMonth && !hasThreeMonth) -> {
                    /* manage weekly subscription */
                    billingViewModel.openPlayStoreSubscriptionsEvent.postValue("weekly_subs")
                }
                !hasOneWeek && (hasOneMonth && !hasThreeMonth) -> {
                    /* change 1 month subscription to weekly */
                    billingViewModel.buy("weekly_subs", "monthly_subs")
                }
                !hasOneWeek && (!hasOneMonth && hasThreeMonth) -> {
                    /* change 3 months subscription to weekly */
                    billingViewModel.buy("weekly_subs", "3_months_subs")
                }
                else -> {
                    /* buy weekly */
                    billingViewModel.buy("weekly_subs", null)
                }
            }
        }

        // Same guard as the weekly row: the tap is refused unless activePurchaseSKU is empty or
        // monthly_subs.
        findViewById<LinearLayout>(R.id.lay_monthly_subs).setOnClickListener {
            if (activePurchaseSKU.isNotEmpty() && activePurchaseSKU != "monthly_subs") {
                Log.d("BillingActivity2", "You can't subscribe if you already subscribed")
                Snackbar.make(
                    findViewById<LinearLayout>(R.id.lay_monthly_subs),
                    resources.getString(R.string.you_can_t_subscribe_if_you_already_subscription),
                    Snackbar.LENGTH_SHORT
                ).show()
                return@setOnClickListener
            }
            val hasOneWeek = billingViewModel.purchases.value.deviceHasGooglePlaySubscription("weekly_subs")
            val hasOneMonth = billingViewModel.purchases.value.deviceHasGooglePlaySubscription("monthly_subs")
            val hasThreeMonth = billingViewModel.purchases.value.deviceHasGooglePlaySubscription("3_months_subs")
            Log.d("Billing", "hasOneWeek: $hasOneWeek, hasOneMonth: $hasOneMonth, hasThreeMonth: $hasThreeMonth")
            // All three owned, or monthly alone, opens the monthly store page. Weekly alone calls
            // buy with weekly_subs as the second argument. Every other case buys monthly with
            // null; for example, owning only three months matches no branch and reaches else.
            when {
                (hasOneWeek && hasOneMonth) && hasThreeMonth -> {
                    /* manage 1 month subscription */
                    billingViewModel.openPlayStoreSubscriptionsEvent.postValue("monthly_subs")
                }
                !hasOneWeek && (hasOneMonth && !hasThreeMonth)  -> {
                    /* manage 1 month subscription */
                    billingViewModel.openPlayStoreSubscriptionsEvent.postValue("monthly_subs")
                }
                hasOneWeek && !hasOneMonth && !hasThreeMonth -> {
                    /* upgrade 1 week subscription to 1 month */
                    billingViewModel.buy("monthly_subs", "weekly_subs")
                }
                else -> {
                    /* buy 1 month subscription */
                    billingViewModel.buy("monthly_subs", null)
                }
            }
        }

        // Same guard as the other rows: the tap is refused unless activePurchaseSKU is empty or
        // 3_months_subs.
        findViewById<LinearLayout>(R.id.lay_3_months_subs).setOnClickListener {
            if (activePurchaseSKU.isNotEmpty() && activePurchaseSKU != "3_months_subs") {
                Log.d("BillingActivity2", "You can't subscribe if you already subscribed")
                Snackbar.make(
                    findViewById<LinearLayout>(R.id.lay_3_months_subs),
                    resources.getString(R.string.you_can_t_subscribe_if_you_already_subscription),
                    Snackbar.LENGTH_SHORT
                ).show()
                return@setOnClickListener
            }
            val hasOneWeek =
                billingViewModel.purchases.value.deviceHasGooglePlaySubscription("weekly_subs")
            val hasOneMonth = billingViewModel.purchases.value.deviceHasGooglePlaySubscription(
                "monthly_subs"
            )
            val hasThreeMonth = billingViewModel.purchases.value.deviceHasGooglePlaySubscription(
                "3_months_subs"
            )
            Log.d(
                "Billing",
                "hasOneWeek: $hasOneWeek, hasOneMonth: $hasOneMonth, hasThreeMonth: $hasThreeMonth"
            )
            // All three owned, or three months alone, opens that store page. Weekly alone or
            // monthly alone calls buy with that owned SKU as the second argument. Anything else
            // buys three months with null; for example, weekly plus monthly without three months
            // matches no branch.
            when {
                (hasOneWeek && hasOneMonth) && hasThreeMonth -> {
                    /* manage 3 months subscription */
                    billingViewModel.openPlayStoreSubscriptionsEvent.postValue("3_months_subs")
                }
                !hasOneWeek && (!hasOneMonth && hasThreeMonth) -> {
                    /* manage 3 months subscription */
                    billingViewModel.openPlayStoreSubscriptionsEvent.postValue("3_months_subs")
                }
                hasOneWeek && !hasOneMonth && !hasThreeMonth -> {
                    /* upgrade weekly to 3 months subscription */
                    billingViewModel.buy("3_months_subs", "weekly_subs")
                }
                !hasOneWeek && hasOneMonth && !hasThreeMonth -> {
                    /* upgrade 1 month to 3 months subscription */
                    billingViewModel.buy("3_months_subs", "monthly_subs")
                }
                else -> {
                    /* buy 3 months subscription */
                    billingViewModel.buy("3_months_subs", null)
                }
            }
        }

    }

}
