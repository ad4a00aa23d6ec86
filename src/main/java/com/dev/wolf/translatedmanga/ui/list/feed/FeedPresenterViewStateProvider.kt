/*
 * Supplies a fresh FeedView$$State for FeedPresenter, which records and replays the presenter's
 * view calls.
 */
package com.dev.wolf.translatedmanga.ui.list.feed

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

/**
 * Moxy finds FeedPresenter's view state through this class, by its name.
 */
class `FeedPresenter$$ViewStateProvider` : ViewStateProvider() {
	override fun getViewState(): MvpViewState<out MvpView> = `FeedView$$State`()
}
