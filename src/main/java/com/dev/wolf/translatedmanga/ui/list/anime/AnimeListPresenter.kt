/*
 * Loads the anime list for one season and show from an AnimeSource and reports it to the view. The
 * fetch runs on the IO dispatcher inside presenterScope, so it ends with the presenter. The view
 * gets loading true first and loading false last, with the list or the error between them.
 */
package com.dev.wolf.translatedmanga.ui.list.anime

import android.util.Log
import com.dev.wolf.translatedmanga.core.model.anime.Anime
import com.dev.wolf.translatedmanga.core.model.anime.AnimeSource
import com.dev.wolf.translatedmanga.ui.base.BasePresenter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import moxy.InjectViewState
import moxy.presenterScope

@InjectViewState
class AnimeListPresenter: BasePresenter<AnimeListView<Unit>>() {

    fun loadList(source: AnimeSource, season: String, show: String) {
        presenterScope.launch {
            viewState.onLoadingStateChanged(true)
            try {
                val list: List<Anime> = withContext(Dispatchers.IO) {
                    Log.d("AnimeListPresenter", "season : $season -- show : $show")
                    source.repository.getList(season, show)
                }
                viewState.onListChanged(list)
            } catch (e: Throwable) {
                viewState.onListError(e)
            } finally {
                viewState.onLoadingStateChanged(false)
            }
        }
    }
}
