/*
 * Submitting a home search opens MainActivity, whose list shows matching titles from every source.
 * The query is then saved as a recent suggestion, and picking that suggestion starts the same
 * search again. The query " n " is trimmed, so "n" appears in the title, in the stored suggestion
 * and in the relaunch extra.
 */
package com.dev.wolf.translatedmanga.ui.search

import android.app.SearchManager
import android.database.Cursor
import android.widget.AutoCompleteTextView
import com.dev.wolf.translatedmanga.AppTest
import com.dev.wolf.translatedmanga.R
import com.dev.wolf.translatedmanga.ui.MainHomeActivity
import com.dev.wolf.translatedmanga.ui.list.MainActivity
import com.dev.wolf.translatedmanga.ui.list.MangaListAdapter
import com.dev.wolf.translatedmanga.ui.list.MangaListFragment
import kotlinx.android.synthetic.main.activity_main_home.*
import kotlinx.android.synthetic.main.fragment_manga_list.*
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class SearchTest : AppTest() {

	@Test
	fun searchShowsResultsOfAllSourcesAndComesBackAsSuggestion() {
		val home = Robolectric.buildActivity(MainHomeActivity::class.java).setup().get()
		home.searchView.setQuery(" n ", true)
		val main = Robolectric.buildActivity(MainActivity::class.java, shadowOf(home).nextStartedActivity).setup().get()
		assertEquals("Search: n", main.title)
		val adapter = (main.supportFragmentManager.findFragmentById(R.id.container) as MangaListFragment).recyclerView.adapter as MangaListAdapter
		waitUntil { adapter.itemCount > 0 }
		// The exact order is asserted, so any change in how sources are merged or ordered changes
		// this list.
		assertEquals(listOf("Sky Knights", "Iron Chef Boy", "Petit Jardin", "Luna Nueva"), adapter.dataSet.map { it.title })

		val again = Robolectric.buildActivity(MainHomeActivity::class.java).setup().get()
		val suggestion = again.searchView.suggestionsAdapter.getItem(0) as Cursor
		assertEquals("n", suggestion.getString(suggestion.getColumnIndexOrThrow(SearchManager.SUGGEST_COLUMN_TEXT_1)))
		// Calls the item listener directly with null views and position 0, so the search must
		// start from the position alone.
		again.searchView.findViewById<AutoCompleteTextView>(R.id.search_src_text).onItemClickListener.onItemClick(null, null, 0, 0)
		assertEquals("n", shadowOf(again).nextStartedActivity.getStringExtra("query"))
	}
}
