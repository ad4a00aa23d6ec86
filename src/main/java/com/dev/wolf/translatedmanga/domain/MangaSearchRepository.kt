/*
 * Fans one query out to each remote source in turn, so the result holds up to limit entries per
 * source.
 */
package com.dev.wolf.translatedmanga.domain

import com.dev.wolf.translatedmanga.core.model.Manga
import com.dev.wolf.translatedmanga.core.model.MangaSource

class MangaSearchRepository {

	/**
	 * Searches every remote source (all but LOCAL) for [query], one after another, and joins the
	 * results in source order.
	 */
	suspend fun globalSearch(query: String, limit: Int = 20): List<Manga> =
		MangaSource.values().filter { it != MangaSource.LOCAL }.flatMap {
			// Nothing is caught here: an exception from any source ends the whole search.
			it.getRepository().getList(0, limit, null, null, query, null)
		}
}
