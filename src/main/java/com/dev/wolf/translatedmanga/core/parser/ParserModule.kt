/*
 * Registers the manga and anime repositories with Koin: one shared local manga repository, plus
 * remote repositories for several languages built from the resolved loader context, each also
 * registered under its common repository interface.
 */
package com.dev.wolf.translatedmanga.core.parser

import com.dev.wolf.translatedmanga.core.parser.site.ArabicApiRepository
import com.dev.wolf.translatedmanga.core.parser.site.EnAnimeAPIRepository
import com.dev.wolf.translatedmanga.core.parser.site.EnglishApiRepository
import com.dev.wolf.translatedmanga.core.parser.site.FrenchAPIRepository
import com.dev.wolf.translatedmanga.core.parser.site.SpanishApiRepository
import com.dev.wolf.translatedmanga.domain.MangaLoaderContext
import com.dev.wolf.translatedmanga.domain.anime.AnimeLoaderContext
import org.koin.dsl.bind
import org.koin.dsl.module

/**
 * A getter, so every read builds a fresh module object instead of reusing one.
 */
val parserModule
    get() = module {

        // Single keeps one instance for the container's lifetime, while the factories below create
        // a new repository on each lookup.
        single<LocalMangaRepository> {
            LocalMangaRepository(get())
        } bind MangaRepository::class


        factory<ArabicApiRepository> { ArabicApiRepository(get<MangaLoaderContext>()) } bind MangaRepository::class
        factory<EnglishApiRepository> { EnglishApiRepository(get<MangaLoaderContext>()) } bind MangaRepository::class
        factory<FrenchAPIRepository> { FrenchAPIRepository(get<MangaLoaderContext>()) } bind MangaRepository::class
        factory<SpanishApiRepository> { SpanishApiRepository(get<MangaLoaderContext>()) } bind MangaRepository::class

        factory<EnAnimeAPIRepository> { EnAnimeAPIRepository(get<AnimeLoaderContext>()) } bind AnimeRepository::class
    }
