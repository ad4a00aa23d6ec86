/*
 * Declares suspend lookups and writes for anime rows, with upsert built from the abstract update
 * and insert.
 */
package com.dev.wolf.translatedmanga.core.db.dao

import com.dev.wolf.translatedmanga.core.db.entity.AnimeEntity

abstract class AnimeDao {

	abstract suspend fun find(id: Long): AnimeEntity?

	abstract suspend fun findAll(): List<AnimeEntity>

	abstract suspend fun delete(animeId: Long)

	abstract suspend fun insert(anime: AnimeEntity): Long

	abstract suspend fun update(anime: AnimeEntity): Int

	open suspend fun upsert(anime: AnimeEntity) {
		// A count of zero means no row matched, so the entity is inserted instead.
		if (update(anime) <= 0) {
			insert(anime)
		}
	}
}
