/*
 * Fetches the manga for one list on the IO dispatcher and pushes it to MangaListView, wrapped in
 * loading-state calls. It also carries out the history and favourite actions that the fragment
 * forwards. A query takes precedence over the selected name. The list loads once, when the first
 * view attaches. Toggling a favourite reloads the list only while the favourites list is shown, so
 * a removed manga disappears from it.
 */
package com.dev.wolf.translatedmanga.ui.list

import com.dev.wolf.translatedmanga.core.db.addAds
import com.dev.wolf.translatedmanga.core.model.Manga
import com.dev.wolf.translatedmanga.core.model.MangaChapter
import com.dev.wolf.translatedmanga.core.model.MangaSource
import com.dev.wolf.translatedmanga.core.model.TrackingLogItem
import com.dev.wolf.translatedmanga.core.prefs.AppSettings
import com.dev.wolf.translatedmanga.domain.MangaSearchRepository
import com.dev.wolf.translatedmanga.domain.favourites.FavouritesRepository
import com.dev.wolf.translatedmanga.domain.history.HistoryRepository
import com.dev.wolf.translatedmanga.domain.tracking.TrackingRepository
import com.dev.wolf.translatedmanga.ui.base.BasePresenter
import java.text.SimpleDateFormat
import java.util.Locale
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import moxy.InjectViewState
import moxy.presenterScope
import org.koin.core.component.get

/**
 * Loads the list [selected] names (a source's title, FAVORITES, HISTORY or UPDATES), or the search
 * results from all sources when [query] is given.
 */
@InjectViewState
class MangaListPresenter(private val selected: String?, private val query: String?) :
	BasePresenter<MangaListView>() {

	override fun onFirstViewAttach() {
		super.onFirstViewAttach()
		loadList()
	}

	fun loadList() {
		presenterScope.launch {
			viewState.onLoadingStateChanged(true)
			try {
				val list = withContext(Dispatchers.IO) { fetchList() }
				viewState.onListChanged(list)
			} catch (e: CancellationException) {
				// Cancellation is rethrown so that the job stops when the presenter scope ends,
				// instead of being reported as a list error.
				throw e
			} catch (e: Throwable) {
				viewState.onListError(e)
			} finally {
				viewState.onLoadingStateChanged(false)
			}
		}
	}

	private suspend fun fetchList(): List<Manga> = when {
		query != null -> get<MangaSearchRepository>().globalSearch(query)
		selected == "FAVORITES" -> get<FavouritesRepository>().getAllManga()
		selected == "HISTORY" -> get<HistoryRepository>().getList(0)
		selected == "UPDATES" -> get<TrackingRepository>().getTrackingLog(0, LIMIT).map { it.toManga() }
		else -> {
			// A name that matches no source title, including null, makes first throw
			// NoSuchElementException, which loadList shows as a list error.
			val source = MangaSource.values().first { it.title == selected }
			val list = source.getRepository().getList(0, LIMIT, null, null, null, null)
			// Local lists are returned unchanged. Lists from every other source go through addAds,
			// which is given whether the app was purchased.
			if (source == MangaSource.LOCAL) list else list.addAds(get<AppSettings>().appPurchased)
		}
	}

	fun addToHistory(manga: Manga) = launchJob {
		get<HistoryRepository>().addOrUpdate(manga)
	}

	fun toggleFavourite(manga: Manga) = launchJob {
		val repository = get<FavouritesRepository>()
		// The new state is the negation of the stored one, so a manga not yet in favourites gets
		// added.
		val isFavourite = !repository.isFavourite(manga)
		if (isFavourite) repository.addToFavourites(manga) else repository.removeFromFavourites(manga)
		viewState.onFavouriteChanged(manga, isFavourite)
		if (selected == "FAVORITES") loadList()
	}

	/**
	 * The log's manga with its last new chapter and the log's date as dd/MM/yyyy, as list rows show them.
	 */
	private fun TrackingLogItem.toManga(): Manga {
		val date = SimpleDateFormat("dd/MM/yyyy", Locale.getDefault()).format(createdAt)
		// chapters must not be empty. On an empty list, last() throws, and the failure reaches the
		// view through onListError.
		val chapter = MangaChapter(id, chapters.last(), "", manga.slug, chapters.size, manga.url, date, manga.source)
		return manga.copy(last_chapter = chapter, last_update = date)
	}

	private companion object {
		const val LIMIT = 50
	}
}
