/*
 * One stored tracking log entry: a manga, the chapters found and the time.
 */
package com.dev.wolf.translatedmanga.core.db.entity

data class TrackLogEntity(
	val id: Long,
	val mangaId: Long,
	// New chapter names, one per line
	val chapters: String,
	val createdAt: Long,
)
