/*
 * Tests AnimeDetailsActivity opened either with a parcelled anime or with a stored id. It covers
 * the three pager tabs and their count badges, the reminder bell on the overview page, and how the
 * presenter is cleaned up when the screen closes. Repository calls run on Dispatchers.IO while the
 * test thread polls for them to finish. Page helpers switch the pager and wait for the page
 * fragment to attach. Row taps check that a BrowserActivity was started. All data comes from the
 * summer 2024 lists of the English anime source, so the titles, slugs and URLs in the assertions
 * must match that data.
 */
package com.dev.wolf.translatedmanga.ui.details.anime

import android.content.Intent
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.dev.wolf.translatedmanga.AppTest
import com.dev.wolf.translatedmanga.R
import com.dev.wolf.translatedmanga.core.model.anime.AnimeSource
import com.dev.wolf.translatedmanga.domain.anime.AnimeDataRepository
import com.dev.wolf.translatedmanga.ui.browser.BrowserActivity
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.google.android.material.tabs.TabLayout
import kotlinx.android.synthetic.main.fragment_anime_details.*
import kotlinx.android.synthetic.main.fragment_anime_headlines.*
import kotlinx.android.synthetic.main.fragment_anime_videos.*
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

class AnimeDetailsTest : AppTest() {

	/**
	 * Resolved from Koin on every access rather than captured once.
	 */
	private val repo get() = GlobalContext.get().get<AnimeDataRepository>()

	/**
	 * Starts the block on the IO dispatcher and waits through waitUntil instead of blocking from
	 * the start. Once the job has completed, await returns at once or rethrows the block's
	 * exception.
	 */
	private fun <T> io(block: suspend CoroutineScope.() -> T): T {
		val job = CoroutineScope(Dispatchers.IO).async(block = block)
		waitUntil { job.isCompleted }
		return runBlocking { job.await() }
	}

	private fun season(type: String) = io { AnimeSource.ANIME_ENGLISH_API.repository.getList("summer-2024", type) }

	private fun open(extras: Intent.() -> Unit) =
		Robolectric.buildActivity(AnimeDetailsActivity::class.java, Intent(app, AnimeDetailsActivity::class.java).apply(extras)).setup().get()

	private val AnimeDetailsActivity.tabs get() = findViewById<TabLayout>(R.id.tabs)

	private fun AnimeDetailsActivity.badges(): List<Int?> {
		// Only tabs 1 and 2, Videos and Headlines, get badges. The Details tab at index 0 has
		// none, so polling it would never succeed.
		waitUntil { (1..2).all { tabs.getTabAt(it)!!.badge != null } }
		return (1..2).map { tabs.getTabAt(it)!!.badge?.number }
	}

	/**
	 * Setting currentItem makes ViewPager2 create that page. single() fails if more than one
	 * attached fragment has type F.
	 */
	private inline fun <reified F> AnimeDetailsActivity.page(i: Int): F {
		findViewById<ViewPager2>(R.id.pager).currentItem = i
		waitUntil { supportFragmentManager.fragments.any { it is F } }
		return supportFragmentManager.fragments.filterIsInstance<F>().single()
	}

	/**
	 * Waits until row 0 is laid out, because the list fills after loading.
	 */
	private fun AnimeDetailsActivity.tapFirstRow(list: RecyclerView): Intent {
		waitUntil { list.findViewHolderForAdapterPosition(0) != null }
		list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
		return shadowOf(this).nextStartedActivity.also { assertEquals(BrowserActivity::class.java.name, it.component?.className) }
	}

	@Test
	fun detailsShowOverviewChipsBadgedTabsOpenBrowserAndBellTogglesReminder() {
		val anime = season("tv").first { it.slug == "star-rail-days" }
		val details = open { putExtra("anime", anime) }
		// This title has one video and one headline, so the badges read [1, 1].
		assertEquals(listOf(1, 1), details.badges())
		assertEquals(listOf("Details", "Videos", "Headlines"), (0..2).map { details.tabs.getTabAt(it)!!.text })
		assertEquals("Star Rail Days", details.findViewById<CollapsingToolbarLayout>(R.id.collapsingToolbar).title)
		val overview = details.page<AnimeDetailsFragment>(0)
		assertEquals(listOf("Studio Kite"), screenText(overview.chips_studios))
		assertEquals(setOf("Sci-Fi", "Adventure"), screenText(overview.chips_tags).toSet())
		assertEquals("Star Rail Days: a summer 2024 tv title.", overview.textView_description.text.toString())

		val bell = overview.imageView_reminder
		// Storing a different anime must not light this title's bell. The one-second wait is
		// expected to run out, and runCatching records that as a failure.
		val other = season("tv").first { it.id != anime.id }
		io { repo.storeAnime(other) }
		assertTrue(runCatching { waitUntil(1_000) { bell.drawable?.let { shadowOf(it).createdFromResId } == R.drawable.ic_bell_clicked } }.isFailure)
		// The first click stores this anime as a reminder and the second removes it. The
		// repository lookups confirm each state.
		bell.performClick()
		waitUntil { shadowOf(bell.drawable).createdFromResId == R.drawable.ic_bell_clicked }
		assertEquals("Star Rail Days", io { repo.findAnimeById(anime.id) }?.title)
		bell.performClick()
		waitUntil { shadowOf(bell.drawable).createdFromResId == R.drawable.ic_bell_outline }
		assertNull(io { repo.findAnimeById(anime.id) })

		val videos = details.page<AnimeVideosFragment>(1)
		assertEquals("https://ac.example/a/star-rail-days/pv1", details.tapFirstRow(videos.recycler_anime_videos).dataString)
		val headlines = details.page<AnimeHeadlinesFragment>(2)
		assertEquals("https://ac.example/a/star-rail-days/news1", details.tapFirstRow(headlines.recycler_anime_headlines).dataString)
	}

	@Test
	fun openingByIdLoadsStoredAnimeThenItsOverviewUnknownIdToastsAndCloses() {
		// The movies list has exactly one entry. Its stored copy carries the description "stored",
		// so the overview can be seen replacing it with the fetched text.
		val movie = season("movies").single()
		io { repo.storeAnime(movie.copy(description = "stored")) }
		val details = open { putExtra("anime_id", movie.id) }
		assertEquals(listOf(1, 1), details.badges())
		val overview = details.page<AnimeDetailsFragment>(0)
		// Polls because the stored text can appear first and the fetched description arrives
		// later.
		waitUntil { overview.textView_description.text.toString() == "Last Harbor: a summer 2024 movies title." }
		assertEquals("Last Harbor", details.findViewById<CollapsingToolbarLayout>(R.id.collapsingToolbar).title)
		// For a movie, the episodes label is expected to show the duration string.
		assertEquals(app.getString(R.string.duration), overview.txt_all_episodes_title.text.toString())

		// Id 42 is not stored, so the screen shows the error toast and finishes.
		val unknown = open { putExtra("anime_id", 42L) }
		waitUntil { unknown.isFinishing }
		assertEquals(app.getString(R.string.error_occurred), ShadowToast.getTextOfLatestToast())
		// A bell click on the finishing screen is expected to complete without throwing.
		unknown.page<AnimeDetailsFragment>(0).imageView_reminder.performClick()
		// With no extras at all, the activity finishes during setup.
		assertTrue(open { }.isFinishing)
	}

	@Test
	fun recreatedDetailsKeepTheHeaderAndAClosedScreenStopsHearingReminders() {
		val anime = season("tv").first()
		val controller = Robolectric.buildActivity(AnimeDetailsActivity::class.java, Intent(app, AnimeDetailsActivity::class.java).putExtra("anime", anime)).setup()
		// Captured before recreation. The test expects this same presenter to be absent from the
		// repository listeners once the screen is finally closed.
		val presenter = AnimeDetailsPresenter.Holder.cache[controller.get().hashCode()]
		controller.recreate()
		assertEquals(anime.title, controller.get().findViewById<CollapsingToolbarLayout>(R.id.collapsingToolbar).title)
		// Calling finish() before destroy makes this a real close rather than a configuration
		// change.
		controller.get().finish()
		controller.pause().stop().destroy()
		// Reads a static field by reflection (get with null), so the test depends on the field's
		// name and on it staying static.
		val listeners = AnimeDataRepository::class.java.getDeclaredField("listeners").apply { isAccessible = true }.get(null) as Set<*>
		assertFalse(presenter in listeners)
	}
}
