/*
 * Keeps favourites in the database and tells subscribed listeners, on the main thread, after each
 * add or remove. Adding stores the manga's own data in the same transaction as the favourite row.
 */
package com.dev.wolf.translatedmanga.domain.favourites

import androidx.collection.ArraySet
import androidx.room.withTransaction
import com.dev.wolf.translatedmanga.core.db.MangaDatabase
import com.dev.wolf.translatedmanga.core.db.entity.FavouriteEntity
import com.dev.wolf.translatedmanga.core.model.Manga
import com.dev.wolf.translatedmanga.domain.MangaDataRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class FavouritesRepository(private val db: MangaDatabase) {

	// Newest first
	suspend fun getAllManga(): List<Manga> =
		db.getFavouritesDao().findAll().map { it.manga.toManga(it.tags) }

	suspend fun isFavourite(manga: Manga): Boolean =
		db.getFavouritesDao().find(manga.id) != null

	suspend fun addToFavourites(manga: Manga) {
		db.withTransaction {
			// The manga is written first, inside the transaction, so the favourite row never
			// commits without its manga data.
			MangaDataRepository(db).storeManga(manga)
			db.getFavouritesDao().insert(FavouriteEntity(manga.id, DEFAULT_CATEGORY_ID, System.currentTimeMillis()))
		}
		// Runs after the transaction has committed, so listeners read the new state.
		notifyChanged(manga.id)
	}

	suspend fun removeFromFavourites(manga: Manga) {
		db.getFavouritesDao().delete(manga.id, DEFAULT_CATEGORY_ID)
		notifyChanged(manga.id)
	}

	private suspend fun notifyChanged(mangaId: Long) = withContext(Dispatchers.Main) {
		listeners.forEach { it.onFavouritesChanged(mangaId) }
	}

	companion object {

		// The category DatabasePrePopulateCallback adds
		private const val DEFAULT_CATEGORY_ID = 1L

		/**
		 * Shared by every instance, and ArraySet keeps one copy of a listener subscribed twice.
		 * Only subscribe changes it, so listeners stay for the life of the process.
		 */
		private val listeners = ArraySet<OnFavouritesChangeListener>()

		fun subscribe(listener: OnFavouritesChangeListener) {
			listeners += listener
		}
	}
}
