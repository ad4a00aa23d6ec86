/*
 * Declares suspend access to favourites: whole favourite records or only their manga, lookup by
 * id, insertion, and deletion keyed by both manga and category.
 */
package com.dev.wolf.translatedmanga.core.db.dao

import com.dev.wolf.translatedmanga.core.db.entity.FavouriteEntity
import com.dev.wolf.translatedmanga.core.db.entity.FavouriteManga
import com.dev.wolf.translatedmanga.core.db.entity.MangaEntity

abstract class FavouritesDao {

	abstract suspend fun findAll(): List<FavouriteManga>

	abstract suspend fun findAllManga(): List<MangaEntity>

	abstract suspend fun find(id: Long): FavouriteManga?

	abstract suspend fun insert(favourite: FavouriteEntity)

	abstract suspend fun delete(mangaId: Long, categoryId: Long)
}
