/*
 * Implements MangaListView by wrapping each call in a command that carries a strategy and a tag.
 * dispatch hands the command to the command queue, then applies it to every attached view. The
 * commands the queue keeps are what Moxy replays when a view attaches.
 */
package com.dev.wolf.translatedmanga.ui.list

import com.dev.wolf.translatedmanga.core.model.Manga
import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.AddToEndSingleTagStrategy
import moxy.viewstate.strategy.OneExecutionStateStrategy

/**
 * Records MangaListView calls and replays them to views that attach later, as the strategies say.
 */
class `MangaListView$$State` : MvpViewState<MangaListView>(), MangaListView {

	private fun dispatch(command: ViewCommand<MangaListView>) {
		// beforeApply runs before the view check, so a call made while no view is attached is
		// still recorded for replay.
		viewCommands.beforeApply(command)
		if (hasNotView()) {
			return
		}
		for (view in views) {
			command.apply(view)
		}
		// This line is reached only when a view exists. A one-execution command issued with no
		// view therefore stays queued until a view attaches, and is dropped after it runs.
		viewCommands.afterApply(command)
	}

	override fun onError(e: Throwable) = dispatch(OnErrorCommand(e))

	override fun onLoadingStateChanged(isLoading: Boolean) = dispatch(OnLoadingStateChangedCommand(isLoading))

	override fun onListChanged(list: List<Manga>) = dispatch(OnListChangedCommand(list))

	override fun onListError(e: Throwable) = dispatch(OnListErrorCommand(e))

	override fun onFavouriteChanged(manga: Manga, isFavourite: Boolean) =
		dispatch(OnFavouriteChangedCommand(manga, isFavourite))

	inner class OnErrorCommand(val e: Throwable) :
		ViewCommand<MangaListView>("onError", OneExecutionStateStrategy::class.java) {
		override fun apply(view: MangaListView) = view.onError(e)
	}

	inner class OnLoadingStateChangedCommand(val isLoading: Boolean) :
		ViewCommand<MangaListView>("onLoadingStateChanged", AddToEndSingleStrategy::class.java) {
		override fun apply(view: MangaListView) = view.onLoadingStateChanged(isLoading)
	}

	/**
	 * List and error commands share the "content" tag, matching the view interface, so each one
	 * replaces the other in the queue.
	 */
	inner class OnListChangedCommand(val list: List<Manga>) :
		ViewCommand<MangaListView>("content", AddToEndSingleTagStrategy::class.java) {
		override fun apply(view: MangaListView) = view.onListChanged(list)
	}

	inner class OnListErrorCommand(val e: Throwable) :
		ViewCommand<MangaListView>("content", AddToEndSingleTagStrategy::class.java) {
		override fun apply(view: MangaListView) = view.onListError(e)
	}

	inner class OnFavouriteChangedCommand(val manga: Manga, val isFavourite: Boolean) :
		ViewCommand<MangaListView>("onFavouriteChanged", OneExecutionStateStrategy::class.java) {
		override fun apply(view: MangaListView) = view.onFavouriteChanged(manga, isFavourite)
	}
}
