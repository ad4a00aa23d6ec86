/*
 * Gives Moxy a new AnimeListViewState, which queues and replays AnimeListPresenter's view
 * commands.
 */
package com.dev.wolf.translatedmanga.ui.list.anime

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `AnimeListPresenter$$ViewStateProvider` :  ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        return AnimeListViewState<Unit>()
    }
}
