/*
 * Opens the app's subscription screen or the store's subscription page from any context.
 */
package com.dev.wolf.translatedmanga.ui.billing

import android.content.Context
import android.content.Intent
import android.net.Uri

object DialogCallbacks {

    fun openSubscriptions(context: Context) {
        context.startActivity(BillingActivity2.newIntent(context))
    }

    /**
     * Opens the store's own page of the account's subscriptions.
     */
    fun openManageSubscriptions(context: Context) {
        // Opened with ACTION_VIEW, so whichever app handles that page, the store or a browser,
        // shows it.
        context.startActivity(
            Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/account/subscriptions"))
        )
    }
}
