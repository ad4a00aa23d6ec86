/*
 * Contract through which BrowserActivity receives page loading and title changes to update its UI.
 */
package com.dev.wolf.translatedmanga.ui.browser

interface BrowserCallback {
    fun onLoadingStateChanged(isLoading: Boolean)
    fun onTitleChanged(title: CharSequence, url: CharSequence?)
}
