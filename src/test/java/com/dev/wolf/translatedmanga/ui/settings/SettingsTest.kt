/*
 * Clicks preferences on the settings screen and reads the results back through AppSettings, so
 * preference keys and entry order must stay in step with AppSettings. click performs the
 * preference and idles the main looper so any list dialog appears. It then optionally picks an
 * entry by position and idles again so the change is stored.
 */
package com.dev.wolf.translatedmanga.ui.settings

import android.os.Looper
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatDelegate
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import com.dev.wolf.translatedmanga.AppTest
import com.dev.wolf.translatedmanga.R
import com.dev.wolf.translatedmanga.core.prefs.AppSettings
import com.dev.wolf.translatedmanga.core.prefs.ListMode
import org.junit.Assert.assertEquals
import org.junit.Test
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

class SettingsTest : AppTest() {

	@Test
	fun changedPreferencesPersistWhereAppSettingsReadsThem() {
		val activity = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
		val screen = activity.supportFragmentManager.findFragmentById(R.id.container) as PreferenceFragmentCompat
		fun click(key: String, item: Int? = null) {
			screen.findPreference<Preference>(key)!!.performClick()
			shadowOf(Looper.getMainLooper()).idle()
			item?.let { (ShadowDialog.getLatestDialog() as AlertDialog).listView.performItemClick(null, it, 0) }
			shadowOf(Looper.getMainLooper()).idle()
		}
		// Each switch is clicked once. The assertions show the first two end up false and vibrate
		// ends up true.
		listOf("app_update_auto", "notifications_light", "notifications_vibrate").forEach { click(it) }
		// Entry 1 of list mode maps to DETAILED_LIST and entry 2 of theme maps to MODE_NIGHT_YES,
		// as asserted below.
		click("list_mode", 1)
		click("theme", 2)

		val settings = GlobalContext.get().get<AppSettings>()
		assertEquals(listOf(false, false, true), listOf(settings.appUpdateAuto, settings.notificationLight, settings.notificationVibrate))
		assertEquals(ListMode.DETAILED_LIST, settings.listMode)
		assertEquals(AppCompatDelegate.MODE_NIGHT_YES, settings.theme)
	}
}
