/*
 * Stores the results of checking manga for new chapters and reads back the log they produce.
 * storeTrackResult writes the manga, replaces its track row and adds a log row in one transaction.
 * getTrackingLog turns those log rows back into items.
 */
package com.dev.wolf.translatedmanga.domain.tracking

import androidx.room.withTransaction
import com.dev.wolf.translatedmanga.core.db.MangaDatabase
import com.dev.wolf.translatedmanga.core.db.entity.TrackEntity
import com.dev.wolf.translatedmanga.core.db.entity.TrackLogEntity
import com.dev.wolf.translatedmanga.core.model.Manga
import com.dev.wolf.translatedmanga.core.model.MangaChapter
import com.dev.wolf.translatedmanga.core.model.TrackingLogItem
import com.dev.wolf.translatedmanga.domain.MangaDataRepository
import java.util.Date

class TrackingRepository(
	private val db: MangaDatabase,
	private val mangaDataRepository: MangaDataRepository,
) {

	// Without tags
	suspend fun getAllFavouritesManga(): List<Manga> =
		db.getFavouritesDao().findAllManga().map { it.toManga(emptyList()) }

	/**
	 * Null when the manga has no track row yet.
	 */
	suspend fun getTrack(mangaId: Long): TrackEntity? = db.getTracksDao().find(mangaId)

	/**
	 * Stores the checked manga and its track, and a log entry when there are new chapters.
	 */
	suspend fun storeTrackResult(manga: Manga, totalChapters: Int, lastChapterId: Long, newChapters: List<MangaChapter>) {
		db.withTransaction {
			mangaDataRepository.storeManga(manga)
			db.getTracksDao().upsert(TrackEntity(manga.id, totalChapters, lastChapterId))
			if (newChapters.isNotEmpty()) {
				// Chapter names are joined by newlines and split back in getTrackingLog; for
				// example, names A and B are stored as "A\nB" and come back as two entries.
				val chapters = newChapters.joinToString("\n") { it.name }
				db.getTrackLogsDao().insert(TrackLogEntity(0, manga.id, chapters, System.currentTimeMillis()))
			}
		}
	}

	// Newest first
	suspend fun getTrackingLog(offset: Int, limit: Int): List<TrackingLogItem> =
		db.getTrackLogsDao().findAll(offset, limit).map {
			TrackingLogItem(
				id = it.trackLog.id,
				manga = it.manga.toManga(it.tags),
				chapters = it.trackLog.chapters.split('\n'),
				createdAt = Date(it.trackLog.createdAt),
			)
		}
}
