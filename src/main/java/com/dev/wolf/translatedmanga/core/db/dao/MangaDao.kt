/*
 * Declares manga writes: storing one manga, and clearing or adding its links to tags.
 */
package com.dev.wolf.translatedmanga.core.db.dao

import com.dev.wolf.translatedmanga.core.db.entity.MangaEntity

interface MangaDao {

	suspend fun upsert(manga: MangaEntity)

	suspend fun clearTagRelation(mangaId: Long)

	suspend fun insertTagRelation(mangaId: Long, tagId: Long)
}
