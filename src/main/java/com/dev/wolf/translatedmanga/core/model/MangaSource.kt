/*
 * Lists the manga sources, each with a display title, a locale (none for LOCAL) and the repository
 * class that serves it. getRepository looks that class up in Koin's global container. Koin must
 * therefore be started, and must hold a definition for every listed class, before getRepository is
 * called.
 */
package com.dev.wolf.translatedmanga.core.model

import com.dev.wolf.translatedmanga.core.parser.LocalMangaRepository
import com.dev.wolf.translatedmanga.core.parser.MangaRepository
import com.dev.wolf.translatedmanga.core.parser.site.ArabicApiRepository
import com.dev.wolf.translatedmanga.core.parser.site.EnglishApiRepository
import com.dev.wolf.translatedmanga.core.parser.site.FrenchAPIRepository
import com.dev.wolf.translatedmanga.core.parser.site.SpanishApiRepository
import org.koin.core.context.GlobalContext

enum class MangaSource(
    val title: String,
    val locale: String?,
    val cls: Class<out MangaRepository>
) {
    LOCAL("LOCAL", null, LocalMangaRepository::class.java),
    ENGLISH_API("ENGLISH", "en", EnglishApiRepository::class.java),
    FRENCH_API("FRENCH", "fr", FrenchAPIRepository::class.java),
    ARABIC_API("ARABIC", "ar", ArabicApiRepository::class.java),
    SPANISH_API("SPANISH", "es", SpanishApiRepository::class.java);

    /**
     * Resolves by class, so each call returns whatever the Koin definition provides, whether a
     * shared instance or a new one.
     */
    fun getRepository(): MangaRepository = GlobalContext.get().get(cls.kotlin)
}
