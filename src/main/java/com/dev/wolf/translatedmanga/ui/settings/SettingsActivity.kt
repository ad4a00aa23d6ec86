/*
 * Hosts a preference screen, built from the preferences XML, in the activity's container.
 */
package com.dev.wolf.translatedmanga.ui.settings

import android.os.Bundle
import androidx.preference.PreferenceFragmentCompat
import com.dev.wolf.translatedmanga.R
import com.dev.wolf.translatedmanga.ui.base.BaseActivity

class SettingsActivity : BaseActivity() {

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		setContentView(R.layout.activity_settings)
		// Adds the fragment only on first creation. After recreation, the restored fragment is
		// kept.
		if (savedInstanceState == null) {
			supportFragmentManager.beginTransaction()
				.replace(R.id.container, SettingsFragment())
				.commit()
		}
	}

	/**
	 * Stores into the default shared preferences, where AppSettings reads them.
	 */
	class SettingsFragment : PreferenceFragmentCompat() {

		override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
			// rootKey lets a nested screen open at its own preference, and null shows the root
			// screen.
			setPreferencesFromResource(R.xml.preferences, rootKey)
		}
	}
}
