/*
 * WebView client that turns page starts and finishes into loading and title callbacks.
 */
package com.dev.wolf.translatedmanga.ui.browser

import android.graphics.Bitmap
import android.webkit.WebView
import android.webkit.WebViewClient

/**
 * Keeps navigation inside the WebView and reports page loads and titles to the callback.
 */
class BrowserClient(private val callback: BrowserCallback) : WebViewClient() {

    override fun onPageStarted(view: WebView, url: String?, favicon: Bitmap?) {
        super.onPageStarted(view, url, favicon)
        callback.onLoadingStateChanged(true)
    }

    override fun onPageFinished(view: WebView, url: String?) {
        super.onPageFinished(view, url)
        // Loading is reported as off before the title is sent, for every finished page.
        callback.onLoadingStateChanged(false)
        // A null title is sent as empty, and url may still be null.
        callback.onTitleChanged(view.title.orEmpty(), url)
    }
}
