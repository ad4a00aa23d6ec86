/*
 * Tests the in-app update prompt on the home screen, using Play Core's FakeAppUpdateManager. It is
 * put into the Koin UpdateRepository through reflection on the public appUpdateManager field. On
 * the first launch, with 940 offered, a dialog appears and settings.appUpdate gets stamped. A
 * launch right after that shows nothing. Direct checkNow calls return false for 939, for no update
 * and for an install error. Storage permissions are granted up front so the home screen's storage
 * dialog never becomes the latest dialog.
 */
package com.dev.wolf.translatedmanga.ui.settings

import android.Manifest
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import com.dev.wolf.translatedmanga.AppTest
import com.dev.wolf.translatedmanga.R
import com.dev.wolf.translatedmanga.core.prefs.AppSettings
import com.dev.wolf.translatedmanga.core.updates.UpdateRepository
import com.dev.wolf.translatedmanga.ui.MainHomeActivity
import com.google.android.play.core.appupdate.testing.FakeAppUpdateManager
import com.google.android.play.core.install.model.InstallErrorCode
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

class AppUpdateCheckerTest : AppTest() {

	@Test
	fun newerVersionShowsDialogAndStampsTimeWhenDueOtherwiseNothingShows() {
		val fake = FakeAppUpdateManager(app)
		UpdateRepository::class.java.getField("appUpdateManager").apply { isAccessible = true }.set(GlobalContext.get().get<UpdateRepository>(), fake)
		val settings = GlobalContext.get().get<AppSettings>()
		shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
		val dialogTitle = { ShadowDialog.getLatestDialog()?.findViewById<TextView>(androidx.appcompat.R.id.alertTitle)?.text?.toString() }

		fake.setUpdateAvailable(940)
		val home = Robolectric.buildActivity(MainHomeActivity::class.java).setup().get()
		// The stamp is written after the check finishes, so it is polled before the dialog title
		// is read.
		waitUntil { settings.appUpdate > 0 }
		assertEquals(app.getString(R.string.app_update_available), dialogTitle())

		// Clearing the recorded dialogs makes a null title below mean that the second launch
		// showed nothing.
		ShadowDialog.reset()
		Robolectric.buildActivity(MainHomeActivity::class.java).setup()
		waitUntil { true }
		assertEquals(null, dialogTitle())

		// Runs checkNow in the home lifecycle scope, polls until it completes, then takes its
		// boolean result.
		val check = { home.lifecycleScope.async { AppUpdateChecker(home).checkNow() }.let { waitUntil { it.isCompleted }; runBlocking { it.await() } } }
		fake.setUpdateAvailable(939)
		assertEquals(false, check())
		fake.setUpdateNotAvailable()
		assertEquals(false, check())
		fake.setInstallErrorCode(InstallErrorCode.ERROR_INTERNAL_ERROR)
		assertEquals(false, check())
		assertEquals(null, dialogTitle())
	}
}
