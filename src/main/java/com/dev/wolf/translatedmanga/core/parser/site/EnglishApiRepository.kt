/*
 * The English manga source. All loading comes from MyAPIRepository; this class only fixes the
 * source and its default domain.
 */
package com.dev.wolf.translatedmanga.core.parser.site

import com.dev.wolf.translatedmanga.core.model.MangaSource
import com.dev.wolf.translatedmanga.domain.MangaLoaderContext

class EnglishApiRepository(loaderContext: MangaLoaderContext) : MyAPIRepository(loaderContext) {

	override val source = MangaSource.ENGLISH_API

	override val defaultDomain = "api.manga-backend.example"
}
