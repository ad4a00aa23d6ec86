/*
 * Declares suspending operations that search anime by a query and sort order, then load one
 * anime's overview, headlines and videos.
 */
package com.dev.wolf.translatedmanga.core.parser

import com.dev.wolf.translatedmanga.core.model.anime.Anime
import com.dev.wolf.translatedmanga.core.model.anime.AnimeHeadline
import com.dev.wolf.translatedmanga.core.model.anime.AnimeVideo
import org.json.JSONException
import java.io.IOException

interface AnimeRepository {

    @Throws(IOException::class, JSONException::class)
    suspend fun getList(query: String, sortOrder: String): List<Anime>

    /**
     * The result is nullable, so callers must handle getting no anime back.
     */
    @Throws(IOException::class, JSONException::class)
    suspend fun getAnimeOverview(anime: Anime): Anime?

    @Throws(IOException::class, JSONException::class)
    suspend fun getAnimeHeadlines(anime: Anime): List<AnimeHeadline>

    @Throws(IOException::class, JSONException::class)
    suspend fun getAnimeVideos(anime: Anime): List<AnimeVideo>
}
