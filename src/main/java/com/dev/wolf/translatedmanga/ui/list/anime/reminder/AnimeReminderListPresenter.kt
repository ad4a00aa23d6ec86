/*
 * Loads the reminder list from the anime database and removes entries from it, reporting results
 * to AnimeReminderListView through viewState. Both methods launch on presenterScope, so their work
 * is tied to the presenter's lifetime, and each attempt ends by clearing the loading state.
 */
package com.dev.wolf.translatedmanga.ui.list.anime.reminder

import com.dev.wolf.translatedmanga.domain.anime.AnimeDataRepository
import com.dev.wolf.translatedmanga.ui.base.BasePresenter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import moxy.InjectViewState
import moxy.presenterScope
import org.koin.core.component.inject

@InjectViewState
internal class AnimeReminderListPresenter : BasePresenter<AnimeReminderListView>() {

    private val repository: AnimeDataRepository by inject()

    /**
     * On success the list is reloaded. loadReminderList only starts a new coroutine, so the
     * finally below does not wait for that reload, which sends its own loading updates.
     */
    fun removeFromReminder(animeID: Long) {
        presenterScope.launch {
            try {
                repository.removeFromReminder(animeID)
                loadReminderList()
            } catch (e: Throwable) {
                viewState.onListError(e)
            } finally {
                viewState.onLoadingStateChanged(isLoading = false)
            }
        }
    }

    fun loadReminderList() {
        presenterScope.launch {
            viewState.onLoadingStateChanged(isLoading = true)
            try {
                // The DAO query runs on the IO dispatcher. The result, or any error, comes back on
                // presenterScope for the view calls.
                val list = withContext(Dispatchers.IO) {
                    repository.db.getAnimeDao().findAll()
                }
                viewState.onListChanged(list)
            } catch (e: Throwable) {
                viewState.onListError(e)
            } finally {
                viewState.onLoadingStateChanged(isLoading = false)
            }
        }
    }
}
