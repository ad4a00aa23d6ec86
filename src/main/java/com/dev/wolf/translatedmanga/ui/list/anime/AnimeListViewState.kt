/*
 * Records each AnimeListView call as a Moxy command and forwards it to the attached views. Each
 * method builds a command and lets viewCommands store it by its strategy. It returns early when no
 * view is attached, so the stored command replays on attach; otherwise it calls every view and
 * then afterApply. List and error share the "content" tag, so only the newer of the two is kept.
 * Loading keeps only its last value, and errors run once.
 */
package com.dev.wolf.translatedmanga.ui.list.anime

import com.dev.wolf.translatedmanga.core.model.anime.Anime
import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.AddToEndSingleTagStrategy
import moxy.viewstate.strategy.OneExecutionStateStrategy

class AnimeListViewState<E> : MvpViewState<AnimeListView<E>>(), AnimeListView<E> {
    override fun onError(throwable: Throwable) {
        val command = OnErrorCommand(
            throwable
        )
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        for (view in views) {
            view.onError(throwable)
        }
        viewCommands.afterApply(command)
    }

    /**
     * OneExecutionStateStrategy keeps the error only until it has been delivered once, so a view
     * that attaches later does not see it again.
     */
    inner class OnErrorCommand(
        val e: Throwable
    ) : ViewCommand<AnimeListView<E>>(
        "onError", OneExecutionStateStrategy::class.java
    ) {
        /**
         * The queue passes in the view it is replaying to; the assertion throws if that view is
         * null.
         */
        override fun apply(mvpView: AnimeListView<E>?) {
            mvpView!!.onError(e)
        }
    }

    inner class OnListChangedCommand
    constructor(
        val list: List<Anime>
    ) : ViewCommand<AnimeListView<E>>(
        "content", AddToEndSingleTagStrategy::class.java
    ) {
        override fun apply(mvpView: AnimeListView<E>?) {
            mvpView!!.onListChanged(list)
        }

    }

    inner class OnListErrorCommand
    constructor(
        val e: Throwable
    ) : ViewCommand<AnimeListView<E>>(
        "content", AddToEndSingleTagStrategy::class.java
    ) {
        override fun apply(mvpView: AnimeListView<E>?) {
            mvpView!!.onListError(e)
        }

    }

    /**
     * Example: onListChanged(list) then onListError(e) leaves only the error under "content", so a
     * view that attaches afterwards shows the error and not the stale list.
     */
    override fun onListChanged(data: List<Anime>) {
        val command = OnListChangedCommand(data)
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        for (view in views) {
            view.onListChanged(data)
        }
        viewCommands.afterApply(command)
    }
    override fun onListError(error: Throwable) {
        val command = OnListErrorCommand(error)
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        for (view in views) {
            view.onListError(error)
        }
        viewCommands.afterApply(command)
    }

    inner class OnLoadingStateChangedCommand
    constructor(
        val isLoading: Boolean
    ) : ViewCommand<AnimeListView<E>>(
        "onLoadingStateChanged",
        AddToEndSingleStrategy::class.java
    ) {

        /**
         * Вызов onLoadingStateChanged(boolean) метода
         */
        override fun apply(mvpView: AnimeListView<E>?) {
            mvpView!!.onLoadingStateChanged(isLoading)
        }

    }

    /**
     * AddToEndSingleStrategy drops the earlier loading command, so after true and then false, a
     * view that attaches receives only false.
     */
    override fun onLoadingStateChanged(isLoading: Boolean) {
        val command = OnLoadingStateChangedCommand(isLoading)
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        for (view in views) {
            view.onLoadingStateChanged(isLoading)
        }
        viewCommands.afterApply(command)
    }
}
