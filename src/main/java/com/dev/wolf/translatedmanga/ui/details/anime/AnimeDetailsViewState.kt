/*
 * Presenters call AnimeDetailsView methods on this state. Each call becomes a tagged Command that
 * goes through execute, which queues it by its strategy and applies it to the views attached at
 * that moment.
 */
package com.dev.wolf.translatedmanga.ui.details.anime

import com.dev.wolf.translatedmanga.core.model.anime.Anime
import com.dev.wolf.translatedmanga.core.model.anime.AnimeHeadline
import com.dev.wolf.translatedmanga.core.model.anime.AnimeVideo
import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleTagStrategy
import moxy.viewstate.strategy.OneExecutionStateStrategy
import moxy.viewstate.strategy.StateStrategy

/**
 * The view state Moxy's processor would generate for AnimeDetailsView: the latest call of each
 * method (tagged by its name) is replayed to a view that attaches later; an error is delivered once.
 */
class `AnimeDetailsView$$State` : MvpViewState<AnimeDetailsView>(), AnimeDetailsView {

    /**
     * beforeApply queues the command first, so a call made with no view attached is kept for
     * later; afterApply then lets the strategy drop it, as OneExecution does once the command has
     * run.
     */
    private fun execute(command: ViewCommand<AnimeDetailsView>) {
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        views.forEach { command.apply(it) }
        viewCommands.afterApply(command)
    }

    override fun onVideosLoaded(videos: List<AnimeVideo>) =
        execute(Command("onVideosLoaded") { it.onVideosLoaded(videos) })

    override fun onAnimeOverviewLoaded(anime: Anime) =
        execute(Command("onAnimeOverviewLoaded") { it.onAnimeOverviewLoaded(anime) })

    override fun onHeadlinesLoaded(headlines: List<AnimeHeadline>) =
        execute(Command("onHeadlinesLoaded") { it.onHeadlinesLoaded(headlines) })

    override fun onReminderChange(anime: Anime?) =
        execute(Command("onReminderChange") { it.onReminderChange(anime) })

    override fun onLoadingStateChanged(isLoading: Boolean) =
        execute(Command("onLoadingStateChanged") { it.onLoadingStateChanged(isLoading) })

    /**
     * With no view attached, the error waits in the queue and runs once on the next attach.
     */
    override fun onError(e: Throwable) =
        execute(Command("onError", OneExecutionStateStrategy::class.java) { it.onError(e) })

    /**
     * Defaults to AddToEndSingleTagStrategy, which drops any queued command with the same tag
     * before adding this one; the tag is the method name.
     */
    private class Command(
        tag: String,
        strategy: Class<out StateStrategy> = AddToEndSingleTagStrategy::class.java,
        private val call: (AnimeDetailsView) -> Unit
    ) : ViewCommand<AnimeDetailsView>(tag, strategy) {
        override fun apply(view: AnimeDetailsView) = call(view)
    }
}

class `AnimeDetailsPresenter$$ViewStateProvider` : ViewStateProvider() {
    /**
     * Returns a new state each time the provider is asked for one.
     */
    override fun getViewState(): MvpViewState<out MvpView> = `AnimeDetailsView$$State`()
}
