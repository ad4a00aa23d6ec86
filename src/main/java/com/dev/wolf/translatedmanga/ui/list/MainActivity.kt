/*
 * Picks the screen title and the list fragment from the launching intent. A "query" extra takes
 * precedence over "selected" for both. "ANIME" without a query gets the anime list backed by the
 * English API source, and everything else goes to MangaListFragment with both extras passed
 * through.
 */
package com.dev.wolf.translatedmanga.ui.list

import android.os.Bundle
import androidx.core.os.bundleOf
import com.dev.wolf.translatedmanga.R
import com.dev.wolf.translatedmanga.core.db.toFullNameLang
import com.dev.wolf.translatedmanga.core.model.anime.AnimeSource
import com.dev.wolf.translatedmanga.ui.base.BaseActivity
import com.dev.wolf.translatedmanga.ui.list.anime.AnimeRemoteListFragment

/**
 * Shows the list the "selected" extra names (ANIME, a manga language, FAVORITES, HISTORY, UPDATES,
 * LOCAL), or the search results for the "query" extra.
 */
class MainActivity : BaseActivity() {

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		setContentView(R.layout.activity_main)
		val selected = intent.getStringExtra("selected")
		val query = intent.getStringExtra("query")
		// Any selected name other than the fixed ones is turned into a full language name. With
		// neither extra set, the title is null.
		title = when {
			query != null -> getString(R.string.search_results_s, query)
			selected == "FAVORITES" -> getString(R.string.home_favourites)
			selected == "HISTORY" -> getString(R.string.home_history)
			selected == "UPDATES" -> getString(R.string.home_updates)
			selected == "LOCAL" -> getString(R.string.home_local)
			else -> selected?.toFullNameLang(this)
		}
		// Adds the fragment only on first creation. After recreation, the fragment manager
		// restores the fragment already in the container, and replacing it would discard that
		// fragment's state.
		if (savedInstanceState == null) {
			val fragment = if (query == null && selected == "ANIME") {
				AnimeRemoteListFragment().apply {
					arguments = bundleOf("provider" to AnimeSource.ANIME_ENGLISH_API)
				}
			} else {
				MangaListFragment.newInstance(selected, query)
			}
			supportFragmentManager.beginTransaction()
				.replace(R.id.container, fragment)
				.commit()
		}
	}
}
