package com.dev.wolf.translatedmanga

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.android.billingclient.api.BillingStore
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.SkuDetails
import com.dev.wolf.translatedmanga.ui.MainHomeActivity
import com.dev.wolf.translatedmanga.ui.billing.BillingActivity2
import com.dev.wolf.translatedmanga.ui.billing.BillingViewModel
import com.dev.wolf.translatedmanga.ui.billing.firebase.FakeServerFunctions
import com.dev.wolf.translatedmanga.ui.billing.firebase.SubscriptionMessageService
import com.google.firebase.messaging.RemoteMessage
import kotlinx.android.synthetic.main.activity_main_home.*
import org.junit.After
import org.junit.Assert.*
import org.junit.Test
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

class ZzBillingScratchTest : AppTest() {

	@After fun clear() { BillingStore.available = false; BillingStore.products.clear(); BillingStore.purchases.clear(); BillingStore.launchedFlows.clear() }

	private fun openBilling(): BillingActivity2 {
		val home = Robolectric.buildActivity(MainHomeActivity::class.java).setup().get()
		home.btn_open_subscription.performClick()
		val c = Robolectric.buildActivity(BillingActivity2::class.java, shadowOf(home).nextStartedActivity)
		c.get().setTheme(R.style.AppTheme_NoActionBar)
		return c.setup().get()
	}

	@Test fun unavailable() {
		val b = openBilling()
		assertTrue(b.isFinishing)
		assertEquals(app.getString(R.string.playstore_not_working), ShadowToast.getTextOfLatestToast())
	}

	@Test fun productsAndBuy() {
		BillingStore.available = true
		BillingStore.products += SkuDetails("weekly_subs", "1,99 €")
		val b = openBilling()
		waitUntil { true }
		assertFalse(b.isFinishing)
		assertEquals("1,99 €", b.findViewById<TextView>(R.id.txt_price_weekly).text.toString())
		assertTrue(b.findViewById<LinearLayout>(R.id.lay_weekly_subs).isEnabled)
		assertFalse(b.findViewById<LinearLayout>(R.id.lay_monthly_subs).isEnabled)
		b.findViewById<View>(R.id.lay_weekly_subs).performClick()
		waitUntil { BillingStore.launchedFlows.isNotEmpty() }
		assertEquals("weekly_subs", BillingStore.launchedFlows.single().skuDetails.sku)
	}

	@Test fun purchase() {
		BillingStore.available = true
		BillingStore.products += SkuDetails("monthly_subs", "5 €")
		BillingStore.purchases += Purchase("weekly_subs", Purchase.PurchaseState.PURCHASED, 1_700_000_000_000, true, "tok")
		val home = Robolectric.buildActivity(MainHomeActivity::class.java).setup().get()
		assertEquals(View.VISIBLE, home.lay_subscribed.visibility)
		println(screenText(home.lay_subscribed))
		home.btn_manage_playstore.performClick()
		println(shadowOf(home).nextStartedActivity)
		home.btn_open_subscription.performClick()
		val c = Robolectric.buildActivity(BillingActivity2::class.java, shadowOf(home).nextStartedActivity)
		c.get().setTheme(R.style.AppTheme_NoActionBar)
		val b = c.setup().get()
		waitUntil { b.findViewById<View>(R.id.lay_already_subscribed).visibility == View.VISIBLE }
		println(screenText(b.window.decorView))
		b.findViewById<View>(R.id.lay_monthly_subs).performClick()
		waitUntil { true }
		assertTrue(BillingStore.launchedFlows.isEmpty())
		assertTrue(GlobalContext.get().get<com.dev.wolf.translatedmanga.core.prefs.AppSettings>().appPurchased)
	}

	@Test fun serverStatuses() {
		val vm = GlobalContext.get().get<BillingViewModel>()
		vm.subscriptions.observeForever { }
		FakeServerFunctions.INSTANCE!!.registerSubscription("monthly_subs", "t")
		waitUntil { vm.subscriptions.value?.singleOrNull()?.sku == "monthly_subs" }
		assertTrue(vm.subscriptions.value!!.single().isEntitlementActive)
	}

	@Test fun message() {
		val s = Robolectric.setupService(SubscriptionMessageService::class.java)
		s.onMessageReceived(RemoteMessage(Bundle().apply { putString("currentStatus", """{"subscriptions":[{"sku":"weekly_subs","isEntitlementActive":true}]}""") }))
		s.onMessageReceived(RemoteMessage(Bundle().apply { putString("currentStatus", "{bad") }))
	}
}
