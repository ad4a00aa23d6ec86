package com.dev.wolf.translatedmanga.ui.list.anime.reminder

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

/**
 * Supplies the view state that records view commands and replays them to views that attach later.
 */
open class `AnimeReminderListPresenter$$ViewStateProvider` : ViewStateProvider() {
    /**
     * Create a new [MvpViewState] for a [MvpPresenter]
     * @return a [MvpViewState] instance
     */
    override fun getViewState(): MvpViewState<out MvpView> = `AnimeReminderListView$$State`()

}
