/*
 * Base for remote anime sources, giving each subclass its loader context and a per-source
 * preference config.
 */
package com.dev.wolf.translatedmanga.core.parser

import android.content.Context
import com.dev.wolf.translatedmanga.core.model.anime.AnimeSource
import com.dev.wolf.translatedmanga.core.prefs.SourceConfig
import com.dev.wolf.translatedmanga.domain.anime.AnimeLoaderContext
import org.koin.core.context.GlobalContext

abstract class RemoteAnimeRepository(val loaderContext: AnimeLoaderContext) :
    AnimeRepository {
    abstract val source: AnimeSource

    /**
     * Lazy, so the subclass's source is read only after construction; NONE means there is no
     * locking on first access.
     */
    val conf: SourceConfig by lazy(LazyThreadSafetyMode.NONE) {
        SourceConfig.PrefSourceConfigAnime(
            GlobalContext.get().get<Context>(),
            source
        )
    }
}
