/*
 * A favourite read together with its manga, its categories and its tags.
 */
package com.dev.wolf.translatedmanga.core.db.entity

data class FavouriteManga(
	val favourite: FavouriteEntity,
	val manga: MangaEntity,
	val categories: List<FavouriteCategoryEntity>,
	val tags: List<TagEntity>,
)
