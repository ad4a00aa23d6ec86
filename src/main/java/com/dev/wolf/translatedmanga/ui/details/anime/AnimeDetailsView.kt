/*
 * Callbacks through which the presenter pushes an anime's overview, videos, headlines and reminder
 * state. AddToEndSingle keeps only each method's latest call, replaying it when the view
 * reattaches.
 */
package com.dev.wolf.translatedmanga.ui.details.anime

import com.dev.wolf.translatedmanga.core.model.anime.Anime
import com.dev.wolf.translatedmanga.core.model.anime.AnimeHeadline
import com.dev.wolf.translatedmanga.core.model.anime.AnimeVideo
import com.dev.wolf.translatedmanga.ui.base.BaseMvpView
import moxy.viewstate.strategy.alias.AddToEndSingle

@AddToEndSingle
interface AnimeDetailsView : BaseMvpView {
    fun onVideosLoaded(videos: List<AnimeVideo>)
    fun onAnimeOverviewLoaded(anime: Anime)
    fun onHeadlinesLoaded(headlines: List<AnimeHeadline>)
    fun onReminderChange(anime: Anime?)
}
