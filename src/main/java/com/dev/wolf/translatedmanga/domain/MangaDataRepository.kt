/*
 * Saves a manga and its tag links in one Room transaction.
 */
package com.dev.wolf.translatedmanga.domain

import androidx.room.withTransaction
import com.dev.wolf.translatedmanga.core.db.MangaDatabase
import com.dev.wolf.translatedmanga.core.db.entity.MangaEntity
import com.dev.wolf.translatedmanga.core.db.entity.TagEntity
import com.dev.wolf.translatedmanga.core.model.Manga

class MangaDataRepository(private val db: MangaDatabase) {

	/**
	 * Stores the manga with its tags, replacing what was stored for its id.
	 */
	suspend fun storeManga(manga: Manga) {
		// Tags are converted before the transaction opens, so only database calls run inside it.
		val tags = manga.tags.map { TagEntity.fromMangaTag(it) }
		db.withTransaction {
			// Tags are written first so the relations inserted below point to stored rows.
			// Clearing the relations before inserting drops links to tags the manga no longer has,
			// and any failure rolls all of it back.
			db.getTagsDao().upsert(tags)
			db.getMangaDao().upsert(MangaEntity.from(manga))
			db.getMangaDao().clearTagRelation(manga.id)
			tags.forEach { db.getMangaDao().insertTagRelation(manga.id, it.id) }
		}
	}
}
