/*
 * Supplies a fresh MangaListView$$State for MangaListPresenter, which records the presenter's view
 * calls and replays them.
 */
package com.dev.wolf.translatedmanga.ui.list

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

/**
 * Moxy finds MangaListPresenter's view state through this class, by its name.
 */
class `MangaListPresenter$$ViewStateProvider` : ViewStateProvider() {
	override fun getViewState(): MvpViewState<out MvpView> = `MangaListView$$State`()
}
