/*
 * Shows a single web page inside the app. The URL arrives as the launching intent's data, as
 * newIntent sets it, and is loaded into a JavaScript-enabled WebView and kept in url_share. A
 * BrowserClient built with this activity as its BrowserCallback receives the activity's progress
 * and title callbacks, which toggle the progress bar and set the title and action-bar subtitle.
 * Back steps through WebView history before closing. The menu opens the current page in another
 * app or shares the launch URL. WebView pause and resume follow the activity lifecycle.
 */
package com.dev.wolf.translatedmanga.ui.browser

import android.annotation.SuppressLint
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.webkit.WebView
import android.widget.ProgressBar

import androidx.core.app.ShareCompat

import com.dev.wolf.translatedmanga.R
import com.dev.wolf.translatedmanga.ui.base.BaseActivity

@SuppressLint("SetJavaScriptEnabled")
class BrowserActivity : BaseActivity(), BrowserCallback {
    /**
     * Holds the launch URL only; it is not updated as the user navigates, so sharing always sends
     * the starting page.
     */
    var url_share = ""
    override fun onBackPressed() {
        // Back goes to the previous page while history exists; only at the first page does it
        // close the activity.
        if (findViewById<WebView>(R.id.webView).canGoBack()) findViewById<WebView>(R.id.webView).goBack() else super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_browser)
        val actionBar = supportActionBar
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true)
            actionBar.setHomeAsUpIndicator(R.drawable.ic_back)
        }
        // Both settings are applied before loadUrl so they are in effect for the first page.
        findViewById<WebView>(R.id.webView).settings.javaScriptEnabled = true
        findViewById<WebView>(R.id.webView).webViewClient = BrowserClient(this)
        val url = intent?.dataString
        // A missing or empty URL closes the screen immediately without loading anything.
        if (url == null || url.isEmpty()) finishAfterTransition() else {
            url_share = url
            findViewById<WebView>(R.id.webView).loadUrl(url)
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.opt_browser, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onLoadingStateChanged(isLoading: Boolean) {
        findViewById<ProgressBar>(R.id.progressBar).visibility = if (isLoading) View.VISIBLE else View.GONE
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                findViewById<WebView>(R.id.webView).stopLoading()
                finishAfterTransition()
                true
            }
            R.id.action_browser -> {
                val intent = Intent(Intent.ACTION_VIEW)
                // Uses the WebView's current URL, which can differ from url_share after in-page
                // navigation.
                intent.data = Uri.parse(findViewById<WebView>(R.id.webView).url)
                try {
                    // A chooser is shown each time; if no app can handle the view intent, the
                    // exception is swallowed and the menu item still counts as handled.
                    startActivity(Intent.createChooser(intent, item.title))
                } catch (e: ActivityNotFoundException) { /* Do nothing */
                }
                true
            }
            R.id.action_share -> {
                ShareCompat.IntentBuilder.from(this)
                    .setType("text/plain")
                    .setChooserTitle(getString(R.string.share_s))
                    .setText(url_share)
                    .startChooser()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onPause() {
        // The WebView is paused before the activity and resumed after it, mirroring the lifecycle
        // order.
        findViewById<WebView>(R.id.webView).onPause()
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        findViewById<WebView>(R.id.webView).onResume()
    }

    override fun onTitleChanged(title: CharSequence, url: CharSequence?) {
        this.title = title
        val actionBar = supportActionBar
        if (actionBar != null) {
            // A null url clears the subtitle.
            actionBar.subtitle = url
        }
    }

    companion object {
        @JvmStatic
        fun newIntent(context: Context, url: String): Intent {
            // The URL goes into the intent's data, which onCreate reads back via dataString.
            return Intent(context, BrowserActivity::class.java).setData(Uri.parse(url))
        }
    }
}
