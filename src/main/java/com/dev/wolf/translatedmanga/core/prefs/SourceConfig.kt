/*
 * Gives manga and anime sources one shared way to report their content language. Both
 * implementations take the language straight from the wrapped source's locale, not from stored
 * preferences.
 */
package com.dev.wolf.translatedmanga.core.prefs

import android.content.Context
import com.dev.wolf.translatedmanga.R
import com.dev.wolf.translatedmanga.core.model.MangaSource
import com.dev.wolf.translatedmanga.core.model.anime.AnimeSource

interface SourceConfig {
	fun getLanguage(defaultValue: String): String?

	class PrefSourceConfig(
		context: Context,
		source: MangaSource
	) : SourceConfig {


		// Exposed as a JVM field so Java callers read it directly without a getter.
		@JvmField
		val mangasrc: MangaSource = source

		init {
			context.getSharedPreferences(source.name, Context.MODE_PRIVATE)
		}


		init {
			context.getString(R.string.key_parser_domain)
			context.getString(R.string.key_parser_ssl)
		}


		// Returns the source's locale, or "en" when that locale is null; a manga source with a
		// null locale yields "en".
		override fun getLanguage(defaultValue: String): String {
			return mangasrc.locale ?: "en"
		}
	}

	class PrefSourceConfigAnime(
		context: Context,
		source: AnimeSource
	) : SourceConfig {

		@JvmField
		val animeSource: AnimeSource = source

		init {
			context.getSharedPreferences(source.name, Context.MODE_PRIVATE)
		}


		init {
			context.getString(R.string.key_parser_domain)
			context.getString(R.string.key_parser_ssl)
		}


		/**
		 * Same rule as the manga variant: the anime source's locale, else "en".
		 */
		override fun getLanguage(defaultValue: String): String {
			return animeSource.locale ?: "en"
		}
	}

}
