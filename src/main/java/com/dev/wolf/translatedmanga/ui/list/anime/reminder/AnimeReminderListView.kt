/*
 * Declares the reminder screen's view calls on top of BaseMvpView. Both calls share the tag
 * "content" under AddToEndSingleTagStrategy, so a new list and a list error replace each other in
 * the saved state, and only the latest one is replayed.
 */
package com.dev.wolf.translatedmanga.ui.list.anime.reminder

import com.dev.wolf.translatedmanga.core.db.entity.AnimeEntity
import com.dev.wolf.translatedmanga.ui.base.BaseMvpView
import moxy.viewstate.strategy.AddToEndSingleTagStrategy
import moxy.viewstate.strategy.StateStrategyType

internal interface AnimeReminderListView : BaseMvpView {


    @StateStrategyType(value = AddToEndSingleTagStrategy::class, tag = "content")
    fun onListChanged(data: List<AnimeEntity>)

    @StateStrategyType(value = AddToEndSingleTagStrategy::class, tag = "content")
    fun onListError(e: Throwable)
}
