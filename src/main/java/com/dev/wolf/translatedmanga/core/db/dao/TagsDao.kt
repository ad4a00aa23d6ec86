/*
 * Declares tag writes: a single insert returning an id, a single update returning a count, and a
 * batch upsert.
 */
package com.dev.wolf.translatedmanga.core.db.dao

import com.dev.wolf.translatedmanga.core.db.entity.TagEntity

interface TagsDao {

	suspend fun insert(tag: TagEntity): Long

	suspend fun update(tag: TagEntity): Int

	suspend fun upsert(tags: Iterable<TagEntity>)
}
