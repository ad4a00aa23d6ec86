/*
 * Wraps Play Core's in-app update check in a suspend call. It asks the update manager for update
 * info and resumes with that info only when an immediate update can be started, otherwise with
 * null.
 */
package com.dev.wolf.translatedmanga.core.updates

import android.content.Context
import com.google.android.play.core.appupdate.AppUpdateInfo
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.appupdate.AppUpdateOptions
import com.google.android.play.core.install.model.AppUpdateType
import com.google.android.play.core.install.model.UpdateAvailability
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

class UpdateRepository(appContext: Context) {
	@JvmField
	val appUpdateManager: AppUpdateManager = AppUpdateManagerFactory.create(appContext)
	/**
	 * Suspends until the Play task completes, and a failed task also resumes with null instead of
	 * throwing, so callers only need a null check.
	 */
	suspend fun getLatestUpdateInfo() = suspendCoroutine<AppUpdateInfo?> { cont ->
		appUpdateManager.appUpdateInfo.apply {
			addOnSuccessListener { result ->
				// Only an available update that can be started as an immediate update is reported
				val update = when (result.updateAvailability()) {
					UpdateAvailability.UPDATE_AVAILABLE -> {
						when {
							// An available update that allows only a flexible flow fails this
							// check and is reported as null.
							result.isUpdateTypeAllowed(AppUpdateOptions.defaultOptions(AppUpdateType.IMMEDIATE)) -> result
							else -> null
						}
					}

					else -> null
				}
				if (update != null) cont.resume(result) else cont.resume(null)
			}
			addOnFailureListener { cont.resume(null) }
		}
	}
}
