/*
 * Tests the reminder bottom sheet opened from the anime list menu. It covers the empty-state text,
 * the count in the toolbar subtitle, swiping a row away so both the list and the repository
 * shrink, and tapping a row to open details by id. sheet() clicks the menu item and executes the
 * list fragment's pending child transactions so the sheet can be found by its tag. Each call shows
 * a fresh sheet that loads from the repository again.
 */
package com.dev.wolf.translatedmanga.ui.list.anime

import android.content.Intent
import androidx.core.view.isVisible
import androidx.recyclerview.widget.ItemTouchHelper
import com.dev.wolf.translatedmanga.AppTest
import com.dev.wolf.translatedmanga.R
import com.dev.wolf.translatedmanga.core.model.anime.AnimeSource
import com.dev.wolf.translatedmanga.domain.anime.AnimeDataRepository
import com.dev.wolf.translatedmanga.ui.details.anime.AnimeDetailsActivity
import com.dev.wolf.translatedmanga.ui.list.MainActivity
import com.dev.wolf.translatedmanga.ui.list.anime.reminder.AnimeReminderSheet
import kotlinx.android.synthetic.main.sheet_anime_reminder.*
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class AnimeReminderSheetTest : AppTest() {

	/**
	 * Runs the block on IO and polls for completion. await then returns the result or rethrows the
	 * block's exception.
	 */
	private fun <T> io(block: suspend CoroutineScope.() -> T): T {
		val job = CoroutineScope(Dispatchers.IO).async(block = block)
		waitUntil { job.isCompleted }
		return runBlocking { job.await() }
	}

	@Test
	fun sheetFromAnimeMenuShowsEmptyStateCountSwipesAndOpensById() {
		val main = Robolectric.buildActivity(MainActivity::class.java, Intent(app, MainActivity::class.java).putExtra("selected", "ANIME")).setup().get()
		val list = main.supportFragmentManager.findFragmentById(R.id.container)!!
		fun sheet(): AnimeReminderSheet {
			shadowOf(main).clickMenuItem(R.id.action_anime_reminders)
			list.childFragmentManager.executePendingTransactions()
			return list.childFragmentManager.findFragmentByTag("AnimeReminderSheet") as AnimeReminderSheet
		}
		val empty = sheet()
		waitUntil { empty.layout_holder.isVisible }
		assertEquals(app.getString(R.string.empty_reminder_list), empty.textView_holder.text)
		// Dismissing and executing the removal lets the next menu click add a new sheet under the
		// same tag.
		empty.dismiss()
		list.childFragmentManager.executePendingTransactions()

		val repo = GlobalContext.get().get<AnimeDataRepository>()
		// Stores both summer 2024 TV titles as reminders. onEach returns the same list so later
		// checks can use it.
		val stored = io { AnimeSource.ANIME_ENGLISH_API.repository.getList("summer-2024", "tv").onEach { repo.storeAnime(it) } }
		val reminders = sheet()
		waitUntil { reminders.recyclerView.adapter!!.itemCount == 2 }
		assertEquals("2 anime", reminders.toolbar.subtitle)
		assertTrue(screenText(reminders.recyclerView).containsAll(stored.map { it.title }))
		// Gets ItemTouchHelper's private callback by reflection and calls onSwiped directly
		// instead of performing a gesture. Decoration index 1 is expected to be the
		// ItemTouchHelper, so this depends on the order in which decorations are added.
		fun AnimeReminderSheet.swipeFirst() = (ItemTouchHelper::class.java.getDeclaredField("mCallback").apply { isAccessible = true }
			.get(recyclerView.getItemDecorationAt(1)) as ItemTouchHelper.Callback)
			.onSwiped(recyclerView.findViewHolderForAdapterPosition(0)!!, ItemTouchHelper.LEFT)
		// The adapter's item id is the anime id, so removing it from the stored ids leaves exactly
		// the one remaining.
		val removed = reminders.recyclerView.adapter!!.getItemId(0)
		reminders.swipeFirst()
		waitUntil { reminders.recyclerView.adapter!!.itemCount == 1 }
		assertEquals("1 anime", reminders.toolbar.subtitle)
		val left = stored.map { it.id } - removed
		assertEquals(left, io { repo.getReminderList() }!!.map { it.id })

		reminders.recyclerView.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
		val details = shadowOf(main).nextStartedActivity
		assertEquals(AnimeDetailsActivity::class.java.name, details.component?.className)
		// Details receive only the id. The default of 0 would fail this match.
		assertEquals(left, listOf(details.getLongExtra("anime_id", 0)))

		val last = sheet()
		waitUntil { last.recyclerView.adapter!!.itemCount == 1 }
		last.swipeFirst()
		waitUntil { last.layout_holder.isVisible }
		assertEquals(0, last.recyclerView.adapter!!.itemCount)
		// With no items left, the subtitle is cleared rather than reading "0 anime".
		assertEquals(null, last.toolbar.subtitle)
	}
}
