/*
 * Drives the real home screen: one test checks the season line, notification count, unpaid
 * subscription card and the subscribe button, then prints the screen and, if asked by system
 * property, opens and prints a section or search result screen. The other test pins the shared
 * calendar to February to check the season name. Both read MainHomeActivity's static calendar and
 * year, so the expected text follows whatever month the activity used.
 */
package com.dev.wolf.translatedmanga

import android.view.View
import com.dev.wolf.translatedmanga.ui.MainHomeActivity
import com.dev.wolf.translatedmanga.ui.billing.BillingActivity2
import com.dev.wolf.translatedmanga.ui.list.MainActivity
import kotlinx.android.synthetic.main.activity_main_home.*
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.util.Calendar

/**
 * Starts the app to its home screen and prints it; `-Dsection=ENGLISH` (a home button's section) or `-Dquery=...` (a
 * search) opens and prints the next screen too. The README's start command.
 */
class StartAppTest : AppTest() {

	@Test
	fun homeShowsSeasonNotificationCountAndUnpaidCard() {
		val home = Robolectric.buildActivity(MainHomeActivity::class.java).setup().get()
		// Waits for the counter to read "0", so later checks run on a filled-in screen.
		waitUntil { home.txt_notif_count.text == "0" }

		// Month indexes the seasons table to a resource name, which is then resolved the same way
		// the screen does.
		val key = MainHomeActivity.seasons[MainHomeActivity.c.get(Calendar.MONTH)]
		val season = app.getString(app.resources.getIdentifier(key, "string", app.packageName))
		assertEquals(app.getString(R.string.current_season, "$season ${MainHomeActivity.year}"), home.season_txt.text)
		assertEquals(View.VISIBLE, home.lay_not_subscribed.visibility)
		assertEquals(View.GONE, home.lay_subscribed.visibility)
		println("== home screen\n" + screenText(home.window.decorView).joinToString("\n"))

		home.btn_open_subscription.performClick()
		// Robolectric records the started intent instead of launching; its class must be the
		// billing screen.
		assertEquals(BillingActivity2::class.java.name, shadowOf(home).nextStartedActivity.component?.className)

		val section = System.getProperty("section")
		val query = System.getProperty("query")
		if (section != null || query != null) {
			// A query takes priority over a section; either way the next started activity is
			// expected to be MainActivity.
			if (query != null) home.searchView.setQuery(query, true) else home.findViewById<View>(sectionButtons.getValue(section)).performClick()
			val next = Robolectric.buildActivity(MainActivity::class.java, shadowOf(home).nextStartedActivity).setup().get()
			// A slow or sparse screen only ends the wait; it is still printed and never fails the
			// test.
			runCatching { waitUntil(5_000) { screenText(next.window.decorView).size > 3 } }
			println("== ${section ?: "search: $query"}\n" + screenText(next.window.decorView).joinToString("\n"))
		}
	}

	@Test
	fun homeSeasonOfFebruaryIsWinter() {
		val month = MainHomeActivity.c.get(Calendar.MONTH)
		// c is static and shared, so finally restores the month or later tests would see February.
		MainHomeActivity.c.set(Calendar.MONTH, Calendar.FEBRUARY)
		try {
			val home = Robolectric.buildActivity(MainHomeActivity::class.java).setup().get()
			assertEquals(app.getString(R.string.current_season, "${app.getString(R.string.winter)} ${MainHomeActivity.year}"), home.season_txt.text)
		} finally {
			MainHomeActivity.c.set(Calendar.MONTH, month)
		}
	}

	/**
	 * Keys are the accepted -Dsection values; getValue throws on any other.
	 */
	private val sectionButtons = mapOf(
		"ANIME" to R.id.btn_anime_news, "ENGLISH" to R.id.btn_english, "FRENCH" to R.id.btn_frensh,
		"ARABIC" to R.id.btn_arabic, "SPANISH" to R.id.btn_spanish, "FAVORITES" to R.id.btn_favs,
		"HISTORY" to R.id.btn_history, "UPDATES" to R.id.btn_updates, "LOCAL" to R.id.btn_offline_manga,
	)
}
