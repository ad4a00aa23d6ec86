/*
 * Implements FeedView by turning each call into a command that carries its strategy and tag.
 * dispatch records the command in the command queue, then applies it to every attached view. The
 * queue is what Moxy replays to a view that attaches later.
 */
package com.dev.wolf.translatedmanga.ui.list.feed

import com.dev.wolf.translatedmanga.core.model.TrackingLogItem
import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.AddToEndSingleTagStrategy
import moxy.viewstate.strategy.AddToEndStrategy
import moxy.viewstate.strategy.OneExecutionStateStrategy

/**
 * Records FeedView calls and replays them to views that attach later, as the strategies say.
 */
class `FeedView$$State` : MvpViewState<FeedView>(), FeedView {

	private fun dispatch(command: ViewCommand<FeedView>) {
		// Recorded before the view check, so calls made while no view is attached are kept for
		// replay.
		viewCommands.beforeApply(command)
		if (hasNotView()) {
			return
		}
		for (view in views) {
			command.apply(view)
		}
		// Reached only after delivery. A one-execution error issued with no view waits in the
		// queue and is dropped once it has been shown.
		viewCommands.afterApply(command)
	}

	override fun onError(e: Throwable) = dispatch(OnErrorCommand(e))

	override fun onLoadingStateChanged(isLoading: Boolean) = dispatch(OnLoadingStateChangedCommand(isLoading))

	override fun onListChanged(list: List<TrackingLogItem>) = dispatch(OnListChangedCommand(list))

	override fun onListAppended(list: List<TrackingLogItem>) = dispatch(OnListAppendedCommand(list))

	override fun onListError(error: Throwable) = dispatch(OnListErrorCommand(error))

	inner class OnErrorCommand(val e: Throwable) :
		ViewCommand<FeedView>("onError", OneExecutionStateStrategy::class.java) {
		override fun apply(view: FeedView) = view.onError(e)
	}

	inner class OnLoadingStateChangedCommand(val isLoading: Boolean) :
		ViewCommand<FeedView>("onLoadingStateChanged", AddToEndSingleStrategy::class.java) {
		override fun apply(view: FeedView) = view.onLoadingStateChanged(isLoading)
	}

	/**
	 * List and error commands share the "content" tag, so a new list replaces a queued error, and
	 * an error replaces a queued list.
	 */
	inner class OnListChangedCommand(val list: List<TrackingLogItem>) :
		ViewCommand<FeedView>("content", AddToEndSingleTagStrategy::class.java) {
		override fun apply(view: FeedView) = view.onListChanged(list)
	}

	/**
	 * Each append keeps its own entry in the queue. Neither list nor error commands remove it, so
	 * every appended page is replayed.
	 */
	inner class OnListAppendedCommand(val list: List<TrackingLogItem>) :
		ViewCommand<FeedView>("onListAppended", AddToEndStrategy::class.java) {
		override fun apply(view: FeedView) = view.onListAppended(list)
	}

	inner class OnListErrorCommand(val error: Throwable) :
		ViewCommand<FeedView>("content", AddToEndSingleTagStrategy::class.java) {
		override fun apply(view: FeedView) = view.onListError(error)
	}
}
