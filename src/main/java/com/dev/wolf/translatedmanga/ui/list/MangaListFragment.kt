/*
 * Displays a manga list fed by MangaListPresenter through MangaListView. The presenter, built from
 * the fragment's "selected" and "query" arguments, pushes the list, errors and the loading state.
 * The fragment forwards taps and long presses back to it. The adapter exists only between
 * onViewCreated and onDestroyView.
 */
package com.dev.wolf.translatedmanga.ui.list

import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.dev.wolf.translatedmanga.R
import com.dev.wolf.translatedmanga.core.db.getDisplayMessage
import com.dev.wolf.translatedmanga.core.db.hasItems
import com.dev.wolf.translatedmanga.core.model.Manga
import com.dev.wolf.translatedmanga.core.prefs.AppSettings
import com.dev.wolf.translatedmanga.core.prefs.ListMode
import com.dev.wolf.translatedmanga.ui.base.BaseFragment
import com.dev.wolf.translatedmanga.ui.base.list.OnRecyclerItemClickListener
import com.dev.wolf.translatedmanga.ui.browser.BrowserActivity
import kotlinx.android.synthetic.main.fragment_manga_list.*
import moxy.ktx.moxyPresenter
import org.koin.android.ext.android.inject

/**
 * A manga list in the list mode from settings. A tap opens the manga's url and records it in
 * history; a long press adds it to or removes it from favourites. Ad rows do neither.
 */
class MangaListFragment : BaseFragment(R.layout.fragment_manga_list), MangaListView,
	OnRecyclerItemClickListener<Manga> {

	private val settings: AppSettings by inject()
	/**
	 * Moxy keeps the presenter across recreation, so the arguments are read only when it is first
	 * created.
	 */
	private val presenter by moxyPresenter {
		MangaListPresenter(arguments?.getString("selected"), arguments?.getString("query"))
	}
	private var adapter: MangaListAdapter? = null

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)
		val listMode = settings.listMode
		adapter = MangaListAdapter(this).also { it.listMode = listMode }
		recyclerView.layoutManager = if (listMode == ListMode.GRID) {
			GridLayoutManager(view.context, 3)
		} else LinearLayoutManager(view.context)
		recyclerView.adapter = adapter
	}

	override fun onDestroyView() {
		// Dropping the adapter stops the fragment from holding on to the destroyed view's list.
		adapter = null
		super.onDestroyView()
	}

	override fun onListChanged(list: List<Manga>) {
		adapter?.replaceData(list)
		// The holder text is reset here because onListError may have replaced it with an error
		// message.
		textView_holder.setText(R.string.nothing_found)
		textView_holder.isVisible = list.isEmpty()
	}

	override fun onListError(e: Throwable) {
		// When rows are already shown, an error only shows a toast and the old list stays. When
		// the list is empty, the message takes the holder's place instead.
		if (recyclerView.hasItems) {
			onError(e)
		} else {
			textView_holder.text = e.getDisplayMessage(resources)
			textView_holder.isVisible = true
		}
	}

	override fun onError(e: Throwable) {
		Toast.makeText(context, e.getDisplayMessage(resources), Toast.LENGTH_SHORT).show()
	}

	override fun onLoadingStateChanged(isLoading: Boolean) {
		// The spinner shows only when the list is empty. A reload over existing rows keeps those
		// rows visible and shows no spinner.
		progressBar.isVisible = isLoading && !recyclerView.hasItems
		if (isLoading) textView_holder.isVisible = false
	}

	override fun onFavouriteChanged(manga: Manga, isFavourite: Boolean) {
		Toast.makeText(
			context,
			if (isFavourite) R.string.added_to_favourites else R.string.removed_from_favourites,
			Toast.LENGTH_SHORT,
		).show()
	}

	override fun onItemClick(item: Manga, position: Int, view: View) {
		// Ad rows carry this slug. They are neither recorded in history nor opened.
		if (item.slug == ADS_SLUG) return
		presenter.addToHistory(item)
		startActivity(BrowserActivity.newIntent(view.context, item.url))
	}

	override fun onItemLongClick(item: Manga, position: Int, view: View): Boolean {
		if (item.slug == ADS_SLUG) return false
		presenter.toggleFavourite(item)
		return true
	}

	companion object {

		private const val ADS_SLUG = "ads-translated-manga"

		/**
		 * A null argument is stored as null in the bundle, and the presenter reads it back as not
		 * given.
		 */
		fun newInstance(selected: String?, query: String?) = MangaListFragment().apply {
			arguments = bundleOf("selected" to selected, "query" to query)
		}
	}
}
