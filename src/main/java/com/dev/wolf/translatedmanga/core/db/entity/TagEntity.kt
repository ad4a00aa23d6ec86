/*
 * The storage form of a MangaTag, with an id derived from the tag's key and source.
 */
package com.dev.wolf.translatedmanga.core.db.entity

import com.dev.wolf.translatedmanga.core.db.longHashCode
import com.dev.wolf.translatedmanga.core.model.MangaSource
import com.dev.wolf.translatedmanga.core.model.MangaTag

data class TagEntity(
	val id: Long,
	val title: String,
	val key: String,
	val source: String,
) {

	/**
	 * source must be a MangaSource name, or valueOf throws.
	 */
	fun toMangaTag() = MangaTag(title, key, MangaSource.valueOf(source))

	/**
	 * Example: key "action" from ENGLISH_API hashes the string "action_ENGLISH_API".
	 */
	companion object {

		// The same key in two sources gives two tags.
		fun fromMangaTag(tag: MangaTag) = TagEntity(
			id = "${tag.key}_${tag.source.name}".longHashCode(),
			title = tag.title,
			key = tag.key,
			source = tag.source.name,
		)
	}
}
