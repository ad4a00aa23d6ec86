/*
 * Declares the history operations: paged reading of manga by recency, insertion of an entry, and a
 * timestamp update that returns the changed row count.
 */
package com.dev.wolf.translatedmanga.core.db.dao

import com.dev.wolf.translatedmanga.core.db.entity.MangaEntity

interface HistoryDao {

	// Newest first
	suspend fun findAll(offset: Int, limit: Int): List<MangaEntity>

	suspend fun insert(mangaId: Long, createdAt: Long)

	suspend fun update(mangaId: Long, updatedAt: Long): Int
}
