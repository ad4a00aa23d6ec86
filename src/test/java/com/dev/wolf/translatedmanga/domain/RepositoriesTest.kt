/*
 * Exercises the Koin-provided favourites, history, tracking and anime reminder repositories on the
 * real database. Each repository call goes through io, which runs it on an IO coroutine while the
 * main looper keeps turning, and tick separates writes so that rows ordered by time have a fixed
 * order. manga builds English test titles whose tags have lowercased keys, so equal arguments give
 * equal objects.
 */
package com.dev.wolf.translatedmanga.domain

import com.dev.wolf.translatedmanga.AppTest
import com.dev.wolf.translatedmanga.core.db.entity.TrackEntity
import com.dev.wolf.translatedmanga.core.model.Manga
import com.dev.wolf.translatedmanga.core.model.MangaChapter
import com.dev.wolf.translatedmanga.core.model.MangaSource
import com.dev.wolf.translatedmanga.core.model.MangaState
import com.dev.wolf.translatedmanga.core.model.MangaTag
import com.dev.wolf.translatedmanga.core.model.anime.Anime
import com.dev.wolf.translatedmanga.core.model.anime.AnimeSource
import com.dev.wolf.translatedmanga.domain.anime.AnimeDataRepository
import com.dev.wolf.translatedmanga.domain.anime.OnReminderChangeListener
import com.dev.wolf.translatedmanga.domain.favourites.FavouritesRepository
import com.dev.wolf.translatedmanga.domain.history.HistoryRepository
import com.dev.wolf.translatedmanga.domain.tracking.TrackingRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.koin.core.context.GlobalContext

class RepositoriesTest : AppTest() {

	/**
	 * Shorthand for a Koin lookup with the type inferred from the call site.
	 */
	private inline fun <reified T : Any> get(): T = GlobalContext.get().get()

	/** Runs [block] off the main thread while the main looper serves the repositories' listeners. */
	private fun <T> io(block: suspend CoroutineScope.() -> T): T {
		// Blocking the test thread right away would stall work the repositories post to the main
		// looper; waitUntil keeps it idling until the job completes, then await only returns the
		// result or rethrows.
		val job = CoroutineScope(Dispatchers.IO).async(block = block)
		waitUntil { job.isCompleted }
		return runBlocking { job.await() }
	}

	/** Waits for the clock to move on, so the next stored row gets a later timestamp. */
	private fun tick() = System.currentTimeMillis().let { t -> waitUntil { System.currentTimeMillis() > t } }

	private fun manga(id: Long, vararg tags: String) = Manga(
		id, "m$id", "Manga $id", "en", url = "https://mb.example/$id", coverUrl = "https://mb.example/$id.jpg", state = MangaState.ONGOING,
		tags = tags.mapTo(HashSet()) { MangaTag(it, it.lowercase(), MangaSource.ENGLISH_API) }, source = MangaSource.ENGLISH_API,
	)

	@Test
	fun favouritesAddListCheckAndRemove() {
		val repo = get<FavouritesRepository>()
		val a = manga(1, "Action", "Drama")
		// tick separates the two adds, so manga 2 is strictly newer.
		io { repo.addToFavourites(a) }
		tick()
		io { repo.addToFavourites(manga(2)) }
		// Newest first: manga 2 was added after manga 1.
		assertEquals(listOf(2L, 1L), io { repo.getAllManga() }.map { it.id })
		// Reading back equals the original, tags included.
		assertEquals(a, io { repo.getAllManga() }.last())
		// The tracking repository sees the same favourites; sorted because its order is not
		// asserted.
		assertEquals(listOf(1L, 2L), io { get<TrackingRepository>().getAllFavouritesManga() }.map { it.id }.sorted())
		assertTrue(io { repo.isFavourite(a) })
		io { repo.removeFromFavourites(a) }
		assertFalse(io { repo.isFavourite(a) })
		assertEquals(listOf(2L), io { repo.getAllManga() }.map { it.id })
	}

	@Test
	fun historyNewestFirstAndReopenedMovesUp() {
		val repo = get<HistoryRepository>()
		(1L..3L).forEach { io { repo.addOrUpdate(manga(it)) }; tick() }
		// Re-adding manga 1 updates the row instead of adding one, and it becomes newest.
		io { repo.addOrUpdate(manga(1).copy(title = "Renamed")) }
		val list = io { repo.getList(0) }
		// Manga 1 moves to the front; 3 and 2 keep newest-first order.
		assertEquals(listOf(1L, 3L, 2L), list.map { it.id })
		assertEquals("Renamed", list[0].title)
	}

	@Test
	fun trackLogsComeBackWithTheirManga() {
		val repo = get<TrackingRepository>()
		val chapter = { n: Int -> MangaChapter(n.toLong(), "Chapter $n", "c$n", "m1", n, "u$n", "", MangaSource.ENGLISH_API) }
		io {
			repo.storeTrackResult(manga(1, "Action"), 2, 2, listOf(chapter(1), chapter(2)))
			repo.storeTrackResult(manga(2), 5, 50, emptyList())
		}
		assertEquals(TrackEntity(2, 5, 50), io { repo.getTrack(2) })
		// single(): only manga 1, which had chapters, gets a log entry; the empty chapter list of
		// manga 2 adds none.
		val log = io { repo.getTrackingLog(0, 10) }.single()
		assertEquals(manga(1, "Action"), log.manga)
		// The log holds chapter names, not chapter objects.
		assertEquals(listOf("Chapter 1", "Chapter 2"), log.chapters)
	}

	@Test
	fun animeRemindersStoreFindListUpdateAndRemove() {
		val repo = get<AnimeDataRepository>()
		val changed = mutableListOf<Long>()
		// A listener on the companion, recording each id reported.
		AnimeDataRepository.addOnReminderChangeListener(object : OnReminderChangeListener {
			override fun onReminderChanged(id: Long) { changed += id }
		})
		val anime = { id: Long, next: String -> Anime(id, "a$id", "Anime $id", "en", "summer-2024", "https://ac.example/$id", "tv", "c",
			next, "2024-07-01", "3", "TV", "d", emptySet(), emptySet(), AnimeSource.ANIME_ENGLISH_API, "n", "src", "12", emptySet()) }
		// Anime 2's next date is earlier, so it leads the reminder list.
		io { repo.storeAnime(anime(1, "2024-07-20")); repo.storeAnime(anime(2, "2024-07-10")) }
		assertEquals(listOf(2L, 1L), io { repo.getReminderList() }!!.map { it.id })
		assertEquals(anime(1, "2024-07-20"), io { repo.findAnimeById(1) })
		// Storing the same id again updates in place; its later date keeps it second.
		io { repo.storeAnime(anime(1, "2024-07-27").copy(title = "Updated")) }
		assertEquals(listOf("Anime 2", "Updated"), io { repo.getReminderList() }!!.map { it.title })
		io { repo.removeFromReminder(2) }
		assertEquals(null, io { repo.findAnimeById(2) })
		assertEquals(listOf(1L), io { repo.getReminderList() }!!.map { it.id })
		// One report per store and per remove, in call order: store 1, store 2, store 1, remove 2.
		assertEquals(listOf(1L, 2L, 1L, 2L), changed)
	}
}
