/*
 * Checks whether a newer app version exists and, if so, offers a dialog that opens this app's
 * store listing. checkNow fetches the latest info from UpdateRepository, compares its version code
 * to this build's, and stores the check time in AppSettings; checkForUpdate runs it inside a
 * caller-supplied scope.
 */
package com.dev.wolf.translatedmanga.ui.settings

import android.content.Intent
import android.net.Uri

import androidx.activity.ComponentActivity
import androidx.lifecycle.lifecycleScope

import com.dev.wolf.translatedmanga.R
import com.dev.wolf.translatedmanga.core.prefs.AppSettings
import com.dev.wolf.translatedmanga.core.updates.UpdateRepository
import com.google.android.material.dialog.MaterialAlertDialogBuilder

import java.util.concurrent.TimeUnit

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

import org.koin.android.ext.android.inject

class AppUpdateChecker(val activity: ComponentActivity) {
    private val settings by activity.inject<AppSettings>()
    private val repo by activity.inject<UpdateRepository>()

    suspend fun checkNow(): Boolean? {
        // Any exception from the fetch or the dialog turns the result into null and skips the
        // timestamp write below.
        return runCatching {
            val updateInfo = repo.getLatestUpdateInfo()
            // 939 is the version code of this build
            val hasUpdate = (updateInfo?.availableVersionCode() ?: 0) > 939
            if (hasUpdate) {
                showUpdateDialog()
            }
            // Recorded whether or not an update was found; a failed fetch reads as no update.
            settings.appUpdate = System.currentTimeMillis()
            hasUpdate
        }.getOrNull()
    }

    /**
     * Tied to the caller's scope (the activity's lifecycleScope), so the check is cancelled when the
     * activity is destroyed.
     */
    fun checkForUpdate(scope: CoroutineScope) = scope.launch {
        checkNow()
    }

    private fun showUpdateDialog() {
        MaterialAlertDialogBuilder(activity).apply {
            setTitle(R.string.app_update_available)
            setMessage("" + activity.getString(R.string.app_update_msg))
            setPositiveButton(R.string.label_update) { _, _ ->
                val intent = Intent(Intent.ACTION_VIEW)
                // The market scheme, restricted to the Play Store package, opens this app's own
                // listing there.
                intent.data = Uri.parse("market://details?id=" + activity.packageName)
                intent.setPackage("com.android.vending")
                activity.startActivity(intent)
            }
            // A null listener means Close only dismisses the dialog.
            setNegativeButton(R.string.close, null)
        }.show()
    }

    companion object {
        /**
         * Six hours, which is 21,600,000 milliseconds.
         */
        val PERIOD = TimeUnit.HOURS.toMillis(6)
    }
}
