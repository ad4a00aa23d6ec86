/*
 * Fetches anime data from a remote catalog API and turns its JSON replies into the app's model
 * objects. Subclasses supply defaultDomain, which picks the request language. Each method then
 * posts one action name, with a slug or a query, to the same endpoint and reads the reply's "data"
 * field. Headline, video and anime ids are hashed from their links, so the same link gives the
 * same id across calls. Tags, studios and related links fall back to empty sets when they can't be
 * read, but plain fields are read unguarded, so one missing field fails the whole call.
 */
package com.dev.wolf.translatedmanga.core.parser.site

import android.util.Log
import androidx.collection.ArraySet
import com.dev.wolf.translatedmanga.core.db.longHashCode
import com.dev.wolf.translatedmanga.core.db.map
import com.dev.wolf.translatedmanga.core.db.mapToSet
import com.dev.wolf.translatedmanga.core.db.parseJson
import com.dev.wolf.translatedmanga.core.model.anime.Anime
import com.dev.wolf.translatedmanga.core.model.anime.AnimeHeadline
import com.dev.wolf.translatedmanga.core.model.anime.AnimeTag
import com.dev.wolf.translatedmanga.core.model.anime.AnimeVideo
import com.dev.wolf.translatedmanga.core.model.anime.Studio
import com.dev.wolf.translatedmanga.core.parser.RemoteAnimeRepository
import com.dev.wolf.translatedmanga.domain.anime.AnimeLoaderContext

abstract class MyAnimeAPIRepository(loaderContext: AnimeLoaderContext): RemoteAnimeRepository(loaderContext) {
    /**
     * Used only as the key passed to conf.getLanguage before every request, so subclasses differ
     * in the language they ask for.
     */
    abstract val defaultDomain: String
    override suspend fun getAnimeHeadlines(anime: Anime): List<AnimeHeadline> {
        val language = conf.getLanguage(this.defaultDomain)
        // The keys are positional: "0" is the language, "1" the action name and "2" the anime
        // slug. Only the action name differs between this method and the overview and videos
        // requests.
        val data = loaderContext.httpPost(
                "https://api.anime-catalog.example/api/v4.1/index.php",
                mapOf("0" to language, "1" to "GET_ANIME_HEADLINES", "2" to anime.slug)
            ).parseJson()
        // Each array element becomes one headline, in server order. Two headlines with the same
        // "link" get the same id. The source is copied from the given anime, not taken from this
        // repository.
        return data.getJSONArray("data").map {headline ->
            AnimeHeadline(
                headline.getString("link").longHashCode(),
                headline.getString("title"),
                headline.getString("link"),
                headline.getString("img"),
                headline.getString("time"),
                headline.getString("website"),
                headline.getString("headline_link"),
                anime.source
            )
        }
    }

    override suspend fun getAnimeOverview(anime: Anime): Anime {
        val language = conf.getLanguage(this.defaultDomain)
        val response = loaderContext.httpPost(
                "https://api.anime-catalog.example/api/v4.1/index.php",
                mapOf("0" to language, "1" to "GET_ANIME_OVERVIEW", "2" to anime.slug)
            )
        val data =
            response.parseJson()
        // Logs the whole reply at info level on every overview load.
        Log.i("getAnimeOverview", data.toString())
        val dataObj = data.getJSONObject("data")
        // Tags arrive as one comma-separated string and are split without trimming, so "Action,
        // Drama" gives "Action" and " Drama". The ArraySet drops repeated names. Any failure,
        // including a missing key, gives an empty set instead of ending the call.
        val animeTags = try {
            val tagNames = dataObj.getString("tags").split(",")
            val tags = ArraySet<AnimeTag>(tagNames.size)
            for (tag in tagNames) {
                tags.add(AnimeTag(title = tag, key = tag, source = source))
            }
            tags
        } catch (e: Throwable) {
            setOf<AnimeTag>()
        }
        val studios = try {
            // Every studio needs both "title" and "key". One bad entry throws inside mapToSet, and
            // the catch then drops all studios, not just that one.
            dataObj.getJSONArray("studios").mapToSet{
                Studio(title = it.getString("title"), key = it.getString("key"), source = source)
            }
        } catch (e: Throwable) { setOf<Studio>() }
        val relatedLinks = try {
            dataObj.getJSONArray("related_links").mapToSet { it.toString() }
        } catch (e: Throwable) { setOf<String>() }
        // The url is read unguarded and also fixes the anime's id through longHashCode, so a
        // changed url gives a different id.
        val link = dataObj.getString("url")
        return Anime(
            id = link.longHashCode(),
            title = dataObj.getString("title"),
            slug = dataObj.getString("slug"),
            lang = dataObj.getString("lang"),
            // A season already known for this anime wins over the server's value
            season = if (anime.season.isNotEmpty()) anime.season else dataObj.getString("season"),
            url = link,
            type = dataObj.getString("type"),
            coverUrl = dataObj.getString("cover"),
            next_show = dataObj.getString("next_show"),
            first_show = dataObj.getString("first_show"),
            next_episode = dataObj.getString("next_episode"),
            description = dataObj.getString("about"),
            tags = animeTags,
            studios = studios,
            related_links = relatedLinks,
            anime_type = dataObj.getString("anime_type"),
            all_episodes = dataObj.getString("all_episodes"),
            note = dataObj.getString("note"),
            anime_source = dataObj.getString("source"),
            source = source
        )
    }

    override suspend fun getAnimeVideos(anime: Anime): List<AnimeVideo> {
        val language = conf.getLanguage(defaultDomain)
        val data = loaderContext.httpPost(
                "https://api.anime-catalog.example/api/v4.1/index.php",
                mapOf("0" to language, "1" to "GET_ANIME_VIDEOS", "2" to anime.slug)
            ).parseJson()
        // Each video becomes one entry in server order, with its id hashed from "video_link". Any
        // missing field is not caught here, so it ends the whole call.
        return data.getJSONArray("data").map {video ->
            AnimeVideo(
                video.getString("video_link").longHashCode(),
                video.getString("title"),
                video.getString("video_link"),
                video.getString("video_img"),
                video.getString("duration"),
                video.getString("audio_lang"),
                video.getString("subtitle_lang"),
                source = anime.source
            )
        }
    }

    /**
     * Sends the query as "2" and the filter as "3" with the GET_ANIME_NEWS action. Each item is
     * then parsed the same way as in getAnimeOverview. The one difference is that season always
     * comes from the server, because there is no existing anime to prefer.
     */
    override suspend fun getList(query: String, filter: String): List<Anime> {
        val language = conf.getLanguage(this.defaultDomain)
        val data = loaderContext.httpPost(
                "https://api.anime-catalog.example/api/v4.1/index.php",
                mapOf("0" to language, "1" to "GET_ANIME_NEWS", "2" to query, "3" to filter)
            ).parseJson()
        Log.d("AnimeList", data.toString())
        return data.getJSONArray("data").map {
            // Uses the same comma-split rule as the overview: names are untrimmed, duplicates are
            // dropped, and any failure gives an empty set.
            val animeTags = try {
                val tagNames = it.getString("tags").split(",")
                val tags = ArraySet<AnimeTag>(tagNames.size)
                for (animeTag in tagNames) {
                    tags.add(AnimeTag(title = animeTag, key = animeTag, source = source))
                }
                tags
            } catch (e: Throwable) {
                setOf<AnimeTag>()
            }
            val studios = try {
                it.getJSONArray("studios")
                    .mapToSet{studio ->
                        Studio(title = studio.getString("title"), key = studio.getString("key"), source = source)
                    }
            } catch (e: Throwable) { setOf<Studio>() }
            val relatedLinks = try {
                // Each entry is taken as a string, whatever its JSON type
                val links = it.getJSONArray("related_links")
                val length = links.length()
                // Capacity is sized to the array length, but equal entries collapse. For example,
                // three entries with two alike give two links.
                val linkSet = ArraySet<String>(length)
                for (i in 0 until length) {
                    linkSet.add(links.get(i).toString())
                }
                linkSet
            } catch (e: Throwable) { setOf<String>() }

            // The id comes from the url hash. If two list items share a url, they share an id.
            val link = it.getString("url")
            Anime(
                id = link.longHashCode(),
                title = it.getString("title"),
                slug = it.getString("slug"),
                lang = it.getString("lang"),
                season = it.getString("season"),
                url = link,
                type = it.getString("type"),
                coverUrl = it.getString("cover"),
                next_show = it.getString("next_show"),
                first_show = it.getString("first_show"),
                next_episode = it.getString("next_episode"),
                description = it.getString("about"),
                tags = animeTags,
                studios = studios,
                related_links = relatedLinks,
                anime_type = it.getString("anime_type"),
                all_episodes = it.getString("all_episodes"),
                note = it.getString("note"),
                anime_source = it.getString("source"),
                source = source
            )
        }
    }
}
