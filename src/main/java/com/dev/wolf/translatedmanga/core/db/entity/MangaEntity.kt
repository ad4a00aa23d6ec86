/*
 * The storage form of a Manga. from flattens the enums to their names and drops the tags. toManga
 * rebuilds the Manga with the tags passed in separately, because this entity has no tag field.
 */
package com.dev.wolf.translatedmanga.core.db.entity

import com.dev.wolf.translatedmanga.core.model.Manga
import com.dev.wolf.translatedmanga.core.model.MangaSource
import com.dev.wolf.translatedmanga.core.model.MangaState

data class MangaEntity(
	val id: Long,
	val slug: String,
	val title: String,
	val lang: String,
	val altTitle: String?,
	val url: String,
	val rating: Float,
	val coverUrl: String,
	val largeCoverUrl: String?,
	val state: String?,
	val author: String?,
	val source: String,
) {

	/**
	 * A null state stays null; otherwise state and source go through valueOf, which throws for a
	 * name not in the enum. Tags become a HashSet, so equal tags collapse to one.
	 */
	fun toManga(tags: List<TagEntity>) = Manga(
		id = id,
		slug = slug,
		title = title,
		lang = lang,
		altTitle = altTitle,
		url = url,
		rating = rating,
		coverUrl = coverUrl,
		largeCoverUrl = largeCoverUrl,
		tags = tags.mapTo(HashSet()) { it.toMangaTag() },
		state = state?.let { MangaState.valueOf(it) },
		author = author,
		source = MangaSource.valueOf(source),
	)

	companion object {

		// altTitle, largeCoverUrl, state and author keep their nulls.
		fun from(manga: Manga) = MangaEntity(
			id = manga.id,
			slug = manga.slug,
			title = manga.title,
			lang = manga.lang,
			altTitle = manga.altTitle,
			url = manga.url,
			rating = manga.rating,
			coverUrl = manga.coverUrl,
			largeCoverUrl = manga.largeCoverUrl,
			state = manga.state?.name,
			author = manga.author,
			source = manga.source.name,
		)
	}
}
