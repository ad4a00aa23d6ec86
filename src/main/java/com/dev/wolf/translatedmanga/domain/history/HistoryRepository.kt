/*
 * Records opened manga in history and pages through it. Each record stores the manga's data and
 * refreshes or creates its history row in one transaction, then notifies listeners.
 */
package com.dev.wolf.translatedmanga.domain.history

import androidx.collection.ArraySet
import androidx.room.withTransaction
import com.dev.wolf.translatedmanga.core.db.MangaDatabase
import com.dev.wolf.translatedmanga.core.model.Manga
import com.dev.wolf.translatedmanga.domain.MangaDataRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class HistoryRepository(private val db: MangaDatabase) {

	// The most recently opened first, PAGE_SIZE at a time; tags are not loaded.
	suspend fun getList(offset: Int): List<Manga> =
		db.getHistoryDao().findAll(offset, PAGE_SIZE).map { it.toManga(emptyList()) }

	suspend fun addOrUpdate(manga: Manga) {
		val now = System.currentTimeMillis()
		db.withTransaction {
			MangaDataRepository(db).storeManga(manga)
			// update returns the number of rows it changed; zero means the manga has no history
			// row yet, so one is inserted.
			if (db.getHistoryDao().update(manga.id, now) <= 0) {
				db.getHistoryDao().insert(manga.id, now)
			}
		}
		withContext(Dispatchers.Main) {
			listeners.forEach { it.onHistoryChanged() }
		}
	}

	companion object {

		/**
		 * getList reads this many rows, so offset 20 gives the second page.
		 */
		const val PAGE_SIZE = 20

		private val listeners = ArraySet<OnHistoryChangeListener>()

		fun subscribe(listener: OnHistoryChangeListener) {
			listeners += listener
		}
	}
}
