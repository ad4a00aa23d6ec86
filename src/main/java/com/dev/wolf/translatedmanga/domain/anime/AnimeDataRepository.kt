/*
 * Reads and writes anime reminders in the database and tells registered listeners about each
 * change. Writes run in a transaction, then listeners are called on the main thread with the
 * affected id.
 */
package com.dev.wolf.translatedmanga.domain.anime

import androidx.collection.ArraySet
import androidx.room.withTransaction
import com.dev.wolf.translatedmanga.core.db.MangaDatabase
import com.dev.wolf.translatedmanga.core.db.entity.AnimeEntity
import com.dev.wolf.translatedmanga.core.model.anime.Anime
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class AnimeDataRepository(val db: MangaDatabase) {

	companion object {
		/**
		 * Shared by every repository instance, so a listener registered once hears changes made
		 * through any instance.
		 */
		private val listeners = ArraySet<OnReminderChangeListener>()

		fun addOnReminderChangeListener(listener: OnReminderChangeListener) {
			listeners += listener
		}

		fun removeOnReminderChangeListener(listener: OnReminderChangeListener) {
			listeners -= listener
		}
	}

	suspend fun findAnimeById(animeId: Long): Anime? =
		db.getAnimeDao().find(animeId)?.toAnime()

	suspend fun getReminderList(): List<Anime>? =
		db.getAnimeDao().findAll()?.map {
			it.toAnime()
		}

	suspend fun removeFromReminder(animeId: Long) {
		db.withTransaction {
			db.getAnimeDao().delete(animeId)
		}
		// Runs after the transaction has finished, so listeners that read the database see the
		// deletion.
		withContext(Dispatchers.Main) {
			listeners.forEach {
				it.onReminderChanged(animeId)
			}
		}
	}

	suspend fun storeAnime(anime: Anime) {
		db.withTransaction {
			db.getAnimeDao().upsert(AnimeEntity.from(anime))
		}
		val id = anime.id
		withContext(Dispatchers.Main) {
			listeners.forEach {
				it.onReminderChanged(id)
			}
		}
	}
}
