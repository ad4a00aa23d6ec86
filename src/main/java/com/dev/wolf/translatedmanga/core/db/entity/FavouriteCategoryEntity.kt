/*
 * A stored favourite category: its id, creation time, sort position and title.
 */
package com.dev.wolf.translatedmanga.core.db.entity

data class FavouriteCategoryEntity(
	val categoryId: Int,
	val createdAt: Long,
	val sortKey: Int,
	val title: String,
)
