/*
 * Reads one manga's track, and inserts or replaces it.
 */
package com.dev.wolf.translatedmanga.core.db.dao

import com.dev.wolf.translatedmanga.core.db.entity.TrackEntity

interface TracksDao {

	suspend fun find(mangaId: Long): TrackEntity?

	suspend fun upsert(track: TrackEntity)
}
