/*
 * Declares the calls MangaListPresenter makes on its view. Moxy's strategies decide which of these
 * calls a newly attached view receives again.
 */
package com.dev.wolf.translatedmanga.ui.list

import com.dev.wolf.translatedmanga.core.model.Manga
import com.dev.wolf.translatedmanga.ui.base.BaseMvpView
import moxy.viewstate.strategy.AddToEndSingleTagStrategy
import moxy.viewstate.strategy.StateStrategyType
import moxy.viewstate.strategy.alias.OneExecution

interface MangaListView : BaseMvpView {

	/**
	 * A list and a list error share the "content" tag, so only the latest of them is replayed.
	 */
	@StateStrategyType(AddToEndSingleTagStrategy::class, tag = "content")
	fun onListChanged(list: List<Manga>)

	@StateStrategyType(AddToEndSingleTagStrategy::class, tag = "content")
	fun onListError(e: Throwable)

	/**
	 * The favourite toast runs once and is not replayed to a view that attaches later, so
	 * recreation does not show it again.
	 */
	@OneExecution
	fun onFavouriteChanged(manga: Manga, isFavourite: Boolean)
}
