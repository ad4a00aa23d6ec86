/*
 * Builds the home screen that starts the app's background work and sends the user to the other
 * screens. onCreate first makes sure the "tracking" and "animeReminder" notification channels
 * exist and registers the two periodic workers under the same names. It then may start an update
 * check, fills in the season label and the buttons, wires the search box, and asks for storage
 * permission if needed. onResume reads the current purchases from the billing lifecycle, stores
 * whether the app is paid in settings, and shows the subscription panel. Both callbacks reload the
 * feed, whose size becomes the notification counter.
 */
package com.dev.wolf.translatedmanga.ui

import android.Manifest
import android.annotation.SuppressLint
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import androidx.work.BackoffPolicy
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.NetworkType
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkManager
import com.android.billingclient.api.Purchase
import com.dev.wolf.translatedmanga.R
import com.dev.wolf.translatedmanga.core.db.formatDate
import com.dev.wolf.translatedmanga.core.model.TrackingLogItem
import com.dev.wolf.translatedmanga.core.prefs.AppSettings
import com.dev.wolf.translatedmanga.ui.base.BaseActivity
import com.dev.wolf.translatedmanga.ui.billing.BillingClientLifecycle
import com.dev.wolf.translatedmanga.ui.billing.DialogCallbacks
import com.dev.wolf.translatedmanga.ui.list.MainActivity
import com.dev.wolf.translatedmanga.ui.list.feed.FeedPresenter
import com.dev.wolf.translatedmanga.ui.list.feed.FeedView
import com.dev.wolf.translatedmanga.ui.search.MangaSuggestionsProvider
import com.dev.wolf.translatedmanga.ui.search.SearchHelper.QueryListener
import com.dev.wolf.translatedmanga.ui.search.SearchHelper.SuggestionListener
import com.dev.wolf.translatedmanga.ui.settings.AppUpdateChecker
import com.dev.wolf.translatedmanga.ui.settings.SettingsActivity
import com.dev.wolf.translatedmanga.ui.tracker.AnimeReminder
import com.dev.wolf.translatedmanga.ui.tracker.TrackWorker
import com.dev.wolf.translatedmanga.utils.ext.showMaterialDialog
import kotlinx.android.synthetic.main.activity_main_home.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import moxy.ktx.moxyPresenter
import org.koin.android.ext.android.inject
import java.io.Closeable
import java.util.Calendar
import java.util.TimeZone
import java.util.concurrent.TimeUnit

/**
 * Acts as the FeedView for its presenter; only onListChanged updates the screen, and the other
 * view callbacks do nothing.
 */
class MainHomeActivity : BaseActivity(), FeedView {

    /**
     * Presenter created through moxyPresenter; loadList results come back through the FeedView
     * callbacks below.
     */
    private val feedPresenter: FeedPresenter by moxyPresenter {
        FeedPresenter()
    }
    private val billingClientLifecycle:BillingClientLifecycle by inject()
    private  val settings: AppSettings by inject()
    /**
     * Holds the search suggestion cursor so that onDestroy can close it; stays null when the
     * provider returns no adapter.
     */
    var closeable: Closeable? = null

    /**
     * Storage permissions checked in onCreate and requested together from the dialog's positive
     * button.
     */
    val permissions = arrayOf(
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    )
    /**
     * Request code passed to requestPermissions along with the permissions array.
     */
    val STORAGE_REQUEST_CODE: Int = 123

    /**
     * Setup runs in a fixed order: channels and workers, update check, first feed load, season
     * label, buttons, search, then the permission prompt.
     */
    @SuppressLint("SetTextI18n")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_main_home)



        val appContext = applicationContext
        // Notification channels exist only from API 26, so older devices skip this block.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            val nm = appContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            // A channel is created only when none exists with this id, so repeated launches leave
            // an existing channel's settings unchanged.
            if (nm.getNotificationChannel("tracking") == null) {
                val nc = NotificationChannel("tracking", appContext.getString(R.string.new_chapters), NotificationManager.IMPORTANCE_DEFAULT)
                nc.setShowBadge(true); nc.lightColor =
                    ContextCompat.getColor(appContext, R.color.colorPrimary); nc.enableLights(true)
                nm.createNotificationChannel(nc)
            }
        }
        // Shared by both periodic requests: each worker runs only while the device has a network
        // connection.
        val constraints = androidx.work.Constraints.Builder()
            .setRequiredNetworkType(NetworkType.CONNECTED)
            .build()

        // Runs TrackWorker every 4 hours; after a retry it waits 30 minutes, then 60, then 90,
        // growing linearly.
        val work = PeriodicWorkRequest.Builder(TrackWorker::class.java, 4, TimeUnit.HOURS)
            .setConstraints(constraints)
            .addTag("tracking")
            .setBackoffCriteria(
                BackoffPolicy.LINEAR,
                30, TimeUnit.MINUTES
            )
            .build()
        // With KEEP, an already scheduled "tracking" job stays as it is, so reopening the screen
        // does not reset its 4-hour timer.
        WorkManager.getInstance(appContext).enqueueUniquePeriodicWork(
            "tracking",
            ExistingPeriodicWorkPolicy.KEEP,
            work
        )

        // Same channel setup as above, for the reminder channel.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            val nm = appContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            if (nm.getNotificationChannel("animeReminder") == null) {
                val nc = NotificationChannel("animeReminder", appContext.getString(R.string.reminder), NotificationManager.IMPORTANCE_DEFAULT)
                nc.setShowBadge(true); nc.lightColor =
                    ContextCompat.getColor(appContext, R.color.colorPrimary); nc.enableLights(true)
                nm.createNotificationChannel(nc)
            }
        }
        // Same schedule, constraints and backoff as the tracking request, but for AnimeReminder.
        val reminderWork = PeriodicWorkRequest.Builder(AnimeReminder::class.java, 4, TimeUnit.HOURS)
            .setConstraints(constraints)
            .addTag("animeReminder")
            .setBackoffCriteria(
                BackoffPolicy.LINEAR,
                30, TimeUnit.MINUTES
            )
            .build()
        // KEEP again leaves an existing "animeReminder" job untouched.
        WorkManager.getInstance(appContext).enqueueUniquePeriodicWork(
            "animeReminder",
            ExistingPeriodicWorkPolicy.KEEP,
            reminderWork
        )

        // The update check runs only when automatic updates are on and the last stored check time
        // plus PERIOD is earlier than now, both in milliseconds.
        AppUpdateChecker(this).apply {
            if (settings.appUpdateAuto) {
                if (settings.appUpdate + AppUpdateChecker.PERIOD < System.currentTimeMillis()) {
                    // lifecycleScope cancels the check when the activity is destroyed; the
                    // coroutine's own scope is passed to checkForUpdate.
                    lifecycleScope.launch(Dispatchers.Main) {
                        this@apply.checkForUpdate(this)
                    }
                }
            }
        }
        // onResume runs right after onCreate, so on first start loadList(0) is called twice.
        feedPresenter.loadList(0)

        // Calendar.MONTH runs from 0 for January to 11 for December and indexes seasons directly:
        // January and February read "winter", December reads "fall".
        var season = seasons[c.get(Calendar.MONTH)]

        // Turns the English key into its localized name; a value matching none of the four keys
        // would be kept as it is.
        when (season) {
            "winter" -> season = getString(R.string.winter)
            "spring" -> season = getString(R.string.spring)
            "summer" -> season = getString(R.string.summer)
            "fall" -> season = getString(R.string.fall)
        }
        // With the UTC calendar in March of year Y, this reads the localized "spring" followed by
        // Y.
        val seasonYear = "$season $year"
        season_txt.text = getString(R.string.current_season, seasonYear)

        // Each section button opens MainActivity with the "selected" extra naming the section to
        // show.
        btn_history.setOnClickListener {
            startActivity(
                Intent(
                    this@MainHomeActivity,
                    MainActivity::class.java
                ).putExtra("selected", "HISTORY")
            )
        }
        btn_favs.setOnClickListener {
            startActivity(
                Intent(
                    this@MainHomeActivity,
                    MainActivity::class.java
                ).putExtra("selected", "FAVORITES")
            )
        }
        btn_updates.setOnClickListener {
            startActivity(
                Intent(
                    this@MainHomeActivity,
                    MainActivity::class.java
                ).putExtra("selected", "UPDATES")
            )
        }
        btn_frensh.setOnClickListener {
            startActivity(
                Intent(
                    this@MainHomeActivity,
                    MainActivity::class.java
                ).putExtra("selected", "FRENCH")
            )
        }
        btn_english.setOnClickListener {
            startActivity(
                Intent(
                    this@MainHomeActivity,
                    MainActivity::class.java
                ).putExtra("selected", "ENGLISH")
            )
        }
        btn_arabic.setOnClickListener {
            startActivity(
                Intent(
                    this@MainHomeActivity,
                    MainActivity::class.java
                ).putExtra("selected", "ARABIC")
            )
        }
        btn_spanish.setOnClickListener {
            startActivity(
                Intent(
                    this@MainHomeActivity,
                    MainActivity::class.java
                ).putExtra("selected", "SPANISH")
            )
        }
        // Settings is the one button that opens SettingsActivity, with no extra.
        btn_settings.setOnClickListener {
            startActivity(
                Intent(
                    this@MainHomeActivity,
                    SettingsActivity::class.java
                )
            )
        }

        btn_anime_news.setOnClickListener {
            startActivity(
                Intent(
                    this@MainHomeActivity,
                    MainActivity::class.java
                ).putExtra("selected", "ANIME")
            )
        }

        btn_offline_manga.setOnClickListener {
            startActivity(
                Intent(
                    this@MainHomeActivity,
                    MainActivity::class.java
                ).putExtra("selected", "LOCAL")
            )
        }




        // The search view's own context serves as the context for the adapter, the listeners and
        // the hint string.
        val activity = searchView.context
        val suggestionUri = MangaSuggestionsProvider.uri
        var suggestionAdapter =
            MangaSuggestionsProvider.getSuggestionAdapter(activity)

        searchView.setQueryHint(activity.getString(R.string.search_manga))
        searchView.suggestionsAdapter = suggestionAdapter
        searchView.setOnQueryTextListener(QueryListener(activity))
        searchView.setOnSuggestionListener(SuggestionListener(searchView))
        // The adapter's cursor is kept here so onDestroy can close it; a null adapter leaves
        // closeable null.
        closeable = suggestionAdapter?.cursor
        searchView.textAlignment = View.TEXT_ALIGNMENT_CENTER

        // Becomes true on API 23 and above as soon as one of the two permissions is not granted;
        // below 23 it stays false and no dialog shows.
        var shouldShowReqPermDiag = false

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            for (s in permissions) {
                if (checkSelfPermission(s) != PackageManager.PERMISSION_GRANTED) {
                    shouldShowReqPermDiag = true
                    break
                }
            }
        }

        if (shouldShowReqPermDiag) {
            val title = getString(R.string.no_storage_permission)
            val message = getString(R.string.permission_write_ext_storage_explanation)

            val positiveButton = getString(R.string.label_accord_permission)
            // Asks the system for both permissions at once, using STORAGE_REQUEST_CODE.
            val positiveCallback = {
                ActivityCompat.requestPermissions(
                    this,
                    permissions,
                    STORAGE_REQUEST_CODE
                )

            }
            val negativeButton = getString(R.string.label_cancel)
            // Cancelling just closes the dialog, which can also be dismissed because cancelable is
            // true.
            val negativeCallBack = {}
            showMaterialDialog(title, message, positiveButton, positiveCallback, negativeButton, negativeCallBack, cancelable = true)
        }

    }

    /**
     * Closes the suggestion cursor before the base class tears the activity down.
     */
    override fun onDestroy() {
        closeable?.close()
        super.onDestroy()
    }


    /**
     * The counter shows the size of the list from loadList(0).
     */
    override fun onListChanged(list: List<TrackingLogItem>) {
        txt_notif_count.text = list.size.toString()
    }

    override fun onLoadingStateChanged(isLoading: Boolean) {

    }

    override fun onListAppended(list: List<TrackingLogItem>) {

    }

    override fun onResume() {
        super.onResume()
        // Reads the billing lifecycle's current purchase list, which may be null.
        val purchases = billingClientLifecycle.purchases.value
        // Set to true only if at least one purchase is in the PURCHASED state; a null or empty
        // list gives false.
        settings.appPurchased = purchases.orEmpty().any { it.purchaseState == Purchase.PurchaseState.PURCHASED }
        // The panel depends on whether any purchase exists, not on its state, so a pending-only
        // list shows the subscribed layout while appPurchased stays false.
        if (purchases.isNullOrEmpty()) {
            lay_not_subscribed.visibility = View.VISIBLE
            lay_subscribed.visibility = View.GONE
            btn_open_subscription.setOnClickListener { DialogCallbacks.openSubscriptions(this) }
        } else {
            lay_not_subscribed.visibility = View.GONE
            lay_subscribed.visibility = View.VISIBLE

            // map is used only for its effects: each purchase overwrites the same views, so the
            // last purchase in the list is the one left on screen.
            purchases.map { purchase ->
                val sku = purchase.sku
                txt_subs_state.text = when (purchase.purchaseState) {
                    Purchase.PurchaseState.UNSPECIFIED_STATE -> resources.getString(R.string.unspecified_state)
                    Purchase.PurchaseState.PURCHASED -> resources.getString(R.string.purchased)
                    Purchase.PurchaseState.PENDING -> resources.getString(R.string.pending)
                    else -> resources.getString(R.string.unknown)
                }
                // Maps each known product id to its label; any other id shows the error string.
                txt_subs_type.text = when(purchase.sku){
                    "weekly_subs" ->getString(R.string.weekly_subscription)
                    "3_months_subs" ->getString(R.string._3_months_subscription)
                    "monthly_subs" ->getString(R.string.monthly_subscription)
                    else ->getString(R.string.error_occurred)

                }
                // Start date: purchaseTime formatted with an empty third argument.
                txt_subs_period.text = formatDate(
                        purchase.purchaseTime,
                        "dd/MM/yyyy HH:mm",
                        ""
                )
                // End date: the same purchaseTime, but with the sku passed as the third argument
                // of formatDate.
                txt_subs_end.text = formatDate(
                        purchase.purchaseTime,
                        "dd/MM/yyyy HH:mm",
                        sku
                )
                // For auto-renewing purchases the next payment text reuses the end-date value and
                // puts it into yes_next_pay.
                txt_subs_renew.text =
                        if (purchase.isAutoRenewing)
                            String.format(
                                    resources.getString(R.string.yes_next_pay),
                                    formatDate(
                                            purchase.purchaseTime,
                                            "dd/MM/yyyy HH:mm",
                                            sku
                                    )
                            )
                        else
                            resources.getString(R.string.no_next_pay)

                // Set again for each purchase; the last listener set replaces the earlier ones.
                btn_manage_playstore.setOnClickListener { DialogCallbacks.openManageSubscriptions(this) }
            }

        }
        // Reloads the feed each time the screen returns, so the counter follows changes made on
        // other screens.
        feedPresenter.loadList(0)
    }

    override fun onError(error: Throwable) {
    }

    override fun onListError(error: Throwable) {
    }

    companion object {

        /**
         * Indexed by Calendar.MONTH in onCreate, so only entries 0 to 11 are read.
         */
        @JvmField
        val seasons = arrayOf(// Calendar returns month in 0-11
            "winter",
            "winter",
            "spring",
            "spring",
            "spring",
            "summer",
            "summer",
            "summer",
            "fall",
            "fall",
            "fall",
            "fall",
            "fall"
        )

        /**
         * Created once with the companion object and set to UTC, so the month and year it gives
         * are those at first use, in UTC, for the rest of the process.
         */
        @JvmField
        val c: Calendar = Calendar.getInstance().apply {
            timeZone = TimeZone.getTimeZone("UTC")
        }

        /**
         * Read once from c when the companion is first used and then never updated.
         */
        @JvmField
        val year = c.get(Calendar.YEAR)
    }

}
