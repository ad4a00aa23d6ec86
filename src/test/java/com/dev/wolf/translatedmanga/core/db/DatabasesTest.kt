/*
 * Checks both Room databases: a fresh manga database at version 9 with its default category and
 * working preference upserts, a fresh billing database at version 4 with no subscriptions, and
 * that manga files made at versions 1 to 8 migrate to 9 keeping their rows. It also covers two
 * helpers from this package, the empty-value check and the network wait.
 */
package com.dev.wolf.translatedmanga.core.db

import android.net.ConnectivityManager
import androidx.sqlite.db.SupportSQLiteDatabase
import androidx.sqlite.db.SupportSQLiteOpenHelper
import androidx.sqlite.db.framework.FrameworkSQLiteOpenHelperFactory
import com.dev.wolf.translatedmanga.AppTest
import com.dev.wolf.translatedmanga.R
import com.dev.wolf.translatedmanga.core.db.entity.MangaPrefsEntity
import com.dev.wolf.translatedmanga.core.db.migrations.*
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.GlobalContext
import org.koin.dsl.koinApplication
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetwork

class DatabasesTest : AppTest() {

	/**
	 * Returns the first column of every row; List(count) calls moveToNext once per row, starting
	 * before the first.
	 */
	private fun SupportSQLiteDatabase.rows(sql: String) = query(sql).use { c -> List(c.count) { c.moveToNext(); c.getString(0) } }

	@Test
	fun bothDatabasesOpenFreshValidateAndPrePopulate() {
		val manga = GlobalContext.get().get<MangaDatabase>()
		val db = manga.openHelper.writableDatabase
		// A new file is created at the current version and pre-filled with category 1, named by
		// the default_category string.
		assertEquals(9, db.version)
		assertEquals(listOf("1 ${app.getString(R.string.default_category)}"), db.rows("SELECT category_id || ' ' || title FROM favourite_categories"))
		val prefs = manga.getPreferencesDao()
		// The DAO calls run on an IO thread, away from the main thread.
		runBlocking(Dispatchers.IO) {
			prefs.upsert(MangaPrefsEntity(7, 1))
			// Same manga id 7: the second upsert replaces the first rather than adding a row, and
			// an unknown id finds null.
			prefs.upsert(MangaPrefsEntity(7, 2))
			assertEquals(MangaPrefsEntity(7, 2), prefs.find(7))
			assertEquals(null, prefs.find(8))
		}

		val billing = GlobalContext.get().get<BillingDatabase>().openHelper.writableDatabase
		assertEquals(4, billing.version)
		// The count comes back as the single string "0".
		assertEquals(listOf("0"), billing.rows("SELECT COUNT(*) FROM subscriptions"))
	}

	@Test
	fun olderMangaDatabaseMigratesToVersion9AndKeepsRows() {
		// steps.take(version - 1) rebuilds schema N by replaying migrations from an empty file;
		// for version 3 that is 1→2 then 2→3.
		val steps = listOf(Migration1To2(), Migration2To3(), Migration3To4(), Migration4To5(), Migration5To6(), Migration6To7(), Migration7To8(), Migration8To9())
		for (version in 1..8) {
			app.deleteDatabase("trmanga-db")
			oldFile("trmanga-db", version) { db ->
				steps.take(version - 1).forEach { it.migrate(db) }
				// Only where some migration ran is there a manga table to insert into; at version
				// 1 none ran, so no row is expected.
				if (version > 1) db.execSQL("INSERT INTO manga VALUES (5, 's', 'Old', 'en', NULL, 'u', 1, 'c', NULL, NULL, NULL, 'ENGLISH_API')")
			}
			// A separate Koin app opens the old file and runs the remaining migrations, leaving
			// the global context untouched.
			val koin = koinApplication { androidContext(app); modules(databaseModule) }
			val db = koin.koin.get<MangaDatabase>()
			val file = db.openHelper.writableDatabase
			assertEquals(9, file.version)
			assertEquals(if (version > 1) listOf("Old") else emptyList<String>(), file.rows("SELECT title FROM manga"))
			// Closed each round so the next deleteDatabase finds the file free.
			db.close()
			koin.close()
		}
	}

	@Test
	fun callerValuesCountAsEmptyAndTheNetworkWaitUnregistersWhenAnswered() {
		// A caller-given list of empty values makes "?" count as empty; with the default list it
		// does not.
		assertTrue("?".isEmptyBlankValue(arrayOf("?")))
		assertFalse("?".isEmptyBlankValue())

		val connectivity = app.getSystemService(ConnectivityManager::class.java)!!
		// Unconfined starts waitForNetwork right away up to its first suspension, so its callback
		// is registered before the next lines look for it.
		val wait = CoroutineScope(Dispatchers.Unconfined).async { connectivity.waitForNetwork() }
		val network = ShadowNetwork.newInstance(1)
		shadowOf(connectivity).networkCallbacks.single().onAvailable(network)
		assertEquals(network, runBlocking { wait.await() })
		// After reporting a network the wait has removed its callback.
		assertTrue(shadowOf(connectivity).networkCallbacks.isEmpty())
	}

	/**
	 * Writes a file stamped with [version] whose schema is whatever [create] builds; the file is
	 * always new, so onUpgrade never runs.
	 */
	private fun oldFile(name: String, version: Int, create: (SupportSQLiteDatabase) -> Unit) {
		val callback = object : SupportSQLiteOpenHelper.Callback(version) {
			override fun onCreate(db: SupportSQLiteDatabase) = create(db)
			override fun onUpgrade(db: SupportSQLiteDatabase, oldVersion: Int, newVersion: Int) = Unit
		}
		// Reading writableDatabase runs onCreate and stores the version; close frees the file for
		// Room.
		FrameworkSQLiteOpenHelperFactory().create(SupportSQLiteOpenHelper.Configuration.builder(app).name(name).callback(callback).build())
			.apply { writableDatabase; close() }
	}
}
