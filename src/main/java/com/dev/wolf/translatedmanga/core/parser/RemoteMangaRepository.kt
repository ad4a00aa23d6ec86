/*
 * Base for remote manga sources: it holds the loader context, builds per-source preferences on
 * first use, and supplies default page URLs and tags.
 */
package com.dev.wolf.translatedmanga.core.parser

import android.content.Context
import com.dev.wolf.translatedmanga.core.model.MangaPage
import com.dev.wolf.translatedmanga.core.model.MangaSource
import com.dev.wolf.translatedmanga.core.model.MangaTag
import com.dev.wolf.translatedmanga.core.prefs.SourceConfig
import com.dev.wolf.translatedmanga.domain.MangaLoaderContext
import org.koin.core.context.GlobalContext

abstract class RemoteMangaRepository(val loaderContext: MangaLoaderContext) :
    MangaRepository {
    abstract val source: MangaSource

    /**
     * Built lazily because the subclass sets source, and unsynchronized, so concurrent first reads
     * may each build one.
     */
    val conf: SourceConfig by lazy(LazyThreadSafetyMode.NONE) {
        SourceConfig.PrefSourceConfig(
            GlobalContext.get().get<Context>(),
            source
        )
    }

    abstract fun onCreatePreferences(): Set<Int>

    /**
     * Default returns the stored page URL unchanged.
     */
    override suspend fun getPageFullUrl(page: MangaPage): String {
        return page.url
    }

    /**
     * Default for sources without tags.
     */
    override suspend fun getTags(): Set<MangaTag> {
        return emptySet()
    }
}
