/*
 * Provides an abstract manga source that gets all its data by form POSTs to one JSON endpoint.
 * Every request body puts the language from conf.getLanguage(defaultDomain) under key "0", the
 * action name under "1", and the arguments under "2" and up. getList returns summary Manga objects
 * with their slug. getDetails sends that slug to fill in details and chapters. getPages sends the
 * chapter's manga_slug and slug back to the endpoint. Subclasses only supply defaultDomain.
 */
package com.dev.wolf.translatedmanga.core.parser.site

import com.dev.wolf.translatedmanga.R
import com.dev.wolf.translatedmanga.core.db.longHashCode
import com.dev.wolf.translatedmanga.core.db.map
import com.dev.wolf.translatedmanga.core.db.mapIndexed
import com.dev.wolf.translatedmanga.core.db.mapToSet
import com.dev.wolf.translatedmanga.core.db.parseJson
import com.dev.wolf.translatedmanga.core.exceptions.ParseException
import com.dev.wolf.translatedmanga.core.model.Manga
import com.dev.wolf.translatedmanga.core.model.MangaChapter
import com.dev.wolf.translatedmanga.core.model.MangaPage
import com.dev.wolf.translatedmanga.core.model.MangaState
import com.dev.wolf.translatedmanga.core.model.MangaTag
import com.dev.wolf.translatedmanga.core.parser.RemoteMangaRepository
import com.dev.wolf.translatedmanga.domain.MangaLoaderContext

abstract class MyAPIRepository(loaderContext: MangaLoaderContext) : RemoteMangaRepository(loaderContext) {

	/**
	 * The domain key is the only preference this source exposes.
	 */
	override fun onCreatePreferences() = setOf(
		R.string.key_parser_domain
	)

	/**
	 * Only read as the argument to conf.getLanguage, whose result fills field "0" of every
	 * request.
	 */
	abstract val defaultDomain: String

	/**
	 * Asks for GET_MANGA with manga.slug and reads only the first element of the "data" array.
	 */
	override suspend fun getDetails(manga: Manga): Manga {

		val body =
			mapOf("0" to conf.getLanguage(defaultDomain), "1" to "GET_MANGA", "2" to manga.slug);
		val json = parseJson( loaderContext.httpPost("https://api.manga-backend.example/api/v4.1/index.php",body));
		val data = json.getJSONArray("data").getJSONObject(0)
			?: throw ParseException("Cannot find Manga");

		// Only the string "1" maps to ONGOING, and any other value maps to FINISHED.
		val state = if (data.getString("state") == "1") MangaState.ONGOING else MangaState.FINISHED;
		// An empty rating becomes 0, and anything else is parsed, so "4.5" gives 4.5f; a
		// non-numeric value throws.
		val rate: Float = if (data.getString("Rate") == "") 0F else data.getString("Rate").toFloat();
		val lang = data.getString("lang");
		// Splits on commas with no trimming, so "Action, Drama" yields "Action" and " Drama", each
		// used as both key and title; any failure gives an empty set.
		val tags = try {
			data.getString("tags").split(",").mapToSet { MangaTag(it, it, source) };
		} catch (e: Throwable) {
			setOf<MangaTag>();
		}
		// Chapters are numbered by array position, so the first element gets 1; ids hash the link,
		// so two chapters with the same link share an id.
		val chapters = data.getJSONArray("chapters").mapIndexed { i, jo ->
			val chapter_name = jo.getString("manga_chapter_name");
			val chapter_link = jo.getString("manga_chapter_link");
			val chapter_slug = jo.getString("manga_chapter_slug");
			val chapter_date = jo.getString("manga_chapter_date");
			MangaChapter(
				id = chapter_link.longHashCode(),
				name = chapter_name,
				slug = chapter_slug,
				number = i + 1,
				url = chapter_link,
				manga_slug = manga.slug,
				date = chapter_date,
				source = source
			)
		}


		// copy keeps the caller's other fields, and the existing tags are merged with the parsed
		// ones.
		return manga.copy( author = data.getString("author"),
			description = data.getString("about"),
			largeCoverUrl = data.getString("cover"), tags = manga.tags + tags, state = state, chapters = chapters,

			lang = lang,rating = rate
		);
	}

	/**
	 * The request is chosen by priority: a non-empty query, then a tag, then a non-empty order,
	 * then the plain list; only limit is sent as a paging value.
	 */
	override suspend fun getList(
		offset: Int,
		limit: Int,
		order: String?,
		sortKey: String?,
		query: String?,
		tag: MangaTag?
	): List<Manga> {
		val data = if (!query.isNullOrEmpty()) loaderContext.httpPost(
			"https://api.manga-backend.example/api/v4.1/index.php",
			mapOf("0" to conf.getLanguage(defaultDomain), "1" to "SEARCH_MANGA", "2" to query, "3" to limit.toString())
		) else if (tag != null) loaderContext.httpPost(
			"https://api.manga-backend.example/api/v4.1/index.php",
			mapOf("0" to conf.getLanguage(defaultDomain), "1" to "GET_FILTRED_MANGA", "2" to tag.key, "3" to limit.toString())
		) else if (!order.isNullOrEmpty()) loaderContext.httpPost(
			"https://api.manga-backend.example/api/v4.1/index.php",
			mapOf("0" to conf.getLanguage(defaultDomain), "1" to "GET_LATEST", "2" to limit.toString())
		) else loaderContext.httpPost(
			"https://api.manga-backend.example/api/v4.1/index.php",
			mapOf("0" to conf.getLanguage(defaultDomain), "1" to "GET_LIST_MANGA", "2" to limit.toString())
		);

		val json = parseJson(data);
		// These checks follow the same priority as the request above, so each response is parsed
		// in the shape its action returns.
		if (!query.isNullOrEmpty()) {
			// Search results sit in data.mangas and carry summary fields only: rating -1, no state
			// or author, and empty tags until getDetails fills them.
			return  (json.getJSONObject("data") ?: throw ParseException("Cannot find Manga")).getJSONArray("mangas").map { jo ->
				val title = jo.getString("title");
				val slug = jo.getString("slug")
				val cover = jo.getString("cover")
				val url = jo.getString("url")
				val lang = jo.getString("lang")

				Manga(
					id = url.longHashCode(),
					title = title,
					altTitle = title,
					url = url,
					rating = -1f,
					coverUrl = cover,
					tags = setOf(),
					state = null,
					author = null,
					source = source,
					slug = slug,
					lang = lang
				)
			};
		}
		if (tag != null) {
			// The filtered response has the same data.mangas shape as search, keyed by tag.key,
			// which is the tag name set in getTags.
			return (json.getJSONObject("data") ?: throw ParseException("Cannot find Manga")).getJSONArray("mangas").map { jo ->
				val title = jo.getString("title");
				val slug = jo.getString("slug")
				val cover = jo.getString("cover")
				val url = jo.getString("url")
				val lang = jo.getString("lang")

				Manga(
					id = url.longHashCode(),
					title = title,
					altTitle = title,
					url = url,
					rating = -1f,
					coverUrl = cover,
					tags = setOf(),
					state = null,
					author = null,
					source = source,
					slug = slug,
					lang = lang
				)
			};
		} else if (!order.isNullOrEmpty()) {
			// In the latest-updates response, "data" is the array itself, and each item also
			// describes its newest chapter.
			return json.getJSONArray("data").map {
				val url = it.getString("url")
				val slug = it.getString("slug")
				val lang = it.getString("lang")
				// Strips the "/*$" suffix as plain text, then tries to read the rest as the chapter number
				val cl = it.getString("manga_chapter_link").replaceFirst("/*$","");
				// A link that is not a plain integer falls back to chapter number 0, so "12" gives
				// 12 but "ch-12" gives 0.
				var ci : Int = cl.toIntOrNull() ?: 0;
				val cid = cl.longHashCode()
				// The chapter date is not read here, so a fixed placeholder fills date.
				val manga_chapter = MangaChapter(id = cid, name = it.getString("manga_chapter_name"), slug = it.getString("manga_chapter_link").substringAfterLast("/"),  manga_slug = slug, number = ci ,url = cl, date = "--/--/----",source = source);
				// Every manga in this branch is marked ONGOING regardless of its real state.
				Manga(id = url.longHashCode(), title = it.getString("title"),
					altTitle = it.getString("title"),
					url = url,
					rating = -1f,
					coverUrl = it.getString("cover"),
					state = MangaState.ONGOING,
					source = source,
					last_update = it.getString("date"),
					last_chapter = manga_chapter, slug = slug,lang = lang
				)
			};
		}
		// The default listing uses the same data.mangas shape as search.
		return  (json.getJSONObject("data") ?: throw ParseException("Cannot find Manga")).getJSONArray("mangas").map { jo ->
			val title = jo.getString("title");
			val slug = jo.getString("slug")
			val cover = jo.getString("cover")
			val url = jo.getString("url")
			val lang = jo.getString("lang")

			Manga(
				id = url.longHashCode(),
				title = title,
				altTitle = title,
				url = url,
				rating = -1f,
				coverUrl = cover,
				tags = setOf(),
				state = null,
				author = null,
				source = source,
				slug = slug,
				lang = lang
			)
		};
	}

	/**
	 * Relies on manga_slug and slug set on chapters by getDetails or getList; page ids are hashes
	 * of the page URLs.
	 */
	override suspend fun getPages(chapter: MangaChapter): List<MangaPage> {

		val body =
			mapOf("0" to conf.getLanguage(defaultDomain), "1" to "GET_CHAPTER", "2" to chapter.manga_slug, "3" to chapter.slug);
		val json = parseJson( loaderContext.httpPost("https://api.manga-backend.example/api/v4.1/index.php",body));
		return json.getJSONArray("data")?.map { jo ->
			val url = jo.getString("url");
			MangaPage(
				id = url.longHashCode(),
				url = url,
				source = source
			)
		}
			?: throw ParseException("Cannot find Manga");
	}

	/**
	 * Each name serves as both key and title, so a tag from here can be passed straight to
	 * getList's filtered request.
	 */
	override suspend fun getTags(): Set<MangaTag> {
		val body =
			mapOf("0" to conf.getLanguage(defaultDomain), "1" to "GET_TAGS");
		val json = parseJson( loaderContext.httpPost("https://api.manga-backend.example/api/v4.1/index.php",body));
		return json.getJSONArray("data")?.mapToSet { jo ->
			val name = jo.getString("name");
			MangaTag(name, name, source)
		}
			?: throw ParseException("Cannot find Manga");
	}



}
