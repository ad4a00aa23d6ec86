/*
 * Stands between the presenter and the attached AnimeReminderListView instances. Each view call is
 * wrapped in a command, recorded by its strategy, forwarded to every attached view and then passed
 * back to the strategy. Commands recorded while no view is attached are kept, so a view that
 * attaches later can be brought up to date.
 */
package com.dev.wolf.translatedmanga.ui.list.anime.reminder

import com.dev.wolf.translatedmanga.core.db.entity.AnimeEntity
import moxy.MvpView
import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.AddToEndSingleTagStrategy
import moxy.viewstate.strategy.OneExecutionStateStrategy

internal open class `AnimeReminderListView$$State` : MvpViewState<AnimeReminderListView>(), AnimeReminderListView {
    /**
     * Show data loading error
     *
     * @param e The caused data error
     */
    override fun onListError(e: Throwable) {
        val command = OnListErrorCommand(e)
        // Recording happens before the no-view check, so a list error raised while detached is
        // still stored for later.
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        views.forEach {
            it.onListError(e)
        }
        // afterApply runs only after delivery, which lets a strategy act once the views have
        // received the command.
        viewCommands.afterApply(command)
    }

    /**
     * Show/hide the loading state
     *
     * @param isLoading Whether if load is on progress or not
     */
    override fun onLoadingStateChanged(isLoading: Boolean) {
        val command = OnLoadingStateChangedCommand(isLoading)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        views.forEach {
            it.onLoadingStateChanged(isLoading)
        }
        viewCommands.afterApply(command)
    }

    /**
     * Populate the list with passed data
     *
     * @param data The fetched data
     */
    override fun onListChanged(data: List<AnimeEntity>) {
        val command = OnListChangedCommand(data)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        views.forEach {
            it.onListChanged(data)
        }
        viewCommands.afterApply(command)
    }

    /**
     * Show generic error
     *
     * @param t The caused error
     */
    override fun onError(t: Throwable) {
        val command = OnErrorCommand(t)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        views.forEach {
            it.onError(t)
        }
        viewCommands.afterApply(command)
    }

    /**
     * AddToEndSingleStrategy keeps only the newest command with this name, so a true followed by a
     * false leaves just false to replay.
     */
    open inner class OnLoadingStateChangedCommand(val isLoading: Boolean) : ViewCommand<AnimeReminderListView>("onLoadingStateChanged", AddToEndSingleStrategy::class.java) {
        override fun apply(view: AnimeReminderListView) {
            view.onLoadingStateChanged(isLoading)
        }
    }

    /**
     * OneExecutionStateStrategy keeps a generic error only until it has reached a view once, so it
     * is not shown again on reattach.
     */
    open inner class OnErrorCommand(val e: Throwable) : ViewCommand<AnimeReminderListView>("onError", OneExecutionStateStrategy::class.java) {
        override fun apply(view: AnimeReminderListView) {
            view.onError(e)
        }
    }


    /**
     * Named by the tag "content" rather than by its method, so it and OnListChangedCommand replace
     * each other. After a failed load, the stored error is replayed instead of an older list.
     */
    open inner class OnListErrorCommand(val e: Throwable) : ViewCommand<AnimeReminderListView>("content", AddToEndSingleTagStrategy::class.java) {
        override fun apply(view: AnimeReminderListView) {
            view.onListError(e)
        }
    }


    /**
     * Stores the passed list for replay until a later list or list error with the same tag
     * replaces it.
     */
    open inner class OnListChangedCommand(val data: List<AnimeEntity>) : ViewCommand<AnimeReminderListView>("content", AddToEndSingleTagStrategy::class.java) {
        override fun apply(view: AnimeReminderListView) {
            view.onListChanged(data)
        }
    }
}
