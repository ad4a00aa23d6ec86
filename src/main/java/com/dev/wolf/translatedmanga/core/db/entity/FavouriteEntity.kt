/*
 * Links one manga to one favourite category, with the time the link was made.
 */
package com.dev.wolf.translatedmanga.core.db.entity

data class FavouriteEntity(
	val mangaId: Long,
	val categoryId: Long,
	val createdAt: Long,
)
