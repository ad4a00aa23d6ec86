/*
 * A stored per-manga preference: a manga id and a mode number.
 */
package com.dev.wolf.translatedmanga.core.db.entity

data class MangaPrefsEntity(
	val mangaId: Long,
	val mode: Int,
)
