/*
 * Drives the billing screens and view models against BillingStore and FakeServerFunctions, which
 * hold shared static state: store availability, products, purchases and launched purchase flows.
 * resetStore clears all of it after each test, so no test sees another's products or purchases.
 * Tests open the screen directly with chosen products or through the home screen's subscribe
 * button, then check prices, which plans are enabled, purchase details on both screens, the
 * refusal of a second plan, and how server statuses and push messages reach the subscriptions
 * LiveData.
 */
package com.dev.wolf.translatedmanga.ui.billing

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.lifecycle.Observer
import com.android.billingclient.api.BillingStore
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.SkuDetails
import com.dev.wolf.translatedmanga.AppTest
import com.dev.wolf.translatedmanga.R
import com.dev.wolf.translatedmanga.core.prefs.AppSettings
import com.dev.wolf.translatedmanga.ui.MainHomeActivity
import com.dev.wolf.translatedmanga.ui.billing.data.DataRepository
import com.dev.wolf.translatedmanga.ui.billing.firebase.FakeServerFunctions
import com.dev.wolf.translatedmanga.ui.billing.firebase.SubscriptionMessageService
import com.google.firebase.messaging.RemoteMessage
import kotlinx.android.synthetic.main.activity_main_home.*
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.text.SimpleDateFormat
import java.util.Calendar

class BillingTest : AppTest() {

	@After
	fun resetStore() {
		BillingStore.available = true
		BillingStore.products.clear()
		BillingStore.purchases.clear()
		BillingStore.launchedFlows.clear()
		// Cleared so the next test gets a fresh fake server.
		FakeServerFunctions.INSTANCE = null
	}

	private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()

	private fun openStore(vararg skus: String): BillingActivity2 {
		// Products are added before the activity starts, so it finds them when created; each price
		// text is the sku plus " price".
		skus.forEach { BillingStore.products.add(SkuDetails(it, "$it price")) }
		return Robolectric.buildActivity(BillingActivity2::class.java).setup().get()
	}

	private fun openFromHome(): BillingActivity2 {
		val home = Robolectric.buildActivity(MainHomeActivity::class.java).setup().get()
		home.btn_open_subscription.performClick()
		// Starts the billing screen from the intent the home button recorded, as a user would
		// reach it.
		return Robolectric.buildActivity(BillingActivity2::class.java, shadowOf(home).nextStartedActivity).setup().get()
	}

	@Test
	fun storeUnavailableToastsAndCloses() {
		// With the store unavailable, the screen is expected to toast and finish itself.
		BillingStore.available = false
		val screen = openFromHome()
		assertEquals(app.getString(R.string.playstore_not_working), ShadowToast.getTextOfLatestToast())
		assertTrue(screen.isFinishing)
	}

	@Test
	fun productsShowPricesAndEnablePlans() {
		val screen = openStore("weekly_subs", "3_months_subs")
		assertEquals("weekly_subs price", screen.text(R.id.txt_price_weekly))
		assertEquals("3_months_subs price", screen.text(R.id.txt_price_3_month))
		// Only plans with a registered product are enabled; monthly had none here.
		assertEquals(listOf(true, false, true), listOf(R.id.lay_weekly_subs, R.id.lay_monthly_subs, R.id.lay_3_months_subs).map { screen.findViewById<View>(it).isEnabled })
	}

	@Test
	fun homeOpensThreePlansUnpaidAndBuyEndsWithNothingBought() {
		val screen = openFromHome()
		assertFalse(screen.isFinishing)
		// Opened from home with no products registered, all three plans are expected enabled.
		assertEquals(listOf(true, true, true), listOf(R.id.lay_weekly_subs, R.id.lay_monthly_subs, R.id.lay_3_months_subs).map { screen.findViewById<View>(it).isEnabled })
		screen.findViewById<View>(R.id.lay_weekly_subs).performClick()
		// The flow starts asynchronously, so the test waits for BillingStore to record it.
		waitUntil { BillingStore.launchedFlows.isNotEmpty() }
		assertEquals("weekly_subs", BillingStore.launchedFlows.single().skuDetails.sku)
		assertEquals(View.GONE, screen.findViewById<View>(R.id.lay_already_subscribed).visibility)
		// Launching a purchase flow is not a purchase: the lay_already_subscribed block stays
		// hidden and the app stays unpaid.
		assertFalse(GlobalContext.get().get<AppSettings>().appPurchased)
	}

	@Test
	fun purchaseShowsOnHomeAndScreenAndRefusesSecondPlan() {
		// A fixed purchase time in milliseconds, so the expected texts are known.
		val time = 1_600_000_000_000L
		BillingStore.available = true
		BillingStore.purchases.add(Purchase("monthly_subs", Purchase.PurchaseState.PURCHASED, time, true, "token"))
		val format = SimpleDateFormat("dd/MM/yyyy HH:mm")
		// The end is the purchase time plus one calendar month in local time, formatted like the
		// screen.
		val end = format.format(Calendar.getInstance().apply { timeInMillis = time; add(Calendar.MONTH, 1) }.time)
		// Five texts, in the same order as ids: state, plan, start, end and renewal.
		val expected = listOf(app.getString(R.string.purchased), app.getString(R.string.monthly_subscription), format.format(time), end, app.getString(R.string.yes_next_pay, end))
		val ids = listOf(R.id.txt_subs_state, R.id.txt_subs_type, R.id.txt_subs_period, R.id.txt_subs_end, R.id.txt_subs_renew)

		val home = Robolectric.buildActivity(MainHomeActivity::class.java).setup().get()
		// A stored purchase switches home to its subscribed card.
		assertEquals(View.VISIBLE, home.lay_subscribed.visibility)
		assertEquals(expected, ids.map { home.text(it) })

		val screen = openStore("weekly_subs", "monthly_subs")
		assertEquals(expected, ids.map { screen.text(it) })
		screen.findViewById<View>(R.id.lay_weekly_subs).performClick()
		// Choosing another plan while subscribed shows a refusal message instead.
		waitUntil { app.getString(R.string.you_can_t_subscribe_if_you_already_subscription) in screenText(screen.window.decorView) }
		// No purchase flow was started for the second plan.
		assertTrue(BillingStore.launchedFlows.isEmpty())
	}

	@Test
	fun serverStatusesReachViewModel() {
		val model = GlobalContext.get().get<BillingViewModel>()
		// An empty observer keeps the LiveData active, so it updates while the test waits on its
		// value.
		val observer = Observer<List<SubscriptionStatus>> {}
		model.subscriptions.observeForever(observer)
		// Registers a purchase with the fake server; its status is expected back through the
		// billing view model.
		GlobalContext.get().get<SubscriptionStatusViewModel>().registerPurchase("weekly_subs", "token")
		waitUntil { model.subscriptions.value?.singleOrNull()?.sku == "weekly_subs" }
		assertTrue(model.subscriptions.value!!.single().isEntitlementActive)
		model.subscriptions.removeObserver(observer)
	}

	@Test
	fun currentStatusMessageIsStoredAndBadJsonIgnored() {
		val subscriptions = GlobalContext.get().get<DataRepository>().subscriptions
		val observer = Observer<List<SubscriptionStatus>> {}
		subscriptions.observeForever(observer)
		// create() runs the service's onCreate before messages arrive.
		val service = Robolectric.buildService(SubscriptionMessageService::class.java).create().get()
		// A valid status message, then broken JSON, which must neither throw nor clear the stored
		// list.
		for (json in listOf("""{"subscriptions":[{"sku":"monthly_subs","isEntitlementActive":true,"purchaseToken":"tok-9"}]}""", "{broken")) {
			service.onMessageReceived(RemoteMessage(Bundle().apply { putString("currentStatus", json) }))
		}
		waitUntil { subscriptions.value?.isNotEmpty() == true }
		// Only the valid message's sku and token remain.
		assertEquals(listOf("monthly_subs" to "tok-9"), subscriptions.value!!.map { it.sku to it.purchaseToken })
		subscriptions.removeObserver(observer)
	}
}
