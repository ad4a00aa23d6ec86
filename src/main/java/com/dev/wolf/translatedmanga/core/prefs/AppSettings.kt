/*
 * Reads the app's settings from the default SharedPreferences, with each getter falling back to a
 * default when its key is absent. A theme text that is not a number falls back to following the
 * system, and an unknown list mode name falls back to GRID. The var properties write back through
 * the core-ktx edit block, which applies changes without waiting for disk.
 */
package com.dev.wolf.translatedmanga.core.prefs

import android.content.Context
import android.provider.Settings
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.content.edit
import androidx.preference.PreferenceManager

/**
 * The app's settings, kept in the default shared preferences under the keys below (the same keys
 * the settings screen's preferences.xml uses).
 */
class AppSettings(context: Context) {

	private val prefs = PreferenceManager.getDefaultSharedPreferences(context)

	/**
	 * Night mode for AppCompatDelegate, stored as a string ("-1", "1" or "2").
	 */
	val theme: Int
		get() = prefs.getString(KEY_THEME, null)?.toIntOrNull() ?: AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM

	/**
	 * Stored as the ListMode name.
	 */
	val listMode: ListMode
		get() = prefs.getString(KEY_LIST_MODE, null)?.let { name -> ListMode.values().find { it.name == name } } ?: ListMode.GRID

	/**
	 * A missing key counts as true, so automatic update checks start enabled.
	 */
	val appUpdateAuto: Boolean
		get() = prefs.getBoolean(KEY_APP_UPDATE_AUTO, true)

	/**
	 * Time of the last update check in milliseconds.
	 */
	var appUpdate: Long
		get() = prefs.getLong(KEY_APP_UPDATE, 0L)
		set(value) = prefs.edit { putLong(KEY_APP_UPDATE, value) }

	/**
	 * The two purchase flags default so that a fresh install counts as not purchased but able to
	 * purchase.
	 */
	var appPurchased: Boolean
		get() = prefs.getBoolean(KEY_APP_PURCHASED, false)
		set(value) = prefs.edit { putBoolean(KEY_APP_PURCHASED, value) }

	var appCanPurchased: Boolean
		get() = prefs.getBoolean(KEY_APP_CAN_PURCHASED, true)
		set(value) = prefs.edit { putBoolean(KEY_APP_CAN_PURCHASED, value) }

	/**
	 * The notification light defaults to on, and vibration (below) defaults to off.
	 */
	val notificationLight: Boolean
		get() = prefs.getBoolean(KEY_NOTIFICATIONS_LIGHT, true)

	val notificationVibrate: Boolean
		get() = prefs.getBoolean(KEY_NOTIFICATIONS_VIBRATE, false)

	/**
	 * A ringtone uri as text; empty means no sound.
	 */
	val notificationSound: String
		get() = prefs.getString(KEY_NOTIFICATIONS_SOUND, null) ?: Settings.System.DEFAULT_NOTIFICATION_URI.toString()

	/**
	 * Any screen that writes these settings must use exactly these strings; otherwise the getters
	 * only ever see their defaults.
	 */
	companion object {
		const val KEY_THEME = "theme"
		const val KEY_LIST_MODE = "list_mode"
		const val KEY_APP_UPDATE_AUTO = "app_update_auto"
		const val KEY_APP_UPDATE = "app_update"
		const val KEY_APP_PURCHASED = "app_purchased"
		const val KEY_APP_CAN_PURCHASED = "app_can_purchased"
		const val KEY_NOTIFICATIONS_LIGHT = "notifications_light"
		const val KEY_NOTIFICATIONS_VIBRATE = "notifications_vibrate"
		const val KEY_NOTIFICATIONS_SOUND = "notifications_sound"
	}
}
