/*
 * Drives BrowserActivity through one session: it loads the URL from its intent, shows a progress
 * bar while a page starts and hides it after loading, puts the current URL in the toolbar
 * subtitle, offers share and open-elsewhere menu actions, and steps back through WebView history
 * before finishing. The shadow WebView does not navigate by itself, so the test pushes history
 * entries and fires client callbacks by hand, in the order a real load would produce them.
 */
package com.dev.wolf.translatedmanga.ui.browser

import android.content.Intent
import android.view.View
import android.webkit.WebView
import com.dev.wolf.translatedmanga.AppTest
import com.dev.wolf.translatedmanga.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class BrowserTest : AppTest() {

	@Test
	fun opensUrlSharesItOpensOutsideAndBackWalksHistory() {
		val url = "https://ac.example/a/star-rail-days/news1"
		val browser = Robolectric.buildActivity(BrowserActivity::class.java, BrowserActivity.newIntent(app, url)).setup().get()
		val web = browser.findViewById<WebView>(R.id.webView)
		val history = shadowOf(web)
		assertEquals(url, history.lastLoadedUrl)
		val progress = browser.findViewById<View>(R.id.progressBar)
		// The callback is invoked on the client the activity registered, so the progress bar must
		// be shown by that client.
		history.webViewClient.onPageStarted(web, url, null)
		assertEquals(View.VISIBLE, progress.visibility)
		history.pushEntryToHistory(url)
		history.performSuccessfulPageLoadClientCallbacks()
		web.loadUrl("https://ac.example/next")
		history.pushEntryToHistory("https://ac.example/next")
		waitUntil { progress.visibility == View.GONE }
		assertEquals("https://ac.example/next", browser.supportActionBar!!.subtitle)

		val shown = shadowOf(browser)
		shown.clickMenuItem(R.id.action_share)
		// Share wraps its intent in a chooser, and the text sent is the first URL. The
		// open-elsewhere action below uses the URL of the page shown last.
		assertEquals(url, shown.nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT))
		shown.clickMenuItem(R.id.action_browser)
		val outside = shown.nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
		assertEquals(Intent.ACTION_VIEW to "https://ac.example/next", outside.action to outside.dataString)

		// With two history entries, the first back press goes to the first URL. The second press
		// has nothing behind it, so it finishes the activity.
		browser.onBackPressed()
		assertEquals(url, web.url)
		assertFalse(browser.isFinishing)
		browser.onBackPressed()
		assertTrue(browser.isFinishing)
		// An intent with no URL makes the activity finish during setup.
		assertTrue(Robolectric.buildActivity(BrowserActivity::class.java).setup().get().isFinishing)
	}
}
