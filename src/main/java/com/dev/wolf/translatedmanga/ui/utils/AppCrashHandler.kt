/*
 * Logs any uncaught exception to logcat, then passes it on to the handler found at construction.
 */
package com.dev.wolf.translatedmanga.ui.utils

import android.content.Context
import android.util.Log

/**
 * Logs an uncaught exception, then hands it to the handler that was installed before this one.
 */
class AppCrashHandler(context: Context) : Thread.UncaughtExceptionHandler {

	/**
	 * This is read once, when the object is built, so it must be built before being set as the
	 * default handler.
	 */
	private val previousHandler = Thread.getDefaultUncaughtExceptionHandler()

	override fun uncaughtException(t: Thread, e: Throwable) {
		Log.e("AppCrashHandler", "Uncaught exception in thread ${t.name}", e)
		previousHandler?.uncaughtException(t, e)
	}
}
