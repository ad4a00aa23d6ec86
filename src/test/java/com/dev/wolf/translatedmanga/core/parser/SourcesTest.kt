/*
 * Runs the manga and anime repositories against the shared stub server's canned data: list paging,
 * latest order, search, tag filtering, details, chapters and page URLs for one source, a global
 * search across sources, an anime season with its overview, videos and headlines, and a local CBZ
 * archive written into app storage. The expected titles and URLs are those the stub serves.
 */
package com.dev.wolf.translatedmanga.core.parser

import android.net.Uri
import com.dev.wolf.translatedmanga.AppTest
import com.dev.wolf.translatedmanga.core.model.MangaSource
import com.dev.wolf.translatedmanga.core.model.MangaState
import com.dev.wolf.translatedmanga.core.model.anime.AnimeSource
import com.dev.wolf.translatedmanga.domain.MangaSearchRepository
import com.dev.wolf.translatedmanga.domain.MangaUtils
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.io.File
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import javax.imageio.ImageIO
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.koin.core.context.GlobalContext

class SourcesTest : AppTest() {

	@Test
	fun mangaSourceListsLatestSearchFilterDetailsPagesAndTags() = runBlocking {
		val repo = MangaSource.ENGLISH_API.getRepository()
		// Offset 0 and limit 2 give the first two titles in the default order.
		val list = repo.getList(0, 2, null, null, null, null)
		assertEquals(listOf("Sky Knights", "Quiet Cafe"), list.map { it.title })
		// The "latest" sort reorders the list and fills last_chapter on each item.
		val latest = repo.getList(0, 10, "latest", null, null, null)
		assertEquals(listOf("Sky Knights", "Iron Chef Boy", "Quiet Cafe"), latest.map { it.title })
		assertEquals("Chapter 2", latest[0].last_chapter?.name)
		// The query "cafe" matches "Quiet Cafe" despite the capital C.
		assertEquals(listOf("Quiet Cafe"), repo.getList(0, 10, null, null, "cafe", null).map { it.title })
		val tags = repo.getTags()
		assertEquals(setOf("Action", "Fantasy", "Slice of Life", "Romance", "Comedy"), tags.map { it.title }.toSet())
		// Filtering by the Action tag, found by title from getTags, keeps the two matching titles.
		assertEquals(listOf("Sky Knights", "Iron Chef Boy"), repo.getList(0, 10, null, null, null, tags.first { it.title == "Action" }).map { it.title })

		val details = repo.getDetails(list[0])
		assertEquals(MangaState.ONGOING, details.state)
		assertEquals(4.5f, details.rating)
		assertEquals(setOf("Action", "Fantasy"), details.tags.map { it.title }.toSet())
		assertEquals(listOf("Chapter 1", "Chapter 2"), details.chapters?.map { it.name })
		val pages = repo.getPages(details.chapters!![1])
		// Chapter index 1 is "Chapter 2", so its page URLs sit under /2/.
		assertEquals(listOf("https://mb.example/i/sky-knights/2/1.jpg", "https://mb.example/i/sky-knights/2/2.jpg"), pages.map { it.url })
	}

	@Test
	fun globalSearchJoinsMatchesOfSeveralSources() = runBlocking {
		// A single letter matches titles in three API sources; the set ignores order and
		// duplicates.
		val found = GlobalContext.get().get<MangaSearchRepository>().globalSearch("e")
		assertEquals(setOf(MangaSource.ENGLISH_API, MangaSource.FRENCH_API, MangaSource.SPANISH_API), found.map { it.source }.toSet())
		// Every match holds "e" ignoring case.
		assertTrue(found.all { it.title.contains("e", true) })
	}

	@Test
	fun animeSourceListsSeasonOverviewVideosAndHeadlines() = runBlocking {
		val repo = AnimeSource.ANIME_ENGLISH_API.repository
		// Season slug and media type select the list, in the order asserted.
		val season = repo.getList("summer-2024", "tv")
		assertEquals(listOf("Star Rail Days", "Summer Spell"), season.map { it.title })
		val overview = repo.getAnimeOverview(season[0])!!
		assertEquals(listOf("Studio Kite"), overview.studios.map { it.title })
		assertEquals(setOf("Sci-Fi", "Adventure"), overview.tags.map { it.title }.toSet())
		assertEquals(listOf("PV 1"), repo.getAnimeVideos(season[0]).map { it.title })
		assertEquals(listOf("Star Rail Days key visual"), repo.getAnimeHeadlines(season[0]).map { it.title })
	}

	@Test
	fun localCbzListsWithChaptersAndPages() = runBlocking {
		// A 10×30 PNG, taller than wide; the same bytes go into every entry, including info.txt.
		val png = ByteArrayOutputStream().also { ImageIO.write(BufferedImage(10, 30, BufferedImage.TYPE_INT_RGB), "png", it) }.toByteArray()
		// The local source reads archives from files/manga.
		val dir = File(app.filesDir, "manga").apply { mkdirs() }
		ZipOutputStream(File(dir, "Night_Walk.cbz").outputStream()).use { zip ->
			for (name in listOf("ch1/01.png", "ch1/02.png", "ch2/01.png", "info.txt")) {
				zip.putNextEntry(ZipEntry(name))
				zip.write(png)
			}
		}
		val repo = MangaSource.LOCAL.getRepository()
		val manga = repo.getList(0, 20, null, null, null, null).single()
		// The title comes from the file name, with underscores as spaces and no extension.
		assertEquals("Night Walk", manga.title)
		val chapters = repo.getDetails(manga).chapters!!
		// Each top-level folder becomes a chapter; info.txt at the root is not one.
		assertEquals(listOf("ch1", "ch2"), chapters.map { it.name })
		val pages = repo.getPages(chapters[0])
		// Each page URL names its archive entry in the fragment, e.g. ch1/01.png.
		assertEquals(listOf("ch1/01.png", "ch1/02.png"), pages.map { Uri.parse(it.url).fragment })
		// Pages 30 high and 10 wide are expected to be judged webtoon.
		assertEquals(true, MangaUtils.determineMangaIsWebtoon(pages))
	}
}
