/*
 * Declares the calls FeedPresenter makes on its view and how Moxy replays each one to a view that
 * attaches later.
 */
package com.dev.wolf.translatedmanga.ui.list.feed

import com.dev.wolf.translatedmanga.core.model.TrackingLogItem
import com.dev.wolf.translatedmanga.ui.base.BaseMvpView
import moxy.viewstate.strategy.AddToEndStrategy
import moxy.viewstate.strategy.AddToEndSingleTagStrategy
import moxy.viewstate.strategy.StateStrategyType

interface FeedView : BaseMvpView {

	/**
	 * A list and a list error share the "content" tag, so only the latest of them is replayed.
	 */
	@StateStrategyType(AddToEndSingleTagStrategy::class, tag = "content")
	fun onListChanged(list: List<TrackingLogItem>)

	/**
	 * Every append stays queued and is replayed in order. A later onListChanged or onListError
	 * does not remove it.
	 */
	@StateStrategyType(AddToEndStrategy::class)
	fun onListAppended(list: List<TrackingLogItem>)

	@StateStrategyType(AddToEndSingleTagStrategy::class, tag = "content")
	fun onListError(error: Throwable)
}
