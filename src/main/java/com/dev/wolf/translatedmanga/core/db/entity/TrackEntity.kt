/*
 * The stored tracking state: a manga's chapter count and its last chapter id.
 */
package com.dev.wolf.translatedmanga.core.db.entity

data class TrackEntity(
	val mangaId: Long,
	val totalChapters: Int,
	val lastChapterId: Long,
)
