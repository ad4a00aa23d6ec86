/*
 * Base for Robolectric tests of the running app: before each test it commits the API base URL of
 * one shared local stub and makes sure WorkManager exists, and after each it stops Koin so the
 * next test's app can start it again. Subclasses poll with waitUntil and read screens with
 * screenText.
 */
package com.dev.wolf.translatedmanga

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.preference.PreferenceManager
import androidx.work.Configuration
import androidx.work.WorkManager
import apistub.ApiStub
import com.dev.wolf.translatedmanga.domain.MangaLoaderContext
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Each test runs in a new MangaApp (which starts Koin) with the app's API setting pointed at the stub server from stubs/.
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {

	val app: MangaApp get() = RuntimeEnvironment.getApplication() as MangaApp

	@Before
	fun pointApisAtStubServer() {
		// commit writes synchronously, so the URL is stored before the app's code reads it.
		PreferenceManager.getDefaultSharedPreferences(app).edit()
			.putString(MangaLoaderContext.KEY_API_BASE_URL, "http://127.0.0.1:$stubPort").commit()
		// Robolectric runs no InitializationProvider: WorkManager starts here as it would at the app's start.
		runCatching { WorkManager.getInstance(app) }.onFailure { WorkManager.initialize(app, Configuration.Builder().build()) }
	}

	@After
	fun stopApp() {
		stopKoin()
	}

	/** Runs the main looper until [done] holds, while background work finishes. */
	fun waitUntil(timeoutMs: Long = 10_000, done: () -> Boolean) {
		val end = System.currentTimeMillis() + timeoutMs
		while (true) {
			shadowOf(Looper.getMainLooper()).idle()
			if (done()) return
			// Checked after done(), so one last idle pass can still succeed; a timeout throws
			// IllegalStateException.
			check(System.currentTimeMillis() < end) { "timed out" }
			Thread.sleep(20)
		}
	}

	/** The texts that a person sees in [view], in layout order. */
	fun screenText(view: View): List<String> = when {
		// isShown is false if the view or any ancestor is hidden, so whole hidden subtrees drop
		// out.
		!view.isShown -> emptyList()
		view is TextView -> listOfNotNull(view.text?.toString()?.takeIf { it.isNotBlank() })
		view is ViewGroup -> (0 until view.childCount).flatMap { screenText(view.getChildAt(it)) }
		else -> emptyList()
	}

	companion object {
		/**
		 * Lazy in the companion, so the stub starts once and every test class shares its port.
		 */
		val stubPort: Int by lazy { ApiStub.start(0) }
	}
}
