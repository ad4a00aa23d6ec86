/*
 * Exercises the manga list screens reached from the home screen buttons. It covers the English
 * source list with its leading ad row, the holder class chosen by each list mode, opening a title
 * in the browser, favourites toggled by long press, history, tracked updates, and the empty local
 * list. open clicks a home button and hands the started intent to show. show launches MainActivity
 * and waits until the list has rows or shows its empty-holder text, so every caller works on a
 * settled screen. slugs and row read the adapter's data and the laid-out holders.
 */
package com.dev.wolf.translatedmanga.ui.list

import android.content.Intent
import android.view.View
import androidx.core.view.isVisible
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.GridLayoutManager
import com.dev.wolf.translatedmanga.AppTest
import com.dev.wolf.translatedmanga.R
import com.dev.wolf.translatedmanga.core.model.Manga
import com.dev.wolf.translatedmanga.core.model.MangaChapter
import com.dev.wolf.translatedmanga.core.model.MangaSource
import com.dev.wolf.translatedmanga.core.prefs.AppSettings
import com.dev.wolf.translatedmanga.core.prefs.ListMode
import com.dev.wolf.translatedmanga.domain.history.HistoryRepository
import com.dev.wolf.translatedmanga.domain.tracking.TrackingRepository
import com.dev.wolf.translatedmanga.ui.MainHomeActivity
import com.dev.wolf.translatedmanga.ui.browser.BrowserActivity
import kotlinx.android.synthetic.main.fragment_manga_list.*
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

class MangaListsTest : AppTest() {

	/**
	 * Maps each section key to its home button. getValue throws for a key missing here.
	 */
	private val buttons = mapOf(
		"ENGLISH" to R.id.btn_english, "FAVORITES" to R.id.btn_favs, "HISTORY" to R.id.btn_history,
		"UPDATES" to R.id.btn_updates, "LOCAL" to R.id.btn_offline_manga,
	)

	/** Clicks the home button of [section] and shows the list it opens once loaded. */
	private fun open(section: String): MangaListFragment {
		val home = Robolectric.buildActivity(MainHomeActivity::class.java).setup().get()
		home.findViewById<View>(buttons.getValue(section)).performClick()
		return show(shadowOf(home).nextStartedActivity)
	}

	private fun show(intent: Intent): MangaListFragment {
		val main = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
		val list = main.supportFragmentManager.findFragmentById(R.id.container) as MangaListFragment
		// Either outcome counts as loaded, because an empty list shows textView_holder instead of
		// rows.
		waitUntil { list.recyclerView.adapter!!.itemCount > 0 || list.textView_holder.isVisible }
		return list
	}

	private val MangaListFragment.slugs get() = (recyclerView.adapter as MangaListAdapter).dataSet.map { it.slug }
	private fun MangaListFragment.row(i: Int) = recyclerView.findViewHolderForAdapterPosition(i)!!

	@Test
	fun sourceListHasAdRowsUnlessSubscribedAndHolderOfListMode() {
		val holders = mapOf(ListMode.GRID to MangaGridHolder::class, ListMode.LIST to MangaListHolder::class,
			ListMode.DETAILED_LIST to MangaListDetailsHolder::class)
		for ((mode, holder) in holders) {
			// commit() writes synchronously, so the list opened next reads the new mode.
			PreferenceManager.getDefaultSharedPreferences(app).edit().putString(AppSettings.KEY_LIST_MODE, mode.name).commit()
			val list = open("ENGLISH")
			assertEquals("English", list.requireActivity().title)
			// The ad entry comes first, ahead of the three source titles, while the app is not
			// purchased.
			assertEquals(listOf("ads-translated-manga", "sky-knights", "quiet-cafe", "iron-chef-boy"), list.slugs)
			// The ad row shows no text.
			assertEquals(emptyList<String>(), screenText(list.row(0).itemView))
			assertEquals(holder, list.row(1)::class)
			assertTrue("Sky Knights" in screenText(list.row(1).itemView))
			assertEquals(mode == ListMode.GRID, list.recyclerView.layoutManager is GridLayoutManager)
			if (mode == ListMode.GRID) {
				val manga = (list.recyclerView.adapter as MangaListAdapter).dataSet[1]
				(list.row(1) as MangaGridHolder).onBind(manga.copy(last_update = "01/02/2020"), null)
				assertTrue("01/02/2020" in screenText(list.row(1).itemView))
				(list.row(1) as MangaGridHolder).onBind(manga.copy(last_update = null), null)
				assertTrue("01/02/2020" !in screenText(list.row(1).itemView))
			}
		}
		// Once purchased, the French list holds only its two titles, with no ad entry in front.
		GlobalContext.get().get<AppSettings>().appPurchased = true
		assertEquals(listOf("lame-d-azur", "petit-jardin"), show(Intent(app, MainActivity::class.java).putExtra("selected", "FRENCH")).slugs)
	}

	@Test
	fun tapOpensUrlAndGoesToHistoryLongPressTogglesFavourite() {
		val list = open("ENGLISH")
		val main = shadowOf(list.requireActivity())
		// Tapping the ad row starts no activity.
		list.row(0).itemView.performClick()
		assertNull(main.nextStartedActivity)
		list.row(1).itemView.performClick()
		val browser = main.nextStartedActivity
		assertEquals(BrowserActivity::class.java.name, browser.component?.className)
		assertEquals("https://mb.example/m/sky-knights", browser.dataString)
		list.row(1).itemView.performLongClick()
		waitUntil { ShadowToast.getTextOfLatestToast() == app.getString(R.string.added_to_favourites) }
		// History is written in the background, so page 0 is polled until it has an entry.
		waitUntil { runBlocking { GlobalContext.get().get<HistoryRepository>().getList(0) }.isNotEmpty() }
		assertEquals(listOf("English", "Sky Knights"), screenText(open("HISTORY").recyclerView))

		val favourites = open("FAVORITES")
		assertEquals(listOf("English", "Sky Knights"), screenText(favourites.recyclerView))
		// Long pressing the only favourite removes it, which leaves just the "nothing found" text
		// on screen.
		favourites.row(0).itemView.performLongClick()
		waitUntil { favourites.textView_holder.isVisible }
		assertEquals(app.getString(R.string.removed_from_favourites), ShadowToast.getTextOfLatestToast())
		assertEquals(listOf(app.getString(R.string.nothing_found)), screenText(favourites.requireView()))
	}

	@Test
	fun updatesShowTrackedMangaWithLastChapterAndDateLocalWithoutArchivesIsEmpty() {
		// With no archives stored, the local list shows only the "nothing found" text.
		assertEquals(listOf(app.getString(R.string.nothing_found)), screenText(open("LOCAL").requireView()))
		val manga = Manga(7, "sky-knights", "Sky Knights", "en", url = "u", coverUrl = "c", source = MangaSource.ENGLISH_API)
		// Builds chapter n with id n, name "Chapter n" and number n, so chapter(3) is named
		// "Chapter 3".
		val chapter = { n: Int -> MangaChapter(n.toLong(), "Chapter $n", "$n", "sky-knights", n, "u$n", "", MangaSource.ENGLISH_API) }
		// Records a track with chapters 2 and 3 as new. The updates list is expected to show the
		// source name, "Today", the title and the newest chapter.
		runBlocking { GlobalContext.get().get<TrackingRepository>().storeTrackResult(manga, 3, 3, listOf(chapter(2), chapter(3))) }
		assertEquals(listOf("English", "Today", "Sky Knights", "Chapter 3"), screenText(open("UPDATES").recyclerView))
	}
}
