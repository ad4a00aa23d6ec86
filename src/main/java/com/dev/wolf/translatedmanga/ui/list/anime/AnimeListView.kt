/*
 * Declares the calls the anime list presenter makes on its view. Both content methods share the
 * "content" tag, so a later list or error replaces the earlier one for a view that attaches again.
 */
package com.dev.wolf.translatedmanga.ui.list.anime

import com.dev.wolf.translatedmanga.core.model.anime.Anime
import com.dev.wolf.translatedmanga.ui.base.BaseMvpView
import moxy.viewstate.strategy.AddToEndSingleTagStrategy
import moxy.viewstate.strategy.StateStrategyType

interface AnimeListView<E> : BaseMvpView {
    @StateStrategyType(tag = "content", value = AddToEndSingleTagStrategy::class)
    fun onListChanged(data: List<Anime>)

    @StateStrategyType(tag = "content", value = AddToEndSingleTagStrategy::class)
    fun onListError(e: Throwable)
}
