/*
 * A tracking log read together with its manga and that manga's tags.
 */
package com.dev.wolf.translatedmanga.core.db.entity

data class TrackLogWithManga(
	val trackLog: TrackLogEntity,
	val manga: MangaEntity,
	val tags: List<TagEntity>,
)
