/*
 * Data access for tracking logs: paged reads of logs joined with their manga and tags, plus
 * insertion, clearing and counting.
 */
package com.dev.wolf.translatedmanga.core.db.dao

import com.dev.wolf.translatedmanga.core.db.entity.TrackLogEntity
import com.dev.wolf.translatedmanga.core.db.entity.TrackLogWithManga

interface TrackLogsDao {

	suspend fun findAll(offset: Int, limit: Int): List<@JvmWildcard TrackLogWithManga>

	suspend fun insert(entity: TrackLogEntity): Long

	suspend fun clear()

	suspend fun count(): Int
}
