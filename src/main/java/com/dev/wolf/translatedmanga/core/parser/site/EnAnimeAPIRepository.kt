/*
 * The English anime source. All loading comes from MyAnimeAPIRepository; this class only sets the
 * source and its default domain.
 */
package com.dev.wolf.translatedmanga.core.parser.site

import com.dev.wolf.translatedmanga.core.model.anime.AnimeSource
import com.dev.wolf.translatedmanga.domain.anime.AnimeLoaderContext

class EnAnimeAPIRepository(loaderContext: AnimeLoaderContext) : MyAnimeAPIRepository(loaderContext) {
    override val source = AnimeSource.ANIME_ENGLISH_API
    override val defaultDomain = "api.anime-catalog.example"
}
