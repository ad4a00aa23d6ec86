/*
 * Flat, all-text copy of an Anime, with from and toAnime converting in each direction. A round
 * trip keeps every stored field, but the sets come back empty.
 */
package com.dev.wolf.translatedmanga.core.db.entity

import com.dev.wolf.translatedmanga.core.model.anime.Anime
import com.dev.wolf.translatedmanga.core.model.anime.AnimeSource

/**
 * Every field is non-null, so an absent value can only be stored as an empty string.
 */
data class AnimeEntity(
	val id: Long,
	val slug: String,
	val title: String,
	val lang: String,
	val season: String,
	val type: String,
	val url: String,
	val next_show: String,
	val first_show: String,
	val next_episode: String,
	val anime_type: String,
	val coverUrl: String,
	val description: String,
	val note: String,
	val anime_source: String,
	val all_episodes: String,
	val source: String,
) {

	// Tags, studios and related links are not stored.
	fun toAnime() = Anime(
		id = id,
		slug = slug,
		title = title,
		lang = lang,
		season = season,
		url = url,
		type = type,
		coverUrl = coverUrl,
		next_show = next_show,
		first_show = first_show,
		next_episode = next_episode,
		anime_type = anime_type,
		description = description,
		tags = emptySet(),
		studios = emptySet(),
		source = AnimeSource.valueOf(source),
		note = note,
		anime_source = anime_source,
		all_episodes = all_episodes,
		related_links = emptySet(),
	)

	companion object {

		// Stores source as the enum name, which toAnime reads back through AnimeSource.valueOf;
		// that call throws for a name not in the enum.
		fun from(anime: Anime) = AnimeEntity(
			id = anime.id,
			slug = anime.slug,
			title = anime.title,
			lang = anime.lang,
			season = anime.season,
			type = anime.type,
			url = anime.url,
			next_show = anime.next_show,
			first_show = anime.first_show,
			next_episode = anime.next_episode,
			anime_type = anime.anime_type,
			coverUrl = anime.coverUrl,
			description = anime.description,
			note = anime.note,
			anime_source = anime.anime_source,
			all_episodes = anime.all_episodes,
			source = anime.source.name,
		)
	}
}
